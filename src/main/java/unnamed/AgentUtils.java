/*
 * Drives a separately installed agent service that turns accessibility on or off for this app, and
 * adds helpers for settings screens, clickable prompts, device checks and an air-quality query.
 * The enable and disable calls write the static action name, id and time. bindAgentAndDoAction
 * then either runs an Action built from them on the connected agent, or queues it and binds the
 * service. The connection callback stores the agent, watches for its death, registers the result
 * listener and drains the queue, and each completion wakes threads waiting on the shared lock. The
 * action fields are plain statics with no locking, so overlapping enable or disable calls share
 * them.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lenovo.lasf.db.tts.TTSBluetoothConnectUtils;
import com.lenovo.lasf.http.LasfHttpClientImpl;
import com.lenovo.lasf.speech.LasfConstant;
import com.lenovo.lasf.util.Log;
import com.lenovo.lasf.util.StringUtil;
import com.lenovo.levoice_agent.aidl.Action;
import com.lenovo.menu_assistant.App;
import com.lenovo.menu_assistant.MainActivity;
import com.lenovo.menu_assistant.MainEntryActivity;
import com.lenovo.menu_assistant.R;
import com.lenovo.menu_assistant.bean.BleDeviceData;
import com.lenovo.menu_assistant.talktome.Util.TTMUtils;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AgentUtils {
  /**
   * Action fields read by bindAgentAndDoAction; enableAccessibility and disableAccessibility set
   * all three before each call, the time being the request's wall-clock milliseconds.
   */
  public static int actionId = -1;
  public static long actionTime = -1L;
  public static String actionName = "";
  /**
   * The connected agent, or null before onServiceConnected and after binderDied;
   * bindAgentAndDoAction queues instead of calling while it is null.
   */
  public static AgentService agent;
  public static ClickCallback callback;
  /**
   * Monitor that onComplete notifies for every finished action; code waiting for a result can
   * synchronize on it through getLock.
   */
  public static final Object lock = new Object();
  /**
   * Set only from the bindService result, so once true it stays true; after binderDied, later
   * calls queue their action until onServiceConnected runs again.
   */
  public static boolean serviceBound = false;
  /** The actions asked for before the agent service connected, in the order they were asked. */
  public static final List<Action> pendingActions = new ArrayList<>();
  /**
   * On connect, the pending actions are run in order, so each must be queued before binding is
   * requested.
   */
  public static ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      Log.d("Util", "onServiceConnected");
      // Wraps the raw binder in the agent interface before anything below uses getAgent.
      AgentUtils.setAgent(AgentService.MusicServiceStub.asInterface(binder));

      try {
        // On binder death the listener is unregistered and the recipient unlinked; a
        // RemoteException there is only logged, and agent is nulled either way so new actions go
        // to the queue.
        binder.linkToDeath(new IBinder.DeathRecipient() {
          @Override
          public void binderDied() {
            try {
              Log.d("Util", "binderDied: ");
              AgentUtils.getAgent().unregisterActionResultListener(AgentUtils.getResultListener());
              AgentUtils.getAgent().asBinder().unlinkToDeath(this, 0);
            } catch (RemoteException e) {
              Log.e("Util", e.getMessage());
            }

            AgentUtils.setAgent(null);
          }
        }, 0);
        Log.d("Util", "systemActionResultListener" + AgentUtils.getResultListener());
        // Registered before the queue is drained so onComplete also reports the queued actions.
        AgentUtils.getAgent().registerActionResultListener(AgentUtils.getResultListener());
        // Holding the queue's lock keeps bindAgentAndDoAction from adding to it mid-drain.
        // Removing index 0 runs actions oldest first, an unsupported one is dropped, and a
        // RemoteException stops the drain and leaves the rest queued.
        synchronized (pendingActions) {
          while (!pendingActions.isEmpty()) {
            Action action = pendingActions.remove(0);
            Log.d("Util", "onServiceConnected: action " + action);
            boolean isSupport = AgentUtils.getAgent().isActionSupported(action);
            Log.d("Util", "isSupport" + isSupport);
            if (isSupport) {
              AgentUtils.getAgent().executeAction(action);
            }
          }
        }
      } catch (RemoteException e) {
        Log.d("Util", "onServiceConnected exception" + e.getMessage());
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.d("Util", "onServiceDisconnected: ");
    }
  };

  /**
   * Only onComplete acts: it wakes every waiter on lock whatever the result code; partial results
   * are ignored.
   */
  public static final ActionResultListener actionResultListener = new ActionResultListener.ActionResultListenerStub() {
    @Override
    public void onComplete(long requestCode, Action action, int actionResultCode) throws RemoteException {
      Log.d("Util", "onComplete: " + requestCode + " == " + action.getActionName() + " == " + action.getActionCode() + " == " + action.getRequestCode() + " == " + actionResultCode);
      synchronized (lock) {
        lock.notifyAll();
      }
    }
    @Override
    public void onPartialResult(long requestCode, Action action, int actionResultCode) throws RemoteException {
    }
  };

  public AgentUtils() {
  }

  /**
   * Same as setCallback without returning the value.
   */
  public static void assignCallback(ClickCallback clickCallback) {
    callback = clickCallback;
  }

  /**
   * Runs the pending action on the agent service, binding the service first if needed;
   * until it connects, each action is queued and run in order from onServiceConnected.
   */
  public static void bindAgentAndDoAction() {
    try {
      Log.d("Util", "hasBindAgentService: " + serviceBound);
      boolean queued;
      synchronized (pendingActions) {
        // Decided under the queue's lock so the null check and the add stay consistent with what
        // onServiceConnected drains.
        queued = agent == null;
        if (queued) {
          pendingActions.add(new Action(actionName, actionId, actionTime));
        }
      }
      if (serviceBound) {
        // agent is read again because binderDied may have cleared it since the check above; in
        // that case the action is neither queued nor run.
        if (!queued && agent != null) {
          Action action = new Action(actionName, actionId, actionTime);
          Log.d("Util", "action: " + action.toString());
          boolean isSupport = agent.isActionSupported(action);
          Log.d("Util", "isSupport: " + isSupport);
          if (isSupport) {
            agent.executeAction(action);
          }
        }


      }else {
        Intent intent = new Intent();
        // Binds the agent's service by explicit package and class name.
        intent.setComponent(new ComponentName("com.lenovo.levoice_agent", "com.lenovo.levoice_agent.service.SysSetService"));
        serviceBound = AppContext.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Set from the binding request's result, not when it completes; until onServiceConnected
        // runs, agent is null and later calls only queue their action. A failed bind drops them.
        if (!serviceBound) {
          synchronized (pendingActions) {
            pendingActions.clear();
          }
        }
      }
      
    } catch (Exception e) {
      Log.w("Util", "doAction error: " + e.getMessage());
    }

  }



  /**
   * Removes the float window, then starts MainEntryActivity with the permission string as an
   * extra; the new-task flag is needed because the application context has no task of its own.
   */
  public static void continueGame(ChatController controller, String permission) {
    Log.d("Util", "gameContinue: removing float window");
    FloatWindowManager.removeFloatWindow(controller.getContext());
    Intent intent = new Intent();
    intent.setClass(AppContext.get(), MainEntryActivity.class);
    intent.putExtra("permission", permission);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    AppContext.get().startActivity(intent);
  }

  public static void disableAccessibility(String from) {
    try {
      Log.i("Util", "try disableAccessbility: from " + from);
      actionName = "ActionAccessibilityOperation";
      // On agent versions 31 and below, actionId is reset to -1, its initial value.
      if (SystemStateUtil.getAgentVersionCode(AppContext.get()) > 31) {
        actionId = 83;
      } else {
        actionId = -1;
      }
      actionTime = System.currentTimeMillis();
      
      bindAgentAndDoAction();
    } catch (Exception e) {
      Log.e("Util", "disableAccessbility have a exception: " + e.getMessage());
    }


  }

  /**
   * Runs only when the agent is compatible and the agreement preference is true; otherwise it
   * returns silently. Agent version 32 or higher gets id 82, and 31 or lower gets 80.
   */
  public static void enableAccessibility() {
    try {
      boolean agreed = PrefsUtil.getBoolean(AppContext.get(), "agreement_is_checkbox", false);
      Log.d("Util", "try enableAccessbility used : " + agreed);
      if (SystemStateUtil.isAgentCompatible(AppContext.get()) && agreed) {
        actionName = "ActionAccessibilityOperation";
        if (SystemStateUtil.getAgentVersionCode(AppContext.get()) > 31) {
          actionId = 82;
        } else {
          actionId = 80;
        }

        actionTime = System.currentTimeMillis();

        
        bindAgentAndDoAction();
        // Blocks the calling thread 800 ms after the request; an interrupt lands in the catch and
        // is only logged.
        Thread.sleep(800L);
      }
    } catch (Exception e) {
      Log.e("Util", "enableAccessbility have a exception: " + e.getMessage());
    }
  }

  public static boolean isKeyguardRestricted(Context context) {
    return ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
  }

  public static void openAppSettings(Context context) {
    Intent intent = createActionIntent("android.settings.APPLICATION_DETAILS_SETTINGS", Intent.FLAG_ACTIVITY_NEW_TASK );
    intent.setData(Uri.fromParts("package", context.getPackageName(), (String)null));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
    context.startActivity(intent);
  }

  public static void openPermissionSettings(Context context) {
    // The vendor permission screen is tried only on a fullscreen ROM with a compatible agent;
    // otherwise, or if starting it throws, the standard app details page opens instead.
    if (!RomUtils.isFullscreenRom() || !SystemStateUtil.isAgentCompatible(context)) {
      Log.d("Util", "go to  permission setting activity: ");
      openAppSettings(context);
    } else {
      try {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.syteza.safecenter", "com.lenovo.xuipermissionmanager.StateListActivity"));
        intent.putExtra("package", context.getPackageName());
        intent.putExtra("title", "乐语音");
        intent.putExtra("userid", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e) {
        Log.d("Util", "跳转权限界面异常；跳至应用信息界面");
        openAppSettings(context);
      }
    }
  }

  public static SpannableString createExitSpan(final Context context, final String text) {
    // The clickable part is the four-character label appended to text: for text of length 5 the
    // span covers 5 to 9.
    SpannableString spannable = new SpannableString(text + "立即退出");
    spannable.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        try {
          // Finishes the main activity if it is still alive, then ends the whole process with
          // System.exit.
          if (MainActivity.activeInstance != null && !MainActivity.activeInstance.isDestroyed() && !MainActivity.activeInstance.isFinishing()) {
        	  MainActivity.activeInstance.finish();
          }

          System.exit(0);
        } catch (Exception e) {
          Log.w("Util", e.getMessage());
        }

      }

      @Override
      public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(AppContext.get().getResources().getColor(R.color.clickable_span_text));
        paint.clearShadowLayer();
      }
    }, text.length(), text.length() + 4, 33);
    spannable.removeSpan("立即退出");
    return spannable;
  }

  /**
   * A flags value of -200 leaves the intent's flags unset; any other value replaces them.
   */
  public static Intent createActionIntent(String action, int flags) {
    Intent intent = new Intent();
    intent.setAction(action);
    if (flags != -200) {
      intent.setFlags(flags);
    }
    return intent;
  }

  /**
   * True only when a Bluetooth device is connected, Bluetooth unlock is on and the trust list is
   * non-empty.
   */
  public static boolean isBluetoothUnlockReady() {
    boolean unlockState = Settings.getBluetoothUnlockState();
    List<BleDeviceData> trustList = Settings.getTrustList();
    return TTMUtils.isBluetoothConnect() && unlockState && trustList.size() > 0;
  }

  public static boolean isCtaOptedIn() {
    return PrefsUtil.getBoolean(App.instance, "cta_opt_in", false);
  }

  /**
   * True when the device is locked and the Bluetooth unlock conditions are not all met.
   */
  public static boolean isDeviceLockedWithoutTrust(Context context) {
    return ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked() && !isBluetoothUnlockReady();
  }



  public static boolean isDeviceSupported() {
    String device = Build.DEVICE;
    Log.d("Util", "device type " + device);
    // False for any device name containing one of the four listed model strings.
    return !device.contains("K606F") && !device.contains("9707F") && !device.contains("Q706F") && !device.contains("J716F");
  }

  public static String queryAirQuality(String url, String city) {
    try {
      LasfHttpClientImpl client = new LasfHttpClientImpl();
      String serverUrl = LasfConstant.getServerUrl();
      // Only the city is URL-encoded; url is appended as given.
      String encodedCity = URLEncoder.encode(city, "UTF8");
      String response = client.queryUpdate(serverUrl + "/lasf/weather?url=" + url + "&city=" + encodedCity, null);
      String air = (new JSONObject(response)).optString("air");
      // The full response is returned only when its air field is non-empty; otherwise, and on any
      // exception such as invalid JSON or a failed request, the result is an empty string.
      if (!StringUtil.isEmpty(air)) {
        return response;
      }
    } catch (Exception e) {
      Log.d("Util", "queryAirQuality failed, " + e.getMessage());
    }

    return "";
  }

  /**
   * Each call builds its Action from the fields before the next call overwrites them, so while the
   * agent is not yet connected both the disable and the enable action are queued, in that order.
   * Returns false only when the 200 ms sleep is interrupted, as both calls catch their own
   * exceptions; with the enable wait, the method blocks about one second.
   */
  public static boolean restartAccessibility() {
    boolean restarted = true;
    try {
      disableAccessibility("Util restart");
      Thread.sleep(200L);
      enableAccessibility();
    } catch (InterruptedException e) {
      Log.e("Util", "restartAccessibility " + e.getMessage());
      restarted = false;
    }

    return restarted;
  }



  public static SpannableString createSetupSpan(final Context context, final String text) {
    SpannableString spannable = new SpannableString(text + "立即设置");
    spannable.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        try {
          // The callback is one-shot: it runs and is cleared, so a second click opens the
          // permission settings instead. The float window is removed in both cases unless an
          // exception was thrown first.
          if (getCallback() != null) {
            getCallback().onclick();
            setCallback(null);
          } else {
            AgentUtils.openPermissionSettings(context);
          }

          Log.d("Util", "setPermissionText: removing float window");
          FloatWindowManager.removeFloatWindow(context);
        } catch (Exception e) {
          Log.w("Util", e.getMessage());
        }

      }

      @Override
      public void updateDrawState(TextPaint paint) {
        super.updateDrawState(paint);
        paint.setColor(AppContext.get().getResources().getColor(R.color.clickable_span_text));
        paint.clearShadowLayer();
      }
    }, text.length(), text.length() + 4, 33);
    spannable.removeSpan("立即设置");
    return spannable;
  }

  public static void stopBluetoothSco() {
    Log.d("Util", "stopBluetoothScoConnection: ");
    // stopBluetooth's result is only logged, not returned.
    Log.d("Util", "stopBluetooth success: " + TTSBluetoothConnectUtils.getInstance().stopBluetooth());
  }
  
  
  public static AgentService getAgent() {
	    return agent;
	  }

	  /**
	   * Returns the agent just stored, which may be null.
	   */
	  public static AgentService setAgent(AgentService newAgent) {
		  agent = newAgent;
	    return agent;
	  }
	  public static ActionResultListener getResultListener() {
	    return actionResultListener;
	  }
	  
	  public static String getActionName() {
	    return actionName;
	  }
	  
	  public static int getActionId() {
	    return actionId;
	  }

	  public static long getActionTime() {
	    return actionTime;
	  }
	  
	  
	public static Object getLock() {
	    return lock;
	  }
  
  public static interface ClickCallback {
    void onclick();
  }

  public static ClickCallback getCallback() {
	    return callback;
	  }

	public static ClickCallback setCallback(ClickCallback clickCallback) {
	    callback = clickCallback;
	    return callback;
	  }

/**
 * Forwards each speech callback to delegate when it is non-null; only onDone also stops Bluetooth
 * SCO, after the delegate runs, and any exception there is logged and never reaches the caller.
 */
public static class CallbackWrapper implements SpeakCallback {
    public final SpeakCallback delegate;

    public CallbackWrapper(SpeakCallback delegate) {
      this.delegate = delegate;
    }

    @Override
    public void onCancelled() {
      if (this.delegate != null) {
        this.delegate.onCancelled();
      }

    }

    @Override
    public void onDone() {
      Log.d("Util", "onDone: ");
      if (this.delegate != null) {
        this.delegate.onDone();
      }

      try {
        AgentUtils.stopBluetoothSco();
      } catch (Exception e) {
        Log.w("Util", "onDone: ex : " + e.getMessage());
      }

    }

    @Override
    public void onError(int errorCode) {
      if (this.delegate != null) {
        this.delegate.onError(errorCode);
      }

    }
  }
}
