/*
 * Holds the four update parameters that XmppUpdateRequest writes into requestParams.
 */
package com.v2.clsdk.xmpp;

class UpdateParams {
    int serviceType;
    String newServiceVersion;
    String url;
    String checksum;
    final XmppUpdateRequest owner;

    UpdateParams(XmppUpdateRequest entity){
        owner = entity;
    }

}
