package com.lenovo.menu_assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.dx.stock.ProxyBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app under test, as a device without the sister apps (agent, desktop widgets, weather centre) runs it:
 * Robolectric would otherwise "connect" a bind to any component with a null binder, where a device refuses the bind.
 */
public class TestApp extends App {
    /**
     * The sister apps' services refuse binds from the creation of each test's instrumentation (robolectric.properties
     * names this shadow), which Robolectric makes before the test's app: a thread left by an earlier test may bind between.
     */
    @Implements(Instrumentation.class)
    public static class DeviceInstrumentation extends ShadowInstrumentation {
        public DeviceInstrumentation() {
            List<ComponentName> refused = ReflectionHelpers.getField(this, "unbindableComponents");
            refused.addAll(List.of(
                new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"),
                new ComponentName("com.motorola.mobiledesktop", "com.motorola.mobiledesktop.XiaoTianCards.MyWidgetsService"),
                new ComponentName("com.lenovo.weathercenter", "com.lenovo.weathercenter.WidgetDataService")));
        }
    }

    /**
     * Each ordered broadcast reaches a receiver with its own result, as on a device (robolectric.properties names this
     * shadow). Robolectric sets an ordered broadcast's result on the receiver when the broadcast is sent and delivers
     * it later on the main looper, so a second one to the same receiver (a media key's down and up) would take the
     * place of the first, and its delivery would finish a finished result ("Broadcast already finished"). The results wait here,
     * in the order sent, until their delivery.
     */
    @Implements(BroadcastReceiver.class)
    public static class DeviceBroadcastReceiver extends ShadowBroadcastReceiver {
        @RealObject private BroadcastReceiver receiver;
        private final Queue<BroadcastReceiver.PendingResult> ordered = new ConcurrentLinkedQueue<>();
        private boolean deliveryResultSet;

        @Implementation
        protected void setPendingResult(BroadcastReceiver.PendingResult result) {
            if (result != null && ReflectionHelpers.<Boolean>getField(result, "mOrderedHint")) {
                ordered.add(result);
            } else {
                ReflectionHelpers.setField(receiver, "mPendingResult", result);
                deliveryResultSet = result != null; // a plain broadcast's, set just before its delivery
            }
        }

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            if (!deliveryResultSet) {
                ReflectionHelpers.setField(receiver, "mPendingResult", ordered.poll());
            }
            deliveryResultSet = false;
            super.onReceive(context, intent, abort);
        }
    }

    /**
     * This host loads no dex, so dexmaker cannot make the proxies it generates (the hot-spot switch's tethering
     * callback): it says so with ProxyBuilder's own IOException, which its callers handle (robolectric.properties names
     * this shadow and instruments its package).
     */
    @Implements(ProxyBuilder.class)
    public static class DeviceProxyBuilder {
        @Implementation
        protected Object build() throws IOException {
            throw new IOException("no dex class loading on this host");
        }
    }

    /** A phone with the sister app: the refusal of its service's bind is lifted and its stand-in bound. */
    public static void installSisterApp(ComponentName service, IBinder standIn) {
        List<ComponentName> refused = ReflectionHelpers.getField(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "unbindableComponents");
        refused.remove(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, standIn);
    }

    /** An installed app with its launcher screen, PACKAGE.Main, labelled as given. */
    public static void installLauncherApp(Context context, String packageName, String label) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The network is Wi-Fi, with the type name that a device gives it (Robolectric's default network has none). */
    public static void useWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }
}
