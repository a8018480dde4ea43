/*
 * Controls tasks through the shared Boolean state tracker from TrackerRegistry. Only tasks whose
 * constraints report isRequired are in scope, and negate flips the tracked value.
 */
package unnamed;

import android.content.Context;

public class BooleanFlagFilter extends TrackerController<Boolean> {
    public BooleanFlagFilter(Context context, WorkExecutor server) {
        super(TrackerRegistry.getInstance(context, server).getStateTracker());
    }

    @Override
    public boolean isAllowed(TaskSpec listener) {
        return listener.constraints.isRequired();
    }

    @Override
    public boolean negate(Boolean value) {
        return !value;
    }
}
