/*
 * Implements Hub as a stateless facade over the static GlobalHub, so code that expects a Hub
 * instance can use the process-wide hub. Some calls go straight to GlobalHub's static methods.
 * Others first fetch GlobalHub.getCurrentHub() and then call the returned hub. The adapter keeps
 * no hub of its own, so every call acts on whatever hub is current at that moment.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

/** Forwards every call to the static {@link GlobalHub}. */
public final class HubAdapter implements Hub {

    /**
     * Created eagerly when the class loads; getInstance returns this same object every time.
     */
    public static final HubAdapter INSTANCE = new HubAdapter();

    /** Returns the singleton of the hub adapter. */
    public static HubAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public void setTimeout(long timeoutMillis) {
        GlobalHub.setTimeout(timeoutMillis);
    }

    @Override
    public void bindScope(User user) {
        GlobalHub.bindScope(user);
    }

    @Override
    public void close() {
        GlobalHub.close();
    }

    @Override
    @ApiStatus.Internal
    public Toolbar2 startSpan(SpanContext context, Hint options) {
        // Marked internal; the span is started on the current hub instance, not through a static
        // GlobalHub method.
        return GlobalHub.getCurrentHub().startSpan(context, options);
    }

    @Override
    public Toolbar2 startTransaction(TransactionContext context, Hint options) {
        return GlobalHub.startTransaction(context, options);
    }

    @Override
    public void flush() {
        GlobalHub.flush();
    }


    @Override
    public void pauseSession() {
        GlobalHub.pauseSession();
    }

    @Override
    public Scope getScope() {
        return GlobalHub.getCurrentHub().getScope();
    }

    @Override
    public void captureError(Throwable throwable, Lifecycle scope, String operation) {
        GlobalHub.getCurrentHub().captureError(throwable, scope, operation);
    }

    @Override
    public boolean isEnabled() {
        return GlobalHub.isEnabled();
    }

    @Override
    public Toolbar2 continueTrace(
            TraceHeader sentryTraceHeader,
            SamplingContext samplingContext,
            Hint forNavigation,
            CustomSamplingContext customSamplingContext) {
        return GlobalHub.getCurrentHub().continueTrace(sentryTraceHeader, samplingContext, forNavigation, customSamplingContext);
    }

    @Override
    public void addBreadcrumb(Breadcrumb breadcrumb, Hint hint) {
        GlobalHub.addBreadcrumb(breadcrumb, hint);
    }

    @Override
    public Feature openProfile(
            ProfileKind kind, TraceLifecycle traceLifecycle) {
        final Feature profile = GlobalHub.openProfile(kind, traceLifecycle);
        return profile;
    }

    @Override
    public void setOptions(ActionResultCallback callback) {
        GlobalHub.setOptions(callback);
    }

    @Override
    public Hub clone() {
        // Returns a clone of the hub that is current at call time, so the result is that hub's
        // copy and not another adapter.
        return GlobalHub.getCurrentHub().clone();
    }
}
