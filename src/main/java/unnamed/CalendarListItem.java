/*
 * Renders a chat card listing calendar entries taken from this result's "queryData" array, with
 * each entry drawn by its own CalendarDialog inflated into the card's calendar_layout container.
 * flushView picks how many rows to show from screen orientation, tablet display and show mode.
 * When it cuts the list short, it appends a row that opens the system calendar at the stored
 * "queryTime". Dates and times on every row come from formatDate, which turns a millisecond string
 * into month, day and clock text. The host ChatController supplies the context at construction and
 * is handed to each row's dialog through setTts.
 */
package unnamed;

import com.lenovo.menu_assistant.R;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarListItem extends SkillResult {
    /**
     * Captured from the host in the constructor and not updated by flushView; it drives the
     * orientation and tablet checks, row inflation and the calendar launch.
     */
    public Context context;
    public int count = 0;
    /**
     * Source of the initial context and passed to every row dialog through setTts; in show mode it
     * also supplies the margin, divider and padding resources.
     */
    public ChatController host;

    /**
     * host must be non-null here, because its context is read at once.
     */
    public CalendarListItem(ChatController host) {
        this.host = host;
        this.context = host.getContext();
    }

    @Override
    public int getLayoutId() {
        // Card layout whose calendar_layout LinearLayout flushView fills with rows.
        return R.layout.list_multi_calendar;
    }

    @Override
    public void flushView(View view) {
        // Points the host at the context of the view being bound; the context field keeps the
        // value captured in the constructor.
        if (host != null) {
            host.setContext(view.getContext());
        }
        view.setTag(Integer.valueOf(hashCode()));
        // Any exception below, such as a non-numeric "queryTime" or a "queryData" element that is
        // not a JSONObject, is caught at the end and only logged, so rows added before the failure
        // stay on screen.
        try {
            Log.d("DlgCalenderList", "flushView: ");
            super.flushView(view);
            LinearLayout lstLayout = (LinearLayout) view.findViewById(R.id.calendar_layout);
            // A missing "queryData" gives null and skips every row, but show-mode padding is still
            // applied afterwards.
            JSONArray jsonArray = (JSONArray) opt("queryData");
            // Millisecond timestamp as a string; it feeds the date shown on every row and the
            // moment the more row opens the calendar at.
            final String queryTime = optString("queryTime");
            if (jsonArray != null) {
                Log.d("DlgCalenderList", "jsonArray: " + jsonArray.toString());
                int length = jsonArray.length();
                Log.d("DlgCalenderList", "length: " + length);
                boolean isPortrait = SystemStateUtil.isPortraitOrientation(context);
                // Phone landscape outside show mode has room for only two rows. Tablets never
                // truncate: they fail this test and the next one, so they reach the final branch
                // that draws every entry. For example, 5 entries in phone landscape give 2 rows
                // plus a more row counting 3, and in portrait they give 4 rows plus a more row
                // counting 1.
                if (!isPortrait && !SystemStateUtil.isPadDisplay(context) && !App.isShowModeActive()) {
                    if (length <= 2) {
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String type = jsonObject.optString("Type");
                            String title = jsonObject.optString("Title");
                            jsonObject.optString("Description");
                            String beginDate = jsonObject.optString("StartDate");
                            String calendarId = jsonObject.optString("calendarId");
                            jsonObject.optBoolean("IsLunar");
                            // The row's date comes from the query time, while its time comes from
                            // the entry's own start, so every row shows the same day. The single
                            // space in the formatted text splits, for example, "3月05日 9:30" into
                            // "3月05日" and "9:30".
                            String formattedQueryTime = formatDate(queryTime);
                            String formattedBeginDate = formatDate(beginDate);
                            CalendarDialog dialog = new CalendarDialog();
                            dialog.put("content", title);
                            dialog.put("date", formattedQueryTime.split(" ")[0]);
                            dialog.put("time", formattedBeginDate.split(" ")[1]);
                            dialog.put("timeData", queryTime);
                            dialog.put("id", calendarId);
                            dialog.put("beginDate", beginDate);
                            dialog.put("view", true);
                            // Type codes map to calendarType values: "birthday" to 3, "1" to 1,
                            // "4" to 4 and "5" to 2; any other Type leaves calendarType unset.
                            if ("birthday".equals(type)) {
                                dialog.put("calendarType", 3);
                            } else if ("1".equals(type)) {
                                dialog.put("calendarType", 1);
                            } else if ("4".equals(type)) {
                                dialog.put("calendarType", 4);
                            } else if ("5".equals(type)) {
                                dialog.put("calendarType", 2);
                            }
                            dialog.setTts(host);
                            // Inflating with lstLayout as parent, without attaching, gives the row
                            // LinearLayout.LayoutParams built from its root attributes, which the
                            // cast on the next line relies on; with no parent, getLayoutParams
                            // would return null.
                            View v = LayoutInflater.from(this.context).inflate(dialog.getLayoutId(), lstLayout, false);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                            lp.bottomMargin = 0;
                            v.setLayoutParams(lp);
                            v.setClickable(true);
                            dialog.flushView(v);
                            lstLayout.addView(v);
                        }
                    } else {
                        // Only the first two entries are shown, followed by a "more" row opening the calendar
                        for (int i = 0; i < 2; i++) {
                            // Length is at least 3 here, so indexes 0 and 1 exist; each entry is
                            // bound exactly as in the two-row case above.
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            String type = jsonObject.optString("Type");
                            String title = jsonObject.optString("Title");
                            jsonObject.optString("Description");
                            String beginDate = jsonObject.optString("StartDate");
                            String calendarId = jsonObject.optString("calendarId");
                            jsonObject.optBoolean("IsLunar");
                            String formattedQueryTime = formatDate(queryTime);
                            String formattedBeginDate = formatDate(beginDate);
                            CalendarDialog dialog = new CalendarDialog();
                            dialog.put("content", title);
                            dialog.put("date", formattedQueryTime.split(" ")[0]);
                            dialog.put("time", formattedBeginDate.split(" ")[1]);
                            dialog.put("timeData", queryTime);
                            dialog.put("id", calendarId);
                            dialog.put("beginDate", beginDate);
                            dialog.put("view", true);
                            if ("birthday".equals(type)) {
                                dialog.put("calendarType", 3);
                            } else if ("1".equals(type)) {
                                dialog.put("calendarType", 1);
                            } else if ("4".equals(type)) {
                                dialog.put("calendarType", 4);
                            } else if ("5".equals(type)) {
                                dialog.put("calendarType", 2);
                            }
                            dialog.setTts(host);
                            View v = LayoutInflater.from(this.context).inflate(dialog.getLayoutId(), lstLayout, false);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                            lp.bottomMargin = 0;
                            v.setLayoutParams(lp);
                            v.setClickable(true);
                            dialog.flushView(v);
                            lstLayout.addView(v);
                        }
                        jsonArray.optJSONObject(1).optString("StartDate");
                        View v = LayoutInflater.from(this.context).inflate(R.layout.list_calendar_more, lstLayout, false);
                        ((TextView) v.findViewById(R.id.date)).setText("了解更多（" + (length - 2) + "）");
                        v.setClickable(true);
                        // By the time this listener exists, queryTime has already passed through
                        // formatDate for the drawn rows, so the Long.valueOf at click time parses
                        // a value already shown to be numeric.
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Builds a calendar provider URI with path "time" and the query
                                // milliseconds appended, which calendar apps open as a view of
                                // that moment.
                                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                                builder.appendPath("time");
                                ContentUris.appendId(builder, Long.valueOf(queryTime));
                                try {
                                    // FLAG_ACTIVITY_NEW_TASK lets the launch work when context is
                                    // not an Activity; a missing calendar app shows a toast, and
                                    // any other failure is only logged.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, builder.build())
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(AppContext.get(), "未找到日历应用", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.e("DlgCalenderList", "viewCalendar: error , " + e.getMessage());
                                }
                            }
                        });
                        lstLayout.addView(v);
                    }
                } else if (length > 4 && !SystemStateUtil.isPadDisplay(context)) {
                    // Only the first four entries are shown, followed by a "more" row opening the calendar
                    for (int i = 0; i < 4; i++) {
                        // Length is at least 5 here, so indexes 0 to 3 exist.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String type = jsonObject.optString("Type");
                        String title = jsonObject.optString("Title");
                        jsonObject.optString("Description");
                        String beginDate = jsonObject.optString("StartDate");
                        String calendarId = jsonObject.optString("calendarId");
                        jsonObject.optBoolean("IsLunar");
                        String formattedQueryTime = formatDate(queryTime);
                        String formattedBeginDate = formatDate(beginDate);
                        CalendarDialog dialog = new CalendarDialog();
                        dialog.put("content", title);
                        dialog.put("date", formattedQueryTime.split(" ")[0]);
                        dialog.put("time", formattedBeginDate.split(" ")[1]);
                        dialog.put("timeData", queryTime);
                        dialog.put("id", calendarId);
                        dialog.put("beginDate", beginDate);
                        dialog.put("view", true);
                        if ("birthday".equals(type)) {
                            dialog.put("calendarType", 3);
                        } else if ("1".equals(type)) {
                            dialog.put("calendarType", 1);
                        } else if ("4".equals(type)) {
                            dialog.put("calendarType", 4);
                        } else if ("5".equals(type)) {
                            dialog.put("calendarType", 2);
                        }
                        dialog.setTts(host);
                        View v = LayoutInflater.from(this.context).inflate(dialog.getLayoutId(), lstLayout, false);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                        // Show mode insets each row on both sides by the news-item margin;
                        // otherwise rows span the full width with zero side margins.
                        if (App.isShowModeActive()) {
                            lp.leftMargin = host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_news_item_magin);
                            lp.rightMargin = host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_news_item_magin);
                        } else {
                            lp.leftMargin = 0;
                            lp.rightMargin = 0;
                        }
                        v.setLayoutParams(lp);
                        v.setClickable(true);
                        dialog.flushView(v);
                        lstLayout.addView(v);
                        // Show mode puts a full-width coloured divider after
                        // every row, including the last.
                        if (App.isShowModeActive()) {
                            TextView textView = new TextView(host.getContext());
                            // The divider is a TextView used only for its background colour: it
                            // matches the parent's width, takes its height from the divider-height
                            // dimension and is inset on both sides by the divider margin.
                            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_divider_height));
                            linearLayoutParams.setMargins(host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_divider_margin), 0, host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_divider_margin), 0);
                            textView.setLayoutParams(linearLayoutParams);
                            textView.setBackgroundColor(host.getContext().getColor(R.color.musi_setting_divider_color));
                            lstLayout.addView(textView);
                        }
                    }
                    jsonArray.optJSONObject(3).optString("StartDate");
                    boolean showMode = App.isShowModeActive();
                    // Show mode uses its own more-row layout, and both layouts must contain a
                    // TextView with id date, which the next line fills with the count of hidden
                    // entries, length minus four.
                    View v = LayoutInflater.from(this.context)
                            .inflate(showMode ? R.layout.list_multi_calendar_more : R.layout.list_calendar_more, lstLayout, false);
                    ((TextView) v.findViewById(R.id.date)).setText("了解更多（" + (length - 4) + "）");
                    v.setClickable(true);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                            builder.appendPath("time");
                            ContentUris.appendId(builder, Long.valueOf(queryTime));
                            try {
                                // Opens the same calendar URI as the two-row case, using an intent
                                // from AgentUtils.createActionIntent with the view action and
                                // new-task flag, and the URI set as its data.
                                context.startActivity(AgentUtils.createActionIntent(Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .setData(builder.build()));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(AppContext.get(), "未找到日历应用", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Log.e("DlgCalenderList", "viewCalendar: error , " + e.getMessage());
                            }
                        }
                    });
                    lstLayout.addView(v);
                } else {
                    // Reached on tablets, or in portrait or show mode with at most four entries;
                    // every entry becomes a row, and an empty array adds nothing.
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String type = jsonObject.optString("Type");
                        String title = jsonObject.optString("Title");
                        jsonObject.optString("Description");
                        String beginDate = jsonObject.optString("StartDate");
                        String calendarId = jsonObject.optString("calendarId");
                        jsonObject.optBoolean("IsLunar");
                        String formattedQueryTime = formatDate(queryTime);
                        String formattedBeginDate = formatDate(beginDate);
                        CalendarDialog dialog = new CalendarDialog();
                        dialog.put("content", title);
                        dialog.put("date", formattedQueryTime.split(" ")[0]);
                        dialog.put("time", formattedBeginDate.split(" ")[1]);
                        dialog.put("timeData", queryTime);
                        dialog.put("id", calendarId);
                        dialog.put("beginDate", beginDate);
                        dialog.put("view", true);
                        if ("birthday".equals(type)) {
                            dialog.put("calendarType", 3);
                        } else if ("1".equals(type)) {
                            dialog.put("calendarType", 1);
                        } else if ("4".equals(type)) {
                            dialog.put("calendarType", 4);
                        } else if ("5".equals(type)) {
                            dialog.put("calendarType", 2);
                        }
                        dialog.setTts(host);
                        View v = LayoutInflater.from(context).inflate(dialog.getLayoutId(), lstLayout, false);
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                        if (App.isShowModeActive()) {
                            lp.leftMargin = host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_news_item_magin);
                            lp.rightMargin = host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_news_item_magin);
                        } else {
                            lp.leftMargin = 0;
                            lp.rightMargin = 0;
                        }
                        v.setLayoutParams(lp);
                        v.setClickable(true);
                        dialog.flushView(v);
                        lstLayout.addView(v);
                        // As in the four-row branch, show mode adds a divider after each row,
                        // including the last.
                        if (App.isShowModeActive()) {
                            TextView dividerView = new TextView(host.getContext());
                            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_divider_height));
                            dividerParams.setMargins(host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_divider_margin), 0, host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_setting_divider_margin), 0);
                            dividerView.setLayoutParams(dividerParams);
                            dividerView.setBackgroundColor(host.getContext().getColor(R.color.musi_setting_divider_color));
                            lstLayout.addView(dividerView);
                        }
                    }
                }
            }
            // Show mode adds top padding to the list even when "queryData" is absent.
            if (App.isShowModeActive()) {
                lstLayout.setPadding(0, host.getContext().getResources().getDimensionPixelOffset(R.dimen.musi_text_margin_bottom), 0, 0);
            }
        } catch (Exception e) {
            // Only the message is logged; the card keeps whatever rows were added before the
            // failure.
            Log.e("DlgCalenderList", "flushView error: " + e.getMessage());
        }
    }

    /**
     * Parses the string as epoch milliseconds and formats it in the default time zone with a
     * zero-padded day and an unpadded hour, so 5 March at 09:30 becomes "3月05日 9:30". A null,
     * empty or non-numeric input throws NumberFormatException, which flushView catches.
     */
    public static String formatDate(String millis) {
        return new SimpleDateFormat("M月dd日 H:mm").format(new Date(Long.valueOf(millis).longValue()));
    }
}
