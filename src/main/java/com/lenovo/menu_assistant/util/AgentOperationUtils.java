/*
 * Connects to an external agent service over Binder, sends it actions, and routes the agent's
 * asynchronous completion reports back to per-request callbacks. Callers go through the singleton.
 * operationAgent binds on demand, then runs the action either at once or on a worker thread that
 * first waits up to two seconds for onServiceConnected to signal bindLock. doAction stores the
 * callback in callbacks under the action's request code, and resultListener looks it up and
 * removes it when the agent reports completion. The bound flag and the agent reference are shared
 * by the connection callbacks, the death handler and the action path.
 */
package com.lenovo.menu_assistant.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.lenovo.lasf.util.Log;
import com.lenovo.levoice_agent.aidl.Action;

import java.util.HashMap;

import unnamed.ActionResultListener;
import unnamed.AgentService;
import unnamed.AppContext;

public class AgentOperationUtils {

    /**
     * Maps request code to pending callback, guarded by locking the map itself, since completions
     * arrive on Binder threads while doAction runs on caller or worker threads. An entry is
     * removed only when onComplete fires for its code, and a second action with the same code
     * replaces the earlier callback.
     */
    public HashMap<Long, ActionCallback> callbacks = new HashMap<>();
    public static volatile AgentOperationUtils instance;
    /** Set once a gesture action went to the agent; gestureWaiting until the agent reports it done. */
    public static volatile boolean gestureMode;
    public static volatile boolean gestureWaiting;

    public static void setGestureMode(boolean mode) {
        gestureMode = mode;
    }

    public static void setGestureWaiting(boolean waiting) {
        gestureWaiting = waiting;
    }

    public AgentService agent;
    /**
     * True from a successful listener registration in onServiceConnected until a disconnect, a
     * binder death, or doAction finding agent null; both bind paths check it to skip rebinding.
     */
    public volatile boolean bound = false;
    /**
     * Monitor that onServiceConnected notifies after registering the listener; both bind paths
     * wait on it for at most 2000 ms.
     */
    public final Object bindLock = new Object();

    /**
     * Returns the agent package's versionName, or an empty string when context is null or the
     * package is not installed, so callers can call string methods on the result without a null
     * check.
     */
    public static String getAgentVersion(Context context) {
        String version = "";
        if(context != null) {
            try {
                version = context.getPackageManager().getPackageInfo("com.lenovo.levoice_agent", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
               Log.e("AgentOperationUtils", "getAgentVersionCode error: " + e.getMessage());
            }
        }
        return version;
    }

    /**
     * True only when the installed agent's version name contains a fixed marker substring; an
     * absent agent yields "" and therefore false.
     */
    public static boolean isMotoAgent() {
        return getAgentVersion(AppContext.getContext())
                .contains("moto");
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * threads that skip the lock.
     */
    public static AgentOperationUtils getInstance() {
        if (instance == null) {
            synchronized (AgentOperationUtils.class) {
                if (instance == null) {
                    Log.i("AgentOperationUtils", "create instance: ");
                    instance = new AgentOperationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Listener registered with the agent. onComplete runs on a Binder thread, so the map is locked
     * only for the get and the remove, and the callback itself runs outside the lock.
     */
    public final ActionResultListener resultListener = new ActionResultListener.ActionResultListenerStub() {
        @Override
        public void onComplete(long requestId, Action action, int result) throws RemoteException {
            ActionCallback callBack;
            synchronized (callbacks) {
                callBack = callbacks.get(requestId);
            }
            // Completions for unknown or already finished request codes are dropped without
            // notice.
            if (callBack != null) {
                // A null action is passed to the callback as null. Both branches remove the entry
                // only after the callback returns, so a callback that throws leaves its entry in
                // the map.
                if (action == null) {
                    callBack.actionResultCallBack(null, result);
                    synchronized (callbacks) {
                        callbacks.remove(requestId);
                    }
                } else {
                    Log.d("AgentOperationUtils", "onComplete: requestId->" + requestId + " action->"
                            + action.toString() + " result->" + result);
                    callBack.actionResultCallBack(action, result);
                    synchronized (callbacks) {
                        callbacks.remove(requestId);
                    }
                }
            }
        }

        // Partial results are ignored; callbacks only hear about completion.
        @Override
        public void onPartialResult(long requestId, Action action, int result) throws RemoteException {
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i("AgentOperationUtils", " onServiceConnected ");
            // agent is assigned before linkToDeath so the death recipient and the calls below can
            // reach it.
            agent = AgentService.MusicServiceStub.asInterface(service);
            try {
                // On binder death, bound and agent are cleared so the next operationAgent call
                // binds again.
                service.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        try {
                            Log.d("AgentOperationUtils", "binderDied: ");
                            bound = false;
                            // Unregisters only while the binder is still alive, since a call into
                            // a dead binder throws RemoteException.
                            if (agent.asBinder().isBinderAlive()) {
                                agent.unregisterActionResultListener(resultListener);
                            }
                            agent.asBinder().unlinkToDeath(this, 0);
                        } catch (RemoteException e) {
                            System.exit(0);
                            Log.e("AgentOperationUtils", "binderDied error: ", e);
                        }
                        agent = null;
                    }
                }, 0);
                // Unregistering first keeps a reconnect from leaving the same listener registered
                // twice.
                agent.unregisterActionResultListener(resultListener);
                Log.d("AgentOperationUtils", " onServiceConnected systemActionResultListener "
                        + resultListener);
                agent.registerActionResultListener(resultListener);
                // bound is set before notifying, so a thread woken from bindLock.wait sees it as
                // true.
                bound = true;
                synchronized(bindLock) {
                    bindLock.notifyAll();
                }
            } catch (RemoteException e) {
                Log.e("AgentOperationUtils", "onServiceConnected error: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                Log.i("AgentOperationUtils", "onServiceDisconnected: ");
                // Any failure here, including agent being null, is caught and logged; in that case
                // bound keeps its previous value.
                agent.unregisterActionResultListener(resultListener);
                bound = false;
            } catch (Exception e) {
                Log.e("AgentOperationUtils", "onServiceDisconnected error: " + e.getMessage());
            }
        }
    };

    /**
     * Synchronous bind. It returns true at once when already bound; otherwise it starts the bind
     * and blocks the caller for up to 2000 ms on bindLock. It returns true after the wait whether
     * the connection arrived or the wait timed out, and false only when bindService or the wait
     * throws. On the main thread, onServiceConnected, which Android delivers there, cannot run
     * until the wait has ended.
     */
    public synchronized boolean bindAgentService() {
        try {
            if(bound) {
                Log.w("AgentOperationUtils", "already bind: ");
                return true;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.lenovo.levoice_agent",
                    "com.lenovo.levoice_agent.service.SysSetService"));
            Log.d("AgentOperationUtils", "begin to bindAgentService: ");
            AppContext.getContext().bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            synchronized(bindLock) {
                bindLock.wait(2000);
            }
            Log.d("AgentOperationUtils", "bindAgentService completed: ");
            return true;
        } catch (Exception e) {
            Log.e("AgentOperationUtils", "bindAgentService error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Checks support before sending. An unsupported action only gets isSupportAction(false). A
     * supported one gets isSupportAction(true), then its callback is stored under the request code
     * before executeAction, so even a fast completion finds it. With no agent, bound is cleared so
     * the next operationAgent call rebinds, and the callback is not called at all.
     */
    public final void doAction(Action action, ActionCallback callBack) throws Exception {
        Log.d("AgentOperationUtils", "doAction: " + agent);
        if (agent != null) {
            Log.d("AgentOperationUtils", "doAction: " + action.toString());
            boolean isSupport = agent.isActionSupported(action);
            Log.d("AgentOperationUtils", " isSupport " + isSupport);
            if (isSupport) {
                callBack.isSupportAction(true);
                long requestCode = action.getRequestCode();
                Log.v("AgentOperationUtils", "requestCode: " + requestCode + " callBack" + callBack);
                synchronized (callbacks) {
                    callbacks.put(requestCode, callBack);
                }
                agent.executeAction(action);

            } else {
                callBack.isSupportAction(false);
            }
        } else {
            bound = false;
            Log.w("AgentOperationUtils", "action manager is null: ");
        }
    }

    /**
     * Entry point for sending an action. When not bound, it starts an asynchronous bind and
     * returns at once; a new thread waits up to 2000 ms and then calls doAction, which only clears
     * bound if the connection never came. When bound, doAction runs on the caller's thread, so its
     * exceptions reach the caller. Being synchronized on the instance, it is serialized with
     * bindAgentService.
     */
    public synchronized void operationAgent(final Action action, final ActionCallback callBack) throws Exception {
        Log.d("AgentOperationUtils", "operationAgent: " + bound);
        Log.d("AgentOperationUtils", "action: " + action.toString());
        if (!bound) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.lenovo.levoice_agent",
                    "com.lenovo.levoice_agent.service.SysSetService"));
            try {
                AppContext.getContext().bindService(intent, serviceConnection,
                        Context.BIND_AUTO_CREATE);
                // wait for the connection on a worker thread, then run the action
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Object.wait requires owning bindLock's monitor, hence the synchronized
                        // block around the wait.
                        synchronized(bindLock) {
                            try {
                                Log.d("AgentOperationUtils", "wait before: ");
                                bindLock.wait(2000);
                                Log.d("AgentOperationUtils", "wait after: ");
                                doAction(action, callBack);
                            } catch (Exception e) {
                                Log.e("AgentOperationUtils", "do action error: " + e.getMessage());
                            }
                        }
                    }
                }).start();
            } catch (Exception e) {
                Log.e("AgentOperationUtils", " bindservice exception " + e.getMessage());
            }
        } else {
            doAction(action, callBack);
        }
    }

    /**
     * isSupportAction is called once for each doAction that finds an agent, before the action is
     * sent. actionResultCallBack is called at most once, from a Binder thread, with the action
     * (possibly null) and the result code the agent reported.
     */
    public interface ActionCallback {
        void actionResultCallBack(Action action, int resultCode);

        void isSupportAction(boolean isSupport);
    }
}
