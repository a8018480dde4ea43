/*
 * Lets a list grow or shrink in place when a row's sub-item block is expanded or collapsed. The
 * adapter's getView builds each row. A title tap measures the sub-item container, toggles its
 * visibility and stores the signed height change in extraHeight. onMeasure adds that change to the
 * list's current height as an exact size, and onLayout resets it to zero. Connectivity holds the
 * row data types and a static connected flag that, when true, disables toggling.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.menu_assistant.R;

import java.util.ArrayList;

public class MoreView extends ListView {

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Requires the adapter to be an ExpandableAdapter; any other adapter, or none at all, fails
     * here.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getHeight is the size from the last layout, so the new exact height is the old height
        // plus the signed delta: 300 px with a 120 px block collapsing gives 180 px.
        int myHeight = getHeight();

        int extra = ((ExpandableAdapter) getAdapter()).getExtraHeight();

        int h;
        if (extra == 0) {
            // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is a
            // large size that still fits. This asks for a wrap-content height with no practical
            // limit.
            h = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            h = MeasureSpec.makeMeasureSpec(myHeight + extra, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The pending change is now part of the laid-out height, so later passes start from zero.
        ((ExpandableAdapter) getAdapter()).extraHeight = 0;
    }

    public static class Connectivity {
        public static class SubItem {
            public String label;
        }

        public static class Item {
            public ArrayList<SubItem> subItems = new ArrayList<>();
            public String title;
            public String type = "wifi";
            public Drawable icon;
        }

        /**
         * Static and shared by every adapter. getView reads it once per row bind, so a change
         * affects only rows bound afterwards.
         */
        public static boolean connected;

        public static boolean isConnected() {
            return connected;
        }
    }

    public static class ExpandableAdapter extends BaseAdapter {
        /**
         * Signed pixel change waiting for the next measure: positive after an expand, negative
         * after a collapse, zero otherwise.
         */
        public int extraHeight;

        public int getExtraHeight() {
            return extraHeight;
        }

        @Override
        public int getCount() {
            throw null;
        }

        @Override
        public Object getItem(int position) {
            throw null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        public int getChildCount(int groupPosition) {
            throw null;
        }

        public Object getChild(int groupPosition, int childPosition) {
            throw null;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(parent.getContext(), R.layout.more_view_item, null);
            }
            // Captured for the click handler below, so each row keeps the connected value it had
            // when it was bound.
            final boolean connected = Connectivity.isConnected();
            final Connectivity.Item item = (Connectivity.Item) getItem(position);

            ((ImageView) convertView.findViewById(R.id.more_icon)).setImageDrawable(item.icon);
            ((TextView) convertView.findViewById(R.id.more_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.more_details)).setText(item.subItems.get(0).label);

            // fill subitems
            final ImageView indicator = convertView.findViewById(R.id.overflow);

            // 计算缩进
            final Resources res = convertView.getContext().getResources();
            // Sub-item labels are indented by the sub margin plus two item margins. The int cast
            // truncates, so 12.5 + 2 × 8.0 = 28.5 becomes 28.
            int margin = (int) (res.getDimension(R.dimen.more_view_item_sub_margin)
                    + 2 * res.getDimension(R.dimen.more_view_item_margin));
            int padding = res.getDimensionPixelOffset(R.dimen.more_view_item_padding);


            final LinearLayout subItemsContainer = (LinearLayout) convertView.findViewById(R.id.more_view_sub);
            // Rows are recycled through convertView, so old labels are cleared before this row's
            // sub-items are added.
            subItemsContainer.removeAllViews();
            for (int i = 0; i < getChildCount(position); i++) {
                final TextView label = new TextView(subItemsContainer.getContext());
                Connectivity.SubItem subItem = (Connectivity.SubItem) getChild(position, i);
                label.setText(subItem.label);
                label.setTextColor(res.getColor(R.color.black_tran60_0));
                label.setPadding(margin, 0, 0, padding);
                subItemsContainer.addView(label);
            }

            ((RelativeLayout) convertView.findViewById(R.id.title_container)).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While connected, title taps do nothing and the sub-items stay as
                            // they are.
                            if (connected) {
                                return;
                            }

                            // 测量实际高度
                            final View parent = (View) subItemsContainer.getParent();
                            // Measures at the parent's exact width with an unbounded height, so
                            // the block's full height is known even while it is GONE.
                            subItemsContainer.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY)
                                    , MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

                            int realHeight = subItemsContainer.getMeasuredHeight();

                            boolean foldState = subItemsContainer.getVisibility() == View.VISIBLE;

                            // extraHeight is overwritten, not added to, so two toggles before a
                            // layout pass leave only the last delta.
                            if (foldState) {
                                subItemsContainer.setVisibility(View.GONE);
                                extraHeight = -realHeight;
                            } else {
                                subItemsContainer.setVisibility(View.VISIBLE);
                                extraHeight = realHeight;
                            }
                        }
                    }
            );

            return convertView;
        }
    }

}
