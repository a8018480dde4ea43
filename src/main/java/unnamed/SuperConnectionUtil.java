/*
 * Process-wide client for a remote widgets service reached by binding to a fixed component.
 * bindService requests the binding; serviceConnection then stores the proxy in the static
 * widgetsInterface, registers a death recipient and a removal listener, and wraps the service's
 * binder in a Messenger. search() sends add-widget requests whose replies arrive through
 * ResultCallbackAdapter, while notifyHostViewStatus and sendTouchEvent send Messages through the
 * Messenger. Each of these returns false or sends nothing until the connection exists. SkillResult
 * entries in callbacks, keyed by token, are notified on removal and on disconnection.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import java.util.HashMap;

public class SuperConnectionUtil {
    public static String TAG = "SuperConnectionActionUtil";
    /**
     * Created by getInstance and reset to null by unbind, so the next getInstance builds a new
     * object with the context given then.
     */
    public static SuperConnectionUtil instance;
    /**
     * Static, so it outlives instances. It is set on connect, cleared on binder death and left
     * untouched by unbind.
     */
    public static IWidgetsService widgetsInterface;
    public HashMap<String, SkillResult> callbacks = new HashMap<>();
    public Context context;
    /**
     * Holds the result of the last bindService call, becomes true after a successful connect,
     * false after unbind.
     */
    public boolean bound;
    public Messenger remoteMessenger;

    public interface ResultCallback {
        void onResult(Bundle bundle, boolean isBound);
    }

    public SuperConnectionUtil(Context context) {
        this.context = context;
        this.bound = false;
    }

    /**
     * The context argument only matters for the call that creates the instance; later calls return
     * the existing one unchanged.
     */
    public static SuperConnectionUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SuperConnectionUtil.class) {
                if (instance == null) {
                    instance = new SuperConnectionUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Three cases: not bound and no proxy gives false; a proxy gives true; bound with no proxy
     * starts a rebind and still returns false, so a caller has to ask again after connection.
     */
    public boolean isInterfaceSupported() {
        Log.i(TAG, "checkInterfaceSupportStatus isBindSuccess=" + this.bound + " mWidgetsInterface=" + widgetsInterface);
        if (!this.bound && widgetsInterface == null) {
            return false;
        }
        IWidgetsService iWidgetsService = widgetsInterface;
        if (iWidgetsService != null) {
            return true;
        }
        if (this.bound) {
            try {
                bindService(this.context);
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null when disconnected, when the token is empty, or when the remote call throws.
     */
    public Bundle getPkgInfo(String token) {
        try {
            Log.i(TAG, "reGetPkgInfo token=" + token);
            if (widgetsInterface != null && !TextUtils.isEmpty(token)) {
                Bundle result = widgetsInterface.getBundle(token);
                Log.i(TAG, "reGetPkgInfo get result=" + result);
                return result;
            }
        } catch (Exception e) {
            Log.i(TAG, "reGetPkgInfo exception=" + e.toString());
        }
        return null;
    }

    /**
     * True only once addWidget has been sent; its result arrives later through the adapter. A
     * non-null callback without a proxy triggers a rebind when bound; a null callback without a
     * proxy just falls through to false.
     */
    public boolean search(String operation, IBinder token, int orientation, int width, int height, ResultCallback callback) {
        if (callback != null && widgetsInterface == null) {
            Log.i(TAG, "mWidgetsInterface is null return none-data  keyword=" + operation + " isBindSuccess=" + this.bound);
            if (this.bound && this.context != null) {
                bindService(this.context);
            }
            return false;
        }
        IWidgetsService iWidgetsService = widgetsInterface;
        if (iWidgetsService != null) {
            try {
                Log.i(TAG, "MyWidgetsService search operation=" + operation);
                iWidgetsService.addWidget(operation, token, orientation, width, height, new ResultCallbackAdapter(this, callback));
                return true;
            } catch (Exception e) {
                Log.i(TAG, "mSuperFileActionInterface search exception=" + e.toString());
            }
        }
        Log.i(TAG, "no interface return false");
        return false;
    }

    public final void bindService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.motorola.mobiledesktop", "com.motorola.mobiledesktop.XiaoTianCards.MyWidgetsService"));
            intent.setPackage("com.motorola.mobiledesktop");
            // A true result only means the bind request was accepted. The proxy arrives later,
            // asynchronously, in serviceConnection.
            this.bound = context.bindService(intent, this.serviceConnection, 1);
            Log.i(TAG, "MyWidgetsService bindService result " + this.bound + " context=" + context);
        } catch (Exception e) {
            Log.i(TAG, "MyWidgetsService bindService exception " + e.toString());
        }
    }

    /**
     * Packs the event and host token into the pooled Message's data bundle under fixed keys.
     */
    public static Message createTouchMessage(MotionEvent event, String targetHostToken) {
        Message message = Message.obtain();
        message.what = 256;
        Bundle bundle = message.getData();
        bundle.putParcelable("key_touch_event", event);
        bundle.putString("target_host_token", targetHostToken);
        Log.i(TAG, "send touchEvent to hostview token:" + targetHostToken);
        return message;
    }

    public void rebind() {
        bindService(this.context);
    }

    public void unbind() {
        try {
            // Cleared first, so even if unbindService throws, the next getInstance creates a fresh
            // object; bound then keeps its old value.
            instance = null;
            this.context.unbindService(this.serviceConnection);
            this.bound = false;
            Log.i(TAG, "MyWidgetsService unBindAiSearchService ctx=" + this.context);
        } catch (Exception e) {
            Log.i(TAG, "MyWidgetsService unBindAiSearchService exception " + e.toString());
        }
    }

    public void notifyHostViewStatus(boolean isForeground) {
        Messenger messenger;
        if (widgetsInterface != null && (messenger = this.remoteMessenger) != null) {
            try {
                Log.i(TAG, "notifyHostViewStatus send message isForeground=" + isForeground);
                // The foreground state travels as arg1, 1 or 0.
                messenger.send(Message.obtain((Handler) null, 128, isForeground ? 1 : 0, 0));
            } catch (Exception e) {
                Log.i(TAG, "notifyHostViewStatus exception=" + e.toString());
            }
        }
    }

    public void sendTouchEvent(MotionEvent event, String targetHostToken) {
        Messenger messenger;
        Log.i(TAG, "sendTouchEventByToken mWidgetsInterface=" + widgetsInterface + " remoteMessenger=" + this.remoteMessenger);
        if (widgetsInterface != null && (messenger = this.remoteMessenger) != null) {
            try {
                messenger.send(createTouchMessage(event, targetHostToken));
            } catch (Exception e) {
                Log.i(TAG, "sendTouchEventByToken exception=" + e.toString());
            }
        }
    }

    /**
     * A second callback for the same token replaces the first.
     */
    public void putCallback(String token, SkillResult callback) {
        HashMap<String, SkillResult> hashMap = this.callbacks;
        if (hashMap != null) {
            hashMap.put(token, callback);
        }
    }

    public static String getTag() {
        return TAG;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(SuperConnectionUtil.getTag(), "IMyWidgetsInterface ServiceConnected ComponentName=" + name);
            try {
                SuperConnectionUtil.widgetsInterface = IWidgetsService.Stub.asInterface(service);
                // On binder death the proxy and messenger are cleared but bound is not, which is
                // what makes isInterfaceSupported and search rebind.
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override // android.os.IBinder.DeathRecipient
                    public void binderDied() {
                        try {
                            Log.i(SuperConnectionUtil.getTag(), "binderDied: ");
                        } catch (Exception e) {
                            Log.e(SuperConnectionUtil.getTag(), e.getMessage());
                        }
                        SuperConnectionUtil.widgetsInterface = null;
                        SuperConnectionUtil.this.remoteMessenger = null;
                    }
                }, 0);
                // Removal notices are looked up by token and shown on the main thread; the entry
                // stays in callbacks afterwards.
                SuperConnectionUtil.widgetsInterface.registerCallback(new IWidgetListener.Stub() {
                    @Override // unnamed.IWidgetListener
                    public void removePackage(String token) throws RemoteException {
                        Log.i(SuperConnectionUtil.getTag(), "IMyWidgetsInterface removePackage token" + token);
                        if (token != null) {
                            final SkillResult callback = SuperConnectionUtil.this.callbacks.get(token);
                            if (callback != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        SkillResult actionResult = callback;
                                        // Only SuperConnectionDialog callbacks receive a message;
                                        // other SkillResult types are ignored here.
                                        if (actionResult != null && (actionResult instanceof SuperConnectionDialog)) {
                                            ((SuperConnectionDialog) callback).showMessage("操作已完成");
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                IBinder messengerBinder = SuperConnectionUtil.widgetsInterface.getBinder();
                if (messengerBinder != null) {
                    if (SuperConnectionUtil.this.remoteMessenger != null) {
                        SuperConnectionUtil.this.remoteMessenger = null;
                    }
                    // Replaces any Messenger left from an earlier connection.
                    SuperConnectionUtil.this.remoteMessenger = new Messenger(messengerBinder);
                }
                // Reached only if every remote call above succeeds. A RemoteException leaves
                // widgetsInterface set but bound unchanged and possibly no Messenger.
                SuperConnectionUtil.this.bound = true;
            } catch (RemoteException e) {
                Log.i(SuperConnectionUtil.getTag(), "IMyWidgetsInterface onServiceConnected exception" + e.getMessage());
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            Log.i(SuperConnectionUtil.getTag(), "IMyWidgetsInterface onServiceDisconnected: ComponentName " + name);
            // Notifies every dialog callback, then empties the map. widgetsInterface and
            // remoteMessenger are not cleared here.
            if (SuperConnectionUtil.this.callbacks != null) {
                if (SuperConnectionUtil.this.callbacks.size() > 0) {
                    for (SkillResult item : SuperConnectionUtil.this.callbacks.values()) {
                        if (item instanceof SuperConnectionDialog) {
                            ((SuperConnectionDialog) item).showMessage("操作已执行");
                        }
                    }
                }
                SuperConnectionUtil.this.callbacks.clear();
            }
        }
    };
}
