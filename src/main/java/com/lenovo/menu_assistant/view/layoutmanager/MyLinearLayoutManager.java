package com.lenovo.menu_assistant.view.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.lasf.util.Log;

/**
 * The chat lists' layout manager: the message lists change under the adapter (answers stream in),
 * so a layout pass that meets a stale position is skipped instead of crashing; the next pass lays
 * the list out again.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("MyLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
