/*
 * Checks the entered account with the server on a worker thread, then picks the next step on the
 * UI thread from the integer status it returns. onPostExecute clears the activity's task reference
 * first. It then moves on, shows a dialog or reports a network failure. For status 103, when
 * IdSdkConfig.isOverseas is true, the password field is checked locally before moving on.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.AsyncTask;

import unnamed.AccountUtils;
import unnamed.IdSdkConfig;
import unnamed.ServerApi;

public class AccountBindingTask extends AsyncTask<String, Void, Integer> {
    public final AccountBindingActivity activity;

    public AccountBindingTask(AccountBindingActivity accountBindingActivity) {
        this.activity = accountBindingActivity;
    }

    @Override // android.os.AsyncTask
    public Integer doInBackground(String... strArr) {
        return Integer.valueOf(ServerApi.checkAccountStatus(this.activity, AccountBindingActivity.getAccount(this.activity)));
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Integer num) {
        // Runs before the switch, so the reference is dropped on every branch, early returns
        // included.
        AccountBindingActivity.setBindingTask(this.activity, (AccountBindingTask) null);
        switch (num.intValue()) {
            case 0:
                AccountBindingActivity.goNextStep(this.activity, false);
                return;
            case 100:
                AccountBindingActivity accountBindingActivity = this.activity;
                AccountUtils.showDialog(accountBindingActivity, AccountUtils.getResourceId(accountBindingActivity, "string", "string_account_pattern_is_wrong"));
                return;
            case 103:
                // Outside overseas mode, status 103 ends with the unregistered dialog. In overseas
                // mode the password goes through five regex checks in order, and the first one
                // that fails shows its dialog and stops.
                if (!IdSdkConfig.isOverseas(this.activity)) {
                    AccountBindingActivity accountBindingActivity2 = this.activity;
                    AccountUtils.showDialog(accountBindingActivity2, AccountUtils.getResourceId(accountBindingActivity2, "string", "thirdbind_unregisted"));
                    return;
                }
                // validate the entered password before continuing
                boolean MatchesTheRegular = AccountUtils.matchesRegex(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "(^\\s+.*)|(.*\\s+$)");
                // Rejects leading or trailing whitespace, e.g. " abc12345".
                if (MatchesTheRegular) {
                    AccountUtils.showStringDialog(this.activity, "check_password_space_first_last");
                    return;
                }
                boolean MatchesTheRegular2 = AccountUtils.matchesRegex(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "^.*[^\\x00-\\xff].*$");
                // Rejects any character above U+00FF, such as a CJK character.
                if (MatchesTheRegular2) {
                    AccountUtils.showStringDialog(this.activity, "check_password_special");
                    return;
                }
                boolean MatchesTheRegular3 = AccountUtils.matchesRegex(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "^.*[^a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-].*$");
                // Rejects any character outside letters, digits, whitespace and the listed
                // punctuation set.
                if (MatchesTheRegular3) {
                    AccountUtils.showStringDialog(this.activity, "check_password_special");
                    return;
                }
                boolean MatchesTheRegular4 = AccountUtils.matchesRegex(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "^.*(.)\\1{2,}.*$");
                // Rejects any character repeated three or more times in a row, e.g. "aaa" in
                // "Xaaa1234"; two in a row passes.
                if (MatchesTheRegular4) {
                    AccountUtils.showStringDialog(this.activity, "check_password_repeat");
                    return;
                }
                boolean MatchesTheRegular5 = AccountUtils.matchesRegex(AccountBindingActivity.getPasswordEdit(this.activity).getText().toString(), "^(?![a-zA-Z]+$)(?![A-Z0-9]+$)(?![A-Z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![a-z0-9]+$)(?![a-z\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)(?![0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]+$)[a-zA-Z0-9\\s\\{\\}\\[\\]\\(\\)\\|\\/~#?!@$%^`&*\\\\+=\\\\.,<>\"';:_-]{8,20}$");
                // Requires 8 to 20 allowed characters. The lookaheads forbid using only letters,
                // only uppercase with digits, only uppercase with symbols, only lowercase with
                // digits, only lowercase with symbols, or only digits with symbols. "abcd1234"
                // fails as lowercase plus digits, while "Abcd1234" passes.
                if (!MatchesTheRegular5) {
                    AccountUtils.showStringDialog(this.activity, "check_password_rules");
                    return;
                } else {
                    AccountBindingActivity.goNextStep(this.activity, false);
                    return;
                }
            // Any status other than 0, 100 and 103 is shown as a network failure.
            default:
                AccountUtils.showNetworkFailure(this.activity);
                return;
        }
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
    }
}
