package com.v2.clsdk.elk.model;

/**
 * Contents of a P2P logon log: the account, how it logged on and the client id.
 */
public class ELKLogon {
    String account;
    int accountType;
    String macAddress;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
