/*
 * Reacts to P2P events only when they concern the camera in outer.shareInfo. A device status event
 * refreshes the view, and download progress goes to onDownloadProgress. Update responses refresh
 * the view, mark the update completed or report through the callback. A settings message with
 * value 0 refreshes the view only while no download or install is running. Lost-device events are
 * ignored.
 */
package com.arcsoft.closeli.ui;

import com.arcsoft.closeli.Logger;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;
import com.v2.clsdk.xmpp.XmppUpdateResponse;

class P2pEventListener implements P2pListener {

    final UpdateStatusView outer;

    P2pEventListener(UpdateStatusView updatestatusview) {
        outer = updatestatusview;
    }

    public void onDeviceStatus(String srcId) {
        // The source id is compared ignoring case; status events for other cameras are ignored.
        if (outer.shareInfo.getSrcId().equalsIgnoreCase(srcId)) {
            outer.updateView();
        }
    }

    public void onDeviceLost(String srcId) {}

    public void onEvent(P2pEventType p2peventtype, Object obj) {
        if (p2peventtype == P2pEventType.DownloadProgress) {
            // The camera's name is logged before the payload is cast to DownloadProgressInfo.
            Logger.log("TestUpdate", (new StringBuilder()).append("set XmppUpdateResponse to: ").append(outer.shareInfo.getName())
                    .toString());
            DownloadProgressInfo progressinfo = (DownloadProgressInfo) obj;
            outer.onDownloadProgress(progressinfo);
        } else if (p2peventtype == P2pEventType.UpdatingCamera) {
            // Only MessageResult payloads whose request code is 4097 are handled here; the same
            // object is then read as an XmppUpdateResponse.
            if (obj instanceof MessageResult) {
                MessageResult messageresult = (MessageResult) obj;
                if (messageresult.getRequest() == 4097) {
                    Logger.log("TestUpdate", "received update message in main");
                    XmppUpdateResponse xmppupdateresponse = (XmppUpdateResponse) obj;
                    // This first check ignores case, while each branch below also needs an exact
                    // equals match, so an id differing only in case takes no action.
                    if (outer.shareInfo.getSrcId().equalsIgnoreCase(xmppupdateresponse.getSrcId())) {
                        // Response -1073741566 resets the view and -1073741564 marks the camera's
                        // update completed; both pass the raw code to onHeightChange. -1 resets and calls
                        // onUpdateRequested. Other codes are ignored.
                        if (xmppupdateresponse.getResponse() == -1073741566) {
                            if (outer.shareInfo.getSrcId().equals(xmppupdateresponse.getSrcId())) {
                                outer.updateView();
                                if (outer.callback != null) {
                                    outer.callback.onHeightChange(xmppupdateresponse.getResponse());
                                    return;
                                }
                            }
                        } else if (xmppupdateresponse.getResponse() == -1073741564) {
                            if (outer.shareInfo.getSrcId().equals(xmppupdateresponse.getSrcId())) {
                                outer.shareInfo.onUpdateCompleted();
                                if (outer.callback != null) {
                                    outer.callback.onHeightChange(xmppupdateresponse.getResponse());
                                    return;
                                }
                            }
                        } else if (xmppupdateresponse.getResponse() == -1
                                && outer.shareInfo.getSrcId().equals(xmppupdateresponse.getSrcId()))
                        {
                            outer.updateView();
                            if (outer.callback != null) {
                                // The callback is told so its owner can react to the update being
                                // requested after the view has been reset.
                                outer.callback.onUpdateRequested();
                                return;
                            }
                        }
                    }
                }
            }
        } else if (obj instanceof XmppMessage) {
            XmppMessage xmppmessage = (XmppMessage) obj;
            // Request code 4098 marks the payload as a SettingsRequest.
            if (xmppmessage.getRequest() == 4098) {
                SettingsRequest settingsrequest = (SettingsRequest) obj;
                // The value is turned into a string and parsed as an int; the view refreshes only
                // for 0, and not while a download or install is in progress.
                if (outer.shareInfo.getSrcId().equals(settingsrequest.getSrcId())
                        && !outer.isDownloading() && !outer.isInstalling()
                        && Integer.parseInt(String.valueOf(settingsrequest.getValue())) == 0)
                {
                    outer.updateView();
                    return;
                }
            }
        }
    }
}
