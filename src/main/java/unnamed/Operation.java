package unnamed;

import androidx.annotation.NonNull;

/**
 * A pending operation with a result, a timeout and result listeners.
 */
public interface Operation {

    /**
     * 返回操作的结果
     *
     * @return 操作的结果
     */
    @NonNull
    Completion getResult();

    /**
     * 给定实例的超时时间（以毫秒为单位）
     * @return 给定实例的超时时间（以毫秒为单位）
     */
    long getTimeoutMillis();

    /**
     * 增加一个结果监听器
     * @param listener 结果监听器实例
     */
    void addListener(@NonNull Scheduler4.Listener listener);
}
