/*
 * Fetches the banner list for one zone and key from the banner API and reports the parsed items to
 * a callback. requestBanners makes the call from doInBackground, and onPostExecute hands the
 * response to deliverResult. deliverResult unwraps a JSON envelope and passes the array stored
 * under dataKey to parseBanners. The callback gets the same dataKey back, so one listener can tell
 * several loads apart. A cancelled task reports nothing.
 */
package com.arcsoft.closeli.timeline;

import android.text.TextUtils;

import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.http.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerLoadTask extends BaseAsyncTask<Void, Void, ApiResponse> {
    private String dataKey;
    private BannerDataCallback listener;
    private String zone;

    public BannerLoadTask(String zone, String dataKey, BannerDataCallback listener) {
        this.zone = zone;
        this.dataKey = dataKey;
        this.listener = listener;
    }

    protected void onPreExecute() {
        if (TextUtils.isEmpty(this.dataKey)) {
        }
    }

    protected ApiResponse doInBackground(Void... params) {
        return requestBanners(params);
    }

    protected void onPostExecute(ApiResponse apiResponse) {
        deliverResult(apiResponse);
    }

    protected ApiResponse requestBanners(Void... params) {
        return ApiFactory.getInstance().getBannerApi().fetchBanners(this.zone, this.dataKey);
    }

    /**
     * Each step can fail and fall through to the null report below: a non-zero SDK code, an empty
     * message, a "code" other than "200", an empty "data" string, or malformed JSON. optString
     * turns a numeric 200 into "200", so both forms of the code pass.
     */
    protected void deliverResult(ApiResponse apiResponse) {
        if (!isCancelled()) {
            if (apiResponse.getSdkCode() == 0) {
                String data;
                if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                    try {
                        JSONObject jobject = new JSONObject(apiResponse.getMessage());
                        if (jobject != null && "200".equalsIgnoreCase(jobject.optString("code"))) {
                            data = jobject.optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                jobject = new JSONObject(data);
                                if (jobject != null) {
                                    // Once the envelope checks out, the listener gets whatever
                                    // parseBanners returns, even null. The method then returns, so
                                    // the failure report below is not sent a second time.
                                    List<BannerItem> list = parseBanners(jobject.optString(this.dataKey));
                                    if (this.listener != null) {
                                        this.listener.onBannersLoaded(list, this.dataKey);
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any failure is reported with an empty result
            if (this.listener != null) {
                this.listener.onBannersLoaded(null, this.dataKey);
            }
        }
    }

    /**
     * Returns null for an empty string, an empty array, or JSON that does not parse. A
     * JSONException on any element, such as a non-object entry, throws away the entries already
     * read. Example: "[{\"id\":1},{\"id\":2}]" gives two items, and "[]" gives null.
     */
    public List<BannerItem> parseBanners(String data) {
        if (!TextUtils.isEmpty(data)) {
            List<BannerItem> list = new ArrayList();
            try {
                JSONArray array = new JSONArray(data);
                if (array == null || array.length() <= 0) {
                    return null;
                }
                for (int i = 0; i < array.length(); i++) {
                    BannerItem banner = BannerItem.fromJson(array.getJSONObject(i));
                    if (banner != null) {
                        list.add(banner);
                    }
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
