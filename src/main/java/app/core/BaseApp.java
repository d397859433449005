/*
 * Keeps one process-wide static reference to the application object so code without a Context can
 * reach it through Companion. The constructor fills that reference, so it stays null until the
 * platform creates the subclass. Version code and name come from the package manager for the app's
 * own package. A lookup failure is printed and the method returns its starting default. deviceId
 * and channelId are public mutable strings that start at "0".
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseApp extends Application {

    @Nullable
    public static BaseApp instance = null;

    public BaseApp() {
        // Runs once for each construction, so the last-created instance wins; before this runs,
        // getInstanceOrNull returns null.
        instance = this;
    }

    public int getVersionCode() {
        int pi = 0;

        try {
            // Flag 0 asks for no extra package details; only the version fields are read.
            pi = getPackageManager().getPackageInfo(
                    getPackageName(),
                    0
            ).versionCode;

        } catch (Exception e) {
            e.printStackTrace();

        }

        return pi;
    }

    @NotNull
    public String getVersionName() {
        String pi = "";

        try {
            pi = getPackageManager().getPackageInfo(
                    getPackageName(),
                    0
            ).versionName;

        } catch (Exception e) {
            e.printStackTrace();

        }

        return pi;
    }

    @NotNull
    public String deviceId = "0";

    @NotNull
    public String channelId = "0";

    public static final class Companion {
        public Companion() {
            super();
        }

        @NotNull
        public final BaseApp requireInstance() {
            BaseApp baseApp = getInstanceOrNull();
            // Kotlin's checkNotNull throws a NullPointerException here when the application is not
            // yet constructed.
            Intrinsics.checkNotNull(baseApp);
            return baseApp;
        }

        @NotNull
        public final Context getAppContext() {
            BaseApp baseInstance = requireInstance();

            return baseInstance.getApplicationContext();
        }

        @Nullable
        public final BaseApp getInstanceOrNull() {
            return instance;
        }
    }

    @NotNull
    public static final Companion Companion = new Companion();
}
