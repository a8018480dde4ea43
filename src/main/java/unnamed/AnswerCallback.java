/*
 * Declares operations that build a ShapeTask from a CameraInfo and three PropertyValue inputs,
 * hooks named release, reset, clear and setListener, and lookups of priority, count and default
 * index by the CallbackKey marker.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public interface AnswerCallback {
    public interface CallbackKey {
    }

    ShapeTask createTask(CameraInfo cameraInfo, PropertyValue propertyValue, PropertyValue propertyValue2, PropertyValue propertyValue3);

    void release();

    void reset();

    int getPriority(CallbackKey key);

    int getCount(CallbackKey key);

    /**
     * Returns -1 for any config and key unless an implementation overrides it.
     */
    default int getDefaultIndex(Config2 config, CallbackKey key) {
        return -1;
    }

    void addContent(Config2 config);

    void setListener(ShapeListener shapeListener);

    void clear();

    default Set<Integer> getSupportedTypes() {
        return Collections.emptySet();
    }
}
