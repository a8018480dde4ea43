package unnamed;

import androidx.databinding.ViewDataBinding;

import java.lang.ref.ReferenceQueue;

/**
 * Creates the observer object that a binding uses for one local ID.
 */
public interface BindingObserverFactory {
    /**
     * 为给定绑定创建绑定观察者。
     *
     * @param binding        所属的绑定
     * @param binderLocalId  局部 ID
     * @param referenceQueue 引用队列
     * @return 绑定观察者
     */
    BindingObserver createBinding(
            ViewDataBinding binding, int binderLocalId, ReferenceQueue<ViewDataBinding> referenceQueue);
}
