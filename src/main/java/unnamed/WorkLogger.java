/*
 * Process-wide logging front. getInstance creates an AndroidLogger at level 3 on first use, and
 * setInstance can replace it. Both lock on the class, so the lazy creation and the replacement do
 * not interleave. In AndroidLogger, each method prints only when the configured level is at or
 * below that method's threshold, from 2 for verbose up to 6 for error.
 */
package unnamed;

import android.util.Log;

public abstract class WorkLogger {

  public static final int MAX_TAG_LENGTH = 20;
  public static WorkLogger instance;

  public static synchronized WorkLogger getInstance() {
    if (instance == null) {
      instance = new AndroidLogger(3);
    }
    return instance;
  }

  public static synchronized void setInstance(WorkLogger logger) {
    instance = logger;
  }

  /**
   * The base class ignores level, and only AndroidLogger stores it.
   */
  public WorkLogger(int level) {
  }

  public abstract void verbose(String tag, String message, Throwable... throwables);

  public abstract void debug(String tag, String message, Throwable... throwables);

  public abstract void info(String tag, String message, Throwable... throwables);

  public abstract void warning(String tag, String message, Throwable... throwables);

  public abstract void error(String tag, String message, Throwable... throwables);

  /**
   * Adds a "WM-" prefix and keeps at most 20 characters of the tag, so the builder never needs
   * more than 23. A 25-character tag keeps its first 20, and a tag of 20 or more characters is cut
   * at exactly 20.
   */
  public static String createTag(String tag) {
    int length = tag.length();
    StringBuilder builder = new StringBuilder(23);
    builder.append("WM-");
    if (length >= MAX_TAG_LENGTH) {
      builder.append(tag.substring(0, MAX_TAG_LENGTH));
    } else {
      builder.append(tag);
    }
    return builder.toString();
  }

  public static class AndroidLogger extends WorkLogger {

    public int level;

    public AndroidLogger(int level) {
      super(level);
      this.level = level;
    }

    @Override
    public void verbose(String tag, String message, Throwable... throwables) {
      // With the default level 3, this verbose check fails while debug through error pass.
      if (this.level <= 2) {
        // Only the first throwable is logged. A null or empty array logs the message alone.
        if (throwables == null || throwables.length < 1) {
          Log.v(tag, message);
        } else {
          Log.v(tag, message, throwables[0]);
        }
      }
    }

    @Override
    public void debug(String tag, String message, Throwable... throwables) {
      if (this.level <= 3) {
        if (throwables == null || throwables.length < 1) {
          Log.d(tag, message);
        } else {
          Log.d(tag, message, throwables[0]);
        }
      }
    }

    @Override
    public void info(String tag, String message, Throwable... throwables) {
      if (this.level <= 4) {
        if (throwables == null || throwables.length < 1) {
          Log.i(tag, message);
        } else {
          Log.i(tag, message, throwables[0]);
        }
      }
    }

    @Override
    public void warning(String tag, String message, Throwable... throwables) {
      if (this.level <= 5) {
        if (throwables == null || throwables.length < 1) {
          Log.w(tag, message);
        } else {
          Log.w(tag, message, throwables[0]);
        }
      }
    }

    @Override
    public void error(String tag, String message, Throwable... throwables) {
      if (this.level <= 6) {
        if (throwables == null || throwables.length < 1) {
          Log.e(tag, message);
        } else {
          Log.e(tag, message, throwables[0]);
        }
      }
    }
  }
}
