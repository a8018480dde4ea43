package unnamed;

import android.content.Intent;
import android.os.Bundle;

/**
 * Hands control back to the setup wizard (OOBE): the wizard's "next" intent carries the wizard's
 * own extras from the intent that started this step, and the step's result code.
 */
public final class OobeRouter {
    private static final String ACTION_NEXT = "com.android.wizard.NEXT";
    private static final String EXTRA_RESULT_CODE = "com.android.setupwizard.ResultCode";
    private static final String[] WIZARD_EXTRAS = {"scriptUri", "actionId", "wizardBundle", "theme",
            "firstRun", "isSetupFlow", "deferredSetup", "preDeferredSetup"};

    private OobeRouter() {
    }

    public static Intent getNextIntent(Intent originalIntent, int resultCode) {
        Intent intent = new Intent(ACTION_NEXT);
        Bundle extras = originalIntent == null ? null : originalIntent.getExtras();
        if (extras != null) {
            Bundle wizard = new Bundle();
            for (String key : WIZARD_EXTRAS) {
                if (extras.containsKey(key)) {
                    wizard.putAll(extractOne(extras, key));
                }
            }
            intent.putExtras(wizard);
        }
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        return intent;
    }

    private static Bundle extractOne(Bundle extras, String key) {
        Bundle copy = new Bundle(extras);
        for (String other : extras.keySet()) {
            if (!other.equals(key)) {
                copy.remove(other);
            }
        }
        return copy;
    }
}
