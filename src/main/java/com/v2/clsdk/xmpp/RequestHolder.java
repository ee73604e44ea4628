/*
 * Groups an XmppUpdateRequest's request type, which is -1 until assigned, with an UpdateParams
 * bound to the same owner.
 */
package com.v2.clsdk.xmpp;

class RequestHolder {
    int requestType;

    UpdateParams params;

    final XmppUpdateRequest owner;
    RequestHolder(XmppUpdateRequest entity){
        owner = entity;
        requestType = -1;
        params = new UpdateParams(owner);
    }
}
