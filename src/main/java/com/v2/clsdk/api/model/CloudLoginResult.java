/*
 * Holds a login reply read-only. The private fields have no setters here, so they are filled from
 * outside, and each getter returns null for a value the reply left out. The snake_case field names
 * stay as they are; the getters give camelCase names.
 */
package com.v2.clsdk.api.model;

import com.v2.clsdk.BaseResult;

/**
 * Reply to a login: the session (unified id, tokens) and the account's names.
 */
public class CloudLoginResult extends BaseResult {
    private String unified_id;
    private String token;
    private String short_token;
    private String hemu_token;
    private String email;
    private String mobile;
    private String username;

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
}
