/*
 * Defines how a transition computes a per-view start delay from the captured values. It also
 * captures the values it needs and lists the property names it reads.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;

public abstract class TransitionPropagation {

    public abstract long getStartDelay(ViewGroup sceneRoot,
                                       Transition transition, TransitionValues startValues,
                                       TransitionValues endValues);

    public abstract void captureValues(TransitionValues transitionValues);

    public abstract String[] getPropagationProperties();

}
