/*
 * Tracks an ordered media selection with 1-based indexes, capped by the config's maxCount, and
 * tells registered listeners whenever an item's index changes. All state is static and shared by
 * the single instance. getInstance must run after class load and after every clear to recreate the
 * lists that clear sets to null, because the other methods assume both lists exist.
 */
package unnamed;

import com.tordarix.mediapick.entity.MediaEntity;
import com.tordarix.mediapick.entity.MediaPickConfig;

import java.util.ArrayList;
import java.util.List;

public class MediaSelectionManager {
    public static List<MediaEntity> selectedMedia;
    public static List<SelectionListener> listeners;
    public static MediaPickConfig config;

    static {
        listeners = new ArrayList<>();
        config = MediaPickConfig.getDefault();
    }

    /**
     * Listeners already present by equals are ignored, so each is notified once per change.
     */
    public void addListener(SelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean addMedia(MediaEntity media) {
        // With maxCount 3 and two items selected, the new item gets index 3; a fourth is refused
        // with false and no notification.
        if (selectedMedia.size() >= config.maxCount) {
            return false;
        }
        media.setIndex(selectedMedia.size() + 1);
        selectedMedia.add(media);
        notifyListeners(media);
        return true;
    }

    /**
     * Resets the index of each selected item to 0 and nulls both lists, so nothing works until
     * getInstance runs again.
     */
    public void clear() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                SelectionListener listener = listeners.get(i);
                removeListener(listener);
            }
            listeners = null;
        }

        if (selectedMedia != null) {
            for (MediaEntity media : selectedMedia) {
                media.setIndex(0);
            }
            selectedMedia = null;
        }
    }

    public List<MediaEntity> getSelectedMedia() {
        return selectedMedia;
    }


    public static MediaSelectionManager getInstance() {
        if (selectedMedia == null) {
            selectedMedia = new ArrayList<>();
        }

        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        return SingletonHolder.get();
    }

    public final void notifyListeners(MediaEntity media) {
        for (SelectionListener selectionListener : listeners) {
            selectionListener.onMediaChanged(media);
        }
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    public void removeMedia(MediaEntity media) {
        // An item not in the list still gets index 0 and a notification, but nothing is renumbered
        // because position is -1.
        media.setIndex(0);
        int position = selectedMedia.indexOf(media);
        selectedMedia.remove(media);
        // Items after the removed one move up by one so indices stay consecutive.
        if (position >= 0) {
            // Removing B from A1, B2, C3 sets C to 2 and notifies C, then B.
            for (int i = position; i < selectedMedia.size(); i++) {
                selectedMedia.get(i).setIndex(i + 1);
                notifyListeners(selectedMedia.get(i));
            }
        }
        notifyListeners(media);
    }

    /**
     * Sets any index without moving the item, so list order and indexes can diverge.
     */
    public void setMediaPosition(MediaEntity media, int position) {
        media.setIndex(position);
        notifyListeners(media);
    }

    public interface SelectionListener {
        void onMediaChanged(MediaEntity media);
    }

    public static class SingletonHolder {
        public static final MediaSelectionManager INSTANCE = new MediaSelectionManager();

        public static MediaSelectionManager get() {
            return INSTANCE;
        }
    }
}
