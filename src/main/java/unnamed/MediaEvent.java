package unnamed;

import com.tordarix.mediapick.entity.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted on the event bus when the media picker returns: the screen that opened it (its entrance:
 * 1 new feedback, 2 feedback detail), how the list changes (0 replaces it) and the picked media.
 */
public class MediaEvent {
    private final int type;
    private final int updateMode;
    private final List<MediaEntity> mediaList;

    public MediaEvent(int type, int updateMode, List<MediaEntity> mediaList) {
        this.type = type;
        this.updateMode = updateMode;
        this.mediaList = mediaList == null ? new ArrayList<>() : mediaList;
    }

    public int getType() {
        return type;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public List<MediaEntity> getMediaList() {
        return mediaList;
    }
}
