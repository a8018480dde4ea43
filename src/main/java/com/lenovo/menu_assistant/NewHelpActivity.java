/*
 * Shows a help screen: a list whose rows come from a help-content parser, with category headers
 * and feature rows that carry an icon and a description, where tapping a feature opens a details
 * screen. onCreate builds the window through an AppCompat delegate, installs a custom toolbar
 * whose back icon finishes the activity, loads the parser and hands its first-page list and
 * description map to HelpAdapter. The click listener re-reads the parser's first-page list by
 * position, so it and the adapter's keys must stay in the same order. The delegate created in
 * onCreate is forwarded onStop and onDestroy only while isLollipop is set.
 */
package com.lenovo.menu_assistant;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lenovo.lasf.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.appcompat.view.ActionMode;
import unnamed.HelpContentParser;
import unnamed.NetworkUtils;
import unnamed.RomUtils;
import androidx.appcompat.app.AppCompatCallback;
import unnamed.WebViewRegistry;

public class NewHelpActivity extends Activity implements AppCompatCallback {
    public final String tag = "NewHelpActivity";
    /**
     * Created in onCreate. It supplies the support toolbar and must receive the lifecycle calls
     * made in onStop and onDestroy.
     */
    public androidx.appcompat.app.AppCompatDelegate appCompatDelegate;
    /**
     * Set true in onCreate only after the delegate has been built. Because onStop and onDestroy
     * check it first, they skip the delegate calls if onCreate failed before that point.
     */
    public boolean isLollipop = false;
    /**
     * Time in milliseconds of the last accepted list click. It stays -1 until the first click,
     * which the greater-than-zero check in the click listener always lets through.
     */
    public long lastClickTime = -1;
    /**
     * Records whether the network was connected when onCreate ran. It is sampled once.
     */
    public boolean featureEnabled;

    /**
     * Adapts the parser's first-page keys to list rows. A key equal to one of the category names
     * becomes a header, and every other key becomes a feature row whose text and icon are looked
     * up in descriptions.
     */
    public class HelpAdapter extends BaseAdapter {
        public Activity context;
        public List<String> titles;

        /**
         * Caches the header row's title view in the row's tag, so recycled header rows skip
         * findViewById.
         */
        public class HeaderHolder {
            public TextView titleView;

            public HeaderHolder() {
            }
        }

        /**
         * Plays the same role for feature rows, caching the container, icon, title and details
         * views.
         */
        public class ItemHolder {
            public RelativeLayout container;
            public ImageView iconView;
            public TextView nameView;
            public TextView detailsView;

            public ItemHolder() {
            }
        }
        /**
         * These are the row types returned by getItemViewType. ListView uses them to index its
         * recycled-view pools, so each must stay below getViewTypeCount.
         */
        public final int headerViewType = 0;
        public final int detailViewType = 1;

        public HelpAdapter(Activity context, List<String> keys,  Map<String, String> descriptions, Map<String, List<String>> detailsMap, List<String> titles) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.keys = keys;
            this.descriptions = descriptions;
            this.detailsMap = detailsMap;
            this.titles = titles;
        }

        /**
         * Looks the name up as a drawable in this app's package at run time, then decodes it into
         * a bitmap. getIdentifier yields 0 when no drawable has that name.
         */
        public Bitmap loadIcon(String Image) {
            ApplicationInfo applicationInfo = NewHelpActivity.this.getApplicationInfo();
            int resource = NewHelpActivity.this.getResources().getIdentifier(Image, "drawable", applicationInfo.packageName);
            Log.d(NewHelpActivity.this.tag, "resID: " + resource);
            return BitmapFactory.decodeResource(NewHelpActivity.this.getResources(), resource);
        }

        @Override
        public int getCount() {
            return this.keys.size();
        }


        @Override
        public Object getItem(int i) {
            return this.keys.get(i);
        }


        @Override
        public long getItemId(int i) {
            return 0;
        }

        public List<String> keys;
        public Map<String, String> descriptions;
        public Map<String, List<String>> detailsMap;
        public LayoutInflater inflater;
        /**
         * Keys that mark header rows, matched by exact string equality.
         */
        public String[]  categoryNames = new String[] {"基础功能", "应用服务"};

        @Override
        public int getViewTypeCount() {
            return 3;
        }


        /**
         * Scans the category names in order. A key equal to either name returns headerViewType,
         * and a key matching neither returns detailViewType.
         */
        @Override
        public int getItemViewType(int position) {
            for (int i = 0; i < categoryNames.length; i++) {
                if (categoryNames[i].equals(this.keys.get(position))) {
                    return headerViewType;
                }
            }
            return detailViewType;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ItemHolder holder;
            HeaderHolder headerHolder;
            int type = getItemViewType(position);
            String name = "";
            // A null view means no recycled row is available, so the layout for this type is
            // inflated and its holder stored as the tag. ListView only hands back views of the
            // same type, so a non-null view's tag already holds the matching holder.
            if (view == null) {
                this.inflater = LayoutInflater.from(this.context);
                if (type == headerViewType) {
                    view = this.inflater.inflate(R.layout.header_item, parent, false);
                    headerHolder = new HeaderHolder();
                    headerHolder.titleView = view.findViewById(R.id.title_view);
                    view.setTag(headerHolder);
                    holder = null;
                } else if (type == detailViewType) {
                    view = this.inflater.inflate(R.layout.help_item, parent, false);
                    holder = new ItemHolder();
                    holder.iconView = view.findViewById(R.id.iv_help_icon);
                    holder.nameView = view.findViewById(R.id.title_view);
                    holder.detailsView = view.findViewById(R.id.details);
                    holder.container = view.findViewById(R.id.rl_item_container);
                    view.setTag(holder);
                    headerHolder = null;
                } else {
                    holder = null;
                    headerHolder = null;
                }
            } else if (type == headerViewType) {
                headerHolder = (HeaderHolder) view.getTag();
                holder = null;
            } else if (type == detailViewType) {
                holder = (ItemHolder) view.getTag();
                headerHolder = null;
            } else {
                holder = null;
                headerHolder = null;
            }
            // Binds the row. Headers show the key itself, while feature rows show the key as title
            // plus its looked-up details.
            if (type == headerViewType) {
                name = this.keys.get(position);
                headerHolder.titleView.setText(name);
            } else if (type == detailViewType) {
                String title = this.keys.get(position);
                String details = this.descriptions.get(title);
                // Icons live in the same map under the title plus the suffix _icon: for a title T,
                // the details come from T and the icon from T_icon. With no icon entry the image
                // is set to null, so a recycled row does not keep a previous icon.
                String icon_name = this.descriptions.get(title + "_icon");
                Log.d(NewHelpActivity.this.tag, "title: " + title);
                Log.d(NewHelpActivity.this.tag, "details: " + details);
                Log.d(NewHelpActivity.this.tag, "icon_name: " + icon_name);
                holder.nameView.setText(title);
                holder.detailsView.setText(details);
                Bitmap bitmap = icon_name == null ? null : loadIcon(icon_name);
                holder.iconView.setImageBitmap(bitmap);

            }
            return view;
        }
    }

    /**
     * Static accessors used by the anonymous click listener. setLastClickTime returns the value it
     * stored.
     */
    public static long getLastClickTime(NewHelpActivity newHelpActivity) {
        return newHelpActivity.lastClickTime;
    }

    public static long setLastClickTime(NewHelpActivity newHelpActivity, long j) {
        newHelpActivity.lastClickTime = j;
        return j;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(this.tag, " onCreate ");
        featureEnabled = NetworkUtils.isNetworkConnected(getApplicationContext());
        // Every setup step below runs in one try block. A failure is only logged, and the screen
        // is left however far setup had got.
        try {
             // Pads lock their current orientation, and all other devices are held in portrait.
             if (RomUtils.isPadDevice()){
                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
             }else{
                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
             }
            // Registered here and unregistered in onDestroy.
            WebViewRegistry.getInstance().register(this);
            // The delegate installs its view factory and receives onCreate before super.onCreate,
            // so AppCompat widgets can inflate in this plain Activity.
            this.appCompatDelegate = androidx.appcompat.app.AppCompatDelegate.create(this, this);
            this.appCompatDelegate.installViewFactory();
            this.appCompatDelegate.onCreate(savedInstanceState);
            this.isLollipop = true;
            super.onCreate(savedInstanceState);
            Log.d(this.tag, "isLOLLIPOP: " + this.isLollipop);
            if (this.isLollipop) {
                // Draws a light grey status bar with dark icons, then inflates the layout through
                // the delegate so the toolbar can become the support action bar.
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.rgb(237, 237, 237));
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                this.appCompatDelegate.setContentView(R.layout.activity_help);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                // Removes the toolbar's default content insets so the custom view sits flush to
                // the edges.
                toolbar.setContentInsetsAbsolute(0, 0);
                this.appCompatDelegate.setSupportActionBar(toolbar);
                ActionBar bar = this.appCompatDelegate.getSupportActionBar();
                if (bar != null) {
                    bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_toolbar));
                    // Only the custom view is shown, so the title and the back icon come from
                    // help_action_bar, and that icon finishes the activity.
                    bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                    View customView = LayoutInflater.from(this).inflate(R.layout.help_action_bar, null);
                    ImageView backButton = customView.findViewById(R.id.iv_back);
                    ((TextView) customView.findViewById(R.id.tv_title)).setText("帮助");
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewHelpActivity.this.finish();
                        }
                    });
                    bar.setCustomView(customView);
                }
            } else {
                setContentView(R.layout.activity_help);
                android.app.ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.help_toolbar));
                    actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
                    View customView = LayoutInflater.from(this).inflate(R.layout.help_action_bar, null);
                    ImageView backButton = customView.findViewById(R.id.iv_back);
                    ((TextView) customView.findViewById(R.id.tv_title)).setText("帮助");
                    backButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NewHelpActivity.this.finish();
                        }
                    });
                    actionBar.setCustomView(customView);
                }
            }
            ListView listView = findViewById(R.id.listview);
            HelpContentParser helpParser = HelpContentParser.getInstance(getApplicationContext());
            // The content must be loaded before the adapter is built from the parser's lists
            // below.
            helpParser.load(false);
            listView.setAdapter(new HelpAdapter(this, helpParser.getFirstPageList(), helpParser.getItemDescriptions(), helpParser.getContentMap(), helpParser.getSecondTitles()));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Worked example: with a previous accepted click at 5000 ms, a click at 5600
                    // ms is ignored because 600 < 1000, while one at 6100 ms is accepted and
                    // becomes the new reference.
                    long clickTime = System.currentTimeMillis();
                    // ignore clicks that follow the previous one within a second
                    if (NewHelpActivity.getLastClickTime(NewHelpActivity.this) > 0 && clickTime - NewHelpActivity.getLastClickTime(NewHelpActivity.this) < 1000) {
                        return;
                    }
                    // The time is recorded before any lookup, so a tap on a header row also starts
                    // the one-second window.
                    NewHelpActivity.setLastClickTime(NewHelpActivity.this, clickTime);
                    // A title with no entry in the content map, or with an empty list, opens
                    // nothing.
                    String title = helpParser.getFirstPageList().get(position);
                    // The cast requires the content map to hold ArrayList values, because
                    // putStringArrayList below only takes an ArrayList.
                    ArrayList<String> details = (ArrayList<String>) helpParser.getContentMap().get(title);
                    Log.d(NewHelpActivity.this.tag, "onItemClick: " + details);
                    List<String> titles_help = helpParser.getSecondTitles();
                    if (details != null) {

                        if (details.size() > 0) {
                            // Passes the details list, the parser's second titles and the tapped
                            // title to HelpDetailsActivity under the keys details, title and cmd.
                            Intent intent = new Intent(NewHelpActivity.this, HelpDetailsActivity.class);

                            Bundle bundle = new Bundle();

                            bundle.putStringArrayList("details", details);
                            bundle.putStringArrayList("title", (ArrayList<String>) titles_help);
                            bundle.putString("cmd", title);
                            intent.putExtras(bundle);
                            NewHelpActivity.this.startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(this.tag, "onCreate error: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        Log.i(this.tag, "onDestroy: ");
        // Pairs with the register call in onCreate.
        WebViewRegistry.getInstance().unregister(this);
        if (this.isLollipop) {
            this.appCompatDelegate.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Finishes the activity for the item with this fixed id. Any other item, or an
            // exception, falls through to the default handling.
            if (item.getItemId() == 16908332) {
                finish();
                return true;
            }
        } catch (Exception e) {
            Log.w(this.tag, "onOptionsItemSelected error: " + e.getMessage());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        Log.i(this.tag, "onStop: ");
        // Forwarded only when onCreate got as far as creating the delegate.
        if (this.isLollipop) {
            this.appCompatDelegate.onStop();
        }
        super.onStop();
    }

    /**
     * Returning null leaves starting the action mode to the default handling. The started and
     * finished callbacks below do nothing.
     */
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode actionModeCallback) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode actionModeCallback) {
    }
}
