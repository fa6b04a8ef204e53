package com.garvabex.parents;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The README's app-start command: runs {@link LaunchFromManifest} under Robolectric, which starts the
 * manifest's launcher activity as Android would and saves a screenshot of each screen it shows.
 */
public class AppLauncher {
    public static void main(String[] args) {
        // Android's runtime logs an app's uncaught exception; the tracking SDK's handler otherwise
        // ends the JVM without a word.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        Result result = JUnitCore.runClasses(LaunchFromManifest.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(result.wasSuccessful() ? "OK (" + result.getRunCount() + " test)" : "FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
