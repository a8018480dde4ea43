/*
 * Binds to a number-lookup service in another package through a binder interface, and forwards
 * phone-number queries to it. Each query runs as a callable on AsyncTaskRunner with a timeout,
 * binds first if no binder is held, and retries once after a remote error, dropping the stale
 * binder and rebinding after a DeadObjectException. bindService blocks on the shared lock for up
 * to ten seconds until the ServiceConnection publishes the binder and calls notifyAll. Whether the
 * package is installed is checked once and cached in serviceState. A background HandlerThread
 * handles message 201, which binds and then starts an asynchronous lookup whose result goes to a
 * callback.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.lenovo.lasf.util.Log;
import com.calrorix.number.entrys.NumberInfo;
import com.calrorix.number.entrys.RecognitionNumber;
import com.calrorix.number.entrys.RequestData;

import java.util.List;
import java.util.concurrent.Callable;

public class NumberRecognitionClient {
    public Context context;
    /**
     * Holds the live binder. It is set in onServiceConnected and cleared on disconnect or after a
     * DeadObjectException, and isConnected reports whether it is non-null.
     */
    public NumberService service;
    /**
     * Only checkPackageState writes this, and only while it is 0, so once set to 1 or 2 it stays
     * for the life of the instance.
     */
    public int serviceState; // 0 = not checked, 1 = installed, 2 = not installed
    public Handler handler;
    public HandlerThread handlerThread;
 /**
  * Publishes the binder under the lock so a thread waiting in bindService wakes as soon as the
  * connection arrives.
  */
 public ServiceConnection serviceConnection = new ServiceConnection() {
     @Override // android.content.ServiceConnection
     public void onServiceConnected(ComponentName componentName, IBinder iBinder)  {
         Log.i(getTag(), "onServiceConnected...");
         synchronized (lock) {
             service = NumberService.Stub.asInterface(iBinder);
             // Wakes bindService's wait early, so it does not sit out the full ten-second limit.
             lock.notifyAll();
         }
     }

     @Override // android.content.ServiceConnection
     public void onServiceDisconnected(ComponentName componentName) {
         Log.i(getTag(), "onServiceDisconnected...");
         // Clearing the binder makes the next query call bindService again.
         service = null;
     }
 };
    public static final String TAG = "qt2";
    /**
     * Static monitor shared by bindService and the connection callback for the wait and notify
     * handshake.
     */
    public static final Object lock = new Object();
    public static NumberRecognitionClient instance;

    /**
     * Lazy double-checked singleton: only the first caller's context is used, and later context
     * arguments are ignored.
     */
    public static NumberRecognitionClient getInstance(Context context) {

        if (instance == null) {
            synchronized (NumberRecognitionClient.class) {
                if (instance == null) {
                    instance = new NumberRecognitionClient(context);
                }
            }
        }
        return instance;
    }

    public NumberRecognitionClient(Context context) {
        // Falls back to the given context if getApplicationContext returns null.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        initHandler();
    }
    /**
     * Binds the service on a background thread unless it is already connected.
     */
    public void bindServiceAsync(){
        if (service != null) return;
        new AsyncTaskRunner(getTag()).execute(new Runnable() {
            @Override
            public void run() {
                bindService();
            }
        });

    }
    /**
     * Runs synchronously on the calling thread and only binds when the package is installed. If no
     * connection arrives within 10,000 ms, or the wait is interrupted, it returns with service
     * still null, which is why every caller checks it afterwards.
     */
    public void bindService() {

        Log.i(getTag(), "bind service begin.");
        if (checkPackageState() == 1) {
            Intent intent = new Intent("com.calrorix.number.service");
            intent.setPackage("com.calrorix.number");
            context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            // Skips the wait when the connection callback has already set the binder.
            if (service == null) {
                synchronized (lock) {
                    try {
                        lock.wait(1000  * 10);
                    } catch (InterruptedException e) {
                        Log.w(getTag(), "thread interrupt: " + e.getMessage());
                    }
                }
            }
            Log.i(getTag(), "bind service end.");
        }
    }
     /**
      * Asks the package manager only on the first call. Later calls return the cached 1 or 2
      * without checking again.
      */
     public final int checkPackageState() {
         if (this.serviceState == 0) {
             if (isPackageInstalled(this.context, "com.calrorix.number")) {
                 this.serviceState = 1;
             } else {
                 this.serviceState = 2;
                 Log.d(getTag(), "check package NOT_INSTALLED");
             }
         } else if (this.serviceState == 2) {
             Log.d(getTag(), "check package NOT_INSTALLED.");
         }
         Log.d(getTag(), "check package INSTALLED.");
         return this.serviceState;
     }
    /**
     * An empty name gives false. Otherwise the package counts as installed when getApplicationInfo
     * finds it, and NameNotFoundException means it is absent.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Returns null for an empty number, when the package is missing, or when binding fails. Any
     * RemoteException leads to one more try with whatever binder is held after recovery. A
     * DeadObjectException first drops the binder and rebinds, so the retry uses the fresh
     * connection.
     */
    public String queryString(final String number, long timeOut) {
        if (TextUtils.isEmpty(number)) return null;
        return new AsyncTaskRunner(getTag()).executeWithTimeout(new Callable<String>() {
            @Override
            public String call() {
                if (service == null){
                    bindService();
                }
                // The state check also stops queries when the package is not installed.
                if (service  != null  && serviceState == 1){
                    try {
                        return service.queryNumberString(number);
                    } catch (DeadObjectException e) {
                        Log.e(getTag(), "DeadObjectException emit: " + e.getMessage());
                        if (service != null){
                            service = null;
                        }
                        bindService();
                    }  catch (RemoteException e) {
                        Log.e(getTag(), "RemoteException emit: " + e.getMessage());
                    }
                    if (service != null){
                        try {
                            return service.queryNumberString(number);
                        } catch (RemoteException e) {
                            Log.e(getTag(), "RemoteException emit: " + e.getMessage());
                        }
                    }
                }
                return null;
            }
        },timeOut);
    }
    /**
     * Does the same as queryString but calls queryDefaultString. Where queryString would give
     * null, it returns "NONE", the name of LookupStatus.NONE, including for an empty number.
     */
    public String queryStringOrDefault(final String number, long timeOut){
        if (TextUtils.isEmpty(number)) return LookupStatus.NONE.name();
        String queryString = new AsyncTaskRunner(getTag()).executeWithTimeout(new Callable<String>() {
            @Override
            public String call() {
                if (service == null){
                    bindService();
                }
                if (service  != null  && serviceState == 1){
                    try {
                        return service.queryDefaultString(number);
                    } catch (DeadObjectException e) {
                        Log.e(getTag(), "DeadObjectException emit: " + e.getMessage());
                        if (service != null){
                            service = null;
                        }
                        bindService();
                    }  catch (RemoteException e) {
                        Log.e(getTag(), "RemoteException emit: " + e.getMessage());
                    }
                    if (service != null){
                        try {
                            return service.queryDefaultString(number);
                        } catch (RemoteException e) {
                            Log.e(getTag(), "RemoteException emit: " + e.getMessage());
                        }
                    }
                }
                return null;
            }
        },timeOut);
        // A null result covers a failed bind, a failed retry and any null from executeWithTimeout,
        // and all of them become "NONE".
        if (queryString == null){
            return LookupStatus.NONE.name();
        }
        return queryString;
    }
    public static String getTag() {
        return TAG;
    }

    public boolean isConnected() {
        return this.service != null;
    }

    /**
     * Synchronized so that concurrent callers cannot start two threads. It reuses the existing
     * thread while it is alive and otherwise builds a new thread and handler.
     */
    public final synchronized void initHandler() {
        if (this.handler != null && this.handlerThread != null && this.handlerThread.isAlive()) {
            return;
        }
        this.handlerThread = new HandlerThread("myHandlerThread");
        this.handlerThread.start();
        this.handlerThread.setUncaughtExceptionHandler(new CrashHandler());
        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override // android.os.Handler
            public void handleMessage(Message message) {
                // Message 201 calls bindService each time, even when already connected, then
                // expects obj to be a Pair of RequestData and QueryCallback and forwards it for an
                // asynchronous lookup. A failed bind only logs and drops the request.
                if (message.what == 201) {
                    bindService();
                    if (service == null || serviceState != 1) {
                        Log.e(getTag(), "**** MSG_BIND_AND_QUERY -- error bind service");
                        return;
                    }
                    // An obj of any other type fails here with a ClassCastException.
                    Pair pair = (Pair) message.obj;
                    try {
                        service.queryNumberInfoAsync((RequestData) pair.first, (QueryCallback) pair.second);
                    } catch (RemoteException e) {
                        Log.e(getTag(), "queryNumberInfoAsync error: " + e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * A null request returns null at once. Otherwise it follows the same bind, query and
     * retry-once steps as queryString, and a failed second try returns null.
     */
    public RecognitionNumber queryRecognition(final RequestData requestData, long timeOut) {
        if (requestData == null )
            return null;


        return new AsyncTaskRunner(getTag()).executeWithTimeout(new Callable<RecognitionNumber>() {
            @Override
            public RecognitionNumber call()  {
                if (service == null) {
                    Log.e(getTag(), "***** sync queryNumberInfo : mPageService == null");
                    bindService();
                }
                if (service != null && serviceState == 1) {
                    try {
                        return service.queryRecognitionNumber(requestData);
                    } catch (DeadObjectException e) {
                        Log.e(getTag(), "DeadObjectException emit: " + e.getMessage());
                        if (service != null){
                            service = null;
                        }
                        bindService();
                    } catch (RemoteException e) {
                        Log.e(getTag(), "RemoteException emit: " + e.getMessage());
                    }
                    if (service != null){
                        try {
                            return service.queryRecognitionNumber(requestData);
                        } catch (RemoteException e) {
                            Log.e(getTag(), "RemoteException emit: " + e.getMessage());
                            return null;
                        }
                    }
                    return null;
                }
                // Reached when the package is not installed or no connection arrived within the
                // wait.
                Log.e(getTag(), "***** sync queryNumberInfo : error bind servie");
                return null;
            }
        },timeOut);
    }
    /**
     * Uses a fixed 5000 ms timeout and makes no retry. The number is passed on without an empty
     * check, and exceptions from call() go to AsyncTaskRunner.
     */
    public List<NumberInfo> queryNumberInfoList(final String number) {
        return new AsyncTaskRunner(getTag()).executeWithTimeout(new Callable<List<NumberInfo>>() {
            @Override
            public List<NumberInfo> call() throws Exception {
                if (service == null) {
                    bindService();
                }
                return service.queryNumberInfos(number);
            }
        },5000);
    }
    /**
     * The name of the single constant NONE serves as the fallback result string.
     */
    public enum LookupStatus {
        NONE;
    }
}
