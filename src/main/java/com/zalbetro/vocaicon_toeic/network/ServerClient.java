/*
 * Talks to a single HTTPS endpoint for three services: info, key and file. Each public request
 * method first runs a builder on the caller's thread. The builder nests a service_comm object
 * (package, device id, app version, Settings.dayCount, store type and at most one service-specific
 * field) under service_name inside jvoca_req, and stores the JSON text in requestBody. sendRequest
 * then copies that body and hands TaskExecutor a task that POSTs it, reads the reply and
 * dispatches on the reply's service_name. Results reach the ResponseListener, or for file replies
 * go straight into Settings static fields.
 */
package com.zalbetro.vocaicon_toeic.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.model.ServerInfo;
import com.zalbetro.vocaicon_toeic.store.MarketConfig;
import com.zalbetro.vocaicon_toeic.support.TaskExecutor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerClient {
    private Context context;
    /**
     * Read only inside the submitted task, not when the request is built, so a listener set right
     * after a request call may still receive its result; null means outcomes are only logged.
     */
    private ResponseListener listener;
    /**
     * Taken by sendRequest when the request is queued, so the next build may replace it at once.
     */
    private String requestBody = "";
    /**
     * Overwritten by every 200 reply; requests that overlap write the same field.
     */
    private String responseBody = "";
    /**
     * When true, every builder sends "noID" instead of probing the three device-id sources.
     */
    private boolean deviceIdDisabled = false;

    public ServerClient(Context context)
    {
        this.context = context;
    }
    /**
     * Same envelope as buildInfoRequest plus voca_key. On JSONException requestBody keeps its
     * previous value, so the following sendRequest posts whatever was built last.
     */
    private void buildVocaKeyRequest(String key)
    {
        try {
            JSONObject jvoca_req;

            JSONObject service_comm = new JSONObject();
            service_comm.put("package", getAppPackageName());
            service_comm.put("device_id", getDeviceId2());
            service_comm.put("app_version", getAppVersion());
            service_comm.put("db_version", Settings.dayCount);
            service_comm.put("store_type", getStoreType());
            service_comm.put("voca_key", key);

            JSONObject service_name = new JSONObject();
            service_name.put("service_name", "jvoca_key");
            service_name.put("service_comm", service_comm);

            jvoca_req = new JSONObject();
            jvoca_req.put("jvoca_req", service_name);

            requestBody = jvoca_req.toString();
        } catch (JSONException e) {
            Log.e("vocaicon_debug", "setRequest = " + e.getMessage());
            e.printStackTrace();
        }
    }
    public String getAppVersion()
    {
        // Fixed string sent as app_version by all three builders.
        return "1.2.0";
    }
    /**
     * Tries three sources in order and keeps the first usable one, tagged by origin: "tm" for the
     * telephony id, "sn" for the build serial, "id" for ANDROID_ID. For example, a telephony id of
     * "0" counts as absent, so a serial "ABC" yields "snABC". Returns null if all three fail.
     */
    private String getDeviceId2(){
        if (deviceIdDisabled ) return "noID";

        String phoneId = null;
        try {
            // Any exception here, such as a refused phone-state permission, leaves phoneId null
            // and moves on to the serial.
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            if (id != null && !id.equals("") && !id.equals("0"))
                phoneId = "tm" + id;
            else
                phoneId = null;
        }catch (Exception e)
        {
            e.printStackTrace();
            phoneId = null;
        }

        // Android SERIAL
        if(phoneId == null)
        {
            try {
                // The field is read by reflection, so a missing SERIAL field ends up in the
                // NoSuchFieldException catch and not in a link error.
                String id = (String) Build.class.getField("SERIAL").get(null);
                // Build.UNKNOWN is the placeholder for a serial the app may not read.
                if (id != null && !id.equals("") && !id.equals(Build.UNKNOWN))
                    phoneId = "sn" + id;
                else
                    phoneId = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

        }

        // from Android ID
        try {
            if(phoneId == null )
            {
                // Last resort. Unlike the other two sources, only an empty string is rejected
                // here.
                String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                if (id != null && !id.equals(""))
                    phoneId = "id" + id;
                else
                    phoneId = null;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // May be null. org.json's put with a null value removes the key, so device_id is then left
        // out of service_comm.
        return phoneId;
    }
    /**
     * Maps MarketConfig.market to the store_type string. Any market not matched below keeps the
     * first literal as the default.
     */
    private String getStoreType()
    {
        String type = "google";
        if (MarketConfig.market == MarketConfig.Market.Naver)
        {
            type = "naver";
        }
        else if (MarketConfig.market == MarketConfig.Market.Tstore)
        {
            type = "tstore";
        }
        else if (MarketConfig.market == MarketConfig.Market.Samsung)
        {
            type = "samsung";
        }
        return type;
    }

    /**
     * Returns the text "true" or "false", not a boolean, for the isFull field. Example: tier pro
     * gives "true", and so does any tier while Settings.isPaused is set.
     */
    private String getFullFlag()
    {
        String flag = "false";

        boolean free = Settings.currentTier == Settings.Tier.lite_full;
        boolean paid = Settings.currentTier == Settings.Tier.pro;
        boolean useTrial = free || paid || Settings.isPaused;
        if(useTrial)
        {
            flag = "true";
        }

        return flag;
    }
    /**
     * Base envelope with no service-specific field; its reply is turned into a ServerInfo.
     */
    private void buildInfoRequest() {
        try {
            JSONObject jvoca_req;

            JSONObject service_comm = new JSONObject();
            service_comm.put("package", getAppPackageName());
            service_comm.put("device_id", getDeviceId2());
            service_comm.put("app_version", getAppVersion());
            service_comm.put("db_version", Settings.dayCount);
            service_comm.put("store_type", getStoreType());

            JSONObject service_name = new JSONObject();
            service_name.put("service_name", "jvoca_info");
            service_name.put("service_comm", service_comm);

            jvoca_req = new JSONObject();
            jvoca_req.put("jvoca_req", service_name);

            requestBody = jvoca_req.toString();
        } catch (JSONException e) {
            Log.e("vocaicon_debug", "setRequest = " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Base envelope plus isFull from getFullFlag; its reply sets the Settings file paths.
     */
    private void buildFileRequest() {
        try {
            JSONObject jvoca_req;

            JSONObject service_comm = new JSONObject();
            service_comm.put("package", getAppPackageName());
            service_comm.put("device_id", getDeviceId2());
            service_comm.put("app_version", getAppVersion());
            service_comm.put("db_version", Settings.dayCount);
            service_comm.put("store_type", getStoreType());
            service_comm.put("isFull", getFullFlag());

            JSONObject service_name = new JSONObject();
            service_name.put("service_name", "jvoca_file");
            service_name.put("service_comm", service_comm);

            jvoca_req = new JSONObject();
            jvoca_req.put("jvoca_req", service_name);

            requestBody = jvoca_req.toString();
        } catch (JSONException e) {
            Log.e("vocaicon_debug", "setRequest = " + e.getMessage());
            e.printStackTrace();
        }
    }
    private void sendRequest()
    {
        final String body = requestBody;
        // 서버에 전송할 쓰레드
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Everything below runs inside the task, so all listener callbacks come from
                // there, not from the thread that called requestInfo, requestFiles or
                // requestVocaKey.
                Log.i("vocaicon_debug", "requestMSG = " + body);

                BufferedReader in;
                StringBuilder buffer;
                String line;
                // The body is a single form field, requestData=<URL-encoded JSON>, matching the
                // content-type set in openConnection.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("requestData", body);
                // Yields "requestData=" followed by the percent-encoded JSON, e.g. a body {"a":1}
                // becomes requestData=%7B%22a%22%3A1%7D.
                String query = builder.build().getEncodedQuery();

                // openConnection returns null if opening fails. The getOutputStream call below
                // then throws inside the try, and the outer catch reports it through
                // onRequestError.
                HttpsURLConnection url_connector = openConnection("https://appapi.example/JMKEYG/VocaMessage.aspx");
                Log.i("vocaicon_debug", "domain = "+ "https://appapi.example/JMKEYG/VocaMessage.aspx");
                try {
                    OutputStream os;
                    os = url_connector.getOutputStream();

                    OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                    osw.write(query);
                    osw.flush();
                    osw.close();

                    // Sends the request and blocks until the status line arrives. Any code but 200
                    // takes the error-stream branch and is never parsed as JSON.
                    int status = url_connector.getResponseCode();

                    if (status != HttpURLConnection.HTTP_OK)
                    {
                        in = new BufferedReader(new InputStreamReader(url_connector.getErrorStream(), "UTF-8"));
                        buffer = new StringBuilder();
                        while ((line = in.readLine()) != null) {
                            buffer.append(line+"\n");
                        }
                        in.close();

                        String statusMsg = buffer.toString();
                        Log.e("vocaicon_debug", "statusLine not ok = " + statusMsg);
                        if (listener != null)
                        {
                            listener.onStatusError(statusMsg);
                        }
                        // Skips parsing; the finally block still disconnects.
                        return;
                    }

                    in = new BufferedReader(new InputStreamReader(url_connector.getInputStream(), "UTF-8"));
                    buffer = new StringBuilder();
                    while ((line = in.readLine()) != null) {
                        buffer.append(line+"\n");
                    }
                    in.close();

                    // Every line gets a trailing "\n", so a one-line reply ends in a newline;
                    // JSONObject ignores it.
                    responseBody = buffer.toString();
                    Log.i("test", "runMSG responseMsg = " + responseBody);

                    try {
                        JSONObject json = new JSONObject(responseBody);
                        Log.i("vocaicon_debug",responseBody);
                        String err_msg;
                        String err_code;
                        // getJSONObject and getString throw when a key is missing, which lands in
                        // the catch below and is reported as onParseError.
                        JSONObject jvoca_res = json.getJSONObject("jvoca_res");
                        err_code = jvoca_res.getString("err_cd");
                        // err_msg is optional; when absent it is empty and only appears in the
                        // error text built below.
                        try {
                            err_msg = jvoca_res.getString("err_msg");
                        }catch (Exception e)
                        {
                            err_msg = "";
                            e.getStackTrace();
                        }

                        // Only "0000" counts as success. Any other code is reported as
                        // onParseError. An unknown service_name is ignored.
                        if (err_code.equals("0000"))
                        {
                            String service_name = jvoca_res.getString("service_name");

                            if(service_name.equals("jvoca_info"))
                            {
                                // All nine getString keys are required: if one is missing,
                                // onParseError fires and onUpdateInfo does not. storeURL_payed is
                                // optional; when present it is also written to
                                // Settings.customPlayUrl before the listener runs.
                                JSONObject service_data = jvoca_res.getJSONObject("service_data");

                                String upgrade = service_data.getString("IsAppUpgrade");
                                String dbURL = service_data.getString("dbURL");
                                String IsFull = service_data.getString("IsFull");
                                String DBVersion = service_data.getString("DBVersion");
                                String AppVersion = service_data.getString("AppVersion");
                                String IsDBUpgrade = service_data.getString("IsDBUpgrade");
                                String storeURL = service_data.getString("storeURL");
                                String appType = service_data.getString("AppType");
                                String extURL1 = service_data.getString("extURL1");
                                String storeURLPayed = "";
                                try {
                                    storeURLPayed = service_data.getString("storeURL_payed");
                                    Settings.customPlayUrl = storeURLPayed;
                                }catch (Exception e)
                                {
                                    e.getStackTrace();
                                }

                                ServerInfo serverInfo = new ServerInfo(upgrade, dbURL, IsFull, DBVersion, AppVersion, IsDBUpgrade, storeURL, appType, extURL1, storeURLPayed);

                                if (listener != null)
                                {
                                    listener.onUpdateInfo(serverInfo);
                                }
                            }
                            else if(service_name.equals("jvoca_key"))
                            {
                                JSONObject service_data = jvoca_res.getJSONObject("service_data");
                                Log.i("vocaicon_debug", "jvoca_key = " + service_data.toString());
                                // An inner error_code, separate from the outer err_cd. Only "0000"
                                // leads to onVocaAdded with voca_add; any other inner code ends
                                // with no callback at all.
                                String error_code = service_data.getString("error_code");

                                if (error_code != null)
                                {
                                    if (error_code.equals("0000"))
                                    {
                                        String voca_add = service_data.getString("voca_add");

                                        if (listener != null) {
                                            listener.onVocaAdded(voca_add);
                                        }
                                    }
                                }
                            }
                            else if(service_name.equals("jvoca_file"))
                            {
                                // No listener call on this path: callers see the result only
                                // through the four Settings paths, filled file1 to file4 in the
                                // order audio, image, data, cache.
                                JSONObject service_data = jvoca_res.getJSONObject("service_data");
                                String file1 = service_data.getString("file1");
                                String file2 = service_data.getString("file2");
                                String file3 = service_data.getString("file3");
                                String file4 = service_data.getString("file4");
                                Settings.audioPath = file1;
                                Settings.imagePath = file2;
                                Settings.dataPath = file3;
                                Settings.cachePath = file4;

                                Log.i("vocaicon_debug", "file1 url = " + file1);
                                Log.i("vocaicon_debug", "file2 url = " + file2);
                                Log.i("vocaicon_debug", "file3 url = " + file3);
                                Log.i("vocaicon_debug", "file4 url = " + file4);
                                Log.i("vocaicon_debug", "file = " + service_data.toString());
                            }
                        }
                        else
                        {
                            // Thrown so that a server error code and a malformed reply both reach
                            // onParseError, with a message carrying err_cd and err_msg.
                            throw new Exception("Error code = " +err_code+ " message = " + err_msg);
                        }
                    }
                    catch (Exception e)
                    {
                        // This catch also gets exceptions thrown by onUpdateInfo or onVocaAdded,
                        // which then cause a second, onParseError, callback.
                        Log.e("vocaicon_debug", "parse error = " + e.getMessage());
                        if (listener != null)
                        {
                            listener.onParseError(e.getMessage());
                        }
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    // Reached by I/O failures, timeouts, a null connection and exceptions from
                    // onStatusError, all reported as onRequestError.
                    Log.e("vocaicon_debug", "runMSG error e = " + e.getMessage());
                    if (listener != null)
                    {
                        listener.onRequestError(e.getMessage());
                    }
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return after a non-200 status.
                    if (url_connector != null) url_connector.disconnect();
                }
            }
        });

        // 서버에 전송하는 쓰레드 실행

        TaskExecutor.getInstance(context).execute(thread);
    }

    /**
     * Sets up a form-encoded POST with input and output enabled and caching off. Returns null when
     * the URL cannot be built or opened; the cast assumes an https URL.
     */
    private HttpsURLConnection openConnection(String url){
        HttpsURLConnection httpCon= null;
        try {
            final URL targeturl = new URL(url);
            httpCon= (HttpsURLConnection)targeturl.openConnection();
            httpCon.setDoInput(true);
            httpCon.setDoOutput(true);
            httpCon.setUseCaches(false);
            httpCon.setRequestMethod("POST");
            httpCon.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            // Connect and read each allow 25000 ms (25 s), so a silent server can take about 50 s
            // before onRequestError.
            httpCon.setConnectTimeout(25000);
            httpCon.setReadTimeout(25000);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpCon;
    }

    public void setListener(ResponseListener listener)
    {
        this.listener = listener;
    }
    /**
     * Builds and sends at once; the key reply comes back through onVocaAdded.
     */
    public void requestVocaKey(String key)
    {
        buildVocaKeyRequest(key);
        sendRequest();
    }
    /**
     * Only affects requests built after this call, since the device id is read when the body is
     * built.
     */
    public void setDeviceIdDisabled(boolean disabled)
    {
        deviceIdDisabled = disabled;
    }
    /**
     * The "2" variants report the base package name. For example, "com.zalbetro.vocaicon_toeic2"
     * becomes "com.zalbetro.vocaicon_toeic". Other names pass unchanged because front_part equals
     * back_part.
     */
    private String getAppPackageName()
    {
        String packname = context.getPackageName();
        String front_part = packname;
        String back_part = packname;

        if (packname.endsWith("vocaicon_middle2"))
        {
            front_part = "vocaicon_middle2";
            back_part = "vocaicon_middle";
        }
        else if(packname.endsWith("vocaicon_toeic2"))
        {
            front_part = "vocaicon_toeic2";
            back_part = "vocaicon_toeic";
        }

        packname = packname.replace(front_part, back_part);

        return packname;
    }
    /**
     * Reply sets Settings.audioPath, imagePath, dataPath and cachePath; no listener callback
     * follows.
     */
    public void requestFiles()
    {
        buildFileRequest();
        sendRequest();
    }
    /**
     * Reply comes back as a ServerInfo through onUpdateInfo.
     */
    public void requestInfo()
    {
        buildInfoRequest();
        sendRequest();
    }
    /**
     * Outcome callbacks for one request. A file reply, or a key reply whose inner code is not
     * "0000", produces none of them.
     */
    public interface ResponseListener{
        public void onUpdateInfo(ServerInfo info);
        public void onVocaAdded(String lastVoca);
        public void onStatusError(String msg);
        public void onRequestError(String msg);
        public void onParseError(String msg);
    }
}
