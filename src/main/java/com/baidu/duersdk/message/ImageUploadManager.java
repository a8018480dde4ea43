/*
 * Uploads one image as the multipart "file" field to a fixed URL and reports the outcome through a
 * listener. The constructor reads the current BDUSS from the login component once and attaches it
 * as a cookie on the HTTP client. startUpload then posts asynchronously. Its handler turns a JSON
 * reply into a success callback carrying data.http_url, or gives a failure callback with a null
 * URL.
 */
package com.baidu.duersdk.message;

import android.content.Context;

import java.io.ByteArrayInputStream;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.AppLogger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class ImageUploadManager {

    private ImageUploadListener mImageUploadListener;

    public AsyncHttpClient mAsyncClient;

    public String mUrl = "https://upload.example/qixi";

    private static final String TAG = "ImageUploadTask";

    public interface ImageUploadListener {

        enum IMG_UPLOADSTATUS {
            IMG_UPLOADSUCESS,IMG_UPLOADFAIL
        }

        /**
         * url holds the uploaded image's http_url on success and is null on failure.
         */
        void imageUploadStatus(IMG_UPLOADSTATUS status,String url);
    }

    public ImageUploadManager(Context mContext, ImageUploadListener mListener) {
        this.mImageUploadListener = mListener;
        this.mAsyncClient = new AsyncHttpClient();
        PersistentCookieStore store = new PersistentCookieStore(mContext);
        BasicClientCookie cookie = new BasicClientCookie("BDUSS", DuerSDKImpl.getLogin().getBduss());
        // The cookie domain matches the host in mUrl, so the BDUSS cookie goes out with the upload
        // request.
        cookie.setDomain("upload.example");
        store.addCookie(cookie);
        mAsyncClient.setCookieStore(store);
    }

    public void startUpload(byte[] imgBytes) {
        RequestParams prams = new RequestParams();
        try {
            // Any exception here is only printed, and the post below is still sent.
            prams.put("file",new ByteArrayInputStream(imgBytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAsyncClient.post(mUrl, prams, new AsyncHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                if (mImageUploadListener != null) {
                    // Network or HTTP errors report a null URL, the same as a reply that cannot be
                    // parsed.
                    mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADFAIL,null);
                }
            }
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String result = new String(responseBody);
                AppLogger.w(TAG, " data from pic_server : "+result);
                String imageUrl = "";
                // If the body is not JSON or has no data object, it ends up in the catch and the
                // listener gets a failure callback.
                try {
                    JSONObject dataJsonObject = new JSONObject(result);
                    JSONObject realDataJsonObject = dataJsonObject.optJSONObject("data");
                    // optString gives an empty string when http_url is absent, so success can be
                    // reported with an empty URL.
                    imageUrl = realDataJsonObject.optString("http_url");
                    if (mImageUploadListener != null) {
                        mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADSUCESS,imageUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mImageUploadListener != null) {
                        mImageUploadListener.imageUploadStatus(ImageUploadListener.IMG_UPLOADSTATUS.IMG_UPLOADFAIL,null);
                    }
                }
            }

        });
    }
}
