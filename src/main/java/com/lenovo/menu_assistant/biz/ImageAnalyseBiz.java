package com.lenovo.menu_assistant.biz;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.ImageUploadBean;
import com.lenovo.menu_assistant.bean.ImgAnalyseTipsBean;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.request.ImageAnalyseRequest;

import java.io.File;

import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonCallback;

/**
 * The image-question service: a picture is uploaded (the server answers its image id), the server
 * suggests question tips for it, and questions about it are answered as a stream. The base address
 * is the system property "image.server" when set (this machine), else the product's server.
 */
public enum ImageAnalyseBiz {
    INIT;

    private static final String TAG = "ImageAnalyseBiz";
    public static final String DEFAULT_SERVER_URL = "https://ai.assistant.example";

    public interface ImgTipsListener {
        void onSuccess(ImgAnalyseTipsBean bean);

        void onError();
    }

    public interface UploadResultListener {
        void onSuccess(String imageId);

        /** -1 for a network or token failure, else the server's code. */
        void onError(int code);
    }

    public static String getServerUrl() {
        return System.getProperty("image.server", DEFAULT_SERVER_URL);
    }

    public void uploadImage(final File file, final UploadResultListener listener) {
        AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
            @Override
            public void onBackToken(String token) {
                if (TextUtils.isEmpty(token) || !file.exists()) {
                    listener.onError(-1);
                    return;
                }
                HttpClient.newRequest(getServerUrl() + "/aigc-file-service/rest/v1/image/upload")
                        .addFile("file", file)
                        .addHeader("Authorization", ImageAnalyseRequest.getHeader(token))
                        .setParams(ImageAnalyseRequest.getUploadParams())
                        .executeSse(false, new JsonCallback<String>(String.class) {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    ImageUploadBean bean = new Gson().fromJson(result, ImageUploadBean.class);
                                    if (bean.code == 10000) {
                                        listener.onSuccess(bean.data.imageId);
                                    } else {
                                        listener.onError(bean.code);
                                    }
                                } catch (Exception e) {
                                    Log.w(TAG, "upload answer: " + e.getMessage());
                                    listener.onError(-1);
                                }
                            }

                            @Override
                            public void onError(HttpResponse response) {
                                listener.onError(-1);
                            }
                        });
            }

            @Override
            public void onBackError(String msg) {
                listener.onError(-1);
            }
        });
    }

    public void getImageCmdTips(final ImgTipsListener listener) {
        AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {
            @Override
            public void onBackToken(String token) {
                HttpClient.get(getServerUrl() + "/aigc-file-service/rest/v1/image/tips")
                        .addHeader("Authorization", ImageAnalyseRequest.getHeader(token))
                        .executeStream(new JsonCallback<String>(String.class) {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    listener.onSuccess(new Gson().fromJson(result, ImgAnalyseTipsBean.class));
                                } catch (Exception e) {
                                    listener.onError();
                                }
                            }

                            @Override
                            public void onError(HttpResponse response) {
                                listener.onError();
                            }
                        });
            }

            @Override
            public void onBackError(String msg) {
                listener.onError();
            }
        });
    }

    /** The streamed answer to a question about the uploaded image; historyJson holds the chat so far. */
    public HttpRequest analyseImageRequest(String token, String query, String imageId, String historyJson) {
        Log.d(TAG, "analyse " + imageId + ": " + query);
        return HttpClient.post(getServerUrl() + "/aigc-file-service/rest/v1/image/analyse")
                .addHeader("Authorization", ImageAnalyseRequest.getHeader(token))
                .setParams(ImageAnalyseRequest.getImageAnalyseParams(historyJson));
    }
}
