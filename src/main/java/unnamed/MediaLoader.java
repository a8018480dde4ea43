/*
 * Queries the device MediaStore for images, videos, audio or a mixed image and video set. It turns
 * the rows into either the newest usable item or a list of folders grouped by directory. A shared
 * singleton is reconfigured by getInstance with the activity, media type, optional-type flag and
 * maximum duration; loadItems and loadFolders then start a LoaderManager cursor query keyed by
 * that media type. Each finished cursor goes to notifyItemResult or notifyFolderResult, which read
 * it on the io scheduler and deliver the result on the main thread.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaLoader {
    /**
     * Content URI for the external files table, queried only when mediaType is 0 (mixed).
     */
    public static final Uri filesUri = MediaStore.Files.getContentUri("external");
    //图片专用查询字段
    public static final String[] imageProjection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
    //视频专用查询字段
    public static final String[] videoProjection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION};
    //图片,视频混合查询字段
    public static final String[] mediaProjection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DURATION, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.WIDTH, MediaStore.Files.FileColumns.HEIGHT};
    //音频专用查询字段
    public static final String[] audioProjection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_PODCAST, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DURATION};
    //图片,视频混合查询类型
    public static final String[] mediaTypeArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
    /**
     * Bound in order to the mime_type placeholders of the image query. With includeOptionalTypes
     * the four-value list including GIF is used; otherwise the three-value list is used.
     */
    public static final String[] imageMimeTypes = new String[]{"image/jpeg", "image/png", "image/gif", "image/webp"};
    public static final String[] imageMimeTypesNoGif = new String[]{"image/jpeg", "image/png", "image/webp"};
    /**
     * Fills the mixed selection's four placeholders: three mime_type values, then the video
     * media_type code for the final media_type=? test.
     */
    public static final String[] imageAndAudioMimeTypes = new String[]{"image/jpeg", "image/png", "image/webp", String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    /**
     * Single shared loader. Every getInstance call overwrites its query settings, so a later call
     * changes what earlier holders load next.
     */
    public static MediaLoader instance;
    /**
     * Subscriptions for the latest folder and item results. Each is disposed before a new one
     * replaces it, and both are disposed when the owner is destroyed.
     */
    public Disposable folderSubscription, itemSubscription;

    public FragmentActivity lifecycleOwner;

    /**
     * Selects the query: 0 mixed images and video, 1 images, 2 video, 3 audio. The value is also
     * the item loader id.
     */
    public int mediaType = 1;
    /**
     * Upper duration bound, applied only when positive; zero leaves just the lower bound.
     */
    public long maxDuration = 0;
    public boolean includeOptionalTypes;

    /**
     * Creates the singleton on first use and overwrites all four settings on each call. A destroy
     * observer is registered only when a non-null activity differs from the stored one, so
     * repeated calls with the same activity add no extra observers. Passing null clears the owner
     * without registering anything.
     */
    public static MediaLoader getInstance(FragmentActivity lifecycleOwner, int mediaType, boolean includeOptionalTypes, long maxDuration) {
        if (instance == null) {
            instance = new MediaLoader();
        }
        if (lifecycleOwner != null && instance.lifecycleOwner != lifecycleOwner) {
            releaseOnDestroy(lifecycleOwner);
        }
        instance.lifecycleOwner = lifecycleOwner;
        instance.mediaType = mediaType;
        instance.includeOptionalTypes = includeOptionalTypes;
        instance.maxDuration = maxDuration;
        return instance;
    }

    /**
     * On ON_DESTROY the observer unregisters itself. It clears the owner and disposes both
     * subscriptions only if the singleton still points at this activity, so destroying an activity
     * that was already replaced leaves the newer owner's work running.
     */
    private static void releaseOnDestroy(final FragmentActivity owner) {
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_DESTROY) return;
                source.getLifecycle().removeObserver(this);
                if (instance != null && instance.lifecycleOwner == owner) {
                    instance.lifecycleOwner = null;
                    if (instance.folderSubscription != null) instance.folderSubscription.dispose();
                    if (instance.itemSubscription != null) instance.itemSubscription.dispose();
                }
            }
        });
    }

    public interface FoldersCallback {
        void onFoldersLoaded(List<MediaFolder> folders);
    }

    public interface ItemCallback {
        void onItemLoaded(Record record);
    }

    /**
     * Starts or restarts the cursor loader whose id is mediaType in the given activity's
     * LoaderManager; restarting drops any pending load for that id. The CursorLoader itself is
     * built with the stored lifecycleOwner as context. Ids outside 0 to 3 produce a null loader.
     */
    public void loadItems(FragmentActivity activity, ItemCallback callback) {
        LoaderManager.getInstance(activity).restartLoader(mediaType, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                CursorLoader result = null;
                switch (id) {
                    case 0: {
                        // In SQL, AND binds tighter than OR, so the duration test applies only to
                        // the second media_type alternative, while _size and width apply to all
                        // rows. The limit is inlined into the text: for example, maxDuration 15000
                        // gives duration <= 15000 and duration> 0.
                        String selection = "(media_type=? OR media_type=? and " + (maxDuration > 0 ? "duration <= " + maxDuration + " and duration> 0" : "duration> 0") + ") AND _size>0 AND width>0";
                        // Same shape for the mixed case: any of three mime types, or the fourth
                        // argument's media type limited by duration.
                        String mixSelection = "(mime_type=? OR mime_type=? OR mime_type=? OR media_type=? and " + (maxDuration > 0 ? "duration <= " + maxDuration + " and duration> 0" : "duration> 0") + ") AND _size>0 AND width>0";
                        // With includeOptionalTypes the two media_type arguments are bound;
                        // otherwise three image mime types plus the video media_type are bound.
                        // Newest rows come first.
                        result = new CursorLoader(lifecycleOwner, getFilesUri(), getMediaProjection(), includeOptionalTypes ? selection : mixSelection, includeOptionalTypes ? getMediaTypeArgs() : getImageAndAudioMimeTypes(), "date_added DESC");
                        break;
                    }
                    case 1: {
                        // Sorted by imageProjection[3], the date-added column, newest first;
                        // width>0 drops rows without known dimensions.
                        result = new CursorLoader(lifecycleOwner, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getImageProjection(), includeOptionalTypes ? "(mime_type=? or mime_type=? or mime_type=? or mime_type=?) AND width>0" : "(mime_type=? or mime_type=? or mime_type=?) AND width>0", includeOptionalTypes ? getImageMimeTypes() : getImageMimeTypesNoGif(), imageProjection[3] + " DESC");
                        break;
                    }
                    case 2: {
                        // Here the limit is a bound argument. For example, maxDuration 30000 gives
                        // selection duration <= ? with argument "30000", while zero leaves only
                        // duration> 0 and no arguments.
                        result = new CursorLoader(lifecycleOwner, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoProjection(), maxDuration > 0 ? "duration <= ? and duration> 0" : "duration> 0", maxDuration > 0 ? new String[]{String.valueOf(maxDuration)} : null, videoProjection[3] + " DESC");
                        break;
                    }
                    case 3: {
                        // Audio uses a lower bound of 500 instead of 0, so shorter clips are never
                        // listed.
                        result = new CursorLoader(lifecycleOwner, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getAudioMediaProjection(), maxDuration > 0 ? "duration <= ? and duration>500" : "duration> 500", maxDuration > 0 ? new String[]{String.valueOf(maxDuration)} : null, audioProjection[3] + " DESC");
                    }
                }
                return result;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                notifyItemResult(loader, data, callback);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /**
     * Uses loader id ~mediaType, so folder loads never collide with item loads: mediaType 2 gives
     * id -3, and every non-negative media type maps to a negative id. It needs lifecycleOwner, so
     * getInstance must first have been called with a non-null activity.
     */
    public void loadFolders(FoldersCallback callback) {
        LoaderManager.getInstance(lifecycleOwner).restartLoader(~mediaType, null, new LoaderManager.LoaderCallbacks<Cursor>() {

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                CursorLoader result = null;
                // Applying ~ again recovers the media type, for example ~(-3) = 2, so these cases
                // mirror loadItems.
                switch (~id) {
                    case 0: {
                        String selection = "(media_type=? OR media_type=? and " + (maxDuration > 0 ? "duration <= " + maxDuration + " and duration> 0" : "duration> 0") + ") AND _size>0 AND width>0";
                        String mixSelection = "(mime_type=? OR mime_type=? OR mime_type=? OR media_type=? and " + (maxDuration > 0 ? "duration <= " + maxDuration + " and duration> 0" : "duration> 0") + ") AND _size>0 AND width>0";
                        result = new CursorLoader(lifecycleOwner, getFilesUri(), getMediaProjection(), includeOptionalTypes ? selection : mixSelection, includeOptionalTypes ? getMediaTypeArgs() : getImageAndAudioMimeTypes(), "date_added DESC");
                        break;
                    }
                    case 1: {
                        result = new CursorLoader(lifecycleOwner, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getImageProjection(), includeOptionalTypes ? "(mime_type=? or mime_type=? or mime_type=? or mime_type=?) AND width>0" : "(mime_type=? or mime_type=? or mime_type=?) AND width>0", includeOptionalTypes ? getImageMimeTypes() : getImageMimeTypesNoGif(), imageProjection[3] + " DESC");
                        break;
                    }
                    case 2: {
                        result = new CursorLoader(lifecycleOwner, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoProjection(), maxDuration > 0 ? "duration <= ? and duration> 0" : "duration> 0", maxDuration > 0 ? new String[]{String.valueOf(maxDuration)} : null, videoProjection[3] + " DESC");
                        break;
                    }
                    case 3: {
                        result = new CursorLoader(lifecycleOwner, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getAudioMediaProjection(), maxDuration > 0 ? "duration <= ? and duration>500" : "duration> 500", maxDuration > 0 ? new String[]{String.valueOf(maxDuration)} : null, audioProjection[3] + " DESC");
                    }
                }
                return result;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                notifyFolderResult(loader, data, callback);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    /**
     * Disposes the previous item subscription so that only the latest cursor reaches the callback.
     * It then runs findFirstItem on the io scheduler and delivers the record on the main thread.
     * RxJava 2 rejects null values, so a null result from findFirstItem becomes an error and
     * reaches the callback as null through the error branch.
     */
    public final void notifyItemResult(Loader<Cursor> loader, Cursor cursor, final ItemCallback callback) {
        if (itemSubscription != null) {
            itemSubscription.dispose();
        }
        itemSubscription = Observable.just(cursor)
                .map(this::findFirstItem).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(callback::onItemLoaded, e -> callback.onItemLoaded(null));
    }

    /**
     * Same pattern for folders, but errors are only printed and the callback is not called.
     */
    public final void notifyFolderResult(Loader<Cursor> loader, Cursor cursor, final FoldersCallback callback) {
        if (folderSubscription != null) {
            folderSubscription.dispose();
        }
        folderSubscription = Observable.just(cursor)
                .map(this::buildFolders).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(callback::onFoldersLoaded, Throwable::printStackTrace);
    }


    /**
     * Scans rows in query order and returns a Record for the first row whose path is non-empty and
     * exists on disk. Under the date-descending sort, this is the newest usable item. A null or
     * empty cursor, no usable row, or any exception, such as a null mime_type, yields null.
     */
    public final Record findFirstItem(Cursor cursor) {
        Record record = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        // Columns are looked up by name through imageProjection and
                        // videoProjection. For each query, the columns a row actually reads are
                        // present in that query's projection.
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[1]));
                        // A continue inside do-while jumps to the moveToNext condition, so skipped
                        // rows still advance the cursor.
                        if (TextUtils.isEmpty(path)) continue;
                        File file = new File(path);
                        if (!file.exists()) continue;
                        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[6]));
                        // Only image rows read width and height; other rows read duration instead
                        // and keep zero dimensions.
                        final boolean isImage = mimeType.startsWith("image");
                        int duration = isImage ? 0 : cursor.getInt(cursor.getColumnIndexOrThrow(videoProjection[7]));
                        int width = isImage ? cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[4])) : 0;
                        int height = isImage ? cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[5])) : 0;
                        // The Record carries the loader's mediaType rather than a per-row type, so
                        // mixed queries tag every record with 0.
                        record = new Record(path, duration, mediaType, mimeType, width, height);
                        return record;
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return record;
    }

    /**
     * Groups every usable row by its parent directory, counting rows per folder and in an overall
     * folder. When at least one row is kept, the folders are sorted by count and the overall
     * folder is inserted at index 0. It is titled for audio when mediaType is 3 and for photos
     * otherwise. An exception during the scan returns the folders built so far, without the
     * overall folder.
     */
    public final List<MediaFolder> buildFolders(Cursor cursor) {
        List<MediaFolder> folders = new ArrayList<>();
        try {
            MediaFolder allFolder = new MediaFolder();
            List<Record> allMedia = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    String path = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[1]));
                    if (TextUtils.isEmpty(path)) continue;
                    File file = new File(path);
                    if (!file.exists()) continue;
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(imageProjection[6]));
                    final boolean isImage = mimeType.startsWith("image");
                    int duration = isImage ? 0 : cursor.getInt(cursor.getColumnIndexOrThrow(videoProjection[7]));
                    int width = isImage ? cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[4])) : 0;
                    int height = isImage ? cursor.getInt(cursor.getColumnIndexOrThrow(imageProjection[5])) : 0;
                    Record media = new Record(path, duration, mediaType, mimeType, width, height);
                    MediaFolder folder = findOrCreateFolder(path, folders);
                    folder.getMediaList().add(media);
                    folder.setCount(folder.getCount() + 1);
                    allMedia.add(media);
                    allFolder.setCount(allFolder.getCount() + 1);
                } while (cursor.moveToNext());
                // allMedia grows with each kept row, so this is false only when every row was
                // skipped.
                if (allMedia.size() > 0) {
                    //对文件夹进行排序，包含数量最多的排在前面
                    sortFolders(folders);
                    // Inserted after sorting so the overall folder stays first regardless of its
                    // count.
                    folders.add(0, allFolder);
                    // The cover comes from the first kept row, which is the newest under the
                    // date-descending sort.
                    allFolder.setCoverPath(allMedia.get(0).getName());
                    allFolder.setName(mediaType == 3 ? "所有音频" : "所有照片");
                    allFolder.setMediaList(allMedia);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folders;
    }

    /**
     * Orders folders by count, largest first. Collections.sort is stable, so folders with equal
     * counts keep the order in which they were discovered.
     */
    public final void sortFolders(List<MediaFolder> imageFolders) {
        Collections.sort(imageFolders, new Comparator<MediaFolder>() {
            @Override
            public int compare(MediaFolder lhs, MediaFolder rhs) {
                if (lhs.getMediaList() == null || rhs.getMediaList() == null) {
                    return 0;
                }
                int lsize = lhs.getCount();
                int rsize = rhs.getCount();
                if (lsize == rsize) {
                    return 0;
                }
                return lsize < rsize ? 1 : -1;
            }
        });
    }

    /**
     * Matches on the parent directory's name only. For example, /a/Camera/x.jpg and
     * /b/Camera/y.jpg share one folder whose path and cover come from whichever was seen first. A
     * path with no parent makes getParentFile return null, and the resulting exception ends
     * buildFolders.
     */
    public final MediaFolder findOrCreateFolder(String imagePath, List<MediaFolder> folders) {
        File imageFile = new File(imagePath);
        File folderFile = imageFile.getParentFile();
        for (MediaFolder folder : folders) {
            if (folder.getName().equals(folderFile.getName())) {
                return folder;
            }
        }
        MediaFolder newFolder = new MediaFolder();
        newFolder.setName(folderFile.getName());
        newFolder.setPath(folderFile.getAbsolutePath());
        newFolder.setCoverPath(imagePath);
        folders.add(newFolder);
        return newFolder;
    }

    public static Uri getFilesUri() {
        return filesUri;
    }

    public static String[] getMediaProjection() {
        return mediaProjection;
    }

    public static String[] getImageProjection() {
        return imageProjection;
    }

    public static String[] getVideoProjection() {
        return videoProjection;
    }

    public static String[] getAudioMediaProjection() {
        return audioProjection;
    }

    public static String[] getImageMimeTypes() {
        return imageMimeTypes;
    }

    public static String[] getImageMimeTypesNoGif() {
        return imageMimeTypesNoGif;
    }

    public static String[] getImageAndAudioMimeTypes() {
        return imageAndAudioMimeTypes;
    }

    public static String[] getMediaTypeArgs() {
        return mediaTypeArgs;
    }

    public static boolean isIncludeOptionalTypes(MediaLoader mediaLoader) {
        return mediaLoader.includeOptionalTypes;
    }

    public static FragmentActivity getLifecycleOwner(MediaLoader mediaLoader) {
        return mediaLoader.lifecycleOwner;
    }

    public static long getMaxDuration(MediaLoader mediaLoader) {
        return mediaLoader.maxDuration;
    }

    /**
     * Static forwarders that pass their arguments unchanged to the instance's notify methods.
     */
    public static void dispatchItemResult(MediaLoader mediaLoader, Loader loader, Cursor cursor, ItemCallback callback) {
        mediaLoader.notifyItemResult(loader, cursor, callback);
    }

    public static void dispatchFolderResult(MediaLoader mediaLoader, Loader loader, Cursor cursor, FoldersCallback callback) {
        mediaLoader.notifyFolderResult(loader, cursor, callback);
    }

}
