/*
 * Lists the cloud accounts a camera is privately shared with and lets the user add or remove them.
 * Creation reads the camera id from the arguments and starts a background fetch of the share list.
 * When the fetch returns, the list view and its adapter are wired up once and the layout is
 * adjusted by updateListState. Adding goes through a FamilyInviteView overlay whose listener
 * checks the input, then shareWithEmail or shareWithEmails call the cloud and refresh shareUsers.
 * A long press enters edit mode by setting the adapter's selectedPosition, and the delete button
 * then cancels that share; all results are applied on the main thread in onPostExecute.
 */
package com.arcsoft.closeli.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.share.platform.core.ShareChannel;
import com.arcsoft.share.sdk.ShareSdkHelper;
import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.DeviceType;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.ShareChannelProvider;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.purchase.PurchaseManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_PrivateShareList;
import com.arcsoft.esd.ShareDeviceInfo;
import com.arcsoft.esd.ShareDeviceUserInfo;
import com.arcsoft.ipcameratablet.AlertDialogHelper;
import com.loosafe17see.ali.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosted through BaseSettingFragment; the host field used by onBackPressed is inherited from that
 * base class, since it is not declared here.
 */
public class FamilyMemberFragment extends BaseSettingFragment {
    /**
     * Set only by the two-argument constructor; used as the context for dialogs, toasts, string
     * lookups and preference reads.
     */
    Activity activity;
    /**
     * Warning shown after a successful share; each call dismisses the previous one and builds a
     * new one.
     */
    Dialog addMemberWarningDialog;
    /**
     * The single confirm dialog used both for the input-problem summary and for the first-add tip;
     * showConfirmDialog dismisses any earlier one, and adjustDialogSize sizes it.
     */
    Dialog confirmDialog;

    // Parameter
    CameraDevice deviceInfo = null;

    // Data
    ArrayList<ShareDeviceUserInfo> shareUsers = new ArrayList<ShareDeviceUserInfo>();

    /**
     * Addresses that passed every check in onShareToList, waiting to be joined and sent by
     * shareWithEmails; cleared at the start of each batch.
     */
    ArrayList<String> pendingEmails = new ArrayList<String>();

    // Views
    private View rootAreaView;
    /**
     * Tapping the title acts as the back action.
     */
    private TextView titleView;

    /**
     * Looked up lazily in setupMemberList, so it stays null until the first share-list fetch
     * finishes.
     */
    ListView memberList;

    /**
     * Its selectedPosition holds the edit-mode state: -1 means no row is selected, and any value
     * of 0 or more means edit mode with that row selected.
     */
    ShareUserAdapter memberAdapter;

    /**
     * Parent into which the invite overlay is added and from which it is removed.
     */
    private RelativeLayout inviteContainer;
    /**
     * Non-null only while an overlay exists; showInviteView releases an older one before creating
     * another.
     */
    private FamilyInviteView inviteView;

    // Edit State Bar Start
    private View deleteButton;
    // Edit State Bar End
    private ProgressDialog progressDialog;

    // Public Methods
    public FamilyMemberFragment() {

    }

    public FamilyMemberFragment(CameraActivity cameraActivity, android.support.v4.app.FragmentActivity fm) {
        super(cameraActivity, fm);
        this.activity = fm;
    }

    /**
     * Resolves the camera before initData runs, so refreshShareList can see deviceInfo; a missing
     * bundle or an unknown id leaves it null, and then no fetch starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String src = bundle.getString("com.loosafe17see.ali.src");
            deviceInfo = CameraManager.getInstance().getCameraInfo(src);
        }

        initData();

        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates without a parent; initViews then dereferences deviceInfo for the tip text, so the
     * fragment needs a camera argument that resolves.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        rootAreaView = inflater.inflate(R.layout.camera_setting_family_manger,
                null);
        initViews();
        return rootAreaView;
    }

    // Private Methods
    private void initData() {
        // The first fetch shows the progress dialog while it runs.
        refreshShareList(true);
    }

    private void initViews() {
        // Root Area View
        inviteContainer = (RelativeLayout) rootAreaView.findViewById(R.id.cameraSetting_familyManger_container);

        // Title View
        titleView = (TextView) rootAreaView.findViewById(R.id.cameraSetting_familyManger_title);
        // The title uses the same priority order as the hardware back key.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Add Button
        rootAreaView.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).setOnClickListener(new View.OnClickListener() {
                                                                                                  @Override
                                                                                                  public void onClick(View v) {
                                                                                                      // Leaving edit mode first clears the selection and
                                                                                                      // hides the delete button before the overlay hides
                                                                                                      // the list.
                                                                                                      if (isItemSelected()) {
                                                                                                          exitEditMode();
                                                                                                      }

                                                                                                      showInviteView();
                                                                                                  }
                                                                                              }
        );

        ((TextView) rootAreaView.findViewById(R.id.share_tv_to_tips)).setText(getString(R.string.setting_share_to, deviceInfo.getName()));

        // EditState Bar Start
        deleteButton = rootAreaView.findViewById(R.id.share_iv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IPCamApplication.getTracker().trackEvent("1_Settings_DeletePrivateShare");
                // The delete only proceeds when edit mode is on and the selected index still
                // resolves to a user in the adapter.
                if ((memberAdapter.selectedPosition >= 0) && (memberAdapter.getUser(memberAdapter.selectedPosition) != null)) {
                    deleteShareUser(memberAdapter.selectedPosition);
                }
            }
        });
        // EditState Bar End
    }

    /**
     * Replaces shareUsers with the server's list for this camera. bShowProgress only controls the
     * dialog, so silent refreshes are possible. Without a resolved camera it returns and does
     * nothing.
     */
    private void refreshShareList(final boolean bShowProgress) {
        if (deviceInfo == null) {
            return;
        }
        if (bShowProgress) {
            showProgress();
        }
        new AsyncTask<Void, Void, Void>() {
            private Ret_PrivateShareList ret;

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; only the response is stored here, and all view work
                // waits for onPostExecute.
                ret = LeCam.GetPrivateShareList(CloudManager.getSessionToken(), deviceInfo.getSrcId());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A null user array leaves the previous list in place, so a failed fetch keeps
                // showing the last known members.
                if (ret.shareUserList != null) {
                    if (shareUsers != null) {
                        shareUsers.clear();
                        shareUsers = null;
                    }

                    // Presized to the response length; for example, three users give a capacity of
                    // 3.
                    shareUsers = new ArrayList<ShareDeviceUserInfo>(ret.shareUserList.length);
                    for (ShareDeviceUserInfo user : ret.shareUserList) {
                        shareUsers.add(user);
                    }
                }

                // The first-add tip only appears when there is at least one member, and it repeats
                // on later refreshes until its OK button stores the flag.
                if (shareUsers.size() > 0) {
                    showFirstAddTip();
                }

                // Must come before notifyDataSetChanged, because the adapter and list view are
                // created there on the first result.
                setupMemberList();
                memberAdapter.notifyDataSetChanged();
                updateListState();
                if (bShowProgress) {
                    hideProgress();
                }
            }
        }.execute();
    }

    /**
     * The body runs only once: after the first call memberList is non-null, and later calls do
     * nothing.
     */
    final void setupMemberList() {
        if (memberList == null) {
            memberList = (ListView) rootAreaView.findViewById(R.id.cameraSetting_familyManger_familyMemberList);
            if (memberAdapter == null) {
                memberAdapter = new ShareUserAdapter(this);
            }
            memberList.setAdapter(memberAdapter);
            memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // A plain tap only moves the selection while edit mode is already on; outside
                    // edit mode taps do nothing.
                    if (memberAdapter.selectedPosition >= 0) {
                        memberAdapter.selectedPosition = position;
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            });
            memberList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Returning true consumes the long press, so no item click follows it.
                    memberAdapter.selectedPosition = position;
                    enterEditMode();
                    return true;
                }
            });
            updateListState();
            // The add bar is revealed only after the list exists, so it cannot be used before the
            // first fetch returns.
            rootAreaView.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the ChangXing device type or the flat share layout is restyled here; in any other setup
     * the method changes nothing. It is called after each list change so that the tip text and
     * list visibility follow shareUsers.
     */
    final void updateListState() {
        if (AppConfig.deviceType == DeviceType.ChangXing || AppConfig.flatShareLayout) {
            // This divider is looked up through the activity, not through rootAreaView.
            getActivity().findViewById(R.id.share_tv_to_divider).setVisibility(View.GONE);
            memberList.setBackgroundColor(getResources().getColor(R.color.main_bg));

            memberList.setVisibility(View.VISIBLE);
            TextView m_tv_to_tips = (TextView) rootAreaView.findViewById(R.id.share_tv_to_tips);

            View view = rootAreaView.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The density is multiplied before the cast, so a density of 2.75 gives 41 px.
            lp.leftMargin = (int)(DeviceUtils.getDensity(getActivity()) * 15);
            lp.rightMargin = (int)(DeviceUtils.getDensity(getActivity()) * 15);
            lp.bottomMargin = (int)(DeviceUtils.getDensity(getActivity()) * 15);
            view.setLayoutParams(lp);
            TextView text = (TextView) view.findViewById(R.id.cameraSetting_familyManger_btn_add);
            text.setText(getString(R.string.setting_share_add_family_member));
            // An empty list hides the list view and shows the empty tip; otherwise the tip names
            // the camera.
            if (shareUsers.size() == 0) {
                m_tv_to_tips.setText(getString(R.string.setting_share_to_empty));
                memberList.setVisibility(View.GONE);
            } else {
                m_tv_to_tips.setText(getString(R.string.setting_share_to, deviceInfo.getName()));
                memberList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns off long press so a second one cannot restart edit mode, then redraws the rows so they
     * reflect the current selectedPosition.
     */
    final void enterEditMode() {
        memberList.setLongClickable(false);
        memberAdapter.notifyDataSetChanged();

        deleteButton.setVisibility(View.VISIBLE);

        updateListState();
    }

    /**
     * Resetting selectedPosition to -1 is what isItemSelected and the row tap listener test for.
     */
    final void exitEditMode() {
        memberAdapter.selectedPosition = -1;
        memberList.setLongClickable(true);
        deleteButton.setVisibility(View.GONE);
        memberAdapter.notifyDataSetChanged();

        updateListState();
    }

    final boolean isItemSelected() {
        return memberAdapter.selectedPosition >= 0;
    }

    /**
     * Shares with one address, then fetches the full list again instead of inserting locally, so
     * the rows shown match the server.
     */
    @SuppressLint("StaticFieldLeak")
    private void shareWithEmail(final String email) {
        showProgress();
        // The token and camera id are read on the main thread before the task starts.
        final String token = CloudManager.getSessionToken();
        final String srcId = deviceInfo.getSrcId();

        new AsyncTask<Void, Void, Void>() {
            private int ret = -1;

            @Override
            protected Void doInBackground(Void... params) {
                // A null result counts as failure and any non-null result as success, so ret ends
                // as either 0 or -1.
                if (PurchaseManager.shareDevice(token, srcId, email) == null) {
                    ret = -1;
                } else {
                    ret = 0;
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (ret == 0) {
                    new AsyncTask<Void, Void, Ret_PrivateShareList>() {
                        @Override
                        protected Ret_PrivateShareList doInBackground(Void... params) {
                            return LeCam.GetPrivateShareList(CloudManager.getSessionToken(), deviceInfo.getSrcId());
                        }

                        @Override
                        protected void onPostExecute(Ret_PrivateShareList rsp) {
                            // If the second fetch fails, only the progress dialog is closed; the
                            // invite overlay stays open and no warning appears.
                            if (rsp != null && rsp.shareUserList != null) {
                                if (shareUsers != null) {
                                    shareUsers.clear();
                                    shareUsers = null;
                                }

                                shareUsers = new ArrayList<ShareDeviceUserInfo>(rsp.shareUserList.length);
                                shareUsers.addAll(Arrays.asList(rsp.shareUserList));

                                memberAdapter.notifyDataSetChanged();
                                hideInviteView();
                                updateListState();
                                hideProgress();

                                // The warning is shown last, after the progress dialog is gone.
                                showAddMemberWarning(email);
                            } else {
                                hideProgress();
                            }
                        }
                    }.execute();
                } else {
                    // share fail
                    hideProgress();
                    // Any share failure is reported as the account-not-registered message with the
                    // product name filled in, and the list is hidden.
                    showErrorMessage(getString(R.string.setting_share_account_not_register_ed, DeviceUtils.getProductName(activity)));
                    memberList.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Sends every address in pendingEmails in one request, appends the accepted ones locally, then
     * also starts a full refresh. Both callers check that pendingEmails is non-empty first, and
     * the join below depends on that.
     */
    @SuppressLint("StaticFieldLeak")
    private void shareWithEmails(ArrayList<String> emails) {
        showProgress();
        final String token = CloudManager.getSessionToken();
        final String srcId = deviceInfo.getSrcId();

        new AsyncTask<Void, Void, Void>() {
            private int ret = -1;
            private ArrayList<ShareDeviceUserInfo> added = new ArrayList<ShareDeviceUserInfo>();

            @Override
            protected Void doInBackground(Void... params) {
                // Addresses are sent as one comma-separated list
                String addresses = "";
                // Joins with commas and no trailing comma: for ["a","b","c"] the first two get a
                // comma appended and the last is added bare, giving "a,b,c".
                for (int i = 0; i < pendingEmails.size() - 1; i++) {
                    addresses = addresses +pendingEmails.get(i) +",";
                }
                addresses = addresses + pendingEmails.get(pendingEmails.size() -1);

                ShareDeviceInfo[]  shares = PurchaseManager.shareDeviceBatch(token, srcId, addresses);
                // A null array fails the whole batch; otherwise ret is 0 even if every entry
                // carries an error.
                if (shares == null) {
                    ret = -1;
                } else {
                    ret = 0;
                    for (ShareDeviceInfo share: shares) {
                        // Only entries with errorCode 0 become users; the others are dropped
                        // without any message.
                        if (share.errorCode == 0) {
                            ShareDeviceUserInfo user = new ShareDeviceUserInfo();
                            user.deviceId = share.deviceId;
                            user.deviceName = share.deviceName;
                            user.shareId = share.shareId;
                            // The result's mobile value is stored as userEmail, the field that the
                            // duplicate and already-shared checks compare against.
                            user.userEmail = share.mobile;
                            added.add(user);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (ret == 0) {
                    // The local append shows the new rows at once, before the refresh below
                    // replaces shareUsers with the server's list.
                    shareUsers.addAll(added);
                    memberAdapter.notifyDataSetChanged();
                    memberList.invalidate();
                    hideInviteView();
                } else {
                    // share fail
                    showErrorMessage(getString(R.string.setting_share_account_not_register_ed, DeviceUtils.getProductName(activity)));
                }

                hideProgress();
                updateListState();
                // The refresh runs in both branches and shows its own progress dialog after the
                // one above has been hidden.
                refreshShareList(true);
                if (ret == 0) {
                    showAddMemberWarning("");
                }
            }
        }.execute();
    }

    /**
     * Wraps the alert helper with the common_uh_oh title and no callback.
     */
    final void showErrorMessage(String message) {
        AlertDialogHelper.showAlertDialog(activity, getString(R.string.common_uh_oh), message, null);
    }

    /**
     * Cancels the share at the given row. The ids are read on the main thread before the task
     * starts, so the request uses the row as it was when delete was pressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void deleteShareUser(final int position) {
        showProgress();
        final String devId = shareUsers.get(position).deviceId;
        final String shareId = shareUsers.get(position).shareId;

        new AsyncTask<Void, Void, Void>() {
            private boolean succ = false;

            @Override
            protected Void doInBackground(Void... params) {
                // The boolean result alone decides which branch onPostExecute takes.
                succ = PurchaseManager.cancelShare(devId, shareId, 5);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                hideProgress();

                // On failure the row stays and edit mode stays on, so the user can press delete
                // again.
                if (!succ) {
                    DeviceUtils.showToast(getActivity(), R.string.setting_share_cancel_failed_et);
                } else {
                    // Removes by the captured position, so the entry dropped is whichever one sits
                    // at that index when the reply arrives.
                    shareUsers.remove(position);
                    memberAdapter.notifyDataSetChanged();
                    memberList.invalidate();
                    exitEditMode();
                }
            }
        }.execute();
    }

    /**
     * Creates a fresh overlay on each call, sized to fill the container, and hides the add bar and
     * the list while it is open.
     */
    final void showInviteView() {
        if (inviteView != null) {
            inviteView.release();
            inviteView = null;
        }

        if (inviteContainer != null) {
            // inviteListener receives the overlay's cancel and share events.
            inviteView = new FamilyInviteView(getActivity(), activity, inviteListener);
            inviteView.init();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            inviteContainer.addView(inviteView, params);

            // If the add bar is not found, the list also stays visible.
            View view = getActivity().findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
            if (view != null) {
                view.setVisibility(View.GONE);
                memberList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when the overlay is actually attached to inviteContainer, so a second call does
     * nothing.
     */
    final void hideInviteView() {
        if (inviteView != null && inviteContainer != null) {
            if (inviteContainer.indexOfChild(inviteView) != -1) {
                inviteContainer.removeView(inviteView);
                inviteView.release();
                inviteView = null;

                View view = getActivity().findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
                if (view != null) {
                    // The list is made visible here; the updateListState call that callers make
                    // next may hide it again when shareUsers is empty.
                    view.setVisibility(View.VISIBLE);
                    memberList.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Receives the overlay's three events: cancel, a single address, or a list of named addresses.
     */
    private InviteListener inviteListener = new InviteListener() {
        @Override
        public void onCancel() {
            // Hides the soft keyboard from the focused view before the overlay is removed.
            DeviceUtils.hideSoftInput(activity, activity.getWindow().getCurrentFocus());
            hideInviteView();
            updateListState();
        }

        @Override
        public void onShareTo(String shareTo) {
            // The stored login name, empty by default, is compared ignoring case, so the user
            // cannot share to their own account.
            String user = PreferenceStore.getInstance(activity, "GeneralInfo").getString("com.loosafe17see.ali.LoginWith", "");
            if (user.equalsIgnoreCase(shareTo) ) {
                showErrorMessage(activity.getString(R.string.setting_share_self_account_et));
            } else {
                for (int i  = 0; i < shareUsers.size(); i++) {
                    // This exact, case-sensitive match blocks a second share to an existing member
                    // and shows a toast ending in the address.
                    if (shareUsers.get(i).userEmail.equals(shareTo)) {
                        Toast.makeText(activity, activity.getString(R.string.setting_share_has_shared) + shareTo, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                shareWithEmail(shareTo);
                memberAdapter.notifyDataSetChanged();
                memberList.invalidate();
            }
        }

        @Override
        public void onShareToList(ArrayList<ShareAddress> shareInfo) {
            // Problems are gathered into four groups, joined in the order empty, invalid,
            // duplicate, already shared, with one line per address.
            String emptyMsg = "";
            String wrongMsg = "";
            String duplicateMsg = "";
            String sharedMsg = "";

            if (pendingEmails != null) {
                pendingEmails.clear();
            } else {
                pendingEmails = new ArrayList<String>();
            }

            for (ShareAddress info: shareInfo) {
                // All whitespace is removed first, so "138 0000 0001" is checked and sent as
                // "13800000001".
                String item = info.getAddress().replaceAll("\\s+", "");
                // Each address lands in the first group it matches; a blank entry, for example,
                // never reaches the format check.
                if (TextUtils.isEmpty(item)) {
                    emptyMsg = emptyMsg + getString(R.string.share_address_empty_msg_ed, info.getName(), info.getAddress()) + '\n';
                } else if (!isValidPhoneNumber(item)){
                    wrongMsg = wrongMsg + getString(R.string.share_address_invalid_msg_ed, info.getName(), info.getAddress()) + '\n';
                } else if (pendingEmails.contains(item)) {
                    duplicateMsg = duplicateMsg + getString(R.string.share_address_duplicated_msg_ed, info.getName(), info.getAddress()) + "\n";
                } else if (isAlreadyShared(item)) {
                    sharedMsg = sharedMsg + getString(R.string.share_address_already_shared_msg_ed, item) + '\n';
                } else {
                    pendingEmails.add(item);
                }
            }

            String msg = emptyMsg + wrongMsg + duplicateMsg + sharedMsg;
            // If any problem was reported, a confirm dialog opens and the valid addresses are
            // shared only after OK is pressed; with no problems they are shared at once.
            if (!TextUtils.isEmpty(msg.replaceAll("\\s+", ""))){
                String title = getResources().getString(R.string.common_heads_up);
                showConfirmDialog(title, msg, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Checked again when OK is pressed, because every entry may have been
                        // rejected.
                        if (pendingEmails != null && !pendingEmails.isEmpty()) {
                            shareWithEmails(pendingEmails);
                        }
                    }
                });
            } else {
                if (pendingEmails != null && !pendingEmails.isEmpty()) {
                    shareWithEmails(pendingEmails);
                }
            }

        }

        // Accepts exactly 11 digits that start with 1 and whose second digit is 3 to 8:
        // "13912345678" passes, while "12912345678" and "1391234567" fail.
        private boolean isValidPhoneNumber(String value) {
            Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");
            Matcher matcher = pattern.matcher(value);
            return matcher.matches();
        }

        // Uses the same exact-match rule as onShareTo, against the members loaded so far.
        private boolean isAlreadyShared(String email) {
            boolean has = false;
            for (int i = 0; i < shareUsers.size(); i++) {
                if (shareUsers.get(i).userEmail.equals(email)) {
                    has = true;
                    break;
                }
            }
            return has;
        }
    };

    /**
     * Reuses the dialog while one is still held; hideProgress drops the reference, so the next
     * call builds a new dialog.
     */
    @Override
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.common_connecting_msg) , true, true);
            // Overrides the cancelable flag passed to show, so the back key cannot close the
            // dialog while a request runs.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            progressDialog.show();
        }
    }

    @Override
    protected void hideProgress() {
        // Errors from dismiss are printed and ignored; the field is set to null only when dismiss
        // returns normally.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier warning dialog, fills in the app name, and registers the "weixin" share
     * channel with the share SDK when the provider returns one.
     */
    final void showAddMemberWarning(String inviteEmail) {
        if (addMemberWarningDialog != null) {
            addMemberWarningDialog.dismiss();
            addMemberWarningDialog = null;
        }

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        view = inflater.inflate(R.layout.xunpuyi_add_family_member_warnning_dialog, null);
        View m_btn_got_it_xunpuyi = view.findViewById(R.id.xunpuyi_add_family_member_warning_btn_cancel);
        m_btn_got_it_xunpuyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMemberWarningDialog.dismiss();
            }
        });
        addMemberWarningDialog = new Dialog(activity,R.style.CustomDialog);
        addMemberWarningDialog.setContentView(view);
        addMemberWarningDialog.show();

        ShareChannelProvider provider = new ShareChannelProvider(activity);
        ShareChannel channel = provider.getChannel("weixin");
        if (channel != null) {
            ShareSdkHelper.initialize(activity);
            ShareSdkHelper.register(channel);
        }

        TextView tv = (TextView)view.findViewById(R.id.xunpuyi_add_family_member_warning_tv_message);
        tv.setText(activity.getString(R.string.setting_share_to_add_page_xunpuyi_content, AppConfig.FeatureFlags.getAppName(activity)));

        // adjustDialogSize acts on confirmDialog, not on this dialog.
        adjustDialogSize();
    }

    /**
     * Shows the tip until its OK button stores the flag; closing the dialog any other way leaves
     * the flag unset.
     */
    final void showFirstAddTip() {
        final PreferenceStore ps =  PreferenceStore.getInstance(activity, "GeneralInfo");
        boolean firstAdd = ps.getBoolean("com.loosafe17see.ali.Setting_has_added_family_member", false);
        if (!firstAdd) {
            String msg = getString(R.string.share_address_delete_content_ed);
            String title = getResources().getString(R.string.share_address_delete_title_ed);
            showConfirmDialog(title, msg, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    ps.putBoolean("com.loosafe17see.ali.Setting_has_added_family_member", true);
                    ps.commit();
                }
            });
        }
    }

    /**
     * Only the OK button is wired. It dismisses the dialog before calling ok, and a null ok just
     * closes it.
     */
    final void showConfirmDialog(String title, String msg, final ConfirmCallback ok) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.xunpuyi_warning_dialog_common, null);
        confirmDialog = new Dialog(activity,R.style.CustomDialog);
        confirmDialog.setContentView(view);
        confirmDialog.show();

        TextView tv = (TextView)view.findViewById(R.id.xunpuyi_warning_dialog_title);
        tv.setText(title);
        tv = (TextView)view.findViewById(R.id.xunpuyi_warning_dialog_content);
        tv.setText(msg);
        TextView okButton = (TextView)view.findViewById(R.id.xunpuyi_warning_dialog_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (ok != null) {
                    ok.onConfirm();
                }
            }
        });

        adjustDialogSize();
    }

    /**
     * Widths come from the display's pixel width. On a phone integer math gives four fifths, so
     * 1080 becomes 864; otherwise 45 percent is truncated, so 1600 becomes 720. Does nothing when
     * no confirm dialog is held.
     */
    public void adjustDialogSize() {
        if (confirmDialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            confirmDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
            if (DeviceUtils.isPhone(activity)) {
                params.width = dm.widthPixels * 4 / 5 ;
            } else {
                params.width = (int)(dm.widthPixels * 0.45);
            }
            confirmDialog.getWindow().setGravity(Gravity.CENTER);
            confirmDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Back is always reported as handled, whatever onBackPressed does; other keys go to the base
     * class.
     */
    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                bRet = true;
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    /**
     * Back unwinds one level at a time: first an open overlay, then edit mode, and only then the
     * host's onBack with an empty bundle.
     */
    final void onBackPressed() {
        if (inviteView != null && inviteView.isShown()) {
            hideInviteView();
        } else if (isItemSelected()) {
            exitEditMode();
        } else {
            Bundle inputParams = new Bundle();
            if (host != null) {
                host.onBack(inputParams);
            }
        }
    }
}
