/*
 * Turns a server error code from the account-binding thread into a message on the binding screen.
 * run first closes the shared progress dialog and then stops if the binding activity is gone.
 * Otherwise it walks a chain of code comparisons, and each one picks a string resource name that
 * AccountUtils.getResourceId resolves. Most codes are shown through
 * AccountBindingActivity.showError, two are shown as short Toasts, and any code that matches
 * nothing gets a generic message.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.widget.Toast;

import unnamed.AccountUtils;
import unnamed.CryptoUtil;

class AccountBindingErrorRunnable implements Runnable{
    /**
     * Holds the activity used for every resource lookup and display call below.
     */
    public final AccountBindingThread outer;
    /**
     * Server error text compared against codes such as USS-0100; methods are called on it
     * directly, so it must be non-null.
     */
    public final String message;

    public AccountBindingErrorRunnable(AccountBindingThread ru, String message) {
        this.outer = ru;
        this.message = message;
    }

    @Override
    public void run() {
        // The dialog is closed before the activity check, so it is dismissed even when the result
        // is then dropped.
        CryptoUtil.dismissProgressDialog();
        // Returns when AccountBindingActivity.isActivityGone reports the activity gone, so no
        // message is shown on it.
        if (AccountBindingActivity.isActivityGone(outer.activity))
            return;
        // Every comparison except the USS-0191 one ignores case, so "uss-0100" matches as well.
        if (message.equalsIgnoreCase("USS-0100")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error7"));

        } else if (message.equalsIgnoreCase("USS-0101")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error2"));

        } else if (message.equalsIgnoreCase("USS-0103")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error1"));

        } else if (message.equalsIgnoreCase("USS-0151")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error6"));

        } else if (message.equalsIgnoreCase("USS-0111")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error8"));

        } else if (message.equalsIgnoreCase("USS-0105")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error3"));

        } else if (message.equalsIgnoreCase("USS-0135")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error10"));

        } else if (message.equalsIgnoreCase("USS-0110")) {

            // USS-0110 and USS-0999 are the only codes shown as a short Toast instead of through
            // showError, so the resource id is first turned into text with getString.
            Toast.makeText(
                    outer.activity,
                    outer.activity.getResources().getString(
                            AccountUtils.getResourceId(outer.activity, "string",
                                    "lenovouser_onekey_imeiinvalid")),
                    Toast.LENGTH_SHORT).show();

        } else if (message.equalsIgnoreCase("USS-0999")) {
            Toast.makeText(
                    outer.activity,
                    outer.activity.getResources().getString(
                            AccountUtils.getResourceId(outer.activity, "string",
                                    "psauthen_text20")),
                    Toast.LENGTH_SHORT).show();
        } else if (message.contains("USS-0191")) {
            // Unlike the other branches, this test checks containment and is case-sensitive. A
            // longer message such as "timeout USS-0191" still matches, while "uss-0191" does not.
            AccountBindingActivity.showError(outer.activity, AccountUtils
                    .getResourceId(outer.activity, "string",
                            "account_link_third_accout_timeout"));
        } else if (message.equalsIgnoreCase("USS-0193")) {
            AccountBindingActivity.showError(outer.activity, AccountUtils
                    .getResourceId(outer.activity, "string", "account_binding_error"));
        } else if (message.equalsIgnoreCase("USS-0194")) {
            AccountBindingActivity.showError(outer.activity, AccountUtils
                    .getResourceId(outer.activity, "string",
                            "account_has_binding_antheor"));
        } else if (message.equalsIgnoreCase("USS-0195")) {
            AccountBindingActivity.showError(outer.activity, AccountUtils
                    .getResourceId(outer.activity, "string",
                            "thirdaccount_has_binding_antheor_lenovoid"));
        } else if (message.equalsIgnoreCase("USS-0170")) {
            AccountBindingActivity.showError(outer.activity, AccountUtils
                    .getResourceId(outer.activity, "string",
                            "lenovouser_register_error3"));
        } else if (message.equalsIgnoreCase("USS-0210")) {
            AccountBindingActivity.showError(outer.activity, AccountUtils
                    .getResourceId(outer.activity, "string",
                            "lenovouser_login_error11"));
        } else if (message.equalsIgnoreCase("USS-0220")) {
            AccountBindingActivity.showError(outer.activity, AccountUtils
                    .getResourceId(outer.activity, "string",
                            "lenovouser_login_error12"));
        } else if (message.equalsIgnoreCase("USS-0126")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "error_hadbind"));
        } else if (message.equalsIgnoreCase("USS-0128")) {
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error23"));

        } else {
            // Any code not listed above, including an empty message, gets the
            // lenovouser_login_error20 text.
            AccountBindingActivity.showError(outer.activity,
                    AccountUtils.getResourceId(outer.activity, "string",
                            "lenovouser_login_error20"));

        }
    }
}
