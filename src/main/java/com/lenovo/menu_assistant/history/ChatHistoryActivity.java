/*
 * Shows the stored chat summaries in a list and lets the user open one, delete one or clear them
 * all. Each data step goes through HistoryManager, which does the database work on a pool thread
 * and posts the result back to the main thread, so the callbacks here can touch views directly.
 * mHistorys is the one list shared by the adapter and the delete path: the delete task removes the
 * row from it, then the callback hands it to the adapter and refreshes the empty state. History is
 * reloaded on each resume and after a configuration change, which also rebuilds the views.
 */
package com.lenovo.menu_assistant.history;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.menu_assistant.biz.AsrNluManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCompatActivity;
import unnamed.ChatRecord;
import unnamed.ChatSummary;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.HistoryChangedEvent;
import unnamed.OverflowPopup;
import unnamed.RomUtils;

import zui.platform.R;

public class ChatHistoryActivity extends BaseCompatActivity {
    public TextView titleView;
    public RecyclerView historyList;
    public TextView hintText;
    public ImageView emptyImage;
    public OverflowPopup popup;
    public TextView clearButton;
    public HistoryAdapter adapter;
    /**
     * Passed by reference to the adapter in setItems, so the adapter and the delete path work on
     * this same list object.
     */
    public ArrayList<ChatSummary> mHistorys = new ArrayList<>();
    public Configuration lastConfig;

    /**
     * Exceptions are printed, not thrown. If startActivity throws, forbiddenAutoChatListen is
     * skipped, so auto listening is turned off only after a successful start.
     */
    public static void launch(Context context) {
        try {
            context.startActivity(new Intent(context, ChatHistoryActivity.class));
            AsrNluManager.INIT.forbiddenAutoChatListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no summaries, the list is hidden and the hint text and image are shown. With one or
     * more, it is the reverse.
     */
    public final void updateEmptyState() {
        if (mHistorys.size() == 0) {
            historyList.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * The callback runs on the main thread after the delete task has removed the row from
     * mHistorys. It ignores its argument and refreshes from mHistorys, then posts
     * HistoryChangedEvent so that other subscribers can reload.
     */
    public final void deleteHistory(int pos) {
        HistoryManager.INIT.deleteItem(mHistorys, pos, new HistoryManager.ResultCallback<ChatSummary>() {
            @Override
            public void onResult(List<ChatSummary> data) {
                if (adapter != null) {
                    adapter.setItems(mHistorys);
                }
                updateEmptyState();
                EventBus.getDefault().post(new HistoryChangedEvent());
                // "deleted" message
                Toast.makeText(ChatHistoryActivity.this, getString(com.lenovo.menu_assistant.R.string.chat_history_delete_tips), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The records load on a pool thread, and the result is handed to the view model through
     * openChat. The last record, the newest if records come back oldest first, then seeds the
     * assistant's question and answer context. For records [r1, r2, r3], r3's ask and answer texts
     * are used.
     */
    public final void openHistory(ChatSummary item) {
        HistoryManager.INIT.loadHistory(item.getCid(), new HistoryManager.ResultCallback<ChatRecord>() {
            @Override
            public void onResult(List<ChatRecord> data) {
                HistoryManager.INIT.openChat(data);
                if (data != null && data.size() > 0) {
                    ChatRecord chatRecord = data.get(data.size() - 1);
                    AsrNluManager.INIT.resetQAHistory(chatRecord.getAskText(), chatRecord.getAnswerText());
                }
            }
        });
        // Runs right away, before the load finishes. The callback does not depend on this
        // activity's views, so it still works after the activity closes.
        finish();
    }

    /**
     * Replaces the contents of mHistorys in place rather than assigning a new list, so the
     * adapter's reference stays valid.
     */
    public final void loadHistory() {
        HistoryManager.INIT.loadAllHistory(new HistoryManager.ResultCallback<ChatSummary>() {
            @Override
            public void onResult(List<ChatSummary> data) {
                mHistorys.clear();
                mHistorys.addAll(data);
                if (adapter != null) {
                    adapter.setItems(mHistorys);
                }
                updateEmptyState();
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Called again from onConfigurationChanged, so every step must be repeatable. setContentView
     * inflates fresh views, and each field and listener is bound again to the new views.
     */
    public final void initViews() {
        Window window = getWindow();
        final int sdkInt = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.setStatusBarColor(Color.TRANSPARENT);
        boolean nightMode = RomUtils.isDarkMode(this);
        // setSystemBarsAppearance(appearance, mask) changes only the bits in mask. In dark mode,
        // each call passes the other flag as appearance, so both light-bar bits end up cleared and
        // the bar icons are light. In light mode, both bits are set and the icons are dark.
        if (sdkInt >= 30) {
            WindowInsetsController wic = getWindow().getInsetsController();
            if (wic != null) {
                if (nightMode) {
                    wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                } else {
                    wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
                    wic.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                }
            }
        }

        this.setContentView(com.lenovo.menu_assistant.R.layout.activity_chat_history);
        // back button
        this.findViewById(com.lenovo.menu_assistant.R.id.back).setOnClickListener(this::onBackClick);
        titleView = this.findViewById(R.id.title);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        // The window is laid out fullscreen under a transparent status bar, so the title is pushed
        // down by the status bar height to stay clear of it.
        layoutParams.topMargin = DensityUtil.getStatusBarHeight(this);
        titleView.setLayoutParams(layoutParams);
        clearButton = this.findViewById(com.lenovo.menu_assistant.R.id.delete_all);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager does nothing for an empty list, so this callback runs only when
                // there was something to clear. It is passed null, which is why mHistorys is
                // cleared here.
                HistoryManager.INIT.clearHistory(mHistorys, new HistoryManager.ResultCallback() {
                    @Override
                    public void onResult(List data) {
                        mHistorys.clear();
                        adapter.setItems(mHistorys);
                        updateEmptyState();
                        EventBus.getDefault().post(new HistoryChangedEvent());
                        Toast.makeText(ChatHistoryActivity.this,  getString(com.lenovo.menu_assistant.R.string.chat_history_delete_tips), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        historyList = this.findViewById(com.lenovo.menu_assistant.R.id.recyclerview);
        // Must follow the findViewById for historyList, because setListMargins reads its layout
        // params.
        setListMargins();
        emptyImage = this.findViewById(com.lenovo.menu_assistant.R.id.ic_empty);
        hintText = this.findViewById(com.lenovo.menu_assistant.R.id.empty_tip);

        historyList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);
        // Shows the empty state at first. The real contents arrive through loadHistory from
        // onResume or onConfigurationChanged.
        updateEmptyState();
    }

    public final void setListMargins() {
        // 15 dp is converted to pixels for the current density, for example 45 px at density 3.0.
        int horizontalMargins = DensityUtil.dp2px(this, 15.0F);
        ConstraintLayout.LayoutParams mainContentLayoutParams = (ConstraintLayout.LayoutParams) historyList.getLayoutParams();
        mainContentLayoutParams.leftMargin = horizontalMargins;
        mainContentLayoutParams.rightMargin = horizontalMargins;
        historyList.setLayoutParams(mainContentLayoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The views are rebuilt, so the list is reloaded into the new adapter.
        initViews();
        loadHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // History is not loaded here, because onResume follows and calls loadHistory.
        initViews();

        lastConfig = new Configuration(getResources().getConfiguration());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    /**
     * Inner class, so the click handlers can call the activity's openHistory and deleteHistory and
     * share its single popup field.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView titleText;
        public TextView contentText;
        public ImageView leftIcon;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(com.lenovo.menu_assistant.R.id.query_title);
            contentText = itemView.findViewById(com.lenovo.menu_assistant.R.id.date);
            container = itemView.findViewById(com.google.android.material.R.id.container);
            leftIcon = itemView.findViewById(com.lenovo.menu_assistant.R.id.icon);
        }

        private void onItemClicked(ChatSummary data, View view) {
            openHistory(data);
        }

        public void bind(ChatSummary data, int pos) {
            // An empty or null title falls back to a fixed placeholder text.
            titleText.setText(TextUtils.isEmpty(data.getTitle()) ? "进入详情查看具体内容" : data.getTitle());
            contentText.setText(data.getContent());
            container.setOnClickListener(view -> onItemClicked(data, view));
            // The position is captured at bind time and used later by the delete action in the
            // popup.
            container.setOnLongClickListener(new ItemLongClickListener(this, pos));
            // The icon is shown only for summaries of type 1.
            leftIcon.setVisibility(data.getType() == 1 ? View.VISIBLE : View.GONE);
        }

        class ItemLongClickListener implements View.OnLongClickListener {
            HistoryViewHolder viewHolder;
            int position;

            public ItemLongClickListener(HistoryViewHolder viewHolder, int pos) {
                this.viewHolder = viewHolder;
                this.position = pos;
            }

            @Override
            public boolean onLongClick(View v) {

                // Dismisses any popup still open, so at most one is shown at a time.
                if (popup != null) {
                    popup.dismiss();
                }
                popup = new OverflowPopup(ChatHistoryActivity.this, new DeleteClickListener(
                        this));
                popup.show(viewHolder.container);
                // Returning true consumes the long press, so the item's click listener does not
                // also open the chat.
                return true;
            }

            class DeleteClickListener implements View.OnClickListener {
                ItemLongClickListener listener;

                DeleteClickListener(ItemLongClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onClick(View v) {
                    // Deletes by the index captured in bind. HistoryManager ignores an index that
                    // is not below the list size.
                    deleteHistory(listener.position);
                }
            }
        }
    }

    ;

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        public ArrayList<ChatSummary> items = new ArrayList<>();

        /**
         * Stores the reference without copying it and redraws every row, so rows and click
         * positions match the list as it is now.
         */
        public void setItems(ArrayList<ChatSummary> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.lenovo.menu_assistant.R.layout.item_chat_history, parent, false);
            return new HistoryViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
