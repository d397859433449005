/*
 * Per-file scanner contract; BaseScanner implements scanFile with matches and createScanItem, and
 * finish reports the results.
 */
package app.sweep.scan;

import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 扫描回调。 */
public interface ScanCallback {
    boolean matches(@NotNull File file, boolean isFile);

    void start();

    @Nullable
    ScanItem createScanItem(@NotNull File file);

    void scanFile(@NotNull File file, boolean isFile);

    void finish();
}
