/*
 * Uploads a batch of files to an Aliyun OSS bucket with temporary STS credentials and reports the
 * uploaded object keys through a ResultCallback. The credentials are cached as JSON in
 * preferences. uploadFile reuses the cached token until its expiration passes; otherwise
 * fetchTokenAndUpload requests a new, signed token, stores it and continues into uploadToOss.
 * Every file in a batch shares finishedCount and uploadedKeys, which uploadImages resets at the
 * start. setCallback must be called before uploading, because both the token callbacks and the
 * upload callbacks call it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.feedback.beans.LeAliyunOssBean;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AliyunOssUploader {
    /**
     * Number of successful puts in the current batch. SDK callback threads increment it under the
     * instance lock and compare it with the batch size.
     */
    public int finishedCount = 0;
    public ResultCallback callback;
    /**
     * 已上传成功的key列表
     **/
    public List<String> uploadedKeys = new ArrayList<>();

    /**
     * Created lazily. It is volatile so that the double-checked creation in getInstance hands
     * other threads a fully built object.
     */
    public static volatile AliyunOssUploader instance;

    public static AliyunOssUploader getInstance() {
        if (instance == null) {
            synchronized (AliyunOssUploader.class) {
                if (instance == null) {
                    instance = new AliyunOssUploader();
                }
            }
        }
        return instance;
    }

    public AliyunOssUploader() {
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void uploadImages(LinkedHashMap<String, File> files, Context context) {
        Log.i("LeCrashLogsManager", "upload Image to aliyun");
        // Reset before starting, so counts and keys from an earlier batch don't leak into this
        // batch's completion check.
        finishedCount = 0;
        uploadedKeys.clear();
        for (File file : files.values()) {
            // The batch size, not a position, is passed as index. uploadToOss fires the success
            // callback when finishedCount reaches it; for example, with 3 files the third
            // successful put reports all three keys.
            uploadFile(context, file, files.size());
        }
    }

    public final void uploadFile(Context context, File file, int index) {
        LeAliyunOssBean bean = loadCachedToken();
        if (bean != null) {
            // expiration is turned into epoch seconds so it can be compared with the current time
            // in seconds. The token is reused until that moment passes.
            long expireSeconds = TimeUtil.parseTimestamp(bean.expiration);
            long currentSeconds = System.currentTimeMillis() / 1000;
            if (currentSeconds > expireSeconds) {
                fetchTokenAndUpload(context, file, index);
            } else {
                Log.i("LeCrashLogsManager", "NO need get STS, upload ");
                uploadToOss(context, bean, file, index);
            }
        } else {
            fetchTokenAndUpload(context, file, index);
        }
    }

    public final LeAliyunOssBean loadCachedToken() {
        // Returns null when nothing is stored, because the empty default makes isEmpty true and
        // parsing is skipped.
        String json = PrefsUtil.getString(App.getInstance(), "oss_picture_Token", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<LeAliyunOssBean>() {
            }.getType();
            LeAliyunOssBean bean = gson.fromJson(json, type);

            if (bean != null) {
                return bean;
            }
        }

        return null;
    }

    public final void saveToken(LeAliyunOssBean token) {
        Gson gson = new Gson();
        String tokenJsonStr = gson.toJson(token);
        // Stored under the same key that loadCachedToken reads, so later uploads in this batch or
        // a later one can reuse the token.
        PrefsUtil.putString(App.getInstance(), "oss_picture_Token", tokenJsonStr);
    }

    public final void fetchTokenAndUpload(Context context, File file, int index) {
        Map<String, String> params = new LinkedHashMap<>();

        HttpRequestParams httpParams = new HttpRequestParams();
        httpParams.put("appId", FeedbackConfig.appId);
        httpParams.put("nonce", FeedbackConfig.randomString(8));
        httpParams.put("timestamp", System.currentTimeMillis() + "");
        httpParams.put("sign_type", "RSA2");

        // The signature covers appId, nonce, timestamp and sign_type, which are put before sign
        // itself is added. The fresh 8-character nonce and the millisecond timestamp make each
        // request distinct.
        String sign = ParamUtils.getParam(httpParams.map, FeedbackConfig.privateKey);
        httpParams.put("sign", sign);
        Log.i("LeCrashLogsManager", "getAliyunOssToken_httpParams : " + httpParams.map.toString());
        HttpClient.request(FeedbackConfig.stsTokenUrl)
                .setParams(httpParams)
                .execute(new JsonCallback<LeAliyunOssBean>(LeAliyunOssBean.class) {
                    @Override
                    public void onError(HttpResponse response) {
                        super.onError(response);
                        Log.i("LeCrashLogsManager", "getAliyunOssData_onError");
                        // A token failure reports the batch as failed, together with whatever keys
                        // earlier files have already added.
                        callback.onResult(uploadedKeys, false);
                    }

                    @Override
                    public void onSuccess(HttpResponse response) {
                        super.onSuccess(response);
                        LeAliyunOssBean aliyunOssBean = (LeAliyunOssBean) response.body();
                        Log.i("LeCrashLogsManager", "getAliyunOssData Bean : " + aliyunOssBean);
                        // Cached before uploading, so other files of this batch and later batches
                        // can skip the token request until it expires.
                        saveToken(aliyunOssBean);
                        uploadToOss(context, aliyunOssBean, file, index);
                    }
                });
    }

    public final void uploadToOss(Context context, LeAliyunOssBean token, File file, int index) {
        // The security token arrives RSA-encrypted. It is decrypted with the same private key used
        // for signing before the STS credential provider receives it.
        String decryptedSecurityToken = FeedbackConfig.decryptRsa(token.securityToken, FeedbackConfig.privateKey);
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                token.accessKeyId, token.accessKeySecret, decryptedSecurityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        conf.setMaxConcurrentRequest(5); // concurrent request number 5
        conf.setMaxErrorRetry(2); // retry 2

        // A system property can override the endpoint; otherwise the Beijing region endpoint is
        // used.
        String endpoint = System.getProperty("oss.endpoint", "https://oss-cn-beijing.aliyuncs.com");
        OSS oss = new OSSClient(context, endpoint, credentialProvider, conf);

        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = sdf.format(date);
        // Keys are grouped by upload day in yyyy-MM-dd form. They are kept distinct by prefixing
        // the millisecond timestamp directly to the file name, with no separator between them.
        String objectKey = "feedback/user/levoice/" + formattedDate + "/" + timestamp + file.getName();
        Log.i("LeCrashLogsManager", "object key " + objectKey);
        PutObjectRequest put = new PutObjectRequest("example-feedback-bucket", objectKey, file.getAbsolutePath());
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("LeCrashLogsManager", "uploadAliyunOss_onSuccess");
                boolean done;
                // Puts complete on SDK threads, so the count and the key list are updated and
                // checked under the instance lock. The callback runs only after the lock is
                // released.
                synchronized (AliyunOssUploader.this) {
                    finishedCount++;
                    uploadedKeys.add(objectKey);
                    done = finishedCount == index;
                }
                if (done) {
                    callback.onResult(uploadedKeys, true);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Log.i("LeCrashLogsManager", "onFailure ");
                if (clientExcepion != null) {
                    Log.i("LeCrashLogsManager", "client exception:" + clientExcepion.getMessage());
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.i("LeCrashLogsManager", "ErrorCode" + serviceException.getErrorCode());
                    Log.i("LeCrashLogsManager", "RequestId" + serviceException.getRequestId());
                    Log.i("LeCrashLogsManager", "HostId" + serviceException.getHostId());
                    Log.i("LeCrashLogsManager", "RawMessage" + serviceException.getRawMessage());
                }

                // A single failed put reports the batch as failed at once, with the keys collected
                // so far.
                callback.onResult(uploadedKeys, false);
            }
        });
    }
}
