/*
 * Ties the network tracker from TrackerRegistry to jobs whose network constraint is
 * NetworkType.CONNECTED.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class NetworkConstraintController extends BaseConstraintController<NetworkStatus> {
    public NetworkConstraintController(Context context, TaskRunner taskExecutor) {
        super(TrackerRegistry.getInstance(context, taskExecutor).getNetworkTracker());
    }

    @Override
    public boolean isNetworkMatch(JobSpec workSpec) {
        NetworkType networkType = workSpec.constraints.getNetworkType();
        return networkType == NetworkType.CONNECTED;
    }

    @Override
    public boolean canSchedule(NetworkStatus state) {
        // True when the network is down, and from API 26 also when it is connected but not
        // validated. For example, connected but unvalidated gives true on 26 and false on 25.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? !state.isConnected() || !state.isValidated()
                : !state.isConnected();
    }
}
