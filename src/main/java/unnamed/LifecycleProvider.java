package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * 提供Lifecycle对象的类的公共接口。
 */
public interface LifecycleProvider {
    /**
     * 返回提供程序的 Lifecycle.
     *
     * @return 提供程序的 {@link Lifecycle}。
     */
    Lifecycle getLifecycle();
}
