/*
 * Sends a companion query to a streaming understanding service, optionally after uploading an
 * image, and routes the streamed chunks to a skill. The public queryNluResult stores the context,
 * adapter and callback and cancels running requests. On a high-priority pool thread it then either
 * hands a follow-up straight to the current skill, or uploads the image and opens a stream with
 * the stored image id. Every chunk is appended to mResultQueue, and the first one normally chooses
 * the skill and reports it through NluCallBack; later chunks feed text to that skill, and the end
 * chunk delivers parsed shop operations. Image id, path, queue and current skill live on the
 * singleton across calls until release.
 */
package com.lenovo.menu_assistant.biz.with.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.menu_assistant.base.lv_module.IModule;
import com.lenovo.menu_assistant.base.lv_rules.AIGCAdapter;
import com.lenovo.menu_assistant.bean.ImageUploadBean;
import com.lenovo.menu_assistant.bean.ShopOperation;
import com.lenovo.menu_assistant.biz.ImageAnalyseBiz;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.biz.with.WithAstContext;
import com.lenovo.menu_assistant.biz.with.WithNluBiz;
import com.lenovo.menu_assistant.request.ImageAnalyseRequest;
import com.lenovo.menu_assistant.request.WithNluRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AigcHistoryDialog;
import unnamed.BaseSkill;
import unnamed.ChatController;
import unnamed.CompanionPictureSession;
import unnamed.CompanionShoppingHandler;
import unnamed.HttpClient;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.JsonCallback;
import unnamed.NoAnswerModule;
import unnamed.Priority;
import unnamed.StringMatcher;
import unnamed.ThreadPool;

/**
 * Single-constant enum used as a process-wide singleton, so every caller shares one image session,
 * one result queue and one pending request.
 */
public enum WithNluNetBiz {
    INIT;
    private static final String TAG = "WithNluNetBiz";
    public static final String DEFAULT_NLU_SERVER_URL = "https://laa.assistant.example";

    /** The companion's understanding stream, at the system property "laa.server" when set (this machine), else the product's server. */
    public static String getNluUrl() {
        return System.getProperty("laa.server", DEFAULT_NLU_SERVER_URL) + "/xiaotian-skills/api/pp/mmskill";
    }
    /**
     * Empty means no image has been uploaded; it is set by a successful upload and reset by
     * release, and it is sent with every query, even text-only ones.
     */
    private String curImageId = "";
    private String curImagePath = "";
    /**
     * Holds the query sent with the last successful upload; isContinueLastQuery treats a query as
     * a follow-up only while this is empty.
     */
    private String imageQuery = "";
    private ChatController mAstContext;
    private WithNLPAdapter mNluAdapter;
    /**
     * Chunks of the current stream, guarded by the instance monitor because stream callbacks and
     * release run on different threads; the size reaching 1 is what marks a chunk as the first.
     */
    private List<String> mResultQueue = new LinkedList<>();
    /**
     * Skill chosen from the first chunk of a stream; later chunks, the end result and follow-up
     * queries are delivered to it.
     */
    private BaseSkill currModule;
    /**
     * Text accumulated by the main stream; if it is still empty when the end chunk arrives, the
     * describe and shopping operations are reported as having no answer.
     */
    private String curContent;
    /**
     * The most recently started requests, kept so stopConnection and the reload paths can cancel
     * them.
     */
    private HttpRequest requestNlu, requestUpImage;
    private WithNluRequest withNluRequest;
    private NluCallBack nluCallBack;

    /**
     * Returns null when no adapter has been supplied, which sends callers to the AIGCAdapter
     * fallback.
     */
    private IModule doQueryFirstResult(String query, String data) {
        IModule module = null;
        if (mNluAdapter != null) {
            module = mNluAdapter.parseModule(query, data);
        }
        return module;
    }

    public BaseSkill getCurrModule(){
        return currModule;
    }

    public WithNluRequest getWithNluRequest() {
        return withNluRequest;
    }

    /**
     * 校验是否为继续上一次图片查询的特殊情况
     */
    public boolean isContinueLastQuery(String query) {
        // Example: query "more", imageQuery "" and curImageId "abc" give true; once a successful
        // upload has set imageQuery to a non-empty value, the result is false.
        return !TextUtils.isEmpty(query) && TextUtils.isEmpty(imageQuery) && !TextUtils.isEmpty(curImageId);
    }

    public void queryNluResult(ChatController astContext, String query, String imagePath, final WithNLPAdapter mNluAdapter,
                               boolean isUploadImage, final NluCallBack nluCallBack) {
        this.mAstContext = astContext;
        this.mNluAdapter = mNluAdapter;
        this.nluCallBack = nluCallBack;

        // Cancels any upload or stream left from the previous query before the new one starts,
        // because both would write into the same shared queue and skill.
        stopConnection();

        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                // A follow-up aimed at an open shopping or picture session goes to that skill with
                // no network request; the parsed skill held by WithNluBiz is cleared first.
                if (isContinueLastQuery(query)
                        && currModule != null
                        && (currModule instanceof CompanionShoppingHandler
                        || currModule instanceof CompanionPictureSession)) {
                    WithNluBiz.INIT.clearParsedSkill();
                    currModule.onQueryChanged(query);
                    return;
                }

                // The loading indicator is shown only for WithAstContext; other contexts get no
                // loading state.
                if (astContext instanceof WithAstContext) {
                    astContext.showCompanionAnswerLoading();
                }
                // With no image path or with uploading disabled, the stored curImageId is reused,
                // possibly empty, so a text query can still refer to the last image.
                if (TextUtils.isEmpty(imagePath) || !isUploadImage) {
                    queryNluResult(curImageId, query);
                } else {
                    uploadImageRequest(imagePath, new UploadResultListener() {
                        @Override
                        public void onSuccess(String imageId) {
                            // Query, id and path are stored before the stream opens, so follow-up
                            // checks and the end chunk's setImageList call can see them.
                            imageQuery = query;
                            curImageId = imageId;
                            curImagePath = imagePath;
                            queryNluResult(curImageId, query);
                        }

                        @Override
                        public void onError(int errCode) {
                            // An upload failure is reported as onSuccess(null), the same signal as
                            // finding no skill, so the error code never reaches the caller.
                            nluCallBack.onSuccess(null);
                        }
                    });
                }

            }
        });
    }

    /**
     * Runs on the pool and does nothing unless an image has been uploaded; otherwise it reruns the
     * query against the stored image.
     */
    public void reLoadNluResult(String query) {
        ThreadPool.getInstance().execute(Priority.HIGH, new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(curImageId)) {
                    reLoadNluResult(curImageId, query);
                }
            }
        });
    }

    public interface UploadResultListener {
        void onSuccess(String imageId);

        void onError(int errCode);
    }

    /**
     * Reads a security token, then sends the file as a multipart upload with that token in the
     * Authorization header; the outcome reaches the listener only through its two methods.
     */
    private void uploadImageRequest(String imagePath, UploadResultListener listener) {
        File file = new File(imagePath);
        // When the file does not exist, or the token comes back empty, onError is called with -1.
        if (file.exists()) {
            AsrTokenBiz.INIT.getSecurityToken(new AsrTokenBiz.AsrTokenCallBack() {

                @Override
                public void onBackToken(String token) {
                    if (!TextUtils.isEmpty(token)) {
                        requestUpImage = HttpClient.newRequest(ImageAnalyseBiz.getServerUrl() + "/aigc-file-service/rest/v1/image/upload")
                                .addFile("file", file)
                                .addHeader("Authorization", ImageAnalyseRequest.getHeader(token))
                                .setParams(ImageAnalyseRequest.getUploadParams());
                        requestUpImage.executeSse(true, new JsonCallback<String>(String.class) {
                            @Override
                            public void onSuccess(HttpResponse response) {
                                Log.e(TAG, "onSuccess："+ response.getBody());
                            }

                            @Override
                            public void onSuccess(String result) {
                                ImageUploadBean imageUploadBean = new Gson().fromJson(result, ImageUploadBean.class);
                                // Only a response code of 10000 counts as success; any other code
                                // is passed to the listener unchanged, while transport errors and
                                // missing tokens use -1.
                                if (imageUploadBean.code == 10000) {
                                    curImageId = imageUploadBean.data.imageId;
                                    listener.onSuccess(imageUploadBean.data.imageId);
                                } else {
                                    listener.onError(imageUploadBean.code);
                                }
                                Log.e(TAG, "onSuccess："+ result);
                            }

                            @Override
                            public void onFinish(HttpResponse response) {
                                Log.e(TAG, "onFinish："+ response.getBody());
                            }

                            @Override
                            public void onError(HttpResponse response) {
                                Log.e(TAG, "error："+ response.getBody());
                                listener.onError(-1);
                            }


                        });
                    } else {
                        listener.onError(-1);
                    }
                }

                @Override
                public void onBackError(final String msg) {
                    listener.onError(-1);
                }
            });

        } else {
            listener.onError(-1);
        }
    }

    /**
     * Resets the image session so the next query starts with no image or skill; the queue is
     * swapped under the same monitor the stream callbacks lock. Requests are not cancelled here;
     * stopConnection does that.
     */
    public void release() {
        this.curImageId = "";
        this.curImagePath = "";
        synchronized (this) {
            this.mResultQueue = new LinkedList<>();
        }
        this.currModule = null;
        this.curContent = "";
    }

    /**
     * Both requests are null until the first query or upload, hence the checks.
     */
    public void stopConnection() {
        if (requestNlu != null) {
            requestNlu.cancel();
        }
        if (requestUpImage != null){
            requestUpImage.cancel();
        }
    }

    /**
     * Reruns a query on the stored image. It differs from the main stream in several ways: it
     * cancels the previous stream itself, leaves curContent alone, sets no connect timeout and
     * does not tell nluCallBack about errors.
     */
    private void reLoadNluResult(String imageId, String query) {
        if (requestNlu != null) {
            requestNlu.cancel();
        }
        // Emptying the queue makes the next incoming chunk count as the first again.
        synchronized (this) {
            if (mResultQueue != null) {
                mResultQueue.clear();
            }
        }
        withNluRequest = new WithNluRequest(query, imageId)
                .build();
        requestNlu = HttpClient.newRequest(getNluUrl())
                .setJsonBody(withNluRequest.getParamsJson());
        JsonCallback<String> jsonCallback = new JsonCallback<String>(String.class) {
            @Override
            public void onError(HttpResponse response) {
                super.onError(response);
                Log.i(TAG, "getBluetoothType onError result:" + response.getMessage());
            }

            @Override
            public void onSuccess(String text) {
                try {
                    Log.d(TAG, "queryNluResult text:" + text);
                    boolean isFirst;
                    // Locks the enum instance, the same monitor as release and the queue clearing,
                    // so the add and the size check happen together.
                    synchronized (WithNluNetBiz.this) {
                        mResultQueue.add(text);
                        isFirst = mResultQueue.size() == 1;
                    }
                    // optBoolean yields false when "isEnd" is absent, so a chunk without the flag
                    // is treated as streaming text.
                    JSONObject jsonObject = new JSONObject(text).optJSONObject("data");
                    boolean isEnd = jsonObject.optBoolean("isEnd");
                    Log.d(TAG, "queryNluResult isEnd:" + isEnd);
                    JSONObject resultObject = jsonObject.optJSONObject("object");
                    if (isFirst) {
                        IModule module;
                        module = doQueryFirstResult(query, text);

                        // On a reload, a shopping or picture result keeps the existing session:
                        // its first text goes to the current skill, which is not replaced and not
                        // reported again.
                        if (module instanceof CompanionShoppingHandler || module instanceof CompanionPictureSession) {
                            String content = resultObject.optString("content");
                            Thread.sleep(30);
                            if (currModule != null) {
                                currModule.onStreamText(content);
                            }
                            return;
                        } else {
                            // A BaseSkill becomes currModule and is reported; any other module is
                            // reported as null. In both cases the first chunk's text is not
                            // streamed on this path.
                            if(module != null){
                                if (nluCallBack != null && module instanceof BaseSkill) {
                                    currModule = (BaseSkill) module;
                                    nluCallBack.onSuccess(currModule);
                                    return;
                                }else if(nluCallBack != null){
                                    nluCallBack.onSuccess(null);
                                    return;
                                }
                            }else {
                                // When the adapter finds nothing, the companion module is parsed
                                // from the query alone, with null data.
                                module = AIGCAdapter.parseCompanionModule(query,null);
                                if (nluCallBack != null && module instanceof BaseSkill) {
                                    currModule = (BaseSkill) module;
                                    nluCallBack.onSuccess(currModule);
                                    return;
                                }else if(nluCallBack != null){
                                    nluCallBack.onSuccess(null);
                                    return;
                                }
                            }
                        }
                        // Reached only when no callback is set, since every other branch above
                        // returns.
                        Log.d(TAG, "doQueryFirstResult module:" + module);
                    }

                    // After the first chunk, the end chunk carries the operation list and every
                    // other chunk carries text.
                    if (currModule != null) {
                        if (isEnd) {
                            List<ShopOperation> operation = null;
                            try {
                                JSONObject objectParams = resultObject.optJSONObject("objectParams");
                                if (objectParams != null) {
                                    JSONArray tmpOperation = objectParams.optJSONArray("operation");
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<ShopOperation>>() {
                                    }.getType();
                                    // operation stays null if objectParams is missing or the array
                                    // cannot be parsed, since a missing array throws and is
                                    // caught. The finally block still calls setImageList, so the
                                    // skill is told the stream ended either way.
                                    operation = gson.fromJson(tmpOperation.toString(), type);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            } finally {
                                currModule.setImageList(operation, curImagePath, imageId);
                            }
                        } else {
                            String content = resultObject.optString("content");
                            Thread.sleep(30);
                            currModule.onStreamText(content);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        requestNlu.executeStream(jsonCallback);
    }

    /**
     * Main stream for a new query: it resets the queue and curContent, allows a 40-second connect,
     * and reports errors as onSuccess(null).
     */
    private void queryNluResult(String imageId, String query) {
        synchronized (this) {
            if (mResultQueue != null) {
                mResultQueue.clear();
            }
        }
        curContent = "";
        withNluRequest = new WithNluRequest(query, imageId).build();
        requestNlu = HttpClient.newRequest(getNluUrl())
                .setConnectTimeout(40*1000)
                .setJsonBody(withNluRequest.getParamsJson());
        JsonCallback<String> jsonCallback = new JsonCallback<String>(String.class) {
            @Override
            public void onError(HttpResponse response) {
                super.onError(response);
                if (nluCallBack != null) {
                    nluCallBack.onSuccess(null);
                }
                Log.i(TAG, "getBluetoothType onError result:" + response.getMessage());
            }

            @Override
            public void onSuccess(String text) {
                try {
                    Log.d(TAG, "queryNluResult text:" + text);
                    boolean isFirst;
                    synchronized (WithNluNetBiz.this) {
                        mResultQueue.add(text);
                        isFirst = mResultQueue.size() == 1;
                    }
                    JSONObject jsonObject = new JSONObject(text).optJSONObject("data");
                    boolean isEnd = jsonObject.optBoolean("isEnd");

                    String nluOperation = jsonObject.optString("operation");
                    JSONObject resultObject = jsonObject.optJSONObject("object");
                    //如果isEnd的时候还没有结果，就是无反馈
                    Log.d(TAG, "queryNluResult isEnd:" + isEnd);
                    // Example: isEnd true, curContent "" and operation
                    // "device_assistant_mobile_describe_by_identify" produce a NoAnswerModule and
                    // stop. With any other operation, an empty end chunk falls through to normal
                    // handling.
                    if (isEnd && TextUtils.isEmpty(curContent) && StringMatcher.isEqualToAny(nluOperation, "device_assistant_mobile_describe_by_identify", "device_assistant_mobile_shopping_by_identify")) {
                        if (nluCallBack != null){
                            nluCallBack.onSuccess(new NoAnswerModule());
                        }
                        return;
                    }
                    // A non-end describe chunk whose objectParams type is "ScreenOutside" asks the
                    // caller for a photo and ends handling of that chunk. The chunk has already
                    // been added to the queue, so it still counts toward the first-chunk check.
                    if (!isEnd && StringMatcher.isEqual(nluOperation, "device_assistant_mobile_describe_by_identify") && resultObject != null && resultObject.optJSONObject("objectParams")
                            != null && StringMatcher.isEqual(resultObject.optJSONObject("objectParams").optString("type"), "ScreenOutside")
                            && nluCallBack != null){
                        nluCallBack.onTakePhoto();
                        return;
                    }
                    if (isFirst) {
                        // Unlike the reload path, a skill chosen here also gets the first chunk's
                        // text, which is added to curContent so the end check sees it.
                        IModule module = doQueryFirstResult(query, text);
                        if (module != null) {
                            if (nluCallBack != null && module instanceof BaseSkill) {
                                currModule = (BaseSkill) module;
                                nluCallBack.onSuccess(currModule);
                                String content = resultObject.optString("content");
                                curContent = curContent + content;
                                Thread.sleep(30);
                                currModule.onStreamText(content);
                                return;
                            }else if (nluCallBack != null){
                                nluCallBack.onSuccess(null);
                            }
                        } else {
                            // No adapter result falls back to the companion module parsed from the
                            // query alone; a non-skill result is reported as null.
                            module = AIGCAdapter.parseCompanionModule(query,null);
                            if (nluCallBack != null && module instanceof BaseSkill) {
                                currModule = (BaseSkill) module;
                                nluCallBack.onSuccess(currModule);
                                return;
                            }else if(nluCallBack != null){
                                nluCallBack.onSuccess(null);
                            }
                        }
                        Log.d(TAG, "doQueryFirstResult module:" + module);
                    }

                    if (currModule != null) {
                        if (isEnd) {
                            List<ShopOperation> operation = null;
                            try {
                                JSONObject objectParams = resultObject.optJSONObject("objectParams");
                                if (objectParams != null) {
                                    JSONArray tmpOperation = objectParams.optJSONArray("operation");
                                    Gson gson = new Gson();

                                    Type type = new TypeToken<List<ShopOperation>>() {
                                    }.getType();
                                    operation = gson.fromJson(tmpOperation.toString(), type);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                currModule.setImageList(operation, curImagePath, imageId);
                            }
                        } else {
                            String content = resultObject.optString("content");
                            // Accumulating every chunk lets the end check above tell whether any
                            // answer text arrived.
                            curContent = curContent + content;
                            Thread.sleep(30);
                            currModule.onStreamText(content);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        requestNlu.executeStream(jsonCallback);
    }

    /**
     * Replays a query into a history dialog rather than a skill. It uses no queue and does no
     * skill selection or callback. Text chunks go to showAnswerOnMainThread, and the end chunk's
     * operations go to onShopResult with the stored image path and the given image id.
     */
    public void reLoadNluResult(String imageId, String query, AigcHistoryDialog aigcHistoryDialog) {
        withNluRequest = new WithNluRequest(query, imageId).build();
        // Assigning requestNlu here lets stopConnection or the next query cancel this replay; an
        // earlier request is not cancelled first.
        requestNlu = HttpClient.newRequest(getNluUrl())
                .setJsonBody(withNluRequest.getParamsJson());
        JsonCallback<String> jsonCallback = new JsonCallback<String>(String.class) {
            @Override
            public void onError(HttpResponse response) {
                super.onError(response);
                Log.i(TAG, "getBluetoothType onError result:" + response.getMessage());
            }

            @Override
            public void onSuccess(String text) {
                try {
                    Log.d(TAG, "queryNluResult text:" + text);
                    JSONObject jsonObject = new JSONObject(text).optJSONObject("data");
                    boolean isEnd = jsonObject.optBoolean("isEnd");
                    Log.d(TAG, "queryNluResult isEnd:" + isEnd);
                    if (aigcHistoryDialog != null) {
                        JSONObject resultObject = jsonObject.optJSONObject("object");
                        if (isEnd) {
                            List<ShopOperation> operation = null;
                            try {
                                JSONObject objectParams = resultObject.optJSONObject("objectParams");
                                if (objectParams != null) {
                                    JSONArray tmpOperation = objectParams.optJSONArray("operation");
                                    Gson gson = new Gson();

                                    Type type = new TypeToken<List<ShopOperation>>() {
                                    }.getType();
                                    operation = gson.fromJson(tmpOperation.toString(), type);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even when parsing failed, so the dialog always gets an end
                                // result, with a null list in that case.
                                aigcHistoryDialog.onShopResult(operation, curImagePath, imageId);
                            }
                        } else {
                            String content = resultObject.optString("content");
                            aigcHistoryDialog.showAnswerOnMainThread(content);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        requestNlu.executeStream(jsonCallback);
    }

    /**
     * onSuccess carries the chosen skill, or null when no skill applies or the upload or stream
     * failed. onTakePhoto is raised by the "ScreenOutside" describe chunk.
     */
    public interface NluCallBack {
        void onSuccess(BaseSkill skill);

        void onEndImageNlu();

        void onTakePhoto();
    }
}
