/*
 * Fallback offline-message engine that reports itself unavailable, returns a new empty JSONArray
 * from every list getter, answers every query with a fixed error object and ignores every
 * dictionary reload.
 */
package com.baidu.duersdk.offlinemsg;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

public class NullOfflinemsgImpl implements OfflinemsgInterface  {
    public NullOfflinemsgImpl(Context context){}

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void destory() {}

    @Override
    public JSONArray getOfflineAppJsonArray(Context context) {
        // A fresh array is built on each call, so a caller may add to the result without affecting
        // later calls.
        return new JSONArray();
    }

    @Override
    public JSONArray getOfflineContactJsonArray(Context context) {
        return new JSONArray();
    }

    @Override
    public JSONArray getOfflinePlayJsonArray(Context context) {
        return new JSONArray();
    }

    @Override
    public JSONArray getOfflineSingerJsonArray(Context context) {
        return new JSONArray();
    }

    @Override
    public JSONArray getOfflineSongJsonArray(Context context) {
        return new JSONArray();
    }

    @Override
    public String parseQueryResult(Context context, String query,
                                   HashMap<String, String> slots) {
        // Parsing always fails with a JSON error object whose status is -1, so callers that read
        // status can tell the engine is absent instead of receiving null.
        return "{\"status\":-1,\"msg\":\"duer offine engine is missing\"}";
    }

    @Override
    public void reloadAppsPattenDic(Context context, String dictionary) {

    }

    @Override
    public void reloadContactNamePattenDic(Context context, String dictionary) {

    }

    @Override
    public void reloadPlayListDic(Context context, String dictionary) {

    }

    @Override
    public void reloadSongsSingerPattenDic(Context context, String dictionary) {

    }
}
