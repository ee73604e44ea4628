/*
 * Hosts the camera list. onCreateView picks the phone or tablet layout and creates the matching
 * presenter, MainPhonePage or MainTabletPage, passing it the activity's start result. Lifecycle,
 * key, intent and activity-result calls are then forwarded to that presenter. Page-specific calls
 * check the presenter's type and do nothing when it matches neither page, including when it is
 * null. destroyView drops the presenter, so the forwarding methods need a new onCreateView before
 * they are used again.
 */
package com.arcsoft.closeli.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.MainPhonePage;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.arcsoft.ipcameratablet.MainTabletPage;
import com.arcsoft.base.page.CameraListPresenter;
import com.loosafe17see.ali.R;

public class MyCamerasFragment extends BaseFragment {

    private CameraListPresenter presenter;

    //set once refreshList is called, so the refresh is applied again after the view is created
    private int pendingRefresh = 0;

    public MyCamerasFragment() {
        super();
    }

    @Override
    public String getPageName() {
        return "mycameras";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(DeviceUtils.isPhone(getActivity())
            ? R.layout.main : R.layout.tbmain, null);

        Intent i = getActivity().getIntent();
        // Defaults to 0 when the launching intent has no start result extra.
        int startResult = i.getIntExtra("com.loosafe17see.ali.startresult", 0);

        if (DeviceUtils.isPhone(IPCamApplication.getAppContext())) {
            presenter = new MainPhonePage(getActivity(), rootView.findViewById(R.id.main_container), startResult);
        } else {
            presenter = new MainTabletPage(getActivity(), rootView.findViewById(R.id.main_container), startResult);
        }
        presenter.onCreate();

        // pendingRefresh is never cleared, so after one refreshList call every later onCreateView
        // applies the refresh again.
        if (pendingRefresh == 1) {
            refreshList();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Returns false when no presenter exists, so the key event is not consumed.
        return presenter != null && presenter.onKeyEvent(keyCode, event);
    }

    /**
     * These forwarders assume a live presenter, so callers may use them only between onCreateView
     * and destroyView.
     */
    public void onPauseView() {
        presenter.onPause();
    }

    public void onResumeView() {
        presenter.onResume();
    }

    public void onStopView() {
        presenter.onStop();
    }

    public void onStartView() {
        presenter.onStart();
    }

    /**
     * After this, only onKeyEvent, the type-checked methods and getCameraCount remain usable until
     * the view is created again.
     */
    public void destroyView() {
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public void handleIntent(Intent intent) {
        presenter.handleIntent(intent);
    }

    public void refreshList() {
        pendingRefresh = 1;
        // Only the phone page has a no-device view to hide. On a tablet only the pending flag is
        // recorded.
        if (presenter instanceof MainPhonePage) {
            ((MainPhonePage) presenter).hideNoDeviceView();
        }
    }

    public void setEditing(boolean isEditing) {
        // Editing maps to the background flag on a phone and to skipping refreshes on a tablet.
        if (presenter instanceof MainPhonePage) {
            ((MainPhonePage) presenter).setBackgroundFlag(isEditing);
        } else if (presenter instanceof MainTabletPage) {
            ((MainTabletPage) presenter).setSkipRefresh(isEditing);
        }
    }

    @Override
    public Object getTitle() {
        return R.string.left_drawer_my_cameras;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pass on to the page
        if (presenter instanceof MainPhonePage) {
            presenter.onActivityResult(requestCode, resultCode, data);
        } else if (presenter instanceof MainTabletPage) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }

        // The superclass still receives the result after the page has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void filterCameras(String filterText) {
        if (presenter instanceof MainPhonePage) {
            ((MainPhonePage) presenter).showCameraGroup(filterText);
        } else if (presenter instanceof MainTabletPage) {
            ((MainTabletPage) presenter).loadCameraGroup(filterText);
        }
    }

    public int getCameraCount() {
        if (presenter instanceof MainPhonePage) {
            return ((MainPhonePage) presenter).getCameraCount();
        } else if (presenter instanceof MainTabletPage) {
            return ((MainTabletPage) presenter).getCameraCount();
        }

        // Used when there is no presenter, for example before onCreateView or after destroyView.
        return CameraManager.getInstance().getCameraCount();
    }
}
