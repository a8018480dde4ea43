/*
 * Stores each cache entry as up to five preference keys derived from its key: the bare key holds
 * data, and the suffixes _id, _ttl, _ver and _content hold the rest, so key "c1" uses "c1",
 * "c1_id", "c1_ttl", "c1_ver" and "c1_content". get, put and remove each work on that same set,
 * and every write is committed synchronously.
 */
package com.syteza.cloud;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.syteza.cloud.base.Cache;
import com.syteza.cloud.util.LogUtil;

@SuppressLint("CommitPrefEdits")
public class SharedPrefsCache implements Cache {
    private SharedPreferences prefs;


    public SharedPrefsCache(SharedPreferences sp){
        this.prefs=sp;
    }
    @Override
    public Cache.Entry get(String key) {
        Cache.Entry cacheData=null;
        // Presence is judged by the bare key alone, which put writes only when data is non-null,
        // so an entry saved without data is never found.
        if(this.prefs.contains(key)){
            cacheData=new Cache.Entry();
            // Missing fields fall back to id "", ttl 0 and version -1, so a missing ttl counts as
            // expired under a ttl-before-now test.
            cacheData.id = prefs.getString(key + "_id", "");
            cacheData.ttl = prefs.getLong(key + "_ttl", 0);
            cacheData.version = prefs.getLong(key + "_ver", -1);
            cacheData.data= prefs.getString(key,"").getBytes();
            cacheData.contentData = prefs.getString(key + "_content", "").getBytes();
        }
        return cacheData;
    }
    public void clear() {
        SharedPreferences.Editor e = prefs.edit();
        e.clear();
        e.commit();
    }
    @Override
    public void put(String key, Cache.Entry cacheData) {
        if( cacheData == null) {
            return;
        }
        if (prefs != null) {
            SharedPreferences.Editor e = prefs.edit();
            // The id stored is the key itself, not cacheData.id.
            e.putString(key + "_id", key);
            e.putLong(key + "_ttl", cacheData.ttl);
            e.putLong(key + "_ver", cacheData.version);
            if (cacheData.data != null) {
            	LogUtil.d("XUISharedPreferenceCache", "entry.data != null ");
            	// Bytes round-trip through the platform default charset here and in get.
            	e.putString(key, new String(cacheData.data));
            }
            if (cacheData.contentData != null) {
            	LogUtil.d("XUISharedPreferenceCache", "entry.contentdata != null ");
            	e.putString(key + "_content", new String(cacheData.contentData));
            }
            e.commit();
        }
    }
    @Override
    public void remove(String key) {
        SharedPreferences.Editor e = prefs.edit();
        e.remove(key);
        e.remove(key + "_id");
        e.remove(key + "_ttl");
        e.remove(key + "_ver");
        e.remove(key + "_content");
        e.commit();
    }
}
