/*
 * Abstract factory that creates a ViewDataBinding for a layout id, from either one view or an
 * array of views. By default a factory reports no child factories.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

public abstract class BindingFactory {
    public List<BindingFactory> getChildren() {
        return Collections.emptyList();
    }

    public abstract ViewDataBinding createBinding(
            BindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding createBindings(
            BindingComponent bindingComponent, View[] view, int layoutId);
}
