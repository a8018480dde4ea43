/*
 * ActionController configures an ActionDialog on top of DialogController: the constructor reads
 * layouts, the divider and size limits from the ActionDialog style and dimension resources,
 * installContent and setupTitle adjust the message and title views, and the nested ActionParams
 * copies builder settings into the controller before the base apply runs. When a MenuAdapter is
 * given and no items or adapter are set, ActionParams fills a MenuBuilder through it, lists it
 * with ZuiMenuListAdapter and routes clicks back to onClick. MAX_HEIGHT, MAX_HORIZONTAL_HEIGHT and
 * TITLE_WIDTH are static, so each new controller overwrites the values every instance reports.
 */
package com.syteza.internal.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syteza.internal.menu.MenuBuilder;

import zui.app.ActionDialog;
import zui.platform.R;
import zui.widget.ZuiMenuListAdapter;

public class ActionController extends DialogController implements DialogInterface.OnClickListener {

    /**
     * Fallback in pixels for mHorizontalMaxWidth when the style sets no dialogMinWidthMajor.
     */
    private static final int DEFAULT_SCREEN_WIDTH = 1080;
    private static int MAX_HEIGHT;
    private static int MAX_HORIZONTAL_HEIGHT;
    private static int TITLE_WIDTH;

    public int mOptionListLayout;
    public int mOptionListitemLayout;
    public boolean mShowTitleDivider;
    public boolean mMessageTitle;

    private int mCenterDialogMaxHeight;

    private int mCenterDialogMaxHorizontalHeight;

    private int mCenterDialogWidth;

    private int mHorizontalMaxWidth;

    /**
     * Set only by setDialogCenter for a centred dialog; otherwise it keeps its default of 0.
     */
    private int mMaxHeight;


    private int mMessageTitleTextAppearance;

    /**
     * Supplies the menu items and receives selections; it is used only when apply builds the menu.
     */
    private ActionDialog.MenuAdapter mMenuAdapter;

    private MenuBuilder mMenu;

    private ZuiMenuListAdapter mInternalAdapter;

    public ActionController(Context context, DialogInterface dialog, Window window, boolean topButtonLayout) {
        super(context, dialog, window);

        TypedArray a = context.obtainStyledAttributes(
                null, R.styleable.ActionDialog, R.attr.actionDialogStyle, 0);
        // topButtonLayout picks between two dialog layouts, each of which the style may override.
        if (topButtonLayout) {
            mLayout = a.getResourceId(R.styleable.ActionDialog_topButtonLayout,
                    R.layout.action_dialog_top_button);
        } else {
            mLayout = a.getResourceId(R.styleable.ActionDialog_android_layout,
                    R.layout.action_dialog);
        }

        mListItemLayout = a.getResourceId(R.styleable.ActionDialog_listItemLayoutX,
                R.layout.select_dialog_item_center_alignment);

        mListDivider = a.getDrawable(R.styleable.ActionDialog_android_listDivider);

        mHorizontalMaxWidth = a.getDimensionPixelSize(R.styleable.ActionDialog_dialogMinWidthMajor,
                DEFAULT_SCREEN_WIDTH);

        mMessageTitleTextAppearance = a.getResourceId(
                R.styleable.ActionDialog_messageTitleTextAppearance, R.style.TextAppearance_Zui_ActionDialogMessageTitle);

        TITLE_WIDTH = a.getDimensionPixelSize(R.styleable.ActionDialog_messageTitleWidth,
                context.getResources().getDimensionPixelSize(R.dimen.action_dialog_message_title_width_zui));

        mCenterDialogMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.center_dialog_max_height_zui);

        mCenterDialogMaxHorizontalHeight = context.getResources().getDimensionPixelSize(R.dimen.center_dialog_max_height_zui_horizontal);

        mCenterDialogWidth = context.getResources().getDimensionPixelSize(R.dimen.center_dialog_width_zui);

        mOptionListLayout = R.layout.select_dialog_option_zui;
        mOptionListitemLayout = R.layout.select_dialog_item_option_zui;

        // Created after mListItemLayout is read, since the adapter is built with that item layout.
        mInternalAdapter = new ZuiMenuListAdapter(context, mListItemLayout);


        // The TypedArray is recycled once every style attribute is read; the lines after it use
        // plain resources only.
        a.recycle();

        // Leaves automatic vertical button placement enabled for this dialog.
        mDisableAutoVerticalBtn = false;

        MAX_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.action_dialog_max_height_zui);

        MAX_HORIZONTAL_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.action_dialog_max_height_zui_horizontal);
    }


    public int getCenterDialogMaxHeight() {
        return mCenterDialogMaxHeight;
    }

    public int getCenterDialogMaxHorizontalHeight() {
        return mCenterDialogMaxHorizontalHeight;
    }

    public int getCenterDialogWidth() {
        return mCenterDialogWidth;
    }


    public int getAllowedHorizontalMaxWidth() {
        return mHorizontalMaxWidth;
    }

    @Override
    public int getAllowedMaxHeight() {
        return MAX_HEIGHT;
    }

    @Override
    public int getAllowedMaxHorizontalHeight() {
        return MAX_HORIZONTAL_HEIGHT;
    }




    @Override
    public void installContent() {
        super.installContent();

        ViewGroup panel = (ViewGroup) mWindow.findViewById(R.id.parentPanel);
        ViewGroup contentPanel = (ViewGroup) panel.findViewById(R.id.contentPanel);
        View emptyPanel = contentPanel.findViewById(android.R.id.empty);

        // A non-empty message is shown and aligned within TEXTVIEW_MAX_WIDTH; when a title exists,
        // the empty spacer panel is shown as well.
        if (mMessage != null && mMessage.length()>0) {
            mMessageView.setText(mMessage);
            adjustTextAlignment(mMessageView, mMessage, TEXTVIEW_MAX_WIDTH);
            mMessageView.setVisibility(View.VISIBLE);
            //如果无标题，则message最小高度改为action_dialog_title_min_height
            if (TextUtils.isEmpty(mTitle)){
                mMessageView.setMinHeight(mContext.getResources().getDimensionPixelSize(R.dimen.action_dialog_title_min_height_zui));
            } else {
                emptyPanel.setVisibility(View.VISIBLE);
            }

            customizeTextViewLineFeed(mMessageView);

        } else {
            // A null or empty message is hidden and detached from the parent panel.
            mMessageView.setVisibility(View.GONE);
            panel.removeView(mMessageView);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A click counts only when a menu was built and the position falls within it. If the
        // internal adapter consumes the selection, show is posted on the dialog 10 ms later
        // instead of reporting an item; otherwise the menu item whose id the adapter maps to that
        // position goes to the MenuAdapter.
        if (mMenuAdapter != null && mMenu != null && which < mMenu.size()) {
            if (mInternalAdapter.onItemSelected(which)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ActionDialog) mDialogInterface).show();
                    }
                }, 10);
            } else {
                mMenuAdapter.onActionDialogItemSelected(mMenu.findItem(mInternalAdapter.getMenuId(which)));
            }
        }
    }

    /**
     * Lets the internal adapter clean up on dismissal, but only when a menu was built through a
     * MenuAdapter.
     */
    public void postStop() {
        if (mMenuAdapter != null && mMenu != null) {

            if (mInternalAdapter != null) {
                mInternalAdapter.onDismiss();
            }
        }
    }

    /**
     * Only a centred dialog changes mMaxHeight; passing false leaves it unchanged.
     */
    public void setDialogCenter(boolean isDialogCenter) {
        if (isDialogCenter) {
            mMaxHeight = mCenterDialogMaxHeight;
        }
    }

    @Override
    public void setupTitle(ViewGroup panel) {
        super.setupTitle(panel);

        // With a title, message-style titles get custom line breaking and others are capped at the
        // resource line count; the divider shows only when mShowTitleDivider is set, as apply does
        // for option items.
        if (!TextUtils.isEmpty(mTitle) && mTitleView != null) {
            if (mMessageTitle) {
                customizeTextViewLineFeed(mTitleView);
            } else {
                mTitleView.setMaxLines(mContext.getResources().getInteger(R.integer.action_dialog_title_max_lines));
            }

            if (mShowTitleDivider && mTitleDivider != null) {
                mTitleDivider.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * Builder-side settings for an ActionDialog, cancelable by default.
     */
    public static class ActionParams extends DialogController.DialogParams {
        public boolean mMessageTitle = false;
        public ActionDialog.MenuAdapter mMenuAdapter;
        public View mAttachedView;
        public ActionController mDialog;
        public CharSequence[] mOptionItems;
        public boolean mIsDialogCenter;

        public ActionParams(Context context) {
            super(context);
            mCancelable = true;
        }

        /**
         * Because the menu branch sets this.mAdapter, the option-item branch below is skipped
         * afterwards, so a menu and option items never both apply; super.apply runs last.
         */
        public void apply(ActionController dialog) {

            dialog.mMessageTitle = mMessageTitle;

            dialog.mMenuAdapter = mMenuAdapter;

            dialog.setDialogCenter(mIsDialogCenter);

            // A menu is built only when neither items nor an adapter were given: the MenuAdapter
            // fills a fresh MenuBuilder for mAttachedView, the internal adapter lists it, and the
            // controller becomes the click listener so selections reach onClick.
            if (mItems == null && mAdapter == null && mMenuAdapter != null) {
                dialog.mMenu = new MenuBuilder(mContext);

                dialog.mMenuAdapter.onCreateActionDialog(dialog.mMenu, mAttachedView);

                dialog.mInternalAdapter.initMenu(dialog.mMenu);

                this.mAdapter = dialog.mInternalAdapter;

                this.mOnClickListener = dialog;
            }

            if (mOptionItems != null && mAdapter == null) {
                // Option items get their own list view and an ArrayAdapter set directly on the
                // controller, using the option layouts assigned in the constructor.
                ListView listView = dialog.mListView = (ListView) mInflater.inflate(dialog.mOptionListLayout, null);
                dialog.mAdapter = new ArrayAdapter<CharSequence>(mContext, dialog.mOptionListitemLayout, android.R.id.text1, mOptionItems);
                dialog.mShowTitleDivider = true;
                mDialog = dialog;

                // Each item click passes the position to the listener and then dismisses the
                // dialog; with no listener, no item click handler is attached.
                if (this.mOnClickListener != null) {
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            mOnClickListener.onClick(mDialog.mDialogInterface, position);
                            mDialog.mDialogInterface.dismiss();
                        }

                    });
                }
            }

            super.apply(dialog);
        }
    }
}
