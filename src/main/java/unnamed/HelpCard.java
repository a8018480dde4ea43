/*
 * Builds the help card shown in the chat: a list with a header row and sample voice commands, plus
 * a footer row when the network is usable. flushView fills the shared items list and attaches
 * HelpAdapter, which reads the same list to pick a header, item or footer layout per position. It
 * then fixes the list's height to the measured total so every row shows at once. Tapping the last
 * row opens the help screen, throttled by lastClickTime, using the context held by the chat
 * controller.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.menu_assistant.NewHelpActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpCard extends SkillResult {
    /**
     * Time in milliseconds of the last accepted tap on the last row; -1 until the first one, which
     * the throttle treats as no previous tap.
     */
    public long lastClickTime = -1;
    public ChatController host;
    /**
     * Rebuilt on every flushView and read by both the click listener and the adapter; getCount
     * treats null as zero rows.
     */
    public List<HelpItem> items;

    public HelpCard(ChatController controller) {
        tagValue = "Help_View";
        host = controller;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_help_banner;
    }

    public class HelpItem {
        public int iconResId;
        public String iconRes;
        public String speech;

        public HelpItem() {
        }

        /**
         * The title argument is kept in iconRes, which getView shows as the title text, while the
         * int argument is the drawable id stored in iconResId.
         */
        public HelpItem(String titleRes, int iconRes, String speech) {
            this.iconRes = titleRes;
            this.iconResId = iconRes;
            this.speech = speech;
        }

        public String getVoiceCommand() {
            return speech;
        }
    }

    @Override
    public void flushView(View view) {
        Log.i("DlgHelpNew", "flushView");
        super.flushView(view);
        // Any failure while building the list is logged and reported as a show-error event instead
        // of propagating.
        try {
            if (host != null) {
                // The controller's context is refreshed from the view first, because the click
                // handler and the network check below read it back through host.
                host.setContext(view.getContext());
            }
            ListView listView = (ListView) view.findViewById(R.id.help_list);
            listView.setVerticalScrollBarEnabled(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Only the last position acts; in the offline list that is an ordinary command
                    // row, since no footer item is added there.
                    if (items.size() - 1 == position) {
                        // Taps less than one second apart are dropped: after an accepted tap at
                        // 5000 ms, a tap at 5600 ms returns here and one at 6100 ms goes through.
                        if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = System.currentTimeMillis();
                        Intent intent = new Intent(host.getContext(), NewHelpActivity.class);
                        AnalyticsReporter.trackEventWithValue("helper", "goto-help-activity", "", 0);
                        host.getContext().startActivity(intent);
                    }
                }
            });
            items = new ArrayList<>();
            // Item 0 is an empty placeholder that the adapter renders as the header; the online
            // list also ends with an empty item, which becomes the footer because it has no voice
            // command.
            if (NetworkUtils.isNetworkUsable(host.getContext())) {
                items.add(new HelpItem());
                items.add(new HelpItem("电话", R.drawable.block_icon_callphone, "打电话给10086"));
                items.add(new HelpItem("短信", R.drawable.block_icon_message, "给10086发短信说查话费余额"));
                items.add(new HelpItem("微信", R.drawable.block_icon_wechat, "微信给小明发消息说晚上一起吃饭"));
                items.add(new HelpItem("音乐", R.drawable.block_icon_music, "我想听刘德华的歌"));
                items.add(new HelpItem("日程", R.drawable.block_icon_schedule, "提醒我明天下午3点开会"));
                items.add(new HelpItem());
            } else {
                items.add(new HelpItem());
                items.add(new HelpItem("电话", R.drawable.block_icon_connect, "打电话给小明"));
                items.add(new HelpItem("短信", R.drawable.block_icon_message, "朗读新短信"));
                items.add(new HelpItem("应用", R.drawable.block_icon_launch, "打开相机"));
                items.add(new HelpItem("设置", R.drawable.block_icon_wifi, "打开无线"));
            }
            HelpAdapter adapter = new HelpAdapter();
            listView.setAdapter(adapter);
            int totalHeight = 0;
            // Each row is inflated and measured with unspecified specs to get its natural height,
            // so the list can be sized to hold every row.
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }
            // 获取 listView 的布局参数
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between rows, hence count minus one: five rows of 100 px with 2 px
            // dividers give 500 + 2 × 4 = 508 px.
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            // 设置布局参数
            listView.setLayoutParams(params);
            AnalyticsReporter.trackEventWithValue("helper", "show-success", "", 0);
        } catch (Exception e) {
            Log.e("DlgHelpNew", "flushView: error" + e.getMessage());
            AnalyticsReporter.trackEventWithValue("helper", "show-error", "", 0);
        }
    }

    /**
     * Maps positions of the items list to three row layouts, reusing a ViewHolder stored in each
     * view's tag.
     */
    public class HelpAdapter extends BaseAdapter {
        public final int TYPE_HEADER = 0;
        public final int TYPE_ITEM = 1;
        public final int TYPE_FOOTER = 2;

        @Override
        public int getCount() {
            return null != items ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Position 0 is always the header; the last position is the footer only when its item has
         * no voice command, so the offline list, whose last item has one, has no footer.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == items.size() - 1 && StringUtil.isEmpty(items.get(position).getVoiceCommand())) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            ViewHolder holder;
            // ListView hands back a recycled view only for the same view type, so its tagged
            // holder has the fields bound below.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (viewType) {
                    case TYPE_ITEM:
                        convertView = View.inflate(parent.getContext(), R.layout.v_help_item, null);
                        holder.icon = (ImageView) convertView.findViewById(R.id.help_logo);
                        holder.title = (TextView) convertView.findViewById(R.id.help_title);
                        holder.text = (TextView) convertView.findViewById(R.id.help_text);
                        break;
                    case TYPE_HEADER:
                        convertView = View.inflate(parent.getContext(), R.layout.v_help_header, null);
                        holder.text = (TextView) convertView.findViewById(R.id.help_header);
                        break;
                    case TYPE_FOOTER:
                        convertView = View.inflate(parent.getContext(), R.layout.v_help_footer, null);
                        holder.text = (TextView) convertView.findViewById(R.id.help_footer_text);
                        break;
                    default:
                        break;
                }
                if (convertView != null) {
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (viewType) {
                case TYPE_ITEM:
                    HelpItem item = (HelpItem) getItem(position);
                    holder.icon.setImageResource(item.iconResId);
                    holder.title.setText(item.iconRes);
                    holder.text.setText(item.speech);
                    break;
                case TYPE_HEADER:
                    holder.text.setText("你可以这样说:");
                    break;
                case TYPE_FOOTER:
                    break;
                default:
                    break;
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView text;
        }
    }
}
