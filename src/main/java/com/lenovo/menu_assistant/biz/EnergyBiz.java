package com.lenovo.menu_assistant.biz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lenovo.menu_assistant.base.lv_util.HttpUrlConnectionUtil;
import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.bean.EnergyUserBean;
import com.lenovo.menu_assistant.biz.asr.AsrTokenBiz;
import com.lenovo.menu_assistant.request.EnergyUserRequest;
import com.lenovo.menu_assistant.request.PayEnergyRequest;

import java.util.Map;

import unnamed.EnergyEvent;

/**
 * The account's energy: the credits that AI answers use. The balance is read from the energy
 * service, each answer's serial number is paid for, and an empty balance is shown with the way to
 * free energy. The service's base address is AsrTokenBiz.getServerUrl() (the setting "aigc.server").
 */
public enum EnergyBiz {
    INIT;

    private static final String TAG = "EnergyBiz";

    public interface EnergyFeedBack {
        void onEnergyUse(int energy);
    }

    public interface EnergyUserBack {
        void onEnergyUserBack(EnergyUserBean.EnergyUser energyUser);
    }

    private AlertDialog freeEnergyDialog;
    private final Handler main = new Handler(Looper.getMainLooper());

    public boolean isFreeEnergyDialogShowing() {
        return freeEnergyDialog != null && freeEnergyDialog.isShowing();
    }

    /** The balance, on the main thread; AsrNluManager.curEnergy follows it. */
    public void getEnergyValue(final EnergyUserBack back) {
        new Thread(() -> {
            EnergyUserBean bean = post("/energy/user", new EnergyUserRequest().build().getParams().map);
            if (bean != null && bean.code == 0 && bean.data != null) {
                AsrNluManager.curEnergy = bean.data.currPoints;
                if (back != null) {
                    main.post(() -> back.onEnergyUserBack(bean.data));
                }
            }
        }, "energy user").start();
    }

    /** After sign-in the balance is read again. */
    public void loginEnergyConfig(Context context) {
        getEnergyValue(null);
    }

    /** Pays for the answer with this serial number; the feedback gets the balance left. */
    public void payEnergyForAi(final String serialNumber, final int price, final EnergyFeedBack feedBack) {
        new Thread(() -> {
            EnergyUserBean bean = post("/energy/pay", new PayEnergyRequest().buildUser(serialNumber, price).params.map);
            if (bean != null && bean.code == 0 && bean.data != null) {
                if (feedBack != null) {
                    feedBack.onEnergyUse(bean.data.currPoints);
                }
            } else {
                Log.w(TAG, "pay failed: " + (bean == null ? "no answer" : bean.message));
            }
        }, "energy pay").start();
    }

    /** No energy left: the user is offered the free energy page. */
    public void showEnergyEmpty(final Context context) {
        main.post(() -> {
            if (isFreeEnergyDialogShowing()) {
                return;
            }
            freeEnergyDialog = new AlertDialog.Builder(context)
                    .setMessage("能量不足，领取免费能量后可继续使用")
                    .setPositiveButton("领取能量", (dialog, which) -> {
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.lenovo.menu_assistant.view.EnergyFreeActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            freeEnergyDialog.show();
        });
    }

    /** After an answer: how much energy it used. */
    public void showPayEnergyTips(Context context, EnergyEvent event) {
        int used = AsrNluManager.curEnergy - event.energy;
        Toast.makeText(context, "本次消耗" + used + "能量，剩余" + event.energy, Toast.LENGTH_SHORT).show();
        AsrNluManager.curEnergy = event.energy;
    }

    private EnergyUserBean post(String path, Map<String, String> params) {
        try {
            Uri.Builder form = new Uri.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.appendQueryParameter(e.getKey(), e.getValue());
            }
            String query = form.build().getEncodedQuery();
            String body = HttpUrlConnectionUtil.requestByPost(AsrTokenBiz.getServerUrl() + path,
                    "application/x-www-form-urlencoded", query == null ? "" : query,
                    new EnergyUserRequest().getHeader(AsrTokenBiz.INIT.fetchToken()));
            return JSON.parseObject(body, EnergyUserBean.class);
        } catch (Exception e) {
            Log.w(TAG, path + " failed: " + e.getMessage());
            return null;
        }
    }
}
