/*
 * Looks up package details through the application's PackageManager: an app's display label,
 * whether a package is installed, and the ApplicationInfo or package name read from an APK file.
 * getAppName feeds resolveLabel, and getPackageNameFromApk reads through getApkInfo.
 * getPackageManager and isPackageInstalled lock on the same Kotlin class object, and Java monitors
 * are reentrant, so the nested call inside isPackageInstalled does not block itself. Lookup
 * failures are caught and become null, the package name, an empty string or false.
 */
package app.location.weather;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valnevex.guard.app.App;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PackageInfoHelper {

    @NotNull
    public static final Companion Companion = new Companion();
    @NotNull
    public static final PackageInfoHelper INSTANCE = new PackageInfoHelper();

    public static final PackageInfoHelper getInstance() {
        return INSTANCE;
    }

    @NotNull
    public final PackageManager getPackageManager() {
        PackageManager pm;
        // Obtains the manager under the class-wide lock that isPackageInstalled also holds.
        synchronized(Reflection.getOrCreateKotlinClass(PackageInfoHelper.class)) {
            pm = App.Companion.getAppContext().getPackageManager();
        }
        return pm;
    }

    @Nullable
    public final ApplicationInfo getApkInfo(@NotNull String apkPath) {
        ApplicationInfo appInfo = null;
        // When the manufacturer string equals this one, ignoring case, no archive is read and null
        // is returned.
        if (StringsKt.equals("xiaomi", Build.MANUFACTURER, true)) {
            return null;
        }
        try {
            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if ((packageInfo == null ? null : packageInfo.applicationInfo) != null) {
                appInfo = packageInfo.applicationInfo;
            }
            // The returned info has both source directories set to the archive path. An exception
            // from the lookup is swallowed and yields null.
            if (appInfo != null) {
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
            }
        } catch (Exception ex) {
        }
        return appInfo;
    }

    @NotNull
    public final String getAppName(@NotNull String packageName) {
        // A package the manager does not know makes getApplicationInfo throw, and the caller then
        // gets the package name itself instead of a label.
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return resolveLabel(info);
        } catch (Exception e) {
            e.printStackTrace();
            return packageName;
        }
    }

    /**
     * Returns the manager's label with leading and trailing characters at or below code 32
     * removed. Only when the raw label is empty does it read the label of the package's launch
     * activity, returning an empty string if that is missing or fails.
     */
    public final String resolveLabel(ApplicationInfo info) {
        boolean isEmpty = false;
        ActivityInfo result = null;
        PackageManager pm = getPackageManager();
        String target = pm.getApplicationLabel(info).toString();
        if (target.length() == 0) {
            isEmpty = true;
        }
        if (!isEmpty) {
            boolean startFlag = false;
            int startIndex = 0;
            int endIndex = target.length() - 1;
            // Two-phase trim: startIndex advances past blanks until a non-blank is seen, then
            // endIndex moves back. For " Ab " this stops at 1 and 2, giving "Ab". A label of only
            // blanks ends with startIndex past endIndex and returns an empty string, without
            // trying the launch-activity fallback.
            while (startIndex <= endIndex) {
                boolean isBlank = Intrinsics.compare(target.charAt(!startFlag ? startIndex : endIndex), 32) <= 0;
                if (!startFlag) {
                    if (!isBlank) {
                        startFlag = true;
                    } else {
                        startIndex++;
                    }
                } else if (!isBlank) {
                    break;
                } else {
                    endIndex--;
                }
            }
            return target.subSequence(startIndex, endIndex + 1).toString();
        }
        try {
            Intent intent = pm.getLaunchIntentForPackage(info.packageName);
            if (intent != null) {
                ComponentName activity = intent.getComponent();
                if (activity != null) {
                    result = pm.getActivityInfo(activity, PackageManager.GET_META_DATA);
                }
            }
            CharSequence appName = result != null ? result.loadLabel(pm) : null;
            // With no launch intent or activity this returns an empty string.
            return appName != null ? appName.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Nullable
    public final String getPackageNameFromApk(@NotNull String apkPath) {
        ApplicationInfo applicationInfo = this.getApkInfo(apkPath);
        return applicationInfo == null ? null : applicationInfo.packageName;
    }

    /**
     * Reports true unless getPackageInfo throws, which includes any name the manager does not
     * know.
     */
    public final boolean isPackageInstalled(@NotNull String packageName) {
        boolean installed = true;
        synchronized(Reflection.getOrCreateKotlinClass(PackageInfoHelper.class)) {
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (Exception ex) {
                installed = false;
            }
        }
        return installed;
    }

    /**
     * Hands out the same shared INSTANCE as the static getInstance.
     */
    public static final class Companion {
        @NotNull
        public final PackageInfoHelper getInstance() {
            return PackageInfoHelper.getInstance();
        }
    }
}
