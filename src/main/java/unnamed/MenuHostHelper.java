/*
 * Fans menu callbacks out to a list of contributors and runs the invalidator whenever that list
 * changes. Contributors can be added outright, or tied to a lifecycle so that ON_DESTROY removes
 * them. They can also be tied to events derived from a target state, so they join and leave the
 * list as the lifecycle moves. Each lifecycle tie is a MenuLifecycleEntry kept per contributor in
 * providerEntries. Any older entry for the same contributor is disposed before a new one is
 * stored.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.lifecycle.Lifecycle;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHostHelper {
    /**
     * Copy-on-write, so a contributor may add or remove contributors during a callback without
     * disturbing the loop in progress. Duplicates are allowed, and each copy gets every callback.
     */
    public final CopyOnWriteArrayList<MenuContributor> menuProviders = new CopyOnWriteArrayList<>();
    public final Runnable invalidator;
    public final Map<MenuContributor, MenuLifecycleEntry>
            providerEntries = new HashMap<>();

    public MenuHostHelper(Runnable invalidator) {
        this.invalidator = invalidator;
    }

    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        for (MenuContributor provider : menuProviders) {
            provider.onCreateMenu(menu, menuInflater);
        }
    }

    public void onPrepareMenu(Menu menu) {
        for (MenuContributor provider : menuProviders) {
            provider.onPrepareMenu(menu);
        }
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        for (MenuContributor provider : menuProviders) {
            // The first contributor to return true consumes the item, and later ones are not
            // asked.
            if (provider.onMenuItemSelected(menuItem)) {
                return true;
            }
        }
        return false;
    }

    public void onMenuClosed(Menu menu) {
        for (MenuContributor provider : menuProviders) {
            provider.onMenuClosed(menu);
        }
    }

    public void
    addMenuProvider(MenuContributor provider) {
        menuProviders.add(provider);
        invalidator.run();
    }

    @SuppressLint("LambdaLast")
    public void addMenuProviderWithState(MenuContributor provider, LifecycleProvider lifecycleOwner, Lifecycle.State state) {
        final Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        final MenuHostHelper.MenuLifecycleEntry entry = providerEntries.remove(provider);
        if (entry != null) {
            entry.dispose();
        }
        // The contributor is not added here; it enters the list only when the event matching
        // Lifecycle.Event.d(state) arrives.
        providerEntries.put(provider, new MenuLifecycleEntry(lifecycle, (owner, startEvent) -> {
            handleStateEvent(state, provider, owner, startEvent);
        }));
    }

    private void handleStateEvent(Lifecycle.State state, MenuContributor provider, LifecycleProvider owner, Lifecycle.Event startEvent) {
        if (startEvent == Lifecycle.Event.d(state)) {
            addMenuProvider(provider);
        } else if (startEvent == Lifecycle.Event.ON_DESTROY) {
            removeMenuProvider(provider);
        } else if (startEvent == Lifecycle.Event.a(state)) {
            // Unlike removeMenuProvider, this keeps the entry in providerEntries, so a later
            // matching event can add the contributor back.
            menuProviders.remove(provider);
            invalidator.run();
        }
    }

    public void
    addMenuProvider(MenuContributor provider, LifecycleProvider lifecycleOwner) {
        // Added at once, then kept only until the lifecycle reports ON_DESTROY.
        addMenuProvider(provider);
        final Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        MenuLifecycleEntry entry = providerEntries.remove(provider);
        if (entry != null) {
            entry.dispose();
        }
        providerEntries.put(provider, new MenuLifecycleEntry(lifecycle, (owner, event) -> {
            removeOnDestroy(provider, owner, event);
        }));
    }

    private void removeOnDestroy(MenuContributor provider, LifecycleProvider owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            removeMenuProvider(provider);
        }
    }

    public void removeMenuProvider(MenuContributor provider) {
        menuProviders.remove(provider);
        // The lifecycle entry is removed and disposed as well, and the invalidator runs even when
        // the contributor was never present.
        final MenuLifecycleEntry entry = providerEntries.remove(provider);
        if (entry != null) {
            entry.dispose();
        }
        invalidator.run();
    }

    public static class MenuLifecycleEntry {
        public final Lifecycle lifecycle;
        public androidx.lifecycle.d observer;

        public MenuLifecycleEntry(Lifecycle lifecycle,
                                  androidx.lifecycle.d observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            lifecycle.a(observer);
        }

        /**
         * Hands the same observer to the lifecycle's c and drops the reference; callers dispose an
         * entry whenever they replace or remove it.
         */
        public void dispose() {
            lifecycle.c(observer);
            observer = null;
        }
    }
}
