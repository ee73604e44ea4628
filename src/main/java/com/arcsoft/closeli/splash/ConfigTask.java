/*
 * Background request for the splash configuration, started by SplashPage.fetchBootstrapInfo with
 * the stored cloud token and username. requestConfig runs off the main thread and sends the
 * parameters from buildRequestParams. It writes the parsed reply straight into the shared
 * SplashPage fields: useThirdAds, imageUrl, redirectUrl, adClickable and countdown. onConfigResult
 * then runs on the main thread. A zero SDK code cancels the five-second timeout and asks the
 * handler to load the ad, and any other code dismisses the page.
 */
package com.arcsoft.closeli.splash;

import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.Logger;
import com.arcsoft.closeli.utils.BaseAsyncTask;
import com.arcsoft.closeli.utils.DeviceUtils;
import com.v2.clsdk.api.ApiFactory;
import com.v2.clsdk.http.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigTask extends BaseAsyncTask {
    final SplashPage page;
    final String token;
    final String username;

    ConfigTask(SplashPage splashPage, String cloudToken, String userName) {
        page = splashPage;
        token = cloudToken;
        username = userName;
    }

    /**
     * Returns the SDK code unchanged, and JSON errors are only logged. A zero code with an
     * unreadable body still reaches loadAdvertise, which then finds no image url and dismisses.
     */
    protected Integer requestConfig(Void... args) {
        Logger.log("SplashPage", "2 ---" + DeviceUtils.getTimeStamp());
        ApiResponse response = ApiFactory.getInstance()
                .getBootstrapApi().requestBootstrapPage(token,
                username, "com.loosafe17see.ali", page.buildRequestParams());
        Logger.log("SplashPage", "3 ---" + DeviceUtils.getTimeStamp());
        if (response.getSdkCode() == 0
                && !TextUtils.isEmpty(response.getMessage())) {
            try {
                JSONObject json = new JSONObject(response.getMessage());
                int code = json.optInt("code");
                // Third-party ads are chosen only when both the app id and the position id are
                // configured locally and the server also sets useThirdAds. The early return leaves
                // the image fields untouched.
                page.useThirdAds = !(TextUtils.isEmpty(AppConfig.FeatureFlags.getThirdAdAppId()) ||
                        TextUtils.isEmpty(AppConfig.FeatureFlags.getThirdAdPositionId())) &&
                        json.optBoolean("useThirdAds");
                Logger.log("SplashPage", "useThirdAds = " + page.useThirdAds);
                if (page.useThirdAds) {
                    return response.getSdkCode();
                }
                if (200 == code) {
                    // This local named page shadows the field, so the SplashPage is reached
                    // through this.page below.
                    JSONObject page = json.optJSONObject("bootstrapPage");
                    if (page != null) {
                        this.page.imageUrl = page.optString("imageUrl");
                        this.page.redirectUrl = page.optString("redirectUrl");
                        JSONObject object = page.optJSONObject("extra");
                        if (object != null) {
                            int adType = object.optInt("adType");
                            // adType 0 or 1 keeps the image clickable and any other value disables
                            // taps. Without an extra object the constructor's true stays.
                            if (0 == adType || 1 == adType) {
                                this.page.adClickable = true;
                            } else {
                                this.page.adClickable = false;
                            }
                        }
                        int duration = page.optInt("duration");
                        String ads = String.format("ads duration = [%s]", duration);
                        Logger.log("SplashPage", ads);
                        // A missing or non-positive duration keeps the default of 3 seconds. For
                        // example, a duration of 5 gives a five-second countdown.
                        if (duration > 0) {
                            this.page.countdown = duration;
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.log("SplashPage", "JSONException " + e.toString());
            }
        }
        return Integer.valueOf(response.getSdkCode());
    }

    protected void onConfigResult(Integer sdkCode) {
        if (sdkCode == 0) {
            page.handler.removeMessages(SplashPage.MSG_GET_ADVERTISE_INFO_TIMEOUT);
            page.handler.sendEmptyMessage(SplashPage.MSG_START_LOAD_ADVERTISE);
        } else {
            page.dismiss();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestConfig((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onConfigResult((Integer) result);
    }
}
