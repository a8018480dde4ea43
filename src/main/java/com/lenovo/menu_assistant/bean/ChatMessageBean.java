/*
 * Models one entry in a chat list: its type, icon, text content, display flags, a creation time
 * and an optional skill result that can render its own card view. getSpecialView inflates that
 * card through getViewByAnswer and caches it behind a weak reference, and clearCacheView drops the
 * cache once the view is detached. When the card is a SystemSettingCard that is not disabled,
 * building the view also registers it with AsrNluManager.INIT. Equality depends on time stamp,
 * type and skill result, not on content.
 */
package com.lenovo.menu_assistant.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.menu_assistant.biz.AsrNluManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Date;

import unnamed.SystemSettingCard;
import unnamed.SkillResult;

public class ChatMessageBean implements Serializable {
    private int type;
    private int iconRes;
    private Bitmap iconBitmap;
    private CharSequence content;
    private boolean isAnswer;
    /**
     * Held weakly so the cached card view can be reclaimed when nothing else refers to it; get()
     * then returns null.
     */
    private WeakReference<View> specialView;
    private SkillResult absDialog;
    /**
     * Milliseconds from Date.getTime() when the default constructor is used, or whatever value a
     * caller passes to the other constructor; equals relies on it.
     */
    private long timeStamp;
    private boolean isAiReply;
    private boolean isAskLayout;
    private boolean isAnswerDone;
    private boolean isInputSound;
    private boolean isImgFirstAsk;

    public ChatMessageBean() {
        timeStamp = new Date().getTime();
    }

    public ChatMessageBean(long time) {
        timeStamp = time;
    }

    /**
     * Inflates the answer's layout against parent without attaching it, makes the view clickable,
     * lets the answer fill it through flushView, then tags it with the answer's view tag. A null
     * answer throws NullPointerException at getLayoutId.
     */
    private View getViewByAnswer(SkillResult answer, Context context, ViewGroup parent) {
        int cardLayout = answer.getLayoutId();
        View config = LayoutInflater.from(context).inflate(cardLayout, parent, false);
        config.setClickable(true);
        answer.flushView(config);
        config.setTag(answer.getViewTag());
        return config;
    }

    /**
     * Clears the reference only when the view still exists and is not attached to a window; a
     * reference whose view was already collected is left as it is.
     */
    public void clearCacheView() {
        if (specialView != null && specialView.get() != null) {
            if (!specialView.get().isAttachedToWindow())
                specialView = null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChatMessageBean) {
            ChatMessageBean object = (ChatMessageBean) obj;
            return object.getTimeStamp() == getTimeStamp() && object.getType() == getType()
                    && (object.getAbsDialog() == null ? getAbsDialog() == null
                    : object.getAbsDialog().equals(getAbsDialog()));
        }
        return false;
    }

    public SkillResult getAbsDialog() {
        return absDialog;
    }

    public CharSequence getContent() {
        return content;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public int getIconRes() {
        return iconRes;
    }

    public View getSpecialView(ViewGroup parent) {
        // reuse the cached view while it is not attached to another parent
        View cached = specialView != null ? specialView.get() : null;
        // Tests getParent, not the window attachment that clearCacheView uses, so any cached view
        // with no parent is handed out again.
        if (cached != null && cached.getParent() == null) {
            return cached;
        }
        // Reached when there is no cache, the view was collected, or the cached view still has a
        // parent; the new view replaces the cached reference.
        View view = getViewByAnswer(absDialog, parent.getContext(), parent);
        specialView = new WeakReference<>(view);
        // Runs only when a new view is inflated, never when a cached view is reused.
        if (absDialog instanceof SystemSettingCard) {
            String dialogId = absDialog.getDialogId();
            // A card whose disabled flag is set is skipped. Otherwise its dialog id is passed to
            // setDlgDisable, and the card is stored under that id through addToMap.
            if (!((SystemSettingCard) absDialog).disabled) {
                AsrNluManager.INIT.setDlgDisable(dialogId);
                AsrNluManager.INIT.addToMap(dialogId, (SystemSettingCard) absDialog);
            }
        }
        return view;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getType() {
        return type;
    }

    public boolean isAiReply() {
        return isAiReply;
    }

    public boolean isAnswer() {
        return isAnswer;
    }

    public boolean isAnswerDone() {
        return isAnswerDone;
    }

    public boolean isAskLayout() {
        return isAskLayout;
    }

    public boolean isImgFirstAsk() {
        return isImgFirstAsk;
    }

    public boolean isInputSound() {
        return isInputSound;
    }

    public void setAbsDialog(SkillResult dialog) {
        absDialog = dialog;
    }


    public void setAiReply(boolean aiReply) {
        isAiReply = aiReply;
    }

    public void setAnswer(boolean answer) {
        isAnswer = answer;
    }

    public void setAnswerDone(boolean answerDone) {
        isAnswerDone = answerDone;
    }

    public void setAskLayout(boolean askLayout) {
        isAskLayout = askLayout;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setImgFirstAsk(boolean imgFirstAsk) {
        isImgFirstAsk = imgFirstAsk;
    }

    public void setInputSound(boolean inputSound) {
        isInputSound = inputSound;
    }

    public void setType(int type) {
        this.type = type;
    }

}
