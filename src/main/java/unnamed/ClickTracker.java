/*
 * Process-wide tap detector: onTouchEvent records where and when a touch went down. On the
 * matching up, it hands the event to the registered CopyableTextView only if the touch was short
 * and barely moved. Callers register views through the setters and clear them with reset or
 * dismissTextView.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.lenovo.menu_assistant.view.CopyableTextView;

/**
 * 追踪点击事件，将短促的点击转交给当前的 CopyableTextView
 */
public enum ClickTracker {
  INSTANCE;

  public float downX;
  public float downY;
  public long downTime = 0;
  public boolean active = false;
  public CopyableTextView textView;
  public View view;
  
  
  public void dismissTextView() {
    if (textView != null) {
      textView.clearSelection();
      textView = null;
    }
  }


  public void onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      downTime = System.currentTimeMillis();
      downX = event.getX();
      downY = event.getY();
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      // do nothing
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      // A tap needs a down seen since the last up, under 200 ms, and under 10 px on each axis. For
      // example, a down at (100, 50) and an up 150 ms later at (105, 52) is forwarded; the same up
      // at 250 ms is not.
      if (downTime > 0 && System.currentTimeMillis() - downTime < 200L
          && (Math.abs(event.getX() - downX) < 10L && Math.abs(event.getY() - downY) < 10L) && textView != null) {
          textView.handleTap(event);
      }
      downTime = 0;
      downX = 0;
      downY = 0;
    }
  }


public View getView() {
	return view;
      }

public boolean isActive() {
	return active;
      }

public void reset() {
	textView = null;
	view = null;
	active = false;
      }

public void setView(View view) {
	this.view = view;
      }

public void setActive(boolean active) {
	this.active = active;
      }

public void setTextView(CopyableTextView textView) {
	this.textView = textView;
      }
}
