package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.R;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fills the hot-skills widget: four commands picked at random from the widget command list
 * (assets/widget_data.txt); a tap on one opens the main chat with action HOT_SKILL and the command
 * in "skill", which sends it as the query.
 */
public final class HotSkillsWidgetUpdater {
    private static final int[] ITEM_IDS = {R.id.hot_skill_1, R.id.hot_skill_2, R.id.hot_skill_3, R.id.hot_skill_4};

    private HotSkillsWidgetUpdater() {
    }

    public static void updateAllWidgets(Context context, int[] appWidgetIds, AppWidgetManager appWidgetManager) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        List<String> commands = loadCommands(context);
        Collections.shuffle(commands);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.hot_skills_widget);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (i < commands.size()) {
                views.setTextViewText(ITEM_IDS[i], commands.get(i));
                Intent intent = new Intent(context, MainActivity.class);
                intent.setAction("com.lenovo.levoice.action.HOT_SKILL");
                intent.putExtra("skill", commands.get(i));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                views.setOnClickPendingIntent(ITEM_IDS[i], PendingIntent.getActivity(context, i + 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                views.setTextViewText(ITEM_IDS[i], "");
            }
        }
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private static List<String> loadCommands(Context context) {
        List<String> commands = new ArrayList<>();
        try (InputStream in = context.getAssets().open("widget_data.txt")) {
            JSONArray groups = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < groups.length(); i++) {
                JSONArray group = groups.getJSONArray(i);
                for (int j = 0; j < group.length(); j++) {
                    commands.add(group.getString(j));
                }
            }
        } catch (Exception e) {
            commands.clear();
        }
        return commands;
    }
}
