/*
 * Shows candidate addresses as a numbered list in a dialog card and launches navigation for the
 * tapped one. flushView reads the list from opt("data"), binds it through AddressAdapter, sizes it
 * with measureListHeight when needed, and installs the click handler. The static voiceHost is
 * replaced by each constructor call and is read by the adapter, the handler and measureListHeight,
 * so every instance acts on the controller given last. A tap silences voice interaction and then
 * either starts the owner's navigation intent or, when the address reports no navigation app,
 * speaks a prompt and appends a search link.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.bean.AddressBean;
import com.lenovo.menu_assistant.util.AutoCloseUrlSpan;
import com.lenovo.menu_assistant.util.SystemStateUtil;
import com.lenovo.menu_assistant.view.LVListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import zui.platform.R;

public class MapAddressDialog extends SkillResult {
    public MapNavigationSkill owner;
    /**
     * Shared by every instance and read through getVoiceHost; it stays null until a dialog is
     * constructed.
     */
    public static ChatController voiceHost = null;

    public MapAddressDialog(MapNavigationSkill owner, ChatController chatController) {
        voiceHost = chatController;
        this.owner = owner;
    }

    @Override
    public int getLayoutId() {
        return com.lenovo.menu_assistant.R.layout.dialog_map_address;
    }

    public class AddressAdapter extends BaseAdapter {
        public List<AddressBean> addresses;

        public AddressAdapter(List<AddressBean> list) {
            this.addresses = list;
        }

        @Override
        public int getCount() {
            return this.addresses.size();
        }

        @Override
        public Object getItem(int position) {
            return this.addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no recycled view is given, choosing the pad-portrait layout
         * first, then the show-mode one, then the default. Recycled rows reuse the holder stored
         * in their tag.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                boolean padPortrait = RomUtils.isPadDevice() && SystemStateUtil.isPortraitOrientation(AppContext.getContext());
                boolean showMode = App.isShowModeActive();
                int layoutId = padPortrait ? com.lenovo.menu_assistant.R.layout.map_address_item_pad_portrait : showMode ? com.lenovo.menu_assistant.R.layout.map_address_item_show_mode : com.lenovo.menu_assistant.R.layout.map_address_item;
                view = LayoutInflater.from(MapAddressDialog.getVoiceHost().getContext()).inflate(layoutId, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(new ViewHolder(view));
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            AddressBean addressBean = this.addresses.get(position);
            // The title is the 1-based position, a separator and the name.
            ViewHolder.getTitleView(viewHolder).setText((position + 1) + "\u3001" + addressBean.getName());
            ViewHolder.getAddressView(viewHolder).setText(addressBean.getAddress());
            // Distances above 1000 are shown in km with one decimal (2345 gives 2.3km/), positive
            // ones as whole meters (850.7 gives 850m/), and 0 or less shows nothing.
            ViewHolder.getDistanceView(viewHolder).setText(addressBean.getDistance() > 1000.0f ? String.format("%.1f", Float.valueOf(addressBean.getDistance() / 1000.0f)) + "km/" : addressBean.getDistance() > 0.0f ? ((int) addressBean.getDistance()) + "m/" : "");
            return view;
        }

        /**
         * Caches a row's three text views so rebinding skips findViewById.
         */
        public class ViewHolder {
            public TextView addressView;
            public TextView distanceView;
            public TextView titleView;

            public ViewHolder(View view) {
                this.titleView = (TextView) view.findViewById(R.id.title);
                this.distanceView = (TextView) view.findViewById(com.lenovo.menu_assistant.R.id.distance);
                this.addressView = (TextView) view.findViewById(com.lenovo.menu_assistant.R.id.address);
            }

            public static TextView getTitleView(ViewHolder viewHolder) {
                return viewHolder.titleView;
            }

            public static TextView getAddressView(ViewHolder viewHolder) {
                return viewHolder.addressView;
            }

            public static TextView getDistanceView(ViewHolder viewHolder) {
                return viewHolder.distanceView;
            }
        }
    }

    @Override
    public void flushView(View view) {
        Log.i("DlgMap", "flushView: ");
        super.flushView(view);
        // The controller takes this view's context before rows are inflated from it.
        ChatController chatController = voiceHost;
        if (chatController != null) {
            chatController.setContext(view.getContext());
        }
        // opt("data") must hold an ArrayList of AddressBean; the same list backs the adapter and
        // the click handler, so their positions match.
        final List list = (ArrayList) opt("data");
        ListView listView = (LVListView) view.findViewById(com.lenovo.menu_assistant.R.id.food_list_view);
        listView.setAdapter(new AddressAdapter(list));
        // Only lists longer than five items on non-pad displays get a computed fixed height; the
        // others keep their layout height.
        if (list.size() > 5 && !SystemStateUtil.isPadDisplay(voiceHost.getContext())) {
            ViewGroup.LayoutParams listLayoutParams = listView.getLayoutParams();
            listLayoutParams.height = measureListHeight(listView);
            listView.setLayoutParams(listLayoutParams);
        }
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, final int position, long id) {
                // Listening, speech output and recognition stop before acting, so the assistant
                // does not talk over the result, and the owner's pending state is reset.
                MapAddressDialog.getVoiceHost().disableAutoChatListen();
                MapAddressDialog.getVoiceHost().stopTts();
                MapAddressDialog.getVoiceHost().cancelRecognize("cancel_map_item_click");
                MapAddressDialog.getOwner(MapAddressDialog.this).resetPendingState();
                Log.d("DlgMap", "onItemClick: " + position);
                AddressBean addressBean = (AddressBean) list.get(position);
                final String defaultApp = addressBean.getDefaultApp();
                try {
                    // Any exception in building the intent or in the branches below is logged by
                    // the catch, and the tap does nothing more.
                    Intent buildIntentForAddress = MapAddressDialog.getOwner(MapAddressDialog.this).buildIntentForAddress(MapAddressDialog.getVoiceHost(), addressBean);
                    if ("no_navigation_app".equals(defaultApp)) {
                        Uri uri = null;
                        Context applicationContext = MapAddressDialog.getVoiceHost().getContext().getApplicationContext();
                        // If either app-store package is installed, a store search uri is used;
                        // otherwise a web search uri with the term URL-encoded.
                        if (AppUtil.isAppInstalled(applicationContext, "com.lenovo.leos.appstore") || AppUtil.isAppInstalled(applicationContext, "com.lenovo.leos.appstore.pad")) {
                            uri = Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname=\u767e\u5ea6\u5730\u56fe");
                        } else {
                            try {
                                uri = Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word=" + URLEncoder.encode("\u767e\u5ea6\u5730\u56fe", "UTF8"));
                            } catch (UnsupportedEncodingException unused) {
                                Log.d("DlgMap", "UnsupportedEncodingException");
                            }
                        }
                        SpannableString spannableString = new SpannableString("\u6b64\u529f\u80fd\u9700\u8981\u4f7f\u7528\u201c\u767e\u5ea6\u5730\u56fe\u201d\uff0c " + "\u9a6c\u4e0a\u4e0b\u8f7d");
                        // The link span covers characters 15 to 19 of the message and carries the
                        // chosen uri; only the text before the link is spoken.
                        spannableString.setSpan(new AutoCloseUrlSpan(uri.toString(), MapAddressDialog.getVoiceHost()), 15, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        MapAddressDialog.getVoiceHost().speak("\u6b64\u529f\u80fd\u9700\u8981\u4f7f\u7528\u201c\u767e\u5ea6\u5730\u56fe\u201d\uff0c ", false);
                        MapAddressDialog.getVoiceHost().appendAnswer(new DialogTitleItem(spannableString));
                        AnalyticsReporter.trackEventWithValue("map", "no-map-app", "", 0);
                    } else if (buildIntentForAddress != null) {
                        // The target starts in a new task, with any existing task of it cleared.
                        Intent addFlags = buildIntentForAddress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        AnalyticsReporter.trackEventWithValue("map", "launch-success", "", 0);
                        MapAddressDialog.getVoiceHost().startActivity(addFlags);
                    }
                } catch (Exception e) {
                    Log.e("DlgMap", "process item click error" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // On large screens the card container loses its width cap and end margin, so it spans the
        // available width.
        if (isLargeScreen(view.getContext())) {
            ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(com.lenovo.menu_assistant.R.id.dlg_card_container);
            if (constraintLayout != null) {
                constraintLayout.setMaxWidth(Integer.MAX_VALUE);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams();
                marginLayoutParams.setMarginEnd(0);
                constraintLayout.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Returns a pixel height derived from the first row measured without constraints, or 0 without
     * an adapter; flushView calls it only with more than five items, so row 0 exists there.
     */
    public static int measureListHeight(ListView listView) {
        boolean isShowModeActive = App.isShowModeActive();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        View view = adapter.getView(0, null, listView);
        view.measure(0, 0);
        // The base height is four and a quarter rows: a 100 px row gives 425.
        int measuredHeight = (4 * view.getMeasuredHeight()) + (view.getMeasuredHeight() / 4);
        int dimensionPixelOffset = voiceHost.getContext().getResources().getDimensionPixelOffset(com.lenovo.menu_assistant.R.dimen.map_dialog_list_item_height);
        // Large screens add the item-height dimension and four dividers to the base.
        if (isLargeScreen(voiceHost.getContext())) {
            return measuredHeight + dimensionPixelOffset + (listView.getDividerHeight() * 4);
        }
        if (SystemStateUtil.isPadDisplay(voiceHost.getContext())) {
            // Pad displays get five and a fifth rows plus five dividers: a 100 px row with 2 px
            // dividers gives 530.
            return (view.getMeasuredHeight() * 5) + (view.getMeasuredHeight() / 5) + (listView.getDividerHeight() * 5);
        }
        int dimensionPixelSize = voiceHost.getContext().getResources().getDimensionPixelSize(com.lenovo.menu_assistant.R.dimen.map_dialog_max_height);
        if (!isLargeScreen(voiceHost.getContext())) {
            // Half the display height caps the max-height dimension: on a 1600 px display, 900
            // becomes 780.
            int height = ((WindowManager) voiceHost.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;
            if (dimensionPixelSize > height) {
                dimensionPixelSize = height - 20;
            }
        }
        // show mode grows with the items, otherwise the capped maximum height is used
        return isShowModeActive ? DensityUtil.toPx(voiceHost.getContext(), 70.0f) + measuredHeight : dimensionPixelSize;
    }

    /**
     * Static accessors used by the nested adapter and the anonymous click listener.
     */
    public static ChatController getVoiceHost() {
        return voiceHost;
    }

    public static MapNavigationSkill getOwner(MapAddressDialog mapAddressDialog) {
        return mapAddressDialog.owner;
    }
}
