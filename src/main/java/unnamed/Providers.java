/*
 * Gives out the shared default schedulers. Each scheduler is built inside its own holder class, so
 * the JVM creates it only when that holder is first touched through its supplier's get. The static
 * fields run in order when Providers loads: each supplier goes to its matching PluginHooks init
 * method, and defaultProvider comes straight from ImmediateScheduler.
 */
package unnamed;

public final class Providers {

  public static final class IoHolder {
    public static final Scheduler3 INSTANCE = new IoPoolScheduler();
  }

  public static final class ComputationHolder {
    public static final Scheduler3 INSTANCE = new ComputationPoolScheduler();
  }

  public static final class SingleHolder {
    public static final Scheduler3 INSTANCE = new SingleWorkerScheduler();
  }

  public static final class NewThreadHolder {
    public static final Scheduler3 INSTANCE = new ThreadPerTaskScheduler();
  }

  public static final class IoSupplier implements Supplier<Scheduler3> {
    @Override public Scheduler3 get() {
      return IoHolder.INSTANCE;
    }
  }

  public static final class ComputationSupplier implements Supplier<Scheduler3> {
    @Override public Scheduler3 get() {
      return ComputationHolder.INSTANCE;
    }
  }

  public static final class SingleSupplier implements Supplier<Scheduler3> {
    @Override public Scheduler3 get() {
      return SingleHolder.INSTANCE;
    }
  }

  public static final class NewThreadSupplier implements Supplier<Scheduler3> {
    @Override public Scheduler3 get() {
      return NewThreadHolder.INSTANCE;
    }
  }

  /**
   * Whatever PluginHooks returns for the supplier is stored here, so a hook can change which
   * scheduler is used.
   */
  public static final Scheduler3 singleProvider = PluginHooks.initSingleScheduler(new SingleSupplier());

  public static final Scheduler3 computationProvider = PluginHooks.initComputationScheduler(new ComputationSupplier());

  public static final Scheduler3 ioProvider = PluginHooks.initIoScheduler(new IoSupplier());

  public static final Scheduler3 defaultProvider = ImmediateScheduler.instance();

  public static final Scheduler3 newThreadProvider = PluginHooks.initNewThreadScheduler(new NewThreadSupplier());

  /**
   * The stored io scheduler is passed through PluginHooks.onIoScheduler on every call rather than
   * returned directly, so a hook set later still applies.
   */
  public static Scheduler3 getIoProvider() {
    return PluginHooks.onIoScheduler(ioProvider);
  }
}
