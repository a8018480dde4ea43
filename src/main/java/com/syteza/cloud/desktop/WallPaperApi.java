/*
 * Builds and queues the desktop wallpaper HTTP requests. Each public call first checks through
 * XUIConfig that a server domain is configured; if not, it reports error 6004 to the listener and
 * queues nothing. Otherwise a private builder fills a parameter map and adds the common parameters
 * and sign. It then encodes everything into the URL after the domain-based path from
 * WallPaperUrls, and wraps the listener in response and error adapters. Every request shares the
 * singleton's static context and the sign set through setSign.
 */
package com.syteza.cloud.desktop;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.syteza.cloud.CloudRequestQueue;
import com.syteza.cloud.base.ErrorListenerAdapter;
import com.syteza.cloud.base.ResponseListenerAdapter;
import com.syteza.cloud.network.NetworkCallbacks;
import com.syteza.cloud.network.NetworkRequest;
import com.syteza.cloud.util.CloudUtils;
import com.syteza.cloud.util.XUIConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WallPaperApi {

     /**
      * Log tag used only by getInstance.
      */
     private static final String TAG = "a";

    private static volatile WallPaperApi sInstance;
    /**
     * Static, so getContext and WallPaperUrls can reach it without an instance. It stays null
     * until the first getInstance call and is not replaced afterwards, since the constructor runs
     * once.
     */
    private static  Context mContext;

    /**
     * The sign passed to putCommonParams and getSignature in every builder; it is null until
     * setSign is called.
     */
    private String mSign = null;

    private WallPaperApi(Context context){
        mContext = context;
    }

    /**
     * Read by WallPaperUrls and the builders; it returns null before the first getInstance call.
     */
    public static Context getContext(){
        return mContext;
    }

    /**
     * Double-checked locking on the volatile sInstance: only the first caller's context is stored,
     * and later ones are ignored. Both log lines run only when the unlocked check saw no instance.
     */
    public static WallPaperApi getInstance(Context mContext) {
        if( sInstance == null) {
            synchronized (WallPaperApi.class) {
                if( sInstance == null) {
                    Log.d(TAG,"instance == null   "+Build.VERSION.SDK_INT);
                    sInstance = new WallPaperApi(mContext);
                }
                Log.d(TAG,"sdk "+Build.VERSION.SDK_INT);
            }
        }
        return sInstance;
    }

/**
 * Builds the AI wallpaper switch request. The five ints go into the query as decimal strings,
 * together with a fixed channel and a source flag.
 */
private NetworkRequest<?> buildAiWallPaperSwitchRequest(int color, int complex,
                                                                 int active, int aid,
                                                                 int rebuildid, DesktopCloudListener listener) {
    Map<String, String> params = new HashMap<>();
    params.put("color", Integer.toString(color));
    params.put("complex", Integer.toString(complex));
    params.put("active", Integer.toString(active));
    params.put("aid", Integer.toString(aid));
    params.put("rebuildid", Integer.toString(rebuildid));
    params.put("channel", "default");
    // source is "1" on a pad and "0" otherwise; every builder that sends source uses the same
    // rule.
    params.put("source", CloudUtils.isPad() ? "1" : "0");
    // common params
    CloudUtils.putCommonParams(WallPaperApi.getContext(), params, mSign);
    // The URL is the switch path, a '?', the encoded parameters and then the getSignature output;
    // nothing is inserted between the query string and that output.
    String url = WallPaperApi.WallPaperUrls.getAiWallPaperSwitchUrl() + '?' + CloudUtils.toQueryString(params) + CloudUtils.getSignature(mContext, mSign);

    // Method code 0 and a null JSON body; the parameters travel in the URL.
    AiWallPaperSwitchRequest request = new AiWallPaperSwitchRequest(this,0, url, null,
            createResponseListener(listener), createErrorListener(listener));
    return request;
}

    /**
     * Builds the gallery request. uptime is sent as given, and unlike most builders, no source
     * flag is added. The path depends on pad or phone.
     */
    private NetworkRequest<?> buildWallPaperGalleryRequest(String uptime, DesktopCloudListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("uptime", uptime);
        params.put("channel", "default");
        // common params
        CloudUtils.putCommonParams(WallPaperApi.getContext(), params, mSign);
        String url = WallPaperApi.WallPaperUrls.getGalleryUrl() + '?' + CloudUtils.toQueryString(params) + CloudUtils.getSignature(mContext, mSign);

        WallPaperGalleryRequest request = new WallPaperGalleryRequest(this,
                0, url, null, createResponseListener(listener),
                createErrorListener(listener));
        return request;
    }


    /**
     * Builds the request for one pger's list; pgerId, fromId and the page size are sent as
     * pger_id, fromid and pn.
     */
    private NetworkRequest<?> buildWallPaperPgerSingleListRequest(String pgerId, String fromId,
                                                                  int pageSize, DesktopCloudListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", "default");
        params.put("source", CloudUtils.isPad() ? "1" : "0");
        params.put("pger_id", pgerId);
        params.put("fromid", fromId);
        params.put("pn", Integer.toString(pageSize));
        // common params
        CloudUtils.putCommonParams(WallPaperApi.getContext(), params, mSign);
        String url = WallPaperApi.WallPaperUrls.getPgerSingleListUrl() + '?' + CloudUtils.toQueryString(params) + CloudUtils.getSignature(mContext, mSign);

        WallPaperPgerSingleListRequest request = new WallPaperPgerSingleListRequest(this,
                0, url, null, createResponseListener(listener),
                createErrorListener(listener));
        return request;
    }

    /**
     * Builds the pger list request, which carries no caller data: only channel, source, the common
     * parameters and the signature.
     */
    private NetworkRequest<?> buildWallPaperPgerListRequest( DesktopCloudListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", "default");
        params.put("source", CloudUtils.isPad() ? "1" : "0");
        // common params
        CloudUtils.putCommonParams(WallPaperApi.getContext(), params, mSign);
        String url = WallPaperApi.WallPaperUrls.getPgerListUrl() + '?' + CloudUtils.toQueryString(params) + CloudUtils.getSignature(mContext, mSign);

        WallPaperPgerListRequest request = new WallPaperPgerListRequest(this,
                0, url, null, createResponseListener(listener),
                createErrorListener(listener));
        return request;
    }

    /**
     * Builds the history count request. Besides the common parameters it sends only channel, and
     * the pad or phone choice lives in the path.
     */
    private NetworkRequest<?> buildWallPaperHistoryNumRequest(DesktopCloudListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", "default");
        // common params
        CloudUtils.putCommonParams(WallPaperApi.getContext(), params, mSign);
        String url = WallPaperApi.WallPaperUrls.getHistoryNumUrl() + '?' + CloudUtils.toQueryString(params) + CloudUtils.getSignature(mContext, mSign);

        WallPaperHistoryNumRequest request = new WallPaperHistoryNumRequest(this,
                0, url, null, createResponseListener(listener),
                createErrorListener(listener));
        return request;
    }

    /**
     * Builds the AI wallpaper list request; fromId and pageSize become fromid and pn, as in the
     * history builders.
     */
    private NetworkRequest<?> buildAiWallPaperListRequest(String fromId, int pageSize, DesktopCloudListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("fromid", fromId);
        params.put("pn", Integer.toString(pageSize));
        params.put("channel", "default");
        params.put("source", CloudUtils.isPad() ? "1" : "0");
        // common params
        CloudUtils.putCommonParams(WallPaperApi.getContext(), params, mSign);
        String url = WallPaperApi.WallPaperUrls.getAiWallPaperListUrl() + '?' + CloudUtils.toQueryString(params) + CloudUtils.getSignature(mContext, mSign);

        AiWallPaperListRequest request = new AiWallPaperListRequest(this,
                0, url, null, createResponseListener(listener),
                createErrorListener(listener));
        return request;
    }

    private NetworkRequest<?> buildWallPaperHistoryRequest(String fromId, int pageSize, DesktopCloudListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("fromid", fromId);
        params.put("pn", Integer.toString(pageSize));
        params.put("channel", "default");
        // Only this builder sends the screen resolution from CloudUtils, and it sends no source
        // flag.
        params.put("resolution", CloudUtils.getResolution(WallPaperApi.getContext()));
        // common params
        CloudUtils.putCommonParams(WallPaperApi.getContext(), params, mSign);
        String url = WallPaperApi.WallPaperUrls.getHistoryUrl() + '?' + CloudUtils.toQueryString(params) + CloudUtils.getSignature(mContext, mSign);

        WallPaperHistoryRequest request = new WallPaperHistoryRequest(this,
                0, url, null, createResponseListener(listener),
                createErrorListener(listener));
        return request;
    }

    /**
     * Each request gets its own ResponseListenerAdapter wrapping the caller's listener.
     */
    private NetworkCallbacks.ResponseCallback<JSONObject> createResponseListener(DesktopCloudListener listener) {
        return new ResponseListenerAdapter(listener);
    }


    /**
     * Builds the pger history request, with the same inputs as the history builder but a source
     * flag instead of a resolution.
     */
    private NetworkRequest<?> buildWallPaperPgerHistoryRequest(String fromId, int pageSize, DesktopCloudListener listener) {

        Map<String, String> params = new HashMap<>();
        params.put("channel", "default");
        params.put("source", CloudUtils.isPad() ? "1" : "0");
        params.put("fromid", fromId);
        params.put("pn", Integer.toString(pageSize));
        // common params
        CloudUtils.putCommonParams(WallPaperApi.getContext(), params, mSign);
        String url = WallPaperApi.WallPaperUrls.getPgerHistoryUrl() + '?' + CloudUtils.toQueryString(params) + CloudUtils.getSignature(mContext, mSign);

        WallPaperPgerHistoryRequest request = new WallPaperPgerHistoryRequest(this,
                0, url,
                null, createResponseListener(listener), createErrorListener(listener));
        return request;
    }

    /**
     * Each request gets its own ErrorListenerAdapter around the same listener passed to
     * createResponseListener.
     */
    private NetworkCallbacks.ErrorCallback createErrorListener(DesktopCloudListener listener) {
        return new ErrorListenerAdapter(listener);
    }

    /**
     * Stored for all later builds; requests already built keep the sign that was in their URL when
     * they were built.
     */
    public void setSign(String sign){
        mSign = sign;
    }


    /**
     * Queues the switch request when a domain is set. Otherwise a non-null listener gets 6004 and
     * nothing is sent, while a null listener hears nothing.
     */
    public void switchAiWallPaper(int color, int complex, int active, int aid,
                                   int rebuildid, DesktopCloudListener listener) {
        if (!XUIConfig.getInstance(mContext).checkDomain()) {
            if (listener != null) {
                listener.onError(6004, "the server domain is empty");
            }
        } else {
            // The request is built only after the domain check passes, so its URL is not assembled
            // from an unchecked domain. This instance is passed to the queue along with it.
            CloudRequestQueue.add(buildAiWallPaperSwitchRequest(color, complex, active, aid, rebuildid, listener), this);
        }
    }


    /**
     * Same domain guard and error 6004 as switchAiWallPaper, then queues the history count
     * request.
     */
    public void getWallPaperHistoryNum(DesktopCloudListener listener) {
        if (!XUIConfig.getInstance(mContext).checkDomain()) {
            if (listener != null) {
                listener.onError(6004, "the server domain is empty");
            }
        } else {
            CloudRequestQueue.add(buildWallPaperHistoryNumRequest(listener), this);
        }
    }

    /**
     * Same guard, then queues a page of history starting at fromId.
     */
    public void getWallPaperHistory(String fromId, int pageSize, DesktopCloudListener listener) {
        if (!XUIConfig.getInstance(mContext).checkDomain()) {
            if (listener != null) {
                listener.onError(6004, "the server domain is empty");
            }
        } else {
            CloudRequestQueue.add(buildWallPaperHistoryRequest(fromId, pageSize, listener), this);
        }
    }
    /**
     * Same guard, then queues the gallery request for uptime.
     */
    public void getWallPaperGallery(String uptime, DesktopCloudListener listener) {
        if (!XUIConfig.getInstance(mContext).checkDomain()) {
            if (listener != null) {
                listener.onError(6004, "the server domain is empty");
            }
        } else {
            CloudRequestQueue.add(buildWallPaperGalleryRequest(uptime, listener), this);
        }
    }
    /**
     * Same guard, then queues a page of one pger's list.
     */
    public void getWallPaperPgerSingleList(String pgerId, String fromId, int pageSize, DesktopCloudListener listener) {
        if (!XUIConfig.getInstance(mContext).checkDomain()) {
            if (listener != null) {
                listener.onError(6004, "the server domain is empty");
            }
        } else {
            CloudRequestQueue.add(buildWallPaperPgerSingleListRequest(pgerId, fromId, pageSize, listener), this);
        }
    }

    /**
     * Same guard, then queues the pger list request.
     */
    public void getWallPaperPgerList( DesktopCloudListener listener) {
        if (!XUIConfig.getInstance(mContext).checkDomain()) {
            if (listener != null) {
                listener.onError(6004, "the server domain is empty");
            }
        } else {
            CloudRequestQueue.add(buildWallPaperPgerListRequest(listener), this);
        }
    }

    public void getWallPaperPgerHistory(String fromId, int pageSize, DesktopCloudListener listener) {
        // getContext returns the same static context the other guards read through mContext, so
        // this check is equivalent.
        if (!XUIConfig.getInstance(WallPaperApi.getContext()).checkDomain()) {
            if (listener != null) {
                listener.onError(6004, "the server domain is empty");
            }
        } else {
            CloudRequestQueue.add(buildWallPaperPgerHistoryRequest(fromId, pageSize, listener), this);
        }
    }

    /**
     * Same guard, then queues a page of the AI wallpaper list.
     */
    public void getAiWallPaperList(String fromId, int pageSize, DesktopCloudListener listener) {
        if (!XUIConfig.getInstance(WallPaperApi.getContext()).checkDomain()) {
            if (listener != null) {
                listener.onError(6004, "the server domain is empty");
            }
        } else {
            CloudRequestQueue.add(buildAiWallPaperListRequest(fromId, pageSize, listener), this);
        }
    }


    /**
     * Static URL builders. Each reads the configured domain through XUIConfig with WallPaperApi's
     * static context, so they depend on getInstance having run.
     */
    public static class WallPaperUrls {

        /**
         * On a pad the path ends in pad-gallery, on other devices phone-gallery. The domain is
         * prefixed as returned, with no check for a trailing slash.
         */
        public static String getGalleryUrl() {
            return (CloudUtils.isPad() ? XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/pad-gallery" : XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/phone-gallery");
        }

        /**
         * Like getGalleryUrl, this and getHistoryNumUrl pick a pad- or phone-prefixed path.
         */
        public static String getHistoryUrl() {
            return (CloudUtils.isPad() ? XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/pad-history" : XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/phone-history");
        }

        public static String getHistoryNumUrl() {
            return (CloudUtils.isPad() ? XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/pad-history-num" : XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/phone-history-num");
        }

        /**
         * The pger and AI paths have no pad or phone variant, and the AI ones sit under /api/v2
         * rather than /api/v7.
         */
        public static String getPgerHistoryUrl() {
            return XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/pger-history";
        }

        public static String getPgerListUrl() {
            return XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/pger-list";
        }

        public static String getPgerSingleListUrl() {
            return XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v7/wallpaper/pger-single-list";
        }

        public static String getAiWallPaperListUrl() {
            return XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v2/aiwallpaper/list";
        }

        /**
         * Domain plus the AI switch path; the switch builder appends the query and signature.
         */
        public static String getAiWallPaperSwitchUrl() {
            return XUIConfig.getInstance(WallPaperApi.getContext()).getDomain() + "/api/v2/aiwallpaper/switch";
    }
}
}
