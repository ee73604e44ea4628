/*
 * Renders Wi-Fi setup data as QR codes in an ImageView. Content longer than 76 characters is split
 * into two codes that alternate every two seconds; shorter content gets one code. Encoding runs on
 * a worker thread, which also stores the encoded text in the add-device log. Results are posted
 * back through a Handler bound to the constructing thread, which also drives the alternation.
 * release() stops the alternation and recycles the bitmaps.
 */
package com.arcsoft.closeli.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.privarex.qrcode.QRCodeUtils;
import com.v2.clsdk.qrcode.QrCodeConfig;
import com.v2.clsdk.elk.ELKLogger;
import com.v2.clsdk.elk.model.ELKAddDevice;

public class QrCodeView {

    private static final String TAG = "QRCodeManager";

    /**
     * Message code for the alternation; arg1 holds the index of the code currently shown.
     */
    private final int WHAT_SWITCH = 1;
    private final int SWITCH_DELAY_MS = 2000;
    /**
     * Content longer than this many characters goes to two QR codes.
     */
    private final int LONG_CONTENT_LENGTH = 76;

    Context context;
    Handler handler;
    ImageView qrImageView;
    ProgressBar progressBar;

    Bitmap firstBitmap;
    Bitmap secondBitmap;
    boolean stopped = false;

    public QrCodeView(Context context, ImageView imageView) {
        super();
        // alternates between the two QR codes while both are available
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A pending switch becomes a no-op after release() or while either bitmap is
                // missing, which ends the alternation.
                if (stopped || firstBitmap == null || secondBitmap == null) {
                    return;
                }
                switch (msg.what) {
                    case WHAT_SWITCH: {
                        int index = msg.arg1;
                        // Index 1 means the first code is showing: show the second and schedule
                        // index 2. Index 2 shows the first and schedules 1, giving 1, 2, 1, ...
                        // every 2000 ms.
                        qrImageView.setImageBitmap(index == 1 ? secondBitmap : firstBitmap);

                        msg = new Message();
                        msg.what = WHAT_SWITCH;
                        msg.arg1 = (index == 1) ? 2 : 1;
                        handler.sendMessageDelayed(msg, SWITCH_DELAY_MS);
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        this.context = context;
        qrImageView = imageView;
    }

    /**
     * Later posts and switch messages use whichever view is set here.
     */
    public void setImageView(ImageView imageView) {
        qrImageView = imageView;
    }

    public void showQrCode(QrCodeConfig config, boolean isOutWifi) {
        // Example: 80 characters gives two codes and 76 or fewer gives one.
        if (config.toString().length() > LONG_CONTENT_LENGTH) {
            generateDoubleQrcode(config, isOutWifi);
        } else {
            generateSingleQrcode(config, isOutWifi);
        }
    }

    private void generateSingleQrcode(final QrCodeConfig config, final boolean isOutWifi) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Cancels any alternation left from an earlier two-code display.
        handler.removeMessages(WHAT_SWITCH);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    int qrCodeSize = 600;
                    final String content = isOutWifi ? config.toString() : config.toString();
                    int screenHeight = DeviceUtils.getScreenHeight(context);
                    int screenWidth = DeviceUtils.getScreenWidth(context);
                    // A screen of 720 by 1280 gets a 1000 px code and 480 by 800 gets 600 px;
                    // meeting either threshold is enough.
                    if (screenHeight >= 1280 || screenWidth >= 720) {
                        qrCodeSize = 1000;
                    }

                    // Unlike the smart-link path, the log contents are created here when missing,
                    // so the content is always recorded.
                    Object obj = ELKLogger.getInstance().getOrCreateLog(20003L).getContents();
                    ELKAddDevice device_add = null;
                    if (obj != null) {
                        device_add = (ELKAddDevice) obj;
                    } else {
                        device_add = new ELKAddDevice();
                        ELKLogger.getInstance().getOrCreateLog(20003L).setContents(device_add);
                    }
                    if (device_add != null) {
                        device_add.setContent(content);
                    }

                    Logger.log(TAG, "start create one qrcode");
                    final Bitmap bitmap = QRCodeUtils.encode(content, qrCodeSize, false);
                    Logger.log(TAG, "end create one qrcode");

                    // Views must be updated on the handler's thread, not this worker.
                    handler.post(new Runnable() {
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (qrImageView != null) {
                                qrImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure the progress bar is not hidden.
                    Logger.log(TAG, "create one qrcode exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, "GenOneQrcodeThread");
        thread.start();
    }

    private void generateDoubleQrcode(final QrCodeConfig config, final boolean isOutWifi) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        handler.removeMessages(WHAT_SWITCH);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Two codes use smaller sizes, 400 or 800 px, than a single code under the
                    // same screen test.
                    int qrCodeSize = 400;
                    final int screenHeight = DeviceUtils.getScreenHeight(context);
                    final int screenWidth = DeviceUtils.getScreenWidth(context);
                    if (screenHeight >= 1280 || screenWidth >= 720) {
                        qrCodeSize = 800;
                    }
                    Object obj = ELKLogger.getInstance().getOrCreateLog(20003L).getContents();
                    ELKAddDevice device_add = null;
                    if (obj != null) {
                        device_add = (ELKAddDevice) obj;
                    } else {
                        device_add = new ELKAddDevice();
                        ELKLogger.getInstance().getOrCreateLog(20003L).setContents(device_add);
                    }

                    // Both branches read the first part.
                    String content = isOutWifi ? config.getFirstPart() : config.getFirstPart();
                    if (device_add != null) {
                        device_add.setContent(content);
                    }
                    Logger.log(TAG, "start create first qrcode");
                    firstBitmap = QRCodeUtils.encode(content, qrCodeSize, false);

                    Logger.log(TAG, "start create second qrcode");
                    content = isOutWifi ? config.getSecondPart() : config.getSecondPart();
                    if (device_add != null) {
                        // The log ends up holding the first part followed by the second.
                        device_add.setContent(device_add.getContent() + content);
                    }
                    Logger.log(TAG, "end create qrcode");
                    secondBitmap = QRCodeUtils.encode(content, qrCodeSize, false);

                    handler.post(new Runnable() {
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (qrImageView != null) {
                                // The alternation starts at index 1, so the second code appears
                                // after 2000 ms.
                                qrImageView.setImageBitmap(firstBitmap);
                                Message msg = new Message();
                                msg.what = WHAT_SWITCH;
                                msg.arg1 = 1;
                                handler.sendMessageDelayed(msg, SWITCH_DELAY_MS);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(TAG, "create two qrcode exception: " + e.getMessage());
                }
            }
        }, "GenTwoQrcodeThread");
        thread.start();
    }

    /**
     * Bitmaps are recycled and nulled, which also makes any pending switch message return early.
     */
    private void recycleBitmaps() {
        if (firstBitmap != null) {
            firstBitmap.recycle();
            firstBitmap = null;
        }
        if (secondBitmap != null) {
            secondBitmap.recycle();
            secondBitmap = null;
        }
        if (qrImageView != null) {
            qrImageView.setImageBitmap(null);
        }
    }

    /**
     * Setting stopped first ensures a switch message already being handled cannot reschedule
     * itself.
     */
    public void release() {
        stopped = true;
        recycleBitmaps();
        handler.removeMessages(WHAT_SWITCH);
        if (qrImageView != null) {
            qrImageView = null;
        }
    }
}
