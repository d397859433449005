/*
 * Callbacks a scan reports through: JunkScanner sends onCategorySize for each entry and
 * onCategoryDone in finish, while FileWalker sends onPath and onProgress.
 */
package app.sweep.scan;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface ScanListener {
    public void onPath(@NotNull String path);

    public void onCategoryStart(@NotNull ScanCategory scanCategory);

    public void onProgress(float progress);

    public void onCategorySize(@NotNull ScanCategory scanCategory, long size);

    public void onCategoryDone(@NotNull ScanCategory category, @NotNull ArrayList<ScanItem> items, long totalSize);
}
