package com.lenovo.menu_assistant.lockphone;

import android.app.admin.DeviceAdminReceiver;

/**
 * 实现管理设备属性的类
 *
 */
public class AdminManageReceiver extends DeviceAdminReceiver {


}
