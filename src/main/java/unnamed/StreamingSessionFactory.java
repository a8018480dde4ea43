/*
 * Creates a streaming session built only from the descriptor's source.
 */
package unnamed;

public class StreamingSessionFactory implements SessionFactory {
    @Override
    public Object create(SessionDescriptor descriptor, SessionConfig config) {
        return new StreamingSession(descriptor.getSource());
    }
}
