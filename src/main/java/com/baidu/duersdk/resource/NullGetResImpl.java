/*
 * Resource provider that serves everything straight from the Context passed to each call and
 * ignores the constructor argument. Unlike the other fallbacks, it reports itself available.
 */
package com.baidu.duersdk.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NullGetResImpl implements UIResourceInterface {

    public NullGetResImpl(Context context){}

    public void destory() {
    }
    public boolean isAvailable() {
        return true;
    }

    @Override
    public AssetManager getAssets(Context context) {
        return context.getResources().getAssets();
    }

    @Override
    public Drawable getDrawable(Context context, int id) {
        // The two-argument Resources.getDrawable resolves theme attributes against the caller's
        // theme and needs API level 21 or higher.
        return context.getResources().getDrawable(id, context.getTheme());
    }
    @Override
    public Drawable getBaseDrawable(Context context, String iconName) {
        // There is no named-icon lookup here, so callers must handle a null drawable for every
        // name.
        return null;
    }

    @Override
    public LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }

    @Override
    public Resources getResources(Context context) {
        return context.getResources();
    }

    @Override
    public String getString(Context context, int id) {
        return getResources(context).getString(id);
    }

    @Override
    public View inflate(Context context, int resource, ViewGroup root) {
        // With a non-null root, the inflated view is attached and root is returned; with a null
        // root, the new view itself comes back.
        return LayoutInflater.from(context).inflate(resource, root);
    }

    @Override
    public View inflate(Context context, int resource, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resource, root, attachToRoot);
    }
}
