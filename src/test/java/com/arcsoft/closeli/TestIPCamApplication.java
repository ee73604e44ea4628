package com.arcsoft.closeli;

import org.robolectric.RuntimeEnvironment;

/**
 * The application Robolectric creates in every test (it takes "Test" + the manifest's application
 * class when one exists): the app's own, given the native library folder that a device fills in
 * and Robolectric leaves empty (the cloud SDK writes it into its plug-in ini files). The app's
 * CrashHandler ends the process without a word; here the exception is printed first, so a test
 * run that ends that way says why.
 */
public class TestIPCamApplication extends IPCamApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
        super.onCreate();
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            // A thread that outlives its test, and throws once Robolectric has taken the app down,
            // would end the JVM and lose the results of the class: it is only printed.
            if (RuntimeEnvironment.application != null) {
                app.uncaughtException(thread, e);
            }
        });
    }
}
