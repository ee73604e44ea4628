/*
 * Talks to a face-recognition HTTP service whose endpoints all sit under the server URL plus
 * /algCloud/services. It reads a person's feature list, uploads a face image, and deletes or
 * confirms feature ids. Each public call first takes the access token cached in preferences,
 * fetching and caching a new one from /authorize only when the cache is empty. It then sends that
 * token together with topic1 and topic2 as the userid and personid headers. Requests go through
 * HttpURLConnection (doRequest, doPostRequest) or an Apache DefaultHttpClient (doDelete,
 * postWithFids). The helpers catch and log their failures and return an empty string, which the
 * public methods turn into null or false.
 */
package com.arcsoft.closeli.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.closeli.data.PlanItem;
import com.arcsoft.closeli.data.RecordPolicy;
import com.arcsoft.closeli.utils.HttpHelper;
import com.arcsoft.closeli.utils.ImageUploader;
import com.arcsoft.closeli.utils.PreferenceStore;
import com.v2.clsdk.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlgCloudManager {
    /**
     * Sends a request with the connection's default method, since doRequest sets none, to
     * /facerecognize/personinfo and maps the reply onto a RecordPolicy. The mapping is count to
     * timestamp, registerCount to type, updateCount to level, improve to threshold (-1 when
     * absent), and topic2 to label. Returns null when the reply is empty or is not a JSON object.
     */
    public static RecordPolicy getPersonInfo(Context context,String topic1,String topic2) {
        String token = loadToken(context);
        // Only an empty cache triggers a new token; a cached token is reused as it is.
        if (TextUtils.isEmpty(token)) {
            token = requestToken(context);
            saveToken(context,token);
        }
        Map<String,String> headerMap = new HashMap<String,String>();
        headerMap.put("accessToken",token);
        headerMap.put("userid",topic1);
        headerMap.put("personid",topic2);
        String result = doRequest(getServiceUrl()+"/facerecognize/personinfo",headerMap);
        if(!TextUtils.isEmpty(result)){
            try {
                RecordPolicy policy = new RecordPolicy();
                JSONObject jsonObject = new JSONObject((result));
                // optLong and optInt give 0 for a missing key, so a reply without count yields a
                // timestamp of 0 rather than an exception.
                policy.setTimestamp(jsonObject.optLong("count"));
                policy.setLabel(topic2);
                policy.setType(jsonObject.optInt("registerCount"));
                policy.setLevel(jsonObject.optInt("updateCount"));
                policy.setThreshold(jsonObject.optInt("improve",-1));

                Log.d("algCloudManager",
                        String.format("Topic total face=[%s], register=[%s], update=[%s]",jsonObject.optInt("count"),jsonObject.optInt("registerCount"),jsonObject.optInt("updateCount")));

                // features is optional; without it the policy carries the counts only and no
                // items.
                JSONArray jsonArray = jsonObject.optJSONArray("features");
                if(jsonArray != null){
                    for(int i = 0; i < jsonArray.length(); i++) {
                        // A bad element is skipped on its own so the rest still load; e.g. with 3
                        // elements where element 1 is not an object, items 0 and 2 are still
                        // added.
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            PlanItem item = new PlanItem();
                            item.setLabel(object.optString("fid"));
                            item.setFlags(object.optInt("flag"));
                            policy.addItem(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return policy;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the same token and id headers plus fid and hands them to uploadImage, which sends the
     * file at filePath. The returned flag is whatever the uploader reports; the initial true is
     * always overwritten.
     */
    public static boolean addFace(Context context, String topic1, String topic2, String fId, String filePath) {
        boolean ret = true;

        String token = loadToken(context);
        if (TextUtils.isEmpty(token)) {
            token = requestToken(context);
            saveToken(context, token);
        }

        Map<String,String> headerMap = new HashMap<String,String>();
        headerMap.put("accessToken",token);
        headerMap.put("userid",topic1);
        headerMap.put("personid",topic2);
        headerMap.put("fid",fId);

        ret = uploadImage(headerMap,filePath);
        return ret;
    }

    /**
     * Deletes feature ids by joining them with commas into the path of a DELETE request. A null or
     * empty list counts as success and makes no network call. Returns true only when the reply
     * parses as JSON with algcErr equal to 0; a reply lacking algcErr also reads as 0.
     */
    public static boolean deleteFaces(Context context,List<String> fIdList, String topic1 ,String topic2){
        boolean ret = false;
        if (fIdList == null || fIdList.size() == 0){
            return true;
        }

        String token = loadToken(context);
        if (TextUtils.isEmpty(token)) {
            token = requestToken(context);
            saveToken(context, token);
        }

        // Example: ["a","b","c"] becomes "a,b,c", because only the last id skips the trailing
        // comma; the ids go into the path as they are.
        String fIds = "";
        int listSize = fIdList.size();
        for (int i = 0; i < listSize; i++){
            if (i != (listSize-1)) {
                fIds = fIds + fIdList.get(i) + ",";
            } else {
                fIds = fIds +fIdList.get(i);
            }
        }

        Map<String,String> headerMap = new HashMap<String,String>();
        headerMap.put("accessToken",token);
        headerMap.put("userid",topic1);
        headerMap.put("personid",topic2);

        String result = doDelete(getServiceUrl()+ "/facerecognize/deletefeatures/"+fIds,headerMap);

        Log.d("algCloudManager",String.format("DeleteFaces result =[%s]",result));
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("algcErr") == 0) ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Uses the same token and header setup as deleteFaces, but sends the ids as a JSON fids array
     * in a POST body to /facerecognize/confirmfeatures. Success follows the same algcErr rule, and
     * a null or empty list again returns true without a request.
     */
    public static boolean confirmFaces(Context context, List<String> fIdList, String topic1, String topic2){
        boolean ret = false;
        if (fIdList == null || fIdList.size() == 0) {
            return true;
        }

        String token = loadToken(context);
        if (TextUtils.isEmpty(token)) {
            token = requestToken(context);
            saveToken(context,token);
        }

        Map<String,String> headerMap = new HashMap<String,String>();
        headerMap.put("accessToken",token);
        headerMap.put("userid",topic1);
        headerMap.put("personid",topic2);

        String result = postWithFids(getServiceUrl()+"/facerecognize/confirmfeatures",headerMap,fIdList);
        Log.d("algCloudManager",String.format("confirmFeatures result =[%s]", result));
        if (!TextUtils.isEmpty(result))
             {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("algcErr") == 0) ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        return ret;
    }

    /**
     * Posts the app credentials with scope FR to /authorize and returns the reply's accessToken
     * field. Returns null when the post yields nothing or the reply is not JSON, and an empty
     * string when the reply lacks accessToken.
     */
    private static String  requestToken(Context context) {
        // 获取认证信息
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appID", "YOUR_APP_ID");
            jsonObject.put("appSecret", "YOUR_APP_SECRET");
            jsonObject.put("scope", "FR");

            String result = doPostRequest(getServiceUrl() + "/authorize", jsonObject.toString());
            if (!TextUtils.isEmpty(result)) {
                try {
                    jsonObject = new JSONObject(result);
                    String token = jsonObject.optString("accessToken");
                    // The log only shows whether a token arrived, masking its value.
                    Log.d("algCloudManager",String.format("algCloud Token =[%s]", TextUtils.isEmpty(token) ? "" : "***"));
                    return token;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

        /**
         * Caches the token in the GeneralInfo store under the key loadToken reads, so later calls
         * reuse it instead of calling /authorize.
         */
        public static void saveToken(Context context, String token) {
            PreferenceStore store = PreferenceStore.getInstance(context, "GeneralInfo");
            store.putString("com.loosafe17see.ali.algcloudtoken", token);
            store.commit();
        }

        /**
         * Returns an empty string when nothing is cached, which every public method takes as the
         * signal to request a token.
         */
        public static String loadToken(Context context) {
            PreferenceStore store = PreferenceStore.getInstance(context, "GeneralInfo");
            return store.getString("com.loosafe17see.ali.algcloudtoken", "");
        }


    /**
     * Every endpoint path in this class is appended to this base; e.g. /authorize resolves to the
     * server URL followed by /algCloud/services/authorize.
     */
    private static String getServiceUrl() {
        return ServerConfig.getServerUrl() + "/algCloud/services";
    }

    /**
     * Applies JSON content headers and then the caller's headers, and returns the body with a
     * newline after each line. On an exception it logs the status code if one can be read and
     * returns what was read so far, normally an empty string. getInputStream throws for an HTTP
     * error status, so such a reply also lands there.
     */
    private static String doRequest(String urlString, Map<String, String> headerMap) {
        String result = "";
        Log.i("algCloudManager","do request for: " + urlString);
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            URL url = new URL(urlString);
            Log.i("algCloudManager","open connection");
            // An https URL gets an HttpsURLConnection passed through HttpHelper.setupConnection
            // before use; any other scheme uses the plain connection.
            if(TextUtils.isEmpty(urlString) == false && urlString.startsWith("https") == true){
                conn = (HttpsURLConnection) url.openConnection();
                HttpHelper.setupConnection((HttpsURLConnection) conn);
            }
            else{
                conn = (HttpURLConnection) url.openConnection();
            }
            result = "";
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");

            // Caller headers are set after the defaults, so a caller key such as Content-Type
            // would replace the default value.
            for(Map.Entry<String, String> kvp : headerMap.entrySet()){
                conn.setRequestProperty(kvp.getKey(), kvp.getValue());
            }

            inputStreamReader = new InputStreamReader(conn.getInputStream());
            reader = new BufferedReader(inputStreamReader);
            String lines = "";
            for (lines = reader.readLine(); lines != null; lines = reader.readLine()) {
                result += lines + '\n';
            }
            Log.i("algCloudManager","result: " + result);
            // The finally block repeats this cleanup, so it also happens on the exception path.
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        } catch (Exception e) {
            // The inner try guards the response-code lookup, which can itself throw when no reply
            // was received.
            try {
                try {
                    if(conn != null){
                        Log.e("algCloudManager",String.format("doRequest exception: ResponseCode=[%s], ResponseMsg=[%s]", conn.getResponseCode(), conn.getResponseMessage()));
                    }
                    else{
                        Log.e("algCloudManager","doRequest exception: can not get the respose code and msg");
                    }
                }
                catch (Exception e2) {
                    Log.e("algCloudManager","doRequest exception when try to get response code: " + e.getMessage());
                    e.printStackTrace();
                }
                e.printStackTrace();
            } catch (Exception e3) {
                Log.e("algCloudManager","doRequest occur unknown exception: " + e3.getMessage());
                e3.printStackTrace();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.i("algCloudManager","end request for: " + urlString);
        }
        return result;
    }

    /**
     * Writes requestContent as the POST body and reads the reply as UTF-8 only for status 200 or
     * 201. Any other status is logged and returns an empty string, as does any exception.
     */
    private static String doPostRequest(String urlString, String requestContent) {
        String response = "";
        Log.i("algCloudManager","do post request for: " + urlString);
        HttpURLConnection httpConnection = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(urlString);
            Log.i("algCloudManager","open connection");
            if(TextUtils.isEmpty(urlString) == false && urlString.startsWith("https") == true){
                httpConnection = (HttpsURLConnection) url.openConnection();
                HttpHelper.setupConnection((HttpsURLConnection) httpConnection);
            }
            else{
                httpConnection = (HttpURLConnection) url.openConnection();
            }
            httpConnection.setConnectTimeout(30 * 1000);
            httpConnection.setReadTimeout(30 * 1000);
            httpConnection.setDoOutput(true);
            httpConnection.setDoInput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("Content-Type", "application/json");
            httpConnection.setRequestProperty("Accept","application/json");
            // The body is written before getResponseCode, the call that completes the exchange and
            // waits for the status.
            httpConnection.getOutputStream().write(requestContent.getBytes());

            int responseCode = httpConnection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode||HttpURLConnection.HTTP_CREATED == responseCode) {
                StringBuffer sb = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), "UTF-8"));
                for (String lines = reader.readLine(); lines != null; lines = reader.readLine()) {
                    sb.append(lines).append("\n");
                }
                reader.close();
                response = sb.toString();
            } else {
                Log.i("algCloudManager", "doPostRequest error response code: " + responseCode);
            }
        } catch (Exception e) {
            try {
                try {
                    if (httpConnection != null) {
                        Log.e("algCloudManager", String.format("doPostRequest exception: ResponseCode=[%s], ResponseMsg=[%s]", httpConnection.getResponseCode(), httpConnection.getResponseMessage()));
                    } else {
                        Log.e("algCloudManager", "doPostRequest exception: can not get the respose code and msg");
                    }
                } catch (Exception e2) {
                    Log.e("algCloudManager", "doPostRequest exception when try to get response code: " + e.getMessage());
                    e.printStackTrace();
                }
                e.printStackTrace();
            } catch (Exception e3) {
                Log.e("algCloudManager", "doPostRequest occur unknown exception: " + e3.getMessage());
                e3.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            Log.i("algCloudManager", "end request for: " + urlString);
        }
        return response;
    }

    /**
     * Resolves filePath to an absolute path and lets ImageUploader send it with the given headers
     * to /facerecognize/faceimage; the result is the uploader's own success flag.
     */
    private static boolean uploadImage(Map<String,String> headerMap ,String filePath){
        boolean ret = true;
        String urlString = getServiceUrl()+ "/facerecognize/faceimage";
        File file = new File(filePath);
        final ImageUploader uploader = new ImageUploader(urlString,
                file.getAbsolutePath(),
                headerMap);
        ret = uploader.upload();
        return ret;
    }

    /**
     * Sends each header both as an HTTP header and as a string field of the JSON body, then drops
     * accessToken from the body and adds the ids as fids. Example: headers {accessToken:t,
     * userid:u, personid:p} with ids [a,b] give the body {userid:u, personid:p, fids:[a,b]}, while
     * t travels only as a header. Returns the reply text, or an empty string on failure.
     */
    private static String postWithFids(String urlString,Map<String, String> headerMap,List<String> fIds){
        String ret = "";
        Log.i("algCloudManager","do request for: " + urlString);
        HttpPost request = new HttpPost( urlString);
        JSONObject payload = new JSONObject();
        if (headerMap != null){
            for(Map.Entry<String, String> kvp : headerMap.entrySet()){
                request.setHeader(kvp.getKey(), kvp.getValue());
                try {
                    payload.putOpt(String.valueOf(kvp.getKey()),String.valueOf(kvp.getValue()));
                } catch(JSONException e ) {
                    e.printStackTrace( );
                }
            }
        }

        try {
            payload.remove("accessToken");
            payload.putOpt("fids", new JSONArray( fIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DefaultHttpClient httpclient = HttpHelper.createHttpClient();

        try {
            request.addHeader("Content-Type","application/json");
            StringEntity se = new StringEntity(payload.toString(),"UTF-8");
            request.setEntity (se);
            HttpResponse response = httpclient.execute(request);
            ret = readStream(response.getEntity().getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // abort and shutdown run after both success and failure, releasing the client created for
        // this one request.
        request.abort();
        httpclient.getConnectionManager().shutdown();
        return ret;
    }

    /**
     * Sends a DELETE that carries the caller headers and no body. Returns the reply text, or an
     * empty string when executing or reading fails.
     */
    private static String doDelete(String urlString,Map<String, String> headerMap){
        String ret = "";
        Log.i("algCloudManager","do request for: " + urlString);
        HttpDelete request = new HttpDelete(urlString);
        if (headerMap != null){
            for(Map.Entry<String, String> kvp : headerMap.entrySet()){
                request.setHeader(kvp.getKey(), kvp.getValue());
            }
        }
        DefaultHttpClient httpclient = HttpHelper.createHttpClient();
        try {
            HttpResponse response = httpclient.execute(request);
            ret = readStream(response.getEntity().getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.abort();
        httpclient.getConnectionManager().shutdown();
        return ret;
    }

    /**
     * Reads the whole stream with the platform default charset, appending a newline after each
     * line. The finally block closes the input stream on every path, and a read error returns the
     * lines gathered before it.
     */
    private static String readStream(InputStream inputStream) {
        BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line = "";
        try{
            while((line = bufReader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
