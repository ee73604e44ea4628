/*
 * Pages a set of web views, each loading its page by an HTTP POST of form-encoded data built from
 * the camera's gateway MAC and the session. The position indexes both postUrls and postBodies, and
 * getCount follows postUrls. Each instantiated page wires an H5JsBridgeHandler for calls from the
 * page, an H5WebViewClient for load progress and errors, and pull-to-refresh that re-posts the
 * same request. Live WebViews are tracked in webViews, so destroyItem or destroyWebViews can
 * destroy them.
 */
package com.arcsoft.closeli.h5;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.MediaPlayerController;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.data.CameraDevice;
import com.arcsoft.closeli.iot.IOTDomainManager;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.loosafe17see.ali.R;
import com.v2.clsdk.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class H5PagerAdapter extends PagerAdapter {

    public static final String TIPS_TAG_KEY = H5PagerAdapter.class.getName() + ".tips";
    static final String TAG = H5PagerAdapter.class.getSimpleName();
    Context context;
    MediaPlayerController listener;

    List<String> postUrls;
    List<byte[]> postBodies;
    /**
     * Copied from the camera at construction; while true, H5JsBridgeHandler ignores every bridge
     * message.
     */
    boolean forceUpdate;
    private String gatewayMac;
    private List<WebView> webViews;

    public H5PagerAdapter(Context context, MediaPlayerController listener, CameraDevice host) {
        super();
        this.context = context;
        this.listener = listener;
        String sourceId = host.getSrcId();
        // Keeps the source id from index 6 onward; a source id shorter than six characters throws
        // StringIndexOutOfBoundsException.
        gatewayMac = sourceId.substring(6);
        postUrls = new ArrayList<String>();
        postBodies = new ArrayList<byte[]>();

        forceUpdate = host.isForceUpdate();

        postUrls.add(IOTDomainManager.iotAllDeviceUrl);
        Logger.log(TAG, "iotAllDeviceUrl = " + IOTDomainManager.iotAllDeviceUrl);
        // Bodies are built once here, so the token and locale captured now are reused on every
        // load and refresh.
        postBodies.add(buildPostDataForDevices());
        postBodies.add(buildPostData());
        webViews = new ArrayList<WebView>(2);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.pager_suite_h5_page, null);
        final ProgressBar loading = (ProgressBar) root.findViewById(R.id.suite_h5_page_loading);

        final BridgeWebView bridges = (BridgeWebView) root.findViewById(R.id.suite_h5_page_webview);

        WebSettings settings = bridges.getSettings();
        // Database and DOM storage are enabled so the page's web storage APIs work.
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Each instantiated page adds another WebView; destroyItem unlists and destroys it.
        webViews.add(bridges);

        /**
         * calls from js to native
         */
        bridges.setDefaultHandler(new H5JsBridgeHandler(H5PagerAdapter.this));

        /**
         * render pages
         */
        bridges.setWebViewClient(new H5WebViewClient(H5PagerAdapter.this, bridges, loading));

        // The request is a POST of postBodies[position] to postUrls[position], so the two lists
        // must stay aligned for every index below getCount.
        bridges.postUrl(postUrls.get(position), postBodies.get(position));

        /**
         * pull to refresh
         */
        final SwipeRefreshLayout swipeRefreshLayout =
                (SwipeRefreshLayout) root.findViewById(R.id.suite_h5_page_refresh);
        // A pull of 45 is enough to trigger a refresh.
        swipeRefreshLayout.setDistanceToTriggerSync(45);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                bridges.postUrl(postUrls.get(position), postBodies.get(position));
                // The spinner is cleared at once rather than when the page finishes;
                // H5WebViewClient's progress bar shows the reload instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        /**
         * display tips if needed
         */
        PreferenceStore pref = PreferenceStore.getInstance(context, "GeneralInfo");

        // The preference defaults to true, so tips count as wanted until something stores false.
        boolean isShowHint = pref.getBoolean("DisplayH5PageTips", true);
        // Only the first page's tips view is marked with TIPS_TAG_KEY; this code marks the view
        // but leaves its visibility unchanged.
        if (isShowHint && position == 0) {
            View tips = root.findViewById(R.id.suite_h5_page_tips);
            tips.setTag(TIPS_TAG_KEY);
        }

        // The page is inserted at index 0 of the container, and the root view itself is returned
        // as the page key.
        container.addView(root, 0);
        return root;
    }

    @Override
    public int getCount() {
        return postUrls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object obj) {
        View page = (View) obj;
        container.removeView(page);
        WebView web = (WebView) page.findViewById(R.id.suite_h5_page_webview);
        // The WebView is destroyed only if it was still listed, which keeps it from being
        // destroyed twice through this path.
        if (web != null && webViews.remove(web)) {
            web.destroy();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page reports POSITION_NONE, so notifyDataSetChanged makes the pager destroy and
        // re-instantiate each page.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // This matches because instantiateItem returns the root view as the page's key.
        return v == obj;
    }

    /**
     * Loads every page again: the pager rebuilds them (see getItemPosition), each posting its
     * request anew.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    private byte[] buildPostData() {
        StringBuilder sb = new StringBuilder();
        // The body has the form productKey=K&gatewayMac=M&token=T&lang=L; values are appended as
        // they are.
        sb.append("productKey=").append(AppConfig.FeatureFlags.getProductKey());
        sb.append("&gatewayMac=").append(gatewayMac);
        sb.append("&token=").append(CloudManager.getSessionToken());
        sb.append("&lang=").append(LocaleUtils.getLocale());

        String s = sb.toString();
        Logger.log(TAG, "postData built for gatewayMac = " + gatewayMac);
        // getBytes uses the platform default charset.
        return s.getBytes();
    }

    private byte[] buildPostDataForDevices() {
        StringBuilder sb = new StringBuilder();
        sb.append("productKey=").append(AppConfig.FeatureFlags.getProductKey());
        sb.append("&gatewayMac=").append(gatewayMac);
        sb.append("&token=").append(CloudManager.getSessionToken());
        sb.append("&lang=").append(LocaleUtils.getLocale());

        String s = sb.toString();
        Logger.log(TAG, "postData built for gatewayMac = " + gatewayMac);
        return s.getBytes();
    }

    /**
     * Destroys every WebView still listed; the list is not cleared afterwards.
     */
    public void destroyWebViews() {
        if (webViews != null) {
            Iterator<WebView> iter = webViews.iterator();
            while (iter.hasNext()) {
                WebView view = iter.next();
                Logger.log(TAG, "destroyView");
                view.destroy();
            }
        }
    }
}
