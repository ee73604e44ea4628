/*
 * Runs a face-recognition enrollment flow for one camera as four swipeable pages: an intro, a
 * start page, a recording page and a result page where the user names the captured face. Pressing
 * start sends settings request 1826 to the camera over XMPP and moves on at once. The camera's
 * outcome then arrives as a P2P camera message with request 1827; on success it advances to the
 * result page, keeps the person id and downloads the face picture. Before the result page is left,
 * the name is sent with PurchaseManager.modifyFace, guarded by a two-minute timeout on the shared
 * handler. The step field gates both network callbacks, and the finished flag prevents a second
 * finish and silences late handler, P2P and download callbacks.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.base.page.CameraListPresenter;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.FacePictureCallback;
import com.arcsoft.closeli.cloud.FacePictureDownloadTask;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.ArrayFormatter;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.widget.CancelableViewPager;
import com.arcsoft.closeli.widget.StepIndicator;
import com.arcsoft.closeli.widget.StepIndicatorStyle;
import com.arcsoft.closeli.xmpp.XmppCallback;
import com.arcsoft.closeli.xmpp.XmppCommandTask;
import com.arcsoft.common.BitmapUtils;
import com.loosafe17see.ali.R;
import com.v2.clsdk.p2p.P2pEventType;
import com.v2.clsdk.p2p.P2pListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.MessageResult;
import com.v2.clsdk.xmpp.SettingsRequest;
import com.v2.clsdk.xmpp.XmppMessage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class FaceRecognizePage extends CameraListPresenter {
    /**
     * Handler message codes. msgTimeout is scheduled by submitPersonName and cancelled when the
     * submission returns, when a matching 1827 message arrives, or when the page is destroyed.
     */
    private final int msgCancelTimeout = 1;
    private final int msgShowError = 2;
    @SuppressWarnings("unused")
    private final int msgReserved = 3;
    private final int msgTimeout = 4;
    /**
     * Submission timeout: 120 * 1000 = 120000 ms, passed to sendEmptyMessageDelayed.
     */
    private final int timeoutMillis = 120 * 1000; // 2 minutes

    private FaceStepPagerAdapter pagerAdapter;
    private StepIndicator stepIndicator;
    private View setupPage, step1Page;
    /**
     * The fields without a modifier are package-private, so same-package classes such as the
     * adapter and page-change listener, which are given this page, can reach them.
     */
    View step2Page;
    private View btnProceed, btnSetupLater;
    private Button btnStart;
    View btnQuit;
    List<View> pages;
    CancelableViewPager viewPager;
    View successPage;
    private View btnAddNew;
    private View btnOk;
    CameraDevice camera;
    /**
     * Current setup stage. Both the XMPP callback and the P2P listener ignore everything unless it
     * is Step_Recording. In this class it is only assigned Step_Intro, in the constructor.
     */
    FaceSetupStep step;
    private boolean pending;
    /**
     * Distance in pixels that a rightward drag must exceed on the first page to close the
     * activity.
     */
    int swipeThreshold;
    int touchDownX;
    /**
     * Set once the activity is being finished. The button, back and finishPage paths check it so
     * finish() runs once. The handler, P2P listener and picture download return early once it is
     * set.
     */
    boolean finished;
    /**
     * Camera id from the launching intent; incoming XMPP and P2P results are matched against it.
     */
    String srcId;
    EditText nameEdit;
    /**
     * Person id reported by the camera in the 1827 result; it is sent along with the name on
     * submission.
     */
    String personId;
    /**
     * Trimmed text of nameEdit, refreshed on every edit. An empty or null value makes
     * submitPersonName skip the server call.
     */
    String personName;
    /**
     * Read by the touch listener so the swipe-to-close gesture works only on page 0; onCreate
     * resets it to 0.
     */
    int pageIndex;
    AlertDialog dialog;
    private ProgressDialog progressDialog;
    Handler handler;


	/**
	 * Only initial state is set here; views, the camera and the listener registration come in
	 * onCreate.
	 */
	public FaceRecognizePage(Activity activity, View view) {
		super(activity, view);
        step = FaceSetupStep.Step_Intro;
        pending = false;
        swipeThreshold = 200;
        touchDownX = 0;
        finished = false;

        srcId = "";
        // Bound to the constructing thread's looper; every message is dropped once finished is
        // set.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (finished) {
                    return;
                }

                switch (msg.what) {
                    case msgCancelTimeout:
                        handler.removeMessages(msgTimeout);
                        break;
                    case msgShowError:
                        showErrorDialog(getString(R.string.common_uh_oh),
                                R.string.common_fail_et);
                        break;
                    // The submission took longer than timeoutMillis: clear the progress UI and
                    // tell the user, leaving them on the current page.
                    case msgTimeout:
                        dismissProgress();
                        hideProgress();
                        showAlert(
                                R.string.face_recognition_darn_title_ed,
                                R.string.common_fail_et,
                                false,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                }
            }
        };

	}
	
	@Override
	public void onCreate() {
		super.onCreate();

        contentView.setBackgroundColor(getResources().getColor(R.color.privarex_bg));
        // The camera id arrives as an intent extra; the camera lookup below and all result
        // filtering depend on it.
        srcId = getIntent().getStringExtra("com.loosafe17see.ali.src");
        camera = CameraManager.getInstance().getCameraInfo(srcId);
        pageIndex = 0;

        // setupPager must run first, because bindViews looks up buttons inside the inflated pages
        // and sizes the step indicator from pages.
        setupPager();
        bindViews();

        // Registered here and removed in onDestroy, so camera messages reach this page only while
        // it exists.
        P2pManager.getInstance().addListener(p2pListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

        dismissProgress();
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }

        if (stepIndicator != null) {
            stepIndicator.release();
        }
        // Drops a pending timeout so its alert cannot appear after teardown.
        handler.removeCallbacksAndMessages(null);

        Logger.info("FaceRecognizePage", "removePeerChangedListener");
        P2pManager.getInstance().removeListener(p2pListener);
	}
	
	@Override
	public boolean onBackPressed() {
        // From the intro step this closes the activity once. From any later step it goes back a
        // page, and on the result page that first submits the name. Returns true in every case, so
        // the host does not handle back again.
        if (step == FaceSetupStep.Step_Intro) {
            if (!finished) {
                finished = true;
                activity.finish();
            }
        } else {
            previousPage();
        }

        return true;
	}

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returns false in every case, so the pager still receives the events and pages
            // normally. Example: a down at x=50 and a move to x=260 gives 210 > 200, which closes
            // the activity if pageIndex is 0.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = (int) event.getX();
                }
                break;
                case MotionEvent.ACTION_MOVE:
                    if ((event.getX() - touchDownX) > swipeThreshold)
                        if(pageIndex == 0)
                            activity.finish();
                    break;
            }
            return false;
        }
    };

    private void setupPager() {
        IPCamApplication.getTracker().trackEvent("Add_camera_button_tapped");

        viewPager = (CancelableViewPager) findViewById(R.id.hpager);
        viewPager.setOnTouchListener(touchListener);
        viewPager.setVisibility(View.VISIBLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        pages = new ArrayList<View>();

        // Phones and tablets share the intro and result layouts but use separate step1 and step2
        // layouts.
        if (DeviceUtils.isPhone(activity)) {
            setupPage = inflater.inflate(R.layout.face_recognition_setup, null);
            step1Page = inflater.inflate(R.layout.face_recognize_step1, null);
            step2Page = inflater.inflate(R.layout.face_recognize_step2, null);
            successPage = inflater.inflate(R.layout.face_recognize_suc, null);
        } else {
            setupPage = inflater.inflate(R.layout.face_recognition_setup, null);
            step1Page =  inflater.inflate(R.layout.face_recognize_step1_tbl, null);
            step2Page = inflater.inflate(R.layout.face_recognize_step2_tbl, null);
            successPage = inflater.inflate(R.layout.face_recognize_suc, null);
        }

        // This order fixes indices 0 to 3. previousPage and the add-new button rely on them, with
        // 3 being the result page.
        pages.add(setupPage);
        pages.add(step1Page);
        pages.add(step2Page);
        pages.add(successPage);

        pagerAdapter = new FaceStepPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new FacePageChangeListener(this));
    }

    private void bindViews() {
        btnQuit = findViewById(R.id.btn_quit);
        // Hidden at start; when clicked it acts like the back key.
        btnQuit.setVisibility(View.GONE);
        btnQuit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (step == FaceSetupStep.Step_Intro) {
                    if (!finished) {
                        finished = true;
                        activity.finish();
                    }
                } else {
                    previousPage();
                }
            }
        });

        btnProceed = (TextView) setupPage.findViewById(R.id.btn_proceed);
        btnProceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextPage();
            }
        });

        btnSetupLater = (TextView) setupPage.findViewById(R.id.btn_setup_later);
        btnSetupLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!finished) {
                    finished = true;
                    activity.finish();
                }
            }
        });

        btnStart = (Button) step1Page.findViewById(R.id.face_recognize_start);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the camera to begin capture with request code 1826 and advances without
                // waiting. A failing response is handled in xmppCallback, and the capture outcome
                // in p2pListener.
                XmppCommandTask task = new XmppCommandTask(camera, new SettingsRequest(1826, -1, 1), xmppCallback);
                task.execute();
                nextPage();
            }
        });

        btnAddNew = (TextView) successPage.findViewById(R.id.btn_addnew);
        btnAddNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the name if one was entered, then returns to the intro page to enroll
                // another face.
                submitPersonName(new FaceResultCallback() {

                    @Override
                    public void onResult(boolean result) {
                        viewPager.setCurrentItem(0, true);
                    }
                });
            }
        });

        btnOk = (TextView) successPage.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a successful save, or when no name was entered, returns RESULT_OK with
                // this action to the caller and finishes.
                submitPersonName(new FaceResultCallback() {

                    @Override
                    public void onResult(boolean result) {
                        if (!finished) {
                            finished = true;
                            activity.setResult(Activity.RESULT_OK, new Intent("com.loosafe17see.ali.ResultActionFaceManager"));
                            activity.finish();
                        }
                    }
                });
            }
        });

        nameEdit = (EditText) successPage.findViewById(R.id.person_name);
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submitting from the keyboard only saves. When the name is empty the callback
                // fires at once and a toast asks for one. Returning false lets the editor's
                // default action still run.
                submitPersonName(new FaceResultCallback() {

                    @Override
                    public void onResult(boolean result) {
                        if (TextUtils.isEmpty(personName)) {
                            DeviceUtils.showToast(activity,
                                    getResources().getString(R.string.face_recognition_name_is_empty));
                        }
                    }
                });

                return false;
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable sn) {
                // Caps the name at 50 characters and shows the formatted limit message.
                ArrayFormatter.limitTextLength(
                        activity.getApplicationContext(),
                        sn,
                        nameEdit,
                        String.format(
                                getString(R.string.setting_name_limited_length_et),
                                50), 50);
                // Copied from the Editable on every change. Example: an entry of "  Ann " ends up
                // as "Ann" after the trim below.
                personName = String.format("%s", sn);

                // trim blank space at the start and end of name string
                personName = personName.trim();
            }
        });

        // Product type 3 hides the indicator. It still gets one step per page, four in all.
        findViewById(R.id.step_ll_indicate).setVisibility(AppConfig.FeatureFlags.getProductType() == 3 ? View.GONE : View.VISIBLE);
        stepIndicator = new StepIndicator((ViewGroup) findViewById(R.id.step_ll_indicate), StepIndicatorStyle.GREY);
        stepIndicator.setStepCount(pages.size());
    }

    /**
     * The view's background must be an AnimationDrawable or the cast throws. Stopping first makes
     * start begin again from the first frame if the animation is already running.
     */
    private void startFrameAnimation(View target) {
        AnimationDrawable mPop = (AnimationDrawable) target.getBackground();
        mPop.stop();
        mPop.start();
    }

    @SuppressWarnings("unused")
    private void stopFrameAnimation(View target) {
        AnimationDrawable mPop = (AnimationDrawable) target.getBackground();
        mPop.stop();
    }

    final void setIndicatorStep(int step) {
        stepIndicator.setCurrentStep(step);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showErrorDialog(String title, int message) {
        // Replaces any dialog that is already open.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }

        // When the page is not resumed on a pre-Honeycomb device, a toast replaces the dialog and
        // the page finishes at once.
        if (!isResumed()
                && DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
            DeviceUtils.showToast(activity, getResources().getString(R.string.face_recognition_qrc_suc_tips));
            finishPage();
        } else {
            // Uses the Holo light theme from Honeycomb on. The dialog cannot be cancelled, so its
            // OK button, which clears the field and finishes the page, is the only way out.
            dialog = (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.HONEYCOMB
                    ? new AlertDialog.Builder(activity)
                    : new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT))
                    .setTitle(title).setMessage(message)
                    .setPositiveButton(
                            getResources().getString(R.string.common_btn_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    FaceRecognizePage.this.dialog = null;

                                    finishPage();
                                }
                            }).create();

            dialog.setCancelable(false);

            dialog.show();
        }
    }

    final void nextPage() {
        // Moves one page forward with animation; ViewPager clamps an index past the last page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    final void previousPage() {
        final int currentPage = viewPager.getCurrentItem();
        // On the result page (index 3) the name is saved first, and the page changes only if the
        // callback runs, that is, on success or when no name was entered. On page 0 nothing
        // happens.
        if (currentPage == 3) {
            submitPersonName(new FaceResultCallback() {

                @Override
                public void onResult(boolean result) {
                    viewPager.setCurrentItem(currentPage - 1, true);
                }
            });
        } else if (currentPage > 0) {
            viewPager.setCurrentItem(currentPage - 1, true);
        }
    }

    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    final void finishPage() {
        // Finishes the activity at most once across all callers that go through the finished flag.
        if (!finished) {
            finished = true;
            activity.finish();
        }
    }

    P2pListener p2pListener = new P2pListener() {

        @Override
        public void onEvent(P2pEventType type, Object arg) {
            // Only a camera message for request 1827 while recording is considered. Anything else,
            // or anything after finishing, is ignored.
            if (finished
                    || step != FaceSetupStep.Step_Recording
                    || type != P2pEventType.CameraMessage
                    || !(arg instanceof XmppMessage)
                    || (((XmppMessage)arg).getRequest() != 1827))
                return;

            // Any matching 1827 message clears a pending timeout, even before the camera id check
            // below.
            handler.removeMessages(msgTimeout);

            SettingsRequest result = (SettingsRequest) arg;
            if (!srcId.equalsIgnoreCase(result.getSrcId())) {
                return;
            }

            int value = Integer.parseInt(String.valueOf(result.getValue()));
            // A value of 0 takes the success path: advance, keep the returned person id and fetch
            // the face picture. Any other value shows a failure alert whose OK steps back a page.
            if (value == 0) {
                nextPage();
                personId = String.valueOf(result.getText());
                Logger.info("FaceRecognizePage", "jdoe face xmpp result personid : " + personId);
                downloadFacePicture(personId);
            } else {
                showAlert(R.string.face_recognition_darn_title_ed,
                        R.string.common_fail_et,
                        false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                previousPage();
                            }
                        }
                );
            }

        }

        @Override
        public void onDeviceStatus(String deviceId) {
            // Only logs the device id; no setup state changes here.
            Logger.info("FaceRecognizePage", "onPeerConnected srcId: " + deviceId);

            if (finished || !P2pManager.isDeviceId(deviceId)) {
                return;
            }
        }

        @Override
        public void onDeviceLost(String deviceId) {
        }
    };

    final XmppCallback xmppCallback = new XmppCallback() {

        @Override
        public void onXmppResult(String srcId, XmppMessage payload,
                                    MessageResult result) {
            // Results are ignored if the activity is gone, if the sender id is empty or differs
            // from srcId, or if setup is not recording.
            if (activity == null || activity.isFinishing())
                return;

            if (TextUtils.isEmpty(srcId)) {
                return;
            }

            if (!FaceRecognizePage.this.srcId.equals(srcId))
                return;

            if (step != FaceSetupStep.Step_Recording) {
                return;
            }

            // Any accepted result closes the progress dialog.
            dismissProgress();

            // A zero response needs no action here, since the capture outcome comes later through
            // p2pListener. A non-zero response to 1826 shows an alert and steps back a page.
            if (result.getResponse() == 0) {
                if (result.getRequest() == 1826) {
                }
            } else {
                if (result.getRequest() == 1826) {
                    FaceRecognizePage.this.showAlert(R.string.face_recognition_darn_title_ed,
                            R.string.common_fail_et,
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    previousPage();
                                }
                            }
                    );
                }
            }
        }
    };



    /**
     * Downloads the picture for personId from this camera, decodes the local file on a background
     * task and shows it in the result page's face view. Nothing is shown if the page has finished,
     * the path is empty or decoding returns null.
     */
    private void downloadFacePicture(String personId) {
        FacePictureCallback result = new FacePictureCallback() {

            @Override
            public void onFacePictureDownloaded(String personId, final String localPicPath) {
                if (finished || TextUtils.isEmpty(localPicPath)) return;

                new BaseAsyncTask<Void, Integer, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        return loadPicture(params);
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        showPicture(result);
                    }

                    protected Bitmap loadPicture(Void... params) {
                        return BitmapUtils.decodeFile(localPicPath, 1);
                    }

                    protected void showPicture(Bitmap picture) {
                        if (!finished && picture != null) {
                            ImageView imageView = (ImageView) successPage.findViewById(R.id.person_face);
                            imageView.setImageBitmap(picture);
                        }
                    }
                }.execute();
            }
        };

        FacePictureDownloadTask task = new FacePictureDownloadTask(personId, srcId, result);
        task.execute();
    }

    /**
     * Saves personName for personId on the server, then calls callback with true. With no name the
     * server call is skipped and callback gets true at once. On failure callback is not called: an
     * alert is shown and the user stays on the current page.
     */
    private void submitPersonName(final FaceResultCallback callback) {
        if (TextUtils.isEmpty(personName)) {
            if (null != callback) {
                callback.onResult(true);
            }

            return;
        }

        new BaseAsyncTask<Void, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... arg) {
                return submitFace(arg);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                onSubmitResult(success);
            }

            @Override
            protected void onPreExecute() {
                // Restarts the two-minute timeout, so a request that hangs ends with the timeout
                // alert.
                showProgress(R.string.common_connecting_msg);
                handler.removeMessages(msgTimeout);
                handler.sendEmptyMessageDelayed(msgTimeout, timeoutMillis);
            }

            protected Boolean submitFace(Void... arg) {
                return PurchaseManager.modifyFace(personName, personId, srcId);
            }

            protected void onSubmitResult(Boolean success) {
                // Cancels the timeout before reporting, so a result that arrives in time does not
                // also trigger the timeout alert.
                handler.removeMessages(msgTimeout);
                hideProgress();

                if (success) {
                    if (null != callback) {
                        callback.onResult(success);
                    }
                } else {
                    FaceRecognizePage.this.showAlert(R.string.face_recognition_darn_title_ed,
                            R.string.common_fail_et,
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
            }
        }.execute();
    }
}
