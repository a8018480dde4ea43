/*
 * Supplies an integer id and a state snapshot. The default provider reports id 0 and returns one
 * snapshot, built once from an empty builder.
 */
package unnamed;

public interface StateProvider {

    int getId();

    StateSnapshot getState();

    final class DefaultStateProvider implements StateProvider {

        public final StateSnapshot state;

        public DefaultStateProvider() {
            state = new StateSnapshot.Builder().build();
        }

        @Override
        public StateSnapshot getState() {
            return state;
        }

        @Override
        public int getId() {
            return 0;
        }
    }
}
