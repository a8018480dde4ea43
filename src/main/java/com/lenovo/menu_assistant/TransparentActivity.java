/*
 * Opens a window allowed to show over the lock screen and dismiss the keyguard, blocks the main
 * thread for 100 ms, then finishes itself at once.
 */
package com.lenovo.menu_assistant;

import android.os.Bundle;
import android.view.WindowManager;

import com.lenovo.lasf.util.Log;

import unnamed.BaseCompatActivity;

public class TransparentActivity extends BaseCompatActivity {
   @Override
   public void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      Log.i("TransparentActivity", "finish: ");
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
              | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
      );
      try {
         Thread.sleep(100);
      } catch (InterruptedException e) {
         Log.e("TransparentActivity", e.getMessage());
      }
      finish();
   }
}
