/*
 * Tracks the camera operating mode, tells registered listeners when it changes, and pairs camera
 * ids that the provider reports as usable together. The constructor loads the concurrent id sets
 * once and builds cameraPairs as a two-way map from each id to its partners. getPairedCameraId
 * then looks up the partners of an id and returns the first one that also appears in
 * availableCameras. Leaving mode 2 empties availableCameras, so pair lookups return null until
 * cameras are added again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link OperatingModeCoordinator} implementation which maintains state of camera related operations.
 */
public class CameraCoordinator implements OperatingModeCoordinator {
    public final CameraIdProvider provider;
    public final Map<String, List<String>> cameraPairs;

    public final List<ModeListener> listeners;
    public Set<Set<String>> concurrentSets;

    // all activated cameras
    public List<CameraInfo> availableCameras;

    // the current camera operating mode
    public int state = 0;

    public CameraCoordinator(CameraIdProvider provider) {
        this.provider = provider;
        this.cameraPairs = new HashMap<>();
        this.concurrentSets = new HashSet<>();
        this.listeners = new ArrayList<>();
        this.availableCameras = new ArrayList<>();

        loadConcurrentCameras();
    }

    @Override
    public int getOperatingMode() {
        return state;
    }

    @Override
    public void setOperatingMode(int cameraOperatingMode) {
        // Listeners get the old and new mode before state changes, and are not called when the
        // mode stays the same.
        if (cameraOperatingMode != state) {
            for (ModeListener listener : listeners) {
                listener.onModeChanged(state, cameraOperatingMode);
            }
        }

        // 2 is the concurrent mode
        if (state == 2
                && cameraOperatingMode != 2) {
            // Clear the CameraInfo list in the CameraCoordinator
            availableCameras.clear();
        }

        state = cameraOperatingMode;
    }

    @Override
    public String getPairedCameraId(String cameraId) {
        if (!cameraPairs.containsKey(cameraId)) {
            return null;
        }

        // Partners are tried in the order their sets were loaded; if A pairs with B and C and only
        // C is available, C is returned.
        for (String dstCamera : cameraPairs.get(cameraId)) {
            for (CameraInfo cameraInfo : availableCameras) {
                if (dstCamera.equals(CameraInfoWrapper.from(cameraInfo).getCameraId())) {
                    return dstCamera;
                }
            }
        }

        return null;
    }

    @Override
    public void addListener(ModeListener listener) {
        listeners.add(listener);
    }

    public final void loadConcurrentCameras() {
        try {
            concurrentSets = provider.getConcurrentCameraIds();
        } catch (CameraException e) {
            // On failure concurrentSets keeps the empty set made in the constructor, so no pairs
            // are built.
            AppLog.log("Camera2CameraCoordinator",
                    "Failed to get concurrent camera ids");
        }

        // Only the first two ids of each set are paired, in the set's iteration order; extra ids
        // are ignored and sets with fewer than two ids are skipped.
        for (Set<String> set : concurrentSets) {
            List<String> concurrentIds = new ArrayList<>(set);
            if (concurrentIds.size() < 2) {
                continue;
            }

            String firstId = concurrentIds.get(0);
            String secondId = concurrentIds.get(1);
            if (!cameraPairs.containsKey(firstId)) {
                cameraPairs.put(firstId, new ArrayList<>());
            }

            if (!cameraPairs.containsKey(secondId)) {
                cameraPairs.put(secondId, new ArrayList<>());
            }

            cameraPairs.get(firstId).add(concurrentIds.get(1));
            cameraPairs.get(secondId).add(concurrentIds.get(0));
        }
    }
}
