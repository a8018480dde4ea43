/*
 * Refreshes the signed-in user's profile. The background step resolves the account's ticket info
 * and fetches account details from the overseas or domestic call, depending on the SDK
 * configuration. On the UI thread the result updates the shown name, notifies a secondary listener
 * when the name differs from the one the activity held, and saves user id, nickname and first name
 * to the activity's store.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.userauth.AccountNameResolver;

import unnamed.AccountInfoResponse;
import unnamed.IdSdkConfig;
import unnamed.LoginListenerHolder;
import unnamed.QrLoginApi;
import unnamed.AppLog;

class AccountInfoTask extends AsyncTask<Void, Object, AccountInfoResponse> {

    public final AccountInfoActivity activity;

    private AccountInfoTask(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public AccountInfoResponse doInBackground(Void... params) {
        // The same service identifier is used to resolve the account and for either fetch; the TGT
        // from the resolved info authenticates the request.
        STInfo info = AccountNameResolver.resolveAccount(activity, "lenovoid_example.lenovo.com", true);
        AccountInfoResponse response;
        if (IdSdkConfig.isOverseas(activity)) {
            response = QrLoginApi.fetchOverseasAccountInfo(activity, "lenovoid_example.lenovo.com", info.getTgt());
        } else {
            response = QrLoginApi.fetchAccountInfo(activity, "lenovoid_example.lenovo.com", info.getTgt());
        }
        AppLog.debug("AccountInfoActivity", response.toString());
        return response;
    }

    @Override
    public void onPostExecute(AccountInfoResponse response) {
        // Clearing the activity's task reference comes before the early returns, so it is cleared
        // even when the response is discarded.
        AccountInfoActivity.setAccountInfoTask(activity, null);
        // A finishing activity, a null response or any error text drops the whole update,
        // including the saved values below.
        if ((activity.isFinishing()) || (response == null) || !TextUtils.isEmpty(response.getError())) {
            return;
        }
        String nickName;
        // Domestic accounts show the nickname and overseas accounts the first name. If the
        // relevant field is empty, the view keeps its text and no listener fires, but the values
        // below are still saved.
        if ((!IdSdkConfig.isOverseas(activity)) && (!TextUtils.isEmpty(response.getNickname()))) {
            nickName = response.getNickname();
            AccountInfoActivity.getNickNameView(activity).setText(nickName);
            if (LoginListenerHolder.getInstance().secondaryListener != null && !AccountInfoActivity.getCurrentNickname(activity).equals(nickName)) {
                LoginListenerHolder.getInstance().secondaryListener.onFieldChanged(nickName);
            }
        } else if ((IdSdkConfig.isOverseas(activity)) && (!TextUtils.isEmpty(response.getFirstName()))) {
            nickName = response.getFirstName();
            AccountInfoActivity.getNickNameView(activity).setText(nickName);
            if (LoginListenerHolder.getInstance().secondaryListener != null && !AccountInfoActivity.getCurrentFirstName(activity).equals(nickName)) {
                LoginListenerHolder.getInstance().secondaryListener.onFieldChanged(nickName);
            }
        }
        String id = AccountNameResolver.resolveAccountName(activity);
        // Null or empty values are stored as empty strings, so an absent field overwrites any
        // earlier stored value.
        AccountInfoActivity.getStore(activity).saveValue(activity, "Userid", TextUtils.isEmpty(id) ? "" : id);
        AccountInfoActivity.getStore(activity).saveValue(activity, "nick_name", TextUtils.isEmpty(response.getNickname()) ? "" : response.getNickname());
        AccountInfoActivity.getStore(activity).saveValue(activity, "firstname", TextUtils.isEmpty(response.getFirstName()) ? "" : response.getFirstName());
    }

    public AccountInfoTask(AccountInfoActivity paramAccountInfoActivity, AccountInfoAvatarLoadRunnable paramAnonymous) {
        this(paramAccountInfoActivity);
    }
}
