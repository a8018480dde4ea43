/*
 * Supplies one raw entry to the settings search index. The entry uses the app name as its title
 * and the same description for both summaries. It also carries this app's package and a fixed
 * target fragment class name. Without a context it returns null, and it never supplies XML
 * resources or non-indexable keys.
 */
package com.lenovo.menu_assistant.util;

import android.content.Context;
import android.provider.SearchIndexableResource;

import java.util.ArrayList;
import java.util.List;

import zui.platform.R;

public class AiToolsSearchProvider extends SearchIndexProvider {

    @Override
    public List<RawEntry> getRawDataList() {
        if (getContext() != null) {
            Context context = getContext();
            RawEntry s0Data = new RawEntry();
            s0Data.key = "add_settings_entry_xiaotian";
            s0Data.title = context.getString(R.string.app_name);
            s0Data.summaryOn = context.getString(com.lenovo.menu_assistant.R.string.ai_tools_desc);
            // Both summaries use one string, so the search result reads the same whatever the
            // toggle state.
            s0Data.summaryOff = context.getString(com.lenovo.menu_assistant.R.string.ai_tools_desc);

            s0Data.packageName = context.getPackageName();
            s0Data.className = "com.motorola.settings.ai.AIRepoDashboardFragment";

            List<RawEntry> dataList = new ArrayList<>();
            dataList.add(s0Data);
            return dataList;
        }
        // Callers get null rather than an empty list when no context is attached.
        return null;
    }

    @Override
    public List<SearchIndexableResource> getXmlResources() {
        return null;
    }

    @Override
    public List<String> getNonIndexableKeys() {
        return null;
    }

}
