package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Lenovo ID account screens that are not in this project (the sign-in service's
 * own screens): each shows its name and closes with RESULT_CANCELED, so the flows that start it
 * run on.
 */
public class AccountScreenStandIn extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getClass().getSimpleName());
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
