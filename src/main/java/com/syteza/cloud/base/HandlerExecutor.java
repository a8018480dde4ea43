/*
 * Executor that runs each command by posting it to a Handler, so the command runs on that
 * Handler's looper thread.
 */
package com.syteza.cloud.base;

import android.os.Handler;

import java.util.concurrent.Executor;

class HandlerExecutor implements Executor {
  public final Handler handler;
  public final UpdateRequest request;
  public HandlerExecutor(UpdateRequest r, Handler h) {
    request = r;
    handler = h;

  }

  @Override
public void execute(Runnable command) {
    handler.post(command);
  }
}
