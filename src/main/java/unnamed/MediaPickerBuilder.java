/*
 * Configures and launches a media-picking screen and reads back what the user picked. A builder
 * takes its settings from MediaPickConfig.getDefault(), and the chained setters write into that
 * config object. start() then opens MediaPickActivity for a result, and the caller later passes
 * the returned Intent to getSelectResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tordarix.mediapick.MediaPickActivity;
import com.tordarix.mediapick.entity.MediaEntity;
import com.tordarix.mediapick.entity.MediaPickConfig;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerBuilder {

    public MediaPickConfig config;
    public Activity activity;

    public static void initMediaPick(Context context) {
        LocalMediaLoader.clearCache(context);
    }

    public MediaPickerBuilder(Activity activity) {
        this.config = MediaPickConfig.getDefault();
        this.activity = activity;
    }

    public static MediaPickerBuilder create(Activity activity) {
        return new MediaPickerBuilder(activity);
    }

    /**
     * Never returns null: a null Intent and a missing "select_result" extra both yield a new empty
     * list.
     */
    public static List<MediaEntity> getSelectResult(Intent data) {
        if (data != null) {
            ArrayList<MediaEntity> select = data.getParcelableArrayListExtra("select_result");
            return select == null ? new ArrayList<>() : select;
        }
        return new ArrayList<>();
    }

    /**
     * 启动选择页面
     */
    public void start(int requestCode, int entrance, boolean needResetStyle) {
        // Only the entrance code and the theme flag travel in the Intent; the result comes back to
        // the calling Activity under requestCode.
        Intent intent = new Intent(activity, MediaPickActivity.class);
        intent.putExtra("entrance", entrance);
        intent.putExtra("isDefaultTheme", needResetStyle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 设置最大的可选数量
     */
    public MediaPickerBuilder setMaxSelectCount(int maxSelectCount) {
        config.maxCount = maxSelectCount;
        return this;
    }

    /**
     * 设置选择页面展示的列数
     */
    public MediaPickerBuilder setColumnCount(int spanCount) {
        config.columnCount = spanCount;
        return this;
    }

}
