/*
 * Stands in for a login component that performs no sign-in. A BDUSS string saved through
 * PreferenceUtil under a fixed key is its only state, and login counts as available whenever that
 * stored value is non-empty. Login, logout and destroy do nothing, and the user id and display
 * name are always empty.
 */
package com.baidu.duersdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;

/**
 *登录组件空实现 
**/
public class NullLoginImpl implements LoginInterface{

    private Context mContext;
    private static final String bdussSaveKey = "com.baidu.duersdk.login.NullNlpImpl.bdusssavekey";
    
    public NullLoginImpl(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * 保存bduss
     * @param con
     * @param st
     */
    public static void saveBduss(Context con,String st) {
        // Empty or null values are ignored, so an earlier saved value is never cleared this way.
        if (!TextUtils.isEmpty(st)) {
            PreferenceUtil.saveString(con, bdussSaveKey, st);
        }
    }
    
    public String getBduss() {
        return PreferenceUtil.getString(mContext, bdussSaveKey, "");
    }

    public void logout() {
    }

    public void login(LoginLisenter loginLisenter) {
    }

    public boolean isAvailable() {
        return !TextUtils.isEmpty(getBduss());
    }

    public void destory() {
    }

    public LoginLisenter getmLoginListener() {
        return null;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getBduss());
    }

    public String getBaiduUid(){
        return "";
    }

    public String getDisPlayName(){
        return "";
    }
    
}
