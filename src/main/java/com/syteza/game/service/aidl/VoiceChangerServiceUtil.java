package com.syteza.game.service.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.syteza.game.service.aidl.command.CommandBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the game helper's voice changer service, which another app runs. bind() connects to
 * it; each command goes over the binder as its code and extras, and its reply Bundle is read by
 * the command. Without a connection a command reads an empty reply (its defaults). Commands sent
 * while the connection is still being made run once it is up.
 */
public class VoiceChangerServiceUtil {
    private static final String TAG = "VoiceChangerServiceUtil";
    public static final String ACTION = "com.syteza.game.service.VOICE_CHANGER";
    public static final String PACKAGE = "com.syteza.game.service";
    public static final String DESCRIPTOR = "com.syteza.game.service.aidl.IVoiceChangerService";
    public static final int TRANSACTION_ACTION = IBinder.FIRST_CALL_TRANSACTION;
    private static volatile VoiceChangerServiceUtil instance;
    private volatile IBinder service;
    private boolean binding;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    public interface ActionCallback<T> {
        void onCallback(T result);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<Runnable> tasks;
            synchronized (VoiceChangerServiceUtil.this) {
                service = binder;
                tasks = new ArrayList<Runnable>(pending);
                pending.clear();
            }
            for (Runnable task : tasks) {
                task.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static VoiceChangerServiceUtil getInstance() {
        if (instance == null) {
            synchronized (VoiceChangerServiceUtil.class) {
                if (instance == null) {
                    instance = new VoiceChangerServiceUtil();
                }
            }
        }
        return instance;
    }

    public synchronized void bind(Context context) {
        if (binding) {
            return;
        }
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "bind: " + binding);
    }

    public synchronized void unbind(Context context) {
        if (binding) {
            context.unbindService(connection);
        }
        binding = false;
        service = null;
        pending.clear();
    }

    public <T> T actionSync(CommandBase<T> command) {
        Bundle extras = new Bundle();
        command.onExtra(extras);
        Bundle result = null;
        IBinder binder = service;
        if (binder != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(command.command());
                data.writeBundle(extras);
                binder.transact(TRANSACTION_ACTION, data, reply, 0);
                reply.readException();
                result = reply.readBundle(getClass().getClassLoader());
            } catch (RemoteException | RuntimeException e) {
                Log.w(TAG, "command " + command.command() + " failed: " + e);
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        return command.fromBundle(result == null ? new Bundle() : result);
    }

    public <T> void action(final CommandBase<T> command, final ActionCallback<T> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                T result = actionSync(command);
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        };
        synchronized (this) {
            if (service == null && binding) {
                pending.add(task);
                return;
            }
        }
        task.run();
    }

    public <T> void action(CommandBase<T> command) {
        action(command, null);
    }
}
