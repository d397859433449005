/*
 * Shared base for category scanners. scanFile filters each file with the subclass's matches,
 * builds a ScanItem with createScanItem, appends it to items, adds its size to totalSize and
 * reports that item's size to the listener. start does no scanning itself and goes straight to
 * finish.
 */
package app.sweep.scan;

import android.content.Context;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public abstract class BaseScanner implements ScanCallback {
    public long totalSize;
    @NotNull
    public Context context;
    @NotNull
    public ScanCategory category;
    @NotNull
    public ScanListener listener;
    @NotNull
    public ArrayList<ScanItem> items;
    /**
     * Starts false; ApkScanner flips it once in finish so the done report fires a single time.
     */
    @NotNull
    public final AtomicBoolean running;

    public BaseScanner(@NotNull Context context, @NotNull ScanCategory category, @NotNull ScanListener listener) {
        this.context = context;
        this.category = category;
        this.listener = listener;
        items = new ArrayList<>();
        running = new AtomicBoolean(false);
    }

    @NotNull
    public final ScanListener getListener() {
        return listener;
    }

    @Override
    public void start() {
        finish();
    }

    @Override
    public void scanFile(@NotNull File file, boolean isFile) {
        if (matches(file, isFile)) {
            ScanItem item = createScanItem(file);
            if (item != null) {
                // Null items are dropped without touching totalSize or notifying the listener.
                items.add(item);
                totalSize += item.getSize();
                listener.onCategorySize(category, item.getSize());
            }
        }
    }

    @NotNull
    public final ScanCategory getCategory() {
        return category;
    }

    @NotNull
    public final Context getContext() {
        return context;
    }

    @NotNull
    public final AtomicBoolean getRunning() {
        return running;
    }

    @NotNull
    public final ArrayList<ScanItem> getItems() {
        return items;
    }

    public final long getTotalSize() {
        return totalSize;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
