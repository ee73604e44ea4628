package com.arcsoft.closeli.setting;

/** One entry offered on the family invite view: a contact's name and phone number or email. */
class ShareAddress {
    private final String name;
    private final String address;
    boolean selected;

    ShareAddress(String name, String address) {
        this.name = name == null ? "" : name;
        this.address = address == null ? "" : address;
    }

    String getName() {
        return name;
    }

    String getAddress() {
        return address;
    }
}
