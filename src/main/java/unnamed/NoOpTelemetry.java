/*
 * Tracing implementation that records nothing: span factories return new empty events, queries
 * return null or false, and the setters, attach, end and flush do nothing. A single shared
 * INSTANCE serves every caller.
 */
package unnamed;

public final class NoOpTelemetry implements Lifecycle {
    public static final NoOpTelemetry INSTANCE = new NoOpTelemetry();

    public static NoOpTelemetry getInstance() {
        return INSTANCE;
    }

    @Override
    public SpanInfo newDescriptor() {
        // The descriptor uses empty trace and span ids and the operation name "op".
        return new SpanInfo(Toolbar2.EMPTY, SpanIdentifier.EMPTY, "op", null, null);
    }

    @Override
    public ProviderSession createSpan() {
        return new TimedEvent();
    }

    @Override
    public ProviderSession createRootSpan() {
        return new TimedEvent();
    }

    @Override
    public TraceScope getCurrentSpan() {
        return null;
    }

    @Override
    public void attach(TraceScope scope, ProviderSession span) {
    }

    @Override
    public void end(TraceScope scope) {
    }

    @Override
    public void flush() {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSampled(ProviderSession span) {
        return false;
    }

    @Override
    public void recordValue(String key, Number value, MeasurementUnit unit) {
    }

    @Override
    public void setName(String name) {
    }
}
