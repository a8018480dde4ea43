/*
 * Registers the Sentry Android NDK package and its version on a scope, ignoring a null scope.
 */
package unnamed;

public final class SentryNdkPackages {

    public static void addPackage(SentryScope sentryScope) {
        if (sentryScope != null) {
            sentryScope.addPackage("maven:io.sentry:sentry-android-ndk", "6.17.0");
        }
    }
}
