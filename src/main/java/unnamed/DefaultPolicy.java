/*
 * CameraInfoSource implementation whose static isAllowed check returns true unconditionally.
 */
package unnamed;

public class DefaultPolicy implements CameraInfoSource {

    public static boolean isAllowed() {
        return true;
    }
}
