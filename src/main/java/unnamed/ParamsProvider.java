package unnamed;

import java.util.Map;

import org.jetbrains.annotations.ApiStatus;

/**
 * 参数提供者
 */
@ApiStatus.Internal
public interface ParamsProvider {
    /**
     * Returns parameters as string key/value pairs; each implementation decides the contents.
     */
    Map<String, String> getParams();
}
