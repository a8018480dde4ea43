package unnamed;

import java.util.concurrent.Executor;

/**
 * Configuration containing an Option for a CameraX IO Executor.
 */
public interface ExecutorConfig extends ConfigProvider {

    // Option Declarations:
    // ********************************************************************************************

    /** Option: camerax.core.io.ioExecutor - the executor used for I/O operations. */
    Config.Option<Executor> IO_EXECUTOR = Config.Option.create("camerax.core.io.ioExecutor", Executor.class);

}
