/*
 * Finds APK files during a category scan and turns each one into a ScanItem holding the app label,
 * icon, package name, path and file size read from the package archive. BaseScanner feeds files
 * through matches and createScanItem. finish then hands the collected items and their summed size
 * to the listener at most once.
 */
package app.sweep.scan;

import app.location.weather.FileUtils;
import app.location.weather.PackageInfoHelper;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApkScanner extends BaseScanner {
    @NotNull
    public final PackageManager packageManager = PackageInfoHelper.Companion.getInstance().getPackageManager();

    public ApkScanner(@NotNull Context context, @NotNull ScanListener listener) {
        super(context, ScanCategory.CATEGORY_APK, listener);
    }

    @Override
    public boolean matches(@NotNull File file, boolean isFile) {
        if (isFile) {
            String name = file.getName();
            // The suffix test ignores case, so "GAME.APK" matches; directories are rejected
            // whatever their name.
            if (StringsKt.endsWith(name, ".apk", true)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Nullable
    public ScanItem createScanItem(@NotNull File file) {
        PackageInfoHelper.Companion companion = PackageInfoHelper.Companion;
        ApplicationInfo apkInfo = companion.getInstance().getApkInfo(file.getAbsolutePath());
        // Archives the package helper cannot parse yield null, which BaseScanner skips.
        if (apkInfo == null) {
            return null;
        }
        ScanItem item = new ScanItem();
        item.setSize(FileUtils.INSTANCE.fileSize(file));
        item.setDescription(companion.getInstance().getPackageNameFromApk(file.getAbsolutePath()));
        item.setPath(file.getAbsolutePath());
        item.setCategory(getCategory());
        item.setLabel(apkInfo.loadLabel(packageManager).toString());
        item.setIcon(apkInfo.loadIcon(packageManager));
        return item;
    }

    @Override
    public void finish() {
        // The flag starts false, so only the first call passes; later calls, including a start
        // followed by another finish, report nothing.
        if (getRunning().compareAndSet(false, true)) {
            ScanListener listener = getListener();
            ScanCategory category = getCategory();
            ArrayList<ScanItem> items = getItems();
            Iterable<ScanItem> iterable = getItems();
            // Sums sizes from the items list itself; for example, items of 100 and 250 bytes give
            // 350.
            Collection<Long> sizes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (ScanItem item : iterable) {
                sizes.add(item.getSize());
            }
            listener.onCategoryDone(category, items, CollectionsKt.sumOfLong(sizes));
        }
    }
}
