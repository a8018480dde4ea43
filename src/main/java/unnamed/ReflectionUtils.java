package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds and calls methods that the platform hides from the SDK.
 */
public class ReflectionUtils {
    /** The public method of that name and parameters, or null when the class has none. */
    public static Method getMethod(String name, Class<?> cls, Class<?>[] types) {
        try {
            return cls.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object invokeMethod(Method method, Object target, Object[] args)
            throws InvocationTargetException, IllegalAccessException {
        return method == null ? null : method.invoke(target, args);
    }
}
