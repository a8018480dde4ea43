package unnamed;

import android.content.Context;

public final class NetworkStatusChecker implements ConnectionCheck {
    public final Context context;
    public final ConnectivityProvider connectivity;

    public NetworkStatusChecker(Context context, ConnectivityProvider connectivity) {
        this.context = context;
        this.connectivity = connectivity;
    }

    /**
     * Unknown and no-permission states also count as available. Only a state known to be
     * disconnected reports false.
     */
    @Override
    public boolean isAvailable() {
        return isConnected(ConnectivityUtil.getState(context, connectivity));
    }

    /**
     * Whether the network state counts as an active network.
     *
     * @param networkState the network current state.
     * @return true if the state is connected, unknown or lacks permission, false otherwise.
     */
    public boolean isConnected(ConnectivityUtil.ConnectivityState networkState) {
        switch (networkState) {
            case CONNECTED:
            case UNKNOWN:
            // Consider the lack of permission to use the connectivity manager as an active
            // network.
            case NO_PERMISSION:
                return true;
            // Any state not listed counts as no active network.
            default:
                return false;
        }
    }
}
