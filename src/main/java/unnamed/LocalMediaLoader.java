/*
 * Reads images and videos from the MediaStore into MediaEntity lists, newest first, and caches the
 * lists in static fields so later requests reuse them. loadMediaAsync hands the work to a single
 * worker thread; loadMedia picks images, videos or both by type and fills a cache only when it is
 * null. The query methods build one entity per cursor row and then sort the result. clearCache
 * drops all three lists so the next load queries again.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tordarix.mediapick.entity.MediaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LocalMediaLoader {
    /**
     * One core and one maximum thread with an unbounded queue: async loads run one at a time in
     * submission order and never overlap on the static caches.
     */
    public static ExecutorService executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * ctx is unused; setting the lists to null is what forces loadMedia to query again on its next
     * call.
     */
    public static void clearCache(Context ctx) {
        images = null;
        videos = null;
        allMedia = null;
    }

    public static void loadMediaAsync(final Context ctx, final int type, final MediaCallback callback) {
        // The callback is invoked on the worker thread, not the caller's.
        executor.execute(() -> loadMedia(type, ctx, callback));
    }

    public static List<MediaEntity> images = null;
    public static List<MediaEntity> videos = null;
    public static List<MediaEntity> allMedia = null;

    /**
     * type 1 returns images, 2 videos, 3 both merged; any other value does nothing and the
     * callback is never called. A null callback still fills the cache.
     */
    public static void loadMedia(final int type, Context ctx, MediaCallback callback) {
        switch (type) {
            case 1:
                if (images == null) {
                    images = queryImages(ctx);
                }
                if (callback != null) {
                    callback.onLoaded(images);
                }
                break;
            case 2:
                if (videos == null) {
                    videos = queryVideos(ctx);
                }
                if (callback != null) {
                    callback.onLoaded(videos);
                }
                break;
            case 3:
                // Building the merged list queries images and videos again, replacing those caches
                // even if they were already loaded, because mergeMedia reads them directly.
                if (allMedia == null) {
                    images = queryImages(ctx);
                    videos = queryVideos(ctx);
                    allMedia = mergeMedia();
                    Log.i("loadLocalMedia", "size : " + allMedia.size());
                }
                if (callback != null) {
                    callback.onLoaded(allMedia);
                }
                break;
        }
    }

    /**
     * Sorts in place, so the list passed in must be mutable.
     */
    public static void sortByDate(List<MediaEntity> medias) {
        Collections.sort(medias, (entity1, entity2) -> compareByDateDesc(entity1, entity2));
    }

    /**
     * Puts the newer addTime first and null entries last. Example: addTime 200 against 100 returns
     * -1, so the 200 entry comes first; two nulls or equal times return 0, and the stable sort
     * keeps their existing order.
     */
    public static int compareByDateDesc(MediaEntity entity1, MediaEntity entity2) {
        if (entity1 == null && entity2 == null) {
            return 0;
        } else if (entity1 == null) {
            return 1;
        } else if (entity2 == null) {
            return -1;
        }
        if (entity1.getAddTime() > entity2.getAddTime()) {
            return -1;
        } else if (entity2.getAddTime() > entity1.getAddTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    public static List<MediaEntity> queryImages(Context ctx) {
        List<MediaEntity> images = new ArrayList<>();
        final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        };
        // projection[5] is DATE_ADDED, so the provider already returns rows newest first;
        // sortByDate afterwards keeps that order for the in-memory list.
        final String sortOrder = projection[5] + " DESC";
        try (Cursor cursor = ctx.getContentResolver().query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder)) {
            // A null cursor ends the loop at once and yields an empty list; try-with-resources
            // closes a non-null cursor even if a column lookup throws.
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(projection[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(projection[3]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(projection[5]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(projection[6]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(projection[7]));
                // The content Uri is built from the row id, so each entity can be opened by Uri
                // even when its file path isn't usable.
                Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                // When ScopedStorageChecker.isScopedStorage() returns false, rows with an empty
                // DATA path, a missing file or a zero-length file are skipped; otherwise every row
                // is kept without touching the file system.
                if (!ScopedStorageChecker.isScopedStorage()) {
                    if (TextUtils.isEmpty(path))
                        continue;
                    final File file = new File(path);
                    if (!file.exists() || file.length() <= 0)
                        continue;
                }
                MediaEntity mediaItem = new MediaEntity();
                mediaItem.setName(name);
                mediaItem.setPath(path);
                mediaItem.setUri(contentUri);
                mediaItem.setSize(size);
                mediaItem.setMimeType(mimeType);
                mediaItem.setAddTime(addTime);
                mediaItem.setWidth(width);
                mediaItem.setHeight(height);
                images.add(mediaItem);
            }
        }
        sortByDate(images);
        return images;
    }

    public static List<MediaEntity> queryVideos(Context ctx) {
        List<MediaEntity> videos = new ArrayList<>();
        final String[] projection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
        };
        final String sortOrder = projection[5] + " DESC";
        try (Cursor cursor = ctx.getContentResolver().query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder)) {
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(projection[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[2]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(projection[3]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(projection[4]));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(projection[5]));
                // Videos differ from images only by this extra DURATION column, which moves WIDTH
                // and HEIGHT to indexes 7 and 8.
                int duration = cursor.getInt(cursor.getColumnIndexOrThrow(projection[6]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(projection[7]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(projection[8]));
                Uri contentUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                if (!ScopedStorageChecker.isScopedStorage()) {
                    if (TextUtils.isEmpty(path))
                        continue;
                    final File file = new File(path);
                    if (!file.exists() || file.length() <= 0)
                        continue;
                }
                MediaEntity mediaItem = new MediaEntity();
                mediaItem.setName(name);
                mediaItem.setPath(path);
                mediaItem.setUri(contentUri);
                mediaItem.setSize(size);
                mediaItem.setMimeType(mimeType);
                mediaItem.setAddTime(addTime);
                mediaItem.setDuration(duration);
                mediaItem.setWidth(width);
                mediaItem.setHeight(height);
                videos.add(mediaItem);
            }
        }
        sortByDate(videos);
        return videos;
    }

    /**
     * Expects images and videos to be non-null; loadMedia case 3 fills both just before calling
     * this. Example: 3 images and 2 videos give 5 entries interleaved by addTime, newest first.
     */
    public static List<MediaEntity> mergeMedia() {
        List<MediaEntity> medias = new ArrayList<>();
        medias.addAll(images);
        medias.addAll(videos);
        sortByDate(medias);
        return medias;
    }
}
