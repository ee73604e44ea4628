/*
 * Holds a registration reply read-only: the same session and name fields as a login reply, plus
 * status and space. There are no setters, so each getter returns null for anything the reply
 * lacked.
 */
package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to a registration: the new account's session, names, status and storage space.
 */
public class CloudRegisterResult extends BaseResult {
    private String unified_id;
    private String token;
    private String short_token;
    private String hemu_token;
    private String email;
    private String mobile;
    private String username;
    /**
     * status and space are text, so a caller wanting a number must parse them and handle null.
     */
    private String status;
    private String space;

    public String getUnifiedId() {
        return unified_id;
    }

    public String getToken() {
        return token;
    }

    public String getShortToken() {
        return short_token;
    }

    public String getHemuToken() {
        return hemu_token;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public String getSpace() {
        return space;
    }
}
