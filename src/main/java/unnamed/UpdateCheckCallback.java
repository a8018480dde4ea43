package unnamed;

import com.lenovo.menu_assistant.bean.LeVersionInfo;

/**
 * The result of an update check: the newer version, or null when this one is the latest (or the
 * check failed).
 */
public interface UpdateCheckCallback {
    void onResult(LeVersionInfo.VersionData versionData);
}
