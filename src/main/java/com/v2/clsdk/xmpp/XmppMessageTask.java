/*
 * Turns one raw json message from a camera into a typed object on the calling thread, then hands
 * it to every P2pManager listener on the main thread as a P2pEventType event. start chooses the
 * class from msgContent codes and uses the last 18 characters of the sender jid as the source id.
 * dispatch chooses the event type from the object's class and codes. Setting events carry the
 * replies SendMessageTask waits on, and the other types carry camera-initiated notices and update
 * progress.
 */
package com.v2.clsdk.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.model.CustomizedMessageInfo;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.model.MechanicalShutterInfo;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;

import org.json.JSONObject;

public class XmppMessageTask {

    /**
     * Bound to the main looper, so listeners always get these events on the main thread, whatever
     * thread calls start.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private String jid;
    private String json;

    public XmppMessageTask(String jid, String json) {
        this.jid = jid;
        this.json = json;
    }


    public void start() {
        try {


            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 for an absent key, so a missing code never matches the nonzero codes
            // below. A json with no msgContent object throws on the first lookup and is dropped by
            // the catch.
            int responseReuest = jsonObject.optJSONObject("msgContent").optInt("responseRequest");
            int Reuest = jsonObject.optJSONObject("msgContent").optInt("request");
            int subReuest = jsonObject.optJSONObject("msgContent").optInt("subRequest");
            ClLogger.logDebug("PROCESSXMPPMESSAGETASK", "responseReuest: " + responseReuest);

            Object responseMessage = null;
            // Checked first, so a responseRequest of this value wins over any request code in the
            // same message.
            if (responseReuest == 0x00001001)
            {

                // A jid shorter than 18 characters throws here, and the catch drops the message.
                String id = jid.substring(jid.length() - 18);
                responseMessage = new XmppUpdateResponse(id, json);
            } else if (Reuest == 4098
                    || Reuest == 1816
                    || Reuest == 1820
                    || Reuest == 1813
                    || Reuest == 1830
                    || Reuest == -268435455
                    || (Reuest == 1793 && subReuest == 69)
                    || Reuest == 1827
                    || Reuest == 4100) {

                // These request codes mark a request the camera sent on its own, so it is parsed
                // as a SettingsRequest rather than as a reply.
                String id = jid.substring(jid.length() - 18);
                responseMessage = new SettingsRequest(id, json);
            } else {

                int responseSubReuest = new JSONObject(json).optJSONObject("msgContent").optInt("responseSubRequest");
                String id = jid.substring(jid.length() - 18);

                // Example: msgContent with responseRequest 1792 and responseSubRequest 81 becomes
                // a PtzResponse; the same content with responseSubRequest 0 becomes an
                // XmppSettingsResponse.
                if (responseSubReuest == 81) {
                    responseMessage = new PtzResponse(id, json);
                }else {
                    responseMessage = new XmppSettingsResponse(id, json);

                }

            }


            final Object message = responseMessage;
            if (message != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(message);
                    }
                });
            }


        } catch (Exception e) {
            ClLogger.logWarnWithException("PROCESSXMPPMESSAGETASK", e, "start() e2");
        }
    }


    final void dispatch(Object message) {


        // Listeners are copied into an array so that additions or removals during delivery do not
        // disturb the loop. If the list shrinks between the size and toArray calls, toArray writes
        // a null after the last listener, and the null checks skip it.
        P2pListener[] array = new P2pListener[P2pManager.getInstance().getListeners().size()];
        array = P2pManager.getInstance().getListeners().toArray(array);

        // Request 8193 with sequence 0 goes out as a CustomizedMessageInfo, not as a Setting
        // event, so SendMessageTask never receives it.
        if (XmppSettingsResponse.class.isInstance(message)
                && ((XmppSettingsResponse) message).getRequest() == 8193
                && ((XmppSettingsResponse) message).getSequence() == 0) {

            XmppSettingsResponse settingsResponse = (XmppSettingsResponse) message;

            CustomizedMessageInfo customizedMessageInfo = new CustomizedMessageInfo(settingsResponse.getSrcId(), settingsResponse.getResponseValue());

            for (P2pListener listener : array) {
                if (listener != null)
                    listener.onEvent(P2pEventType.Customized, customizedMessageInfo);
            }


        } else if (SettingsRequest.class.isInstance(message)) {
            SettingsRequest request = (SettingsRequest) message;
            // For incoming requests, 1830 gives BatteryMode and 1813 a CameraMessage wrapping the
            // value. 1793 with sub-request 69 gives a MechanicalShutter flag, and any other code
            // gives a CameraMessage carrying the request itself.
            if (request.getRequest() == 1830) {
                for (P2pListener listener : array) {
                    if (listener != null)
                        listener.onEvent(P2pEventType.BatteryMode, request.getBatteryModeInfo());
                }

             } else if (request.getRequest() == 1813) {



                String id = request.getSrcId();
                CameraMessageInfo cameraMessageInfo = new CameraMessageInfo(id, 1813, request.getValue());
                for (P2pListener listener : array) {
                    if (listener != null)
                        listener.onEvent(P2pEventType.CameraMessage, cameraMessageInfo);
                }



            } else if (request.getRequest() == 1793
                    && request.getSubRequest() == 69) {
                // The value's text must parse as an integer; 1 means true and any other number
                // false.
                int value = Integer.parseInt(String.valueOf(request.getValue()));
                boolean result = value == 1 ? true : false;
                MechanicalShutterInfo mechanicalShutterInfo = new MechanicalShutterInfo(request.getSrcId(), result);
                for (P2pListener listener : array) {
                    if (listener != null)
                        listener.onEvent(P2pEventType.MechanicalShutter, mechanicalShutterInfo);
                }

            } else {
                for (P2pListener listener : array) {
                    if (listener != null)
                        listener.onEvent(P2pEventType.CameraMessage, request);
                }
            }

        } else if (XmppUpdateResponse.class.isInstance(message)) {
            XmppUpdateResponse response = (XmppUpdateResponse) message;
            // Response 0 is reported as DownloadProgress, and any other code as UpdatingCamera;
            // either can end a SendMessageTask wait.
            if (response.getResponse() == 0) {
                DownloadProgressInfo progressInfo = DownloadProgressInfo.parse(response.getSrcId(), response.getSize(), response.getTotalSize());
                for (P2pListener listener : array) {
                    if (listener != null)
                        listener.onEvent(P2pEventType.DownloadProgress, progressInfo);
                }
            } else {
                for (P2pListener listener : array) {
                    if (listener != null)
                        listener.onEvent(P2pEventType.UpdatingCamera, response);
                }
            }
        } else {
            // Everything else, the PtzResponse and remaining XmppSettingsResponse replies, goes
            // out as Setting, the event that SendMessageTask matches by session and request.
            for (P2pListener listener : array) {
                if (listener != null)
                    listener.onEvent(P2pEventType.Setting, message);
            }
        }


    }

}
