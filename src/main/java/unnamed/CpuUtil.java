package unnamed;

/**
 * 类名称:   CpuUtil
 * 类功能描述: 获取CPU核心数
 */
public final class CpuUtil
{
    /**
     * 获取CPU核心数
     */
    public static int getCpuCount()
    {
        // The count of processors available to the JVM at call time. It may differ between calls.
        return Runtime.getRuntime().availableProcessors();
    }
}
