/*
 * Stand-in for the service listener of the AMap (Gaode) auto data-service SDK (outside code): told when the
 * connector reaches the map app's data service and when it lets go of it.
 */
package unnamed;

public interface IServiceListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
