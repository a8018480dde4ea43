/*
 * Adapts a processor taken from a config to ReleasableProcessor by running each input-surface and
 * output-surface callback on the config's executor. Any throwable from the processor is caught on
 * that thread and passed to the config's error consumer. release does nothing, and snapshot always
 * returns a future that has already failed.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Objects;
import java.util.concurrent.Executor;

public class SurfaceProcessorWrapper implements ReleasableProcessor {

    public final NodeVisitor processor;
    public final Executor executor;
    public final ErrorConsumer<Throwable> errorConsumer;

    public SurfaceProcessorWrapper(SurfaceProcessorConfig config) {
        // A null processor fails here with NullPointerException; the executor and error consumer
        // are stored without checks.
        processor = Objects.requireNonNull(config.getProcessor());
        executor = config.getExecutor();
        errorConsumer = config.getErrorConsumer();
    }

    @Override
    public void onInputSurface(SurfaceRequest surfaceRequest) {
        executor.execute(() -> {
            try {
                processor.onInputSurface(surfaceRequest);
            } catch (Throwable throwable) {
                // Reported to the error consumer on the executor's thread, not to the caller.
                errorConsumer.accept(throwable);
            }
        });
    }

    @Override
    public void onOutputSurface(SurfaceOutput surfaceOutput) {
        executor.execute(() -> {
            try {
                processor.onOutputSurface(surfaceOutput);
            } catch (Throwable throwable) {
                errorConsumer.accept(throwable);
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public ListenableFuture<Void> snapshot(int outputFormat, int capabilities) {
        // Callers see the failure through the returned future, not as an exception thrown from
        // this call.
        return FutureUtils.immediateFailedFuture(
                new Exception("Snapshot not supported by external SurfaceProcessor"));
    }

    // Rethrows any throwable unchanged without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
