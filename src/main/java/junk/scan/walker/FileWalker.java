/*
 * Walks each storage volume root depth-first and hands every file, and each subdirectory within
 * the depth limit, to all registered ScanCallback observers before descending into it. start is
 * the entry point. It stores the listener that walkDirectory reports paths and progress to, walks
 * the roots in order, and then calls finish on every observer, even after a cancel. The cancelled
 * flag is checked before each entry and stops the walk early. deleteItems deletes the files of
 * selected items and removes those items from a result list.
 */
package junk.scan.walker;

import app.location.weather.FileUtils;
import app.sweep.scan.ScanCallback;
import app.sweep.scan.ScanListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileWalker {
    @NotNull
    public Context context;
    @NotNull
    public ArrayList<ScanCallback> observers;
    /**
     * Roots are depth 0, and a subdirectory is reported and entered only while its depth stays
     * below maxDepth.
     */
    public int maxDepth;
    @NotNull
    public AtomicBoolean cancelled;
    public ScanListener listener;

    public FileWalker(@NotNull Context context, int maxDepth) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.maxDepth = maxDepth;
        this.cancelled = new AtomicBoolean(false);
        this.observers = new ArrayList<ScanCallback>();
    }

    public final void addObserver(@NotNull ScanCallback scanCallback) {
        Intrinsics.checkNotNullParameter(scanCallback, "observer");
        this.observers.add(scanCallback);
    }

    public final void walkDirectory(int depth, String path) {
        ScanListener scanListener = this.listener;
        if (scanListener == null) {
            // listener is set only by start, so calling walkDirectory first throws
            // UninitializedPropertyAccessException here.
            Intrinsics.throwUninitializedPropertyAccessException("listener");
            throw null;
        }
        scanListener.onPath(path);
        int childDepth = depth + 1;
        File file = new File(path);
        // Missing paths, plain files and unlistable directories end this level quietly, after
        // onPath has already been sent.
        if (!file.exists() || !file.isDirectory()) return;
        String[] names = file.list();
        if (names == null) return;
        int count = names.length;
        int index = 0;
        while (index < count) {
            String name = names[index];
            // The flag is checked for each entry, so a cancel ends this level and each enclosing
            // loop, since they check again before their next entry.
            if (this.cancelled.get()) {
                return;
            }
            // Progress is reported per entry of a top-level root
            if (depth == 0) {
                ScanListener progressListener = this.listener;
                if (progressListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listener");
                    throw null;
                }
                // Each top-level entry adds 200/n, so a root with 4 entries gives four steps of 50
                // and every root adds 200 in all.
                progressListener.onProgress(200.0f / (float)names.length);
            }
            File child = new File(path + File.separator + name);
            if (child.exists()) {
                if (!child.isDirectory()) {
                    Iterator<ScanCallback> iterator = this.observers.iterator();
                    while (iterator.hasNext()) {
                        // Each non-directory goes to every observer with isFile true, in
                        // registration order.
                        iterator.next().scanFile(child, true);
                    }
                } else if (child.isDirectory() && childDepth < this.maxDepth && child.exists()) {
                    // With maxDepth 3, directories at depths 1 and 2 are reported and entered, but
                    // a subdirectory found while walking depth 2 would be depth 3, so it is
                    // skipped entirely; files beside it are still reported.
                    Iterator<ScanCallback> iterator = this.observers.iterator();
                    while (iterator.hasNext()) {
                        // Observers see a directory, with isFile false, before any of its contents
                        // are visited.
                        iterator.next().scanFile(child, false);
                    }
                    String childPath = child.getAbsolutePath();
                    Intrinsics.checkNotNullExpressionValue(childPath, "file.absolutePath");
                    this.walkDirectory(childDepth, childPath);
                }
            }
            ++index;
        }
    }

    public final void deleteItems(@NotNull ArrayList<ScanItem> list, @Nullable Function0<Unit> onDone) {
        Intrinsics.checkNotNullParameter(list, "list");
        Iterator<ScanItem> iterator = list.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "list.iterator()");
        while (iterator.hasNext()) {
            ScanItem next = iterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "iterator.next()");
            ScanItem scanItem = next;
            // Unselected items stay in the list untouched.
            if (!scanItem.getSelected()) continue;
            Iterable<ScanItem> children = scanItem.getChildren();
            if (children != null) {
                // The child paths are deleted first, then the item's own path.
                for (ScanItem child : children) {
                    FileUtils.INSTANCE.deleteDir(new File(child.getPath()));
                }
            }
            FileUtils.INSTANCE.deleteDir(new File(scanItem.getPath()));
            // Removing through the iterator avoids ConcurrentModificationException while the list
            // is being walked.
            iterator.remove();
        }
        if (onDone != null) {
            // onDone runs once after the loop, on the calling thread, even when nothing was
            // selected.
            onDone.invoke();
        }
    }

    public final void start(@NotNull ScanListener scanListener) {
        Intrinsics.checkNotNullParameter(scanListener, "listener");
        this.listener = scanListener;
        String[] roots = FileUtils.INSTANCE.volumePaths(this.context);
        // With no storage roots, observers finish at once with nothing found.
        if (roots == null) {
            Iterator<ScanCallback> iterator = this.observers.iterator();
            while (iterator.hasNext()) {
                iterator.next().finish();
            }
            return;
        }
        int index = 0;
        int count = roots.length;
        while (index < count) {
            String root = roots[index];
            // A cancel skips the remaining roots, but the observers are still finished below.
            if (!this.cancelled.get()) {
                this.walkDirectory(0, root);
            }
            ++index;
        }
        Iterator<ScanCallback> iterator = this.observers.iterator();
        while (iterator.hasNext()) {
            iterator.next().finish();
        }
    }
}
