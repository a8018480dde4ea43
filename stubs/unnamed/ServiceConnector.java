/*
 * Stand-in for the connector of the AMap (Gaode) auto data-service SDK together with the map app's data service
 * that it binds (com.autonavi.minimap, outside this project). bind() connects when the map app is installed. Each
 * call is answered on the main thread with the protocol's JSON: {"code":10000,"api":code,"request":{...}} echoing
 * what the app asked, {"code":9001} when a voice query has no keyword, or {"code":9005} when not connected.
 * requests keeps every (code, json) sent, in order, the way the map app would have received them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.data.service.api.DataAPI;
import com.autonavi.data.service.api.IProtocolCallBack;
import com.autonavi.data.service.api.IProtocolMessageCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ServiceConnector {
    public static final String MAP_PACKAGE = "com.autonavi.minimap";
    public static final List<String> requests = new ArrayList<String>();
    private boolean connected;
    private int nextId;
    private IServiceListener serviceListener;
    private IProtocolMessageCallback messageCallback;

    public void bind(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MAP_PACKAGE, 0);
            connected = true;
        } catch (PackageManager.NameNotFoundException e) {
            connected = false;
        }
        ProtocolLogger.debug("ServiceConnector", "bind: " + connected);
        if (connected && serviceListener != null) {
            serviceListener.onServiceConnected();
        }
    }

    public void unbind(Context context) {
        if (connected && serviceListener != null) {
            serviceListener.onServiceDisconnected();
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setServiceListener(IServiceListener listener) {
        serviceListener = listener;
    }

    public void setProtocolMessageCallback(IProtocolMessageCallback callback) {
        messageCallback = callback;
    }

    public int send(final int code, String json, final IProtocolCallBack callBack) {
        final String reply = answer(code, json);
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onJSONResult(code, reply);
                }
            });
        }
        return ++nextId;
    }

    public int sendWithTag(int code, String tag, String json, IProtocolCallBack callBack) {
        return send(code, json, callBack);
    }

    private String answer(int code, String json) {
        JSONObject reply = new JSONObject();
        try {
            if (!connected) {
                return reply.put("code", 9005).put("message", "service not connected").toString();
            }
            synchronized (requests) {
                requests.add(code + " " + json);
            }
            Object request = json.startsWith("[") ? new org.json.JSONArray(json) : new JSONObject(json);
            if (code == DataAPI.EXEC_VOICE_QUERY && ((JSONObject) request).optString("keyword").isEmpty()) {
                return reply.put("code", 9001).put("message", "keyword is empty").toString();
            }
            return reply.put("code", 10000).put("api", code).put("request", request).toString();
        } catch (JSONException e) {
            return "{\"code\":9002,\"message\":\"bad request\"}";
        }
    }
}
