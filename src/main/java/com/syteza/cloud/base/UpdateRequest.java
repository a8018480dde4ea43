/*
 * Base type for queued requests: the dispatcher calls getKey, isExpired, deliverCached and
 * sendNetworkRequest, which subclasses supply, while the queue orders requests with compareTo, by
 * priority and then by sequence. post runs work through the Handler given to setHandler, so
 * setHandler must come first. It also offers helpers for the shared request parameters and for the
 * download-network policy.
 */
package com.syteza.cloud.base;

import android.content.Context;
import android.os.Handler;

import com.syteza.cloud.util.CloudUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

@SuppressWarnings("unchecked")
public abstract class UpdateRequest implements Comparable {
    /**
     * Ordinals run from LOW at 0 to IMMEDIATE at 3, and compare ranks a higher ordinal first.
     */
    public static enum Priority{
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }
    private Executor executor;
    public Context context;
    public String channel;
    public String appKey;
    public long timestamp;
    public Integer sequence;
    public Object body;
    public abstract void deliverCached(Cache.Entry entry);
    public abstract boolean isExpired(Cache.Entry entry);
    public abstract void sendNetworkRequest();
    public void setHandler(Handler h) {
        executor = new HandlerExecutor(this, h);
    }
    public abstract String getKey();
    public void post(Runnable action) {
        executor.execute(action);
    }
    public void addCommonParams(Map<String, String> params, String appKey) {
        params.put( "packageName", CloudUtils.getPackageName(context));
        params.put( "versionName", CloudUtils.getVersionName(context));
        params.put( "versionCode",Integer.toString(CloudUtils.getVersionCode(context)));
        params.put( "sdkVersion",  CloudUtils.getSdkVersion(context));
        params.put( "deviceId2", CloudUtils.getDeviceId(context));
        params.put("timestamp", CloudUtils.getTimestamp());
        params.put("os", CloudUtils.getOsVersion());
        params.put("rom", CloudUtils.getRomVersion());
        params.put("model", CloudUtils.getModel());
        Iterator iter = params.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String)iter.next();
            // In a HashMap, replacing the value of a key already present is not a structural
            // change, so this put during keySet iteration does not trigger
            // ConcurrentModificationException.
            if (params.get(key) == null) {
                params.put(key, "");
            }
        }
    }
    public boolean isNetworkAllowed(String net) {
        // No policy means allowed; "all" and "wifipriority" allow, "wifi" needs a connected Wi-Fi,
        // and any other value, compared case-sensitively, is refused.
        if( net == null) {
            return true;
        }
        if(net.equals("wifi")) {
            if( CloudUtils.isWifiConnected(context)) {
                return true;
            }
            return false;
        } else if( net.equals("all")) {
            return true;
        } else if (net.equals("wifipriority")) {
            return true;
        }
        return false;
    }
    /**
     * 优先级默认为NORMAL，子类可以根据需要重写
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }
    // Higher priority first; equal priorities keep sequence order
    public int compare(UpdateRequest r) {
        Priority left = this.getPriority();
        Priority right = r.getPriority();
        // Example: this at HIGH (2) against NORMAL (1) gives 1 - 2 = -1, so this sorts first; at
        // equal priority, sequences 3 and 5 give -2. A null sequence on either side makes the pair
        // compare equal.
        return  (sequence == null || r.sequence == null)? 0 :
                left == right ?
                        sequence - r.sequence :
                        right.ordinal() - left.ordinal();
    }
    @Override
    public int compareTo(Object r) {
        return compare((UpdateRequest) r);
    }
}
