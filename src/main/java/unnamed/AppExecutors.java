/*
 * Supplies three shared executors: a single background thread for disk work, a cached thread pool
 * for network work, and one that posts runnables to the Android main thread. The default instance
 * is built through a holder class the first time getInstance is called. Callers can also pass
 * their own three executors to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
   public final Executor diskIO;
   public final Executor networkIO;
   public final Executor mainThread;

   public static AppExecutors getInstance() {
      return InstanceHolder.instance;
   }

   public Executor getNetworkIO() {
      return this.networkIO;
   }

   public Executor getDiskIO() {
      return this.diskIO;
   }

   public AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
      this.diskIO = diskIO;
      this.networkIO = networkIO;
      this.mainThread = mainThread;
   }

   public AppExecutors() {
      this(new DiskIoExecutor(), Executors.newCachedThreadPool(), new MainThreadExecutor());
   }

   /**
    * The JVM initializes this nested class only on its first use, so the default instance is
    * created once, on the first getInstance call.
    */
   public static class InstanceHolder {
      public static AppExecutors instance = new AppExecutors();
   }

   public static class DiskIoExecutor implements Executor {
      /**
       * Backed by one thread, so disk tasks run one at a time in the order they are submitted.
       */
      public final Executor executor = Executors.newSingleThreadExecutor();

      @Override
      public void execute(Runnable runnable) {
         this.executor.execute(runnable);
      }
   }

   public static class MainThreadExecutor implements Executor {
      public Handler mainThreadHandler;

      public MainThreadExecutor() {
         this.mainThreadHandler = new Handler(Looper.getMainLooper());
      }

      @Override
      public void execute(Runnable command) {
         // Queues the command on the main looper, so it runs later even when execute is called
         // from the main thread.
         this.mainThreadHandler.post(command);
      }
   }
}
