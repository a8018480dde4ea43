package unnamed;

import com.tordarix.mediapick.entity.MediaEntity;

import java.util.List;

/** Gets the media that LocalMediaLoader found (on the loader's thread). */
public interface MediaCallback {
    void onLoaded(List<MediaEntity> media);
}
