/*
 * Shows a countdown card for a timer skill. It reads a total number of seconds from the result
 * data, splits it into hours, minutes and seconds, and hands the same length to the system timer
 * app. It then counts down on screen once per second: a background thread sleeps one second and
 * sends message 1 to a main-looper handler, which decrements the fields and redraws the text. The
 * loop ends when the count reaches zero or the view is detached, since both clear the running
 * flag. The host controller is a static field shared by all instances.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.R;

public class CountDownView extends SkillResult {
   public int hours = 0;
   public int minutes = 0;
   public int seconds = 0;
   public int initialSeconds;
   public TextView timerText;
   public static ChatController host;
   public boolean running = true;
   /**
    * Runs tick handling on the main thread so the TextView is only touched there; message 1 is the
    * only one acted on.
    */
   public Handler tickHandler = new Handler(Looper.getMainLooper()) {
      public void handleMessage(Message message) {
         super.handleMessage(message);
         if (message.what == 1) {
            CountDownView.this.decrementTime();
            CountDownView.this.updateDisplay();
         }

      }
   };

   @Override
   public int getLayoutId() {
      return R.layout.view_count_down;
   }

   public CountDownView(ChatController ctl) {
      host = ctl;
   }

   public static ChatController getHost(){
      return host;
   }

   public static boolean isRunning(CountDownView cv){
      return cv.running;
   }

   public static Handler getTickHandler(CountDownView cv){
      return cv.tickHandler;
   }

   /**
    * Borrows like a clock, so 1:00:00 becomes 0:59:59. When hours would drop below zero, all
    * fields are clamped to 0:00:00 and running is cleared, which ends the ticker loop.
    */
   public final void decrementTime() {
      --this.seconds;
      if (this.seconds < 0) {
         --this.minutes;
         this.seconds = 59;
         if (this.minutes < 0) {
            this.minutes = 59;
            --this.hours;
            if (this.hours < 0) {
               this.hours = 0;
               this.minutes = 0;
               this.seconds = 0;
               this.running = false;
            }
         }
      }

   }

   /**
    * Adds a leading zero to values under 10, so 5 becomes 05 while 12 stays 12.
    */
   public final String padTwoDigits(long value) {
      return (new StringBuilder()).append(value < 10L ? "0" : "").append(value).toString();
   }

   /**
    * Writes hh:mm:ss, so 1 hour 2 minutes 5 seconds shows as 01:02:05; hours above 99 use more
    * digits.
    */
   public final void updateDisplay() {
      this.timerText.setText(this.padTwoDigits((long)this.hours));
      this.timerText.append(":" + this.padTwoDigits((long)this.minutes));
      this.timerText.append(":" + this.padTwoDigits((long)this.seconds));
   }

   /**
    * Asks the system timer app to start a timer of the full initial length without showing its UI;
    * the on-screen countdown runs separately from it.
    */
   public final void launchTimerApp() {
      Intent intent = AgentUtils.createActionIntent("android.intent.action.SET_TIMER", Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("android.intent.extra.alarm.LENGTH", this.initialSeconds).putExtra("android.intent.extra.alarm.SKIP_UI", true);
      host.startActivity(intent,false);
   }

   /**
    * The loop checks running before each one-second sleep, so one more tick can still be sent
    * after the flag is cleared. Exceptions such as an interrupt are logged and the loop continues.
    */
   public final void startTicker() {
      (new Thread(new Runnable() {
         public void run() {
            while (CountDownView.isRunning(CountDownView.this)) {
               try {
                  Thread.sleep(1000L);
                  Message message = Message.obtain();
                  message.what = 1;
                  CountDownView.getTickHandler(CountDownView.this).sendMessage(message);
               } catch (Exception e) {
                  Log.w("DlgCountDown", e.getMessage());
               }
            }

         }
      })).start();
   }

   @Override
   public void flushView(View rootView) {
      super.flushView(rootView);
      // host is static and can be null if the constructor was given null.
      if (host != null)
      {
         host.setContext(rootView.getContext());
      }
      // Seconds of 60 or more are split into h:m:s. For example, 3725 becomes 1:02:05.
      this.initialSeconds = this.optInt("data");
      this.timerText = rootView.findViewById(R.id.tv_time_count);
      // Values under 60 go straight into seconds; hours and minutes keep their default of zero.
      if (this.initialSeconds < 60) {
         this.seconds = this.initialSeconds;
      } else {
         int res = this.initialSeconds / 60;
         this.seconds = this.initialSeconds % 60;
         this.hours = res / 60;
         this.minutes = res % 60;
      }

      // Tapping the card opens the system timer screen, this time with its UI shown.
      rootView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
               Intent intent = new Intent("android.intent.action.SET_TIMER").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("android.intent.extra.alarm.SKIP_UI", false);
               getHost().startActivity(intent);
         }
      });
      // The text shows the starting value before the system timer is set and the ticker starts.
      this.updateDisplay();
      this.launchTimerApp();
      this.startTicker();
      // On large screens the card container is stretched to the parent width; -1 is MATCH_PARENT.
      if (this.isLargeScreen(rootView.getContext())) {
         View layout_root = rootView.findViewById(R.id.dlg_card_container);
         ViewGroup.LayoutParams lp = layout_root.getLayoutParams();
         lp.width = -1;
         layout_root.setLayoutParams(lp);
      }

   }

   /**
    * Clearing running ends the ticker loop at its next check, so no further ticks are posted once
    * the card leaves the window.
    */
   public void onViewDetachedFromWindow(View rootView) {
      super.onViewDetachedFromWindow(rootView);
      this.running = false;
   }
}
