/*
 * Forwards the first permission of a granted request to the activity's chat view model, skipping
 * it when no view model exists; MainActivity posts it to the main looper after reading contacts.
 */
package com.lenovo.menu_assistant;

public class ContactsQueryRunnable implements Runnable {
    public final MainActivity activity;
    public final String[] permissions;

    public ContactsQueryRunnable(MainActivity mainActivity, String[] permissions) {
        this.activity = mainActivity;
        this.permissions = permissions;
    }

    @Override
    public void run() {
        if (MainActivity.getChatViewModel(this.activity) != null) {
            MainActivity.getChatViewModel(this.activity).onPermissionGranted(this.permissions[0]);
        }
    }
}
