/*
 * Uploads a recorded wake-word audio file to the speech server. uploadVoiceRaw checks the upload
 * setting, reads the whole file on the network executor, wraps it in one RecordBean and passes it
 * to uploadVoiceData. uploadVoiceData gathers device and app fields and calls uploadData, which
 * POSTs them as a multipart/form-data body. Every request uses the one boundary string created
 * when the class loads. The file is deleted when uploading is disabled or when the server replies
 * with exactly "success"; otherwise it stays on disk.
 */
package com.lenovo.levoice.trigger.statistic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.speech.net.PostParam;
import com.lenovo.lasf.util.HttpConnectUtil;
import com.lenovo.lasf.util.IOOperationUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.NameValueUtil;
import com.lenovo.menu_assistant.util.Settings;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppExecutors;

public class UploadUtils {

    private static final String TAG = "UploadUtils";
    /**
     * Created once per class load and reused for every request, both in the Content-Type header
     * and in each part delimiter; the two uses must match or the server cannot split the parts.
     */
    private static String boundary = UUID.randomUUID().toString();
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String CHARSET = "UTF-8";

    /**
     * With boundary "abc" this yields "multipart/form-data; boundary=abc; charset=UTF-8".
     */
    private static String generateContentType(String boundary) {
        StringBuffer sb = new StringBuffer();
        //必须有,空格
        sb.append("multipart/form-data; ");
        sb.append("boundary=").append(boundary).append("; ");
        sb.append("charset=UTF-8");
        return sb.toString();
    }

    /**
     * Returns an empty string and logs the error when the package manager cannot find this app's
     * own package, instead of throwing.
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }

    public static void uploadAudioData(Context context, String filePath, String origin) {
        // Null or empty paths stop here, before the setting check, so no file is touched or
        // deleted.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Every audio-file upload uses keyword type "UDM" and keyword phrase "wakeup".
        uploadVoiceRaw(context, "UDM", origin, "wakeup", filePath);
    }

    /**
     * call http post to upload data
     */
    private static byte[] uploadData(Context context, Map<String, String> params, String deviceType, List<RecordBean> data) {
        // Writes each params entry as a text part, then one "voiceData" octet-stream part holding
        // the chunks joined in list order, then the closing boundary. Returns the raw response
        // body only for HTTP 200; any other status or an exception gives null.
        byte[] ret = null;
        HttpConnectUtil.VoiceDataFilterOutputStream ds = null;
        DataOutputStream dss;
        HttpURLConnection connection = null;
        try {
            String reportUrl = LasfConstant.getServerUrl() + "/lasf/trigger/report";
            URL uri = new URL(reportUrl);
            Log.d(TAG, "uploadData: uri " + uri.getPath());
            Log.d(TAG, "uploadData: param " + params);
            connection = (HttpURLConnection) uri.openConnection();
            connection.setRequestMethod("POST"); //Post方式
            connection.setRequestProperty("User-Agent", deviceType);
            // Must name the same boundary that delimits the body parts written below.
            connection.setRequestProperty("Content-Type", generateContentType(boundary));
            //设置来获取输入流
            connection.setDoOutput(true);
            connection.setDoInput(true);

            // Both connecting and reading wait at most 8 seconds (8 * 1000 ms).
            connection.setReadTimeout(8 * 1000);    //设置超时的事件
            connection.setConnectTimeout(8 * 1000);

            try {
                OutputStream os = connection.getOutputStream();
                dss = new DataOutputStream(os);
                ds = new HttpConnectUtil.VoiceDataFilterOutputStream(CHARSET, dss);
                // The map's iteration order decides the order of the text parts in the body.
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    ds.writeBytes(PREFIX);
                    ds.writeBytes(boundary);
                    ds.writeBytes(LINEND);
                    ds.writeBytes("Content-Disposition: form-data; name=" + "\"" + key + "\"" + LINEND);
                    ds.writeBytes("Content-Type: " + "text/plain" + "; charset=" + CHARSET + LINEND);
                    ds.writeBytes("Content-Transfer-Encoding: 8bit" + LINEND);
                    ds.writeBytes(LINEND);
                    ds.writeBytes(value);
                    ds.writeBytes(LINEND);
                }
                    // voice data
                ds.writeBytes(PREFIX);
                ds.writeBytes(boundary);
                ds.writeBytes(LINEND);
                ds.writeBytes("Content-Disposition: form-data; name=\"voiceData\"" + LINEND);
                ds.writeBytes("Content-Type: application/octet-stream"  + LINEND);
                ds.writeBytes(LINEND);
                for (int i = 0; i < data.size(); i++) {
                    RecordBean chunk = data.get(i);
                    // Only the first getCapacity() bytes of each buffer are sent, so a chunk may
                    // carry a larger buffer than its valid data.
                    ds.write(chunk.getVoiceData(), 0, chunk.getCapacity());
                }
                    // 请求结束标志
                ds.writeBytes(LINEND);
                ds.writeBytes(PREFIX);
                ds.writeBytes(boundary);
                ds.writeBytes(PREFIX);
                ds.writeBytes(LINEND);
                // The body is flushed and closed before getResponseCode so the request is complete
                // before the response is read.
                dss.flush();
                dss.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            int responseCode = connection.getResponseCode();
            Log.d(TAG, "upload data response code: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();
                try {
                    // The input stream is closed in the finally block even if reading the body
                    // throws.
                    ret = IOOperationUtil.readStream(input);
                } finally {
                    if (input != null) input.close();
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "uploadData has a exception: " + e.getMessage());
        } finally {
            // Disconnecting in finally releases the connection on success and on failure alike.
            if (connection != null) connection.disconnect();
        }
        return ret;
    }

    /**
     * upload voice data to server
     */
    private static String uploadVoiceData(Context context, String keywordType, String keywordPhrase, String origin, List<RecordBean> data) {
        // Builds the form fields from the device id, uid and this app's version name, plus fixed
        // engine and developer values and the caller's keyword type, phrase and origin. Returns
        // the response body decoded with the platform default charset, or null if any step throws.
        try {
            PostParam postParam = new PostParam(LasfConstant.getDeviceId(context));
            NameValueUtil params = new NameValueUtil();
            params.put("dtp", postParam.dtp);
            params.put("uid", String.valueOf(LasfConstant.getUid(context)));
            params.put("clientVersion", getVerName(context));
            params.put("engineVersion", "1.0.1");
            params.put("developer", "lenovo.ai.trigger");
            params.put("keywordType", keywordType);
            params.put("keywordPhrase", keywordPhrase);
            params.put("origin", origin);
            String aPackage = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(aPackage, 0).versionName;
            String android = "android_" + Build.VERSION.SDK_INT;
            JSONObject jsonObject = new JSONObject();
            JSONArray platformArray = new JSONArray();
            platformArray.put(android);
            jsonObject.put("platform", platformArray);
            JSONArray nameArray = new JSONArray();
            nameArray.put(aPackage);
            jsonObject.put("name", nameArray);
            JSONArray versionArray = new JSONArray();
            versionArray.put(versionName);
            jsonObject.put("version", versionArray);
            Log.d(TAG, jsonObject.toString());
            // "android" becomes the User-Agent header of the request.
            byte[] responseBytes = uploadData(context, params.getNameValueMap(), "android", data);
            // When uploadData returns null (non-200 or failure), this constructor throws a
            // NullPointerException, and the catch below turns that into a null return.
            return new String(responseBytes);
        } catch (Exception e) {
            Log.d(TAG, "uploadRVDVoiceData has a exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Only the setting check and the disabled-case deletion run on the calling thread; reading and
     * uploading run on the network executor, so the caller is not blocked. A missing or unreadable
     * file leaves data null, and nothing is sent.
     */
    public static void uploadVoiceRaw(final Context context, final String keywordType, final String keywordPhrase,
                                      final String origin, final String filePath) {
        File file = new File(filePath);
        // When trigger-data upload is off, the recording is deleted rather than kept for a later
        // attempt.
        if (!Settings.isEnableUploadTriggerData()) {
            if (file.exists()) {
                file.delete();
            }
            Log.d(TAG, "upload trigger data disabled");
            return;
        }
        Log.d(TAG, "start to uploading trigger data " + filePath);

        AppExecutors.getInstance().getNetworkIO().execute(() -> {
            byte[] data = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // available() is taken as the file size. A single read may return fewer bytes;
                // that is only logged, and the rest of the array stays zero.
                int length = fileInputStream.available();
                Log.d(TAG, "input stream length = " + length);
                data = new byte[length];
                int read = fileInputStream.read(data);
                if (read != length) {
                    Log.e(TAG, "uploadVoiceRaw(): read length["+ read + "], expected["
                            + length + "]");
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
            if (data != null) {
                // The whole file becomes one chunk whose capacity equals its length, with sample
                // rate 16000 and index 0; the upload path reads neither of these last two values.
                RecordBean recordBean = new RecordBean(data, data.length, 16000, 0);
                List<RecordBean> recordBeans = new ArrayList<>();
                recordBeans.add(recordBean);
                String responseStr = uploadVoiceData(context, keywordType, keywordPhrase, origin, recordBeans);
                Log.d(TAG, "upload data complete, response: " + responseStr);
                // Requires an exact match, so any other reply, including null, keeps the file on
                // disk.
                if ("success".equals(responseStr)) {
                    file.delete();
                    Log.d(TAG, "upload success, delete file " + file.getName());
                }
            } else {
                Log.e(TAG, "uploadVoiceRaw(): data is null");
            }
        });
    }
}
