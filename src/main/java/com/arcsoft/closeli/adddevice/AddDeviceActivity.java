/*
 * Builds its screen in code: a header row with a back label and a title, and a pager below whose
 * adapter reads the pages list. deviceState keeps the chosen type, gateway index and name in this
 * activity and turns page keys into addPage or showPage calls. The finish broadcast, received from
 * onCreate to onDestroy, also ends the flow.
 */
package com.arcsoft.closeli.adddevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.closeli.iot.IOTDeviceManager;
import com.arcsoft.closeli.iot.model.IOTGateWayInfo;
import com.arcsoft.closeli.utils.BaseSupportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an IoT device (a gateway's sensor): a pager of pages, starting at "select_model". A page
 * moves on by naming the next page: the host's setGatewayMac(key) puts that page after the current
 * one, setDeviceMac(key) shows it. The header's back action steps back a page, or leaves.
 */
public class AddDeviceActivity extends BaseSupportActivity {
    /**
     * Backs the adapter in order, so pager position i shows pages.get(i); addPage trims and
     * extends it after the first page.
     */
    final List<AddDevicePage> pages = new ArrayList<AddDevicePage>();
    final AddDeviceState deviceState = new State();
    String titleText;
    TextView titleTextView;
    View headerActionView;
    private ViewPager pager;
    private AddDevicePagerAdapter adapter;

    /**
     * -1 until a page sets it; gatewayIndex likewise.
     */
    private int deviceType = -1;
    private int gatewayIndex = -1;
    private String deviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns dp into pixels: at density 2.0 the 12 dp padding is 24 px.
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        header.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("<");
        back.setPadding(0, 0, pad, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        headerActionView = back;
        header.addView(back);
        titleTextView = new TextView(this);
        header.addView(titleTextView);
        root.addView(header);

        pager = new ViewPager(this);
        // The fragment adapter finds its container by id, so the pager built in code needs a
        // generated one.
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all the height below the header.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        pages.add(new AddDevicePage(this, "select_model"));
        adapter = new AddDevicePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        AddDevicePageListener listener = new AddDevicePageListener(this);
        pager.addOnPageChangeListener(listener);
        // setAdapter does not report the first page as selected, so the listener is told about
        // page 0 directly.
        listener.onPageSelected(0);
        registerReceiver(finishReceiver, new IntentFilter("com.loosafe17see.ali.AddDeviceFinish"));
    }

    /** A camera or gateway added through the setup screens this flow opened ends the flow too. */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        int current = pager.getCurrentItem();
        // Backing up keeps later pages in the list; they are trimmed only when addPage runs from
        // an earlier page.
        if (current > 0) {
            pager.setCurrentItem(current - 1, true);
        } else {
            finish();
        }
    }

    /**
     * Case-insensitive key match, first hit wins; -1 when no page has the key.
     */
    private int indexOf(String key) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getPageKey().equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }

    /** Puts the page after the current one; pages after it are dropped. A page already there is
     * kept: the pager holds its fragment under that position (a retry walks the same pages again). */
    void addPage(String key) {
        int current = pager.getCurrentItem();
        int index = indexOf(key);
        // Example: pages [select_model, A, B] at position 0. addPage(A) finds index 1, the next
        // slot, and returns. addPage(B) finds index 2, beyond the next slot, so the list is cut to
        // [select_model] and B is appended, giving [select_model, B].
        if (index >= 0 && index <= current + 1) {
            return;
        }
        while (pages.size() > current + 1) {
            pages.remove(pages.size() - 1);
        }
        pages.add(new AddDevicePage(this, key));
        // Only the count changes here; the pager stays on the current page until showPage moves
        // it.
        adapter.notifyDataSetChanged();
    }

    void showPage(String key) {
        int index = indexOf(key);
        // An unknown key is ignored, so a page must be added before it can be shown.
        if (index >= 0) {
            pager.setCurrentItem(index, true);
        }
    }

    private class State implements AddDeviceState {
        @Override
        public void setDeviceType(int type) {
            deviceType = type;
        }

        @Override
        public void setDeviceMac(String key) {
            showPage(key);
        }

        @Override
        public int getDeviceType() {
            return deviceType;
        }

        @Override
        public int getGatewayIndex() {
            return gatewayIndex;
        }

        @Override
        public void setGatewayIndex(int index) {
            gatewayIndex = index;
        }

        @Override
        public void setGatewayMac(String key) {
            addPage(key);
        }

        @Override
        public String getDeviceName() {
            return deviceName;
        }

        @Override
        public void setDeviceName(String name) {
            deviceName = name;
        }

        @Override
        public List<IOTGateWayInfo> getGatewayList() {
            List<IOTGateWayInfo> list = IOTDeviceManager.getLocalGateWayList();
            // A null list from the manager becomes an empty one, so hasGateway can call isEmpty
            // without a null check.
            return list != null ? list : new ArrayList<IOTGateWayInfo>();
        }

        @Override
        public boolean hasGateway() {
            return !getGatewayList().isEmpty();
        }
    }
}
