package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.TextSelectionHelper;

/**
 * An answer text whose words can be selected by a long press and copied (TextSelectionHelper).
 * ClickTracker hands it the short taps that end a selection.
 */
public class CopyableTextView extends AppCompatTextView {
    public TextSelectionHelper.SelectionBuilder selectionBuilder = new TextSelectionHelper.SelectionBuilder(this);
    public TextSelectionHelper selectionHelper;

    public CopyableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionHelper = selectionBuilder.create();
    }

    public CopyableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectionHelper = selectionBuilder.create();
    }

    /** With copying off, a long press selects nothing and the menu copies the whole text. */
    public void setCopyEnabled(boolean enabled) {
        selectionBuilder.setSelectable(enabled);
    }

    /** The answer's source, reported with a copy of a part of the text. */
    public void setSource(String source) {
        selectionHelper.setAnswerIdText(source);
    }

    public void setScrollListener(TextSelectionHelper.ScrollCallback callback) {
        selectionHelper.setScrollCallback(callback);
    }

    public void clearSelection() {
        selectionHelper.clearSelection();
    }

    public void handleTap(MotionEvent event) {
        selectionHelper.dispatchTouch(event);
    }
}
