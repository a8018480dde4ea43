/*
 * Switches a window's status and navigation bars between light and dark appearance, choosing one
 * implementation by SDK_INT at construction: Api30Impl at 30 and above, Api26Impl from 26 to 29,
 * and Api23Impl below 26. The public methods only forward to that implementation. The older paths
 * flip bits in the decor view's system UI visibility and in the window flags, while Api30Impl also
 * calls WindowInsetsController.setSystemBarsAppearance. Below 26, navigation calls reach Impl's
 * empty method and change nothing.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

public final class WindowInsetsCompat
{
    public final Impl impl;

    /**
     * The view argument goes only to the pre-30 implementations; Api30Impl receives the window and
     * this wrapper.
     */
    public WindowInsetsCompat(Window window, View view)
    {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 30)
            impl = new Api30Impl(window, this);
        else if (sdk >= 26)
            impl = new Api26Impl(window, view);
        else {
            impl = new Api23Impl(window, view);
        }
    }

    public void setAppearanceLightStatusBars(boolean isLight) {
        impl.setAppearanceLightStatusBars(isLight);
    }

    public void setAppearanceLightNavigationBars(boolean isLight) {
        impl.setAppearanceLightNavigationBars(isLight);
    }

    public static class BaseImpl extends Impl
    {
        public final Window window;
        public final View decorView;

        public BaseImpl(Window window, View view)
        {
            this.window = window;
            this.decorView = view;
        }

        /**
         * Read-modify-write keeps the other visibility bits. With current bits 0b0101 and flags
         * 0b0010 the result is 0b0111, and clearing 0b0100 from that leaves 0b0011. Both helpers
         * fetch the decor view from the window on each call rather than using decorView.
         */
        public void setSystemUiFlag(int flags)
        {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
        }

        public void clearSystemUiFlag(int flags)
        {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
        }

        public void addWindowFlag(int flags)
        {
            window.addFlags(flags);
        }

        public void clearWindowFlag(int flags)
        {
            window.clearFlags(flags);
        }
    }

    public static class Api23Impl extends BaseImpl
    {
        public Api23Impl(Window window, View view) {
            super(window, view);
        }

        @Override
        public void setAppearanceLightStatusBars(boolean isLight) {
            // Turning light on clears the translucent status flag, adds the window flag that has
            // only the top bit set, and then sets the light bit. Turning it off clears only the
            // light bit and leaves the window flags as they are.
            if (isLight) {
                clearWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                addWindowFlag(Integer.MIN_VALUE);
                setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                clearSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public static class Api26Impl extends Api23Impl
    {
        public Api26Impl(Window window, View view) {
            super(window, view);
        }

        /**
         * Mirrors Api23Impl's status bar logic for the navigation bar; status bar behaviour is
         * inherited unchanged.
         */
        @Override
        public void setAppearanceLightNavigationBars(boolean isLight) {
            if (isLight) {
                clearWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                addWindowFlag(Integer.MIN_VALUE);
                setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                clearSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    public static class Api30Impl extends Impl {
        public final WindowInsetsController controller;
        public final WindowInsetsCompat compat;
        public Window window;
        public final ListenerMap<Object, WindowInsetsController.OnControllableInsetsChangedListener> listeners = new ListenerMap<>();

        /**
         * Delegates to the controller constructor and then keeps the window. An instance built
         * directly from a controller has a null window and skips the decor-view flags.
         */
        public Api30Impl(Window window, WindowInsetsCompat compat) {
            this(window.getInsetsController(), compat);
            this.window = window;
        }

        public Api30Impl(WindowInsetsController controller, WindowInsetsCompat compat) {
            this.controller = controller;
            this.compat = compat;
        }

        @Override
        public void setAppearanceLightStatusBars(boolean isLight) {
            if (isLight) {
                if (this.window != null) {
                    this.setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

                // setSystemBarsAppearance changes only the bits named in its second argument, the
                // mask. Passing the bit as both value and mask sets light status bars, and passing
                // 0 with the same mask in the else branch clears them without touching other
                // appearance bits.
                this.controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            } else {
                if (this.window != null) {
                    this.clearSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

                this.controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }

        }

        @Override
        public void setAppearanceLightNavigationBars(boolean isLight) {
            if (isLight) {
                if (this.window != null) {
                    this.setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }

                this.controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            } else {
                if (this.window != null) {
                    this.clearSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }

                this.controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }

        }

        /**
         * Same bit logic as BaseImpl's helpers, repeated here because Api30Impl extends Impl
         * rather than BaseImpl. Callers check window for null before calling, since these helpers
         * dereference it.
         */
        public void setSystemUiFlag(int flags)
        {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(flags | decor.getSystemUiVisibility());
        }

        public void clearSystemUiFlag(int flags)
        {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(~flags & decor.getSystemUiVisibility());
        }
    }

    public static class Impl {

        public void setAppearanceLightStatusBars(boolean isLight) {
            throw null;
        }

        public void setAppearanceLightNavigationBars(boolean isLight) {

        }
    }
}
