/*
 * Callback set for a scan engine, covering the current path, progress, per-item and per-category
 * sizes, a grand total, and the final results as item lists keyed by category.
 */
package app.sweep.scan;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public interface ScanEngineListener {
    public void onPath(@NotNull String path);

    public void onResults(@NotNull HashMap<ScanCategory, ArrayList<ScanItem>> hashMap);

    public void onProgress(float progress);

    public void onItemAdded(@NotNull ScanCategory category, long size);

    public void onCategoryAdded(@NotNull ScanCategory category, long size);

    public void onTotal(long total);
}
