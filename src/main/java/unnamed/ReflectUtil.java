package unnamed;

import java.lang.reflect.Method;

/**
 * Calls hidden platform APIs by reflection (android.os.SystemProperties and the like).
 */
public class ReflectUtil {

    /** Calls the static method of that name whose parameters are the arguments' classes. */
    public static Object invokeStaticMethod(String className, String methodName, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method method = Class.forName(className).getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
