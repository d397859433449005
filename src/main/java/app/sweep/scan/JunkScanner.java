/*
 * Sorts the files and directories passed to matches into four buckets: log files, temp files,
 * empty directories and digit-named LOST.DIR leftovers. Each entry is recorded as a ScanItem by
 * addItem, which also grows the running total and reports that item's size to the listener.
 * matches never claims an entry; the bucketing is its only effect. finish wraps each non-empty
 * bucket in a labelled group item, appends the groups to getItems() and reports the category done
 * with their summed size, so every entry must reach matches before finish is called.
 */
package app.sweep.scan;

import app.location.weather.DrawableLoader;
import app.location.weather.FileUtils;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.gao.gao.purify.R;
import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JunkScanner extends BaseScanner {
    // Directory names that are never reported as empty junk directories
    @NotNull
    public String[] ignoredDirNames;
    public final Resources resources;
    /**
     * The four buckets that matches fills through addItem; finish later sets each non-empty one as
     * the children of a group item.
     */
    @NotNull
    public ArrayList<ScanItem> logFiles = new ArrayList<>();
    @NotNull
    public ArrayList<ScanItem> tempFiles = new ArrayList<>();
    @NotNull
    public ArrayList<ScanItem> emptyDirs = new ArrayList<>();
    @NotNull
    public ArrayList<ScanItem> uselessFiles = new ArrayList<>();

    public JunkScanner(@NotNull Context context, @NotNull final ScanListener scanListener) {
        super(context, ScanCategory.CATEGORY_JUNK, scanListener);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(scanListener, "listener");
        this.resources = context.getResources();
        // Each name is compared with equals against the bare directory name, so matching is exact
        // and case-sensitive, which is why both Download and download are listed; an empty folder
        // named Photos is kept at any depth.
        this.ignoredDirNames = new String[]{"Android", "backups", ".backups", "data", "Download", "download", "Pictures", "Photos", "Photo", ".cache", "System", "DCIM", "albums", "VPN", ".android_secure", "Documents", "media", ".nomedia", ".medieval_software", "Playlists", "cmp", "amber widgets"};
    }

    @Override
    public boolean matches(@NotNull File file, boolean isFile) {
        boolean isEmpty = false;
        Intrinsics.checkNotNullParameter(file, "file");
        if (!isFile) {
            // list() gives null when the entry can't be listed as a directory, so such entries are
            // skipped rather than treated as empty.
            if (file.list() == null) return false;
            String[] names = file.list();
            if (names == null) return false;
            if (names.length == 0) {
                isEmpty = true;
            }
            // Only a directory with zero entries goes on; one holding even a single hidden file is
            // not empty.
            if (!Intrinsics.areEqual(isEmpty, true)) return false;
            if (!ArraysKt.contains(this.ignoredDirNames, file.getName())) {
                this.addItem(file, this.emptyDirs);
            }
            // Every branch of matches returns false, so the scanner never claims an entry and
            // filling a bucket is its only effect.
            return false;
        }
        String path = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(path, "path");
        // The true flag makes this suffix test ignore case, so app.LOG counts; because this test
        // comes first, a .log file under LOST.DIR lands in the log bucket, not the useless one.
        if (StringsKt.endsWith(path, ".log", true)) {
            this.addItem(file, this.logFiles);
            return false;
        }
        // Numbered leftovers from file system repair
        if (StringsKt.contains(path, "/LOST.DIR/", false) && TextUtils.isDigitsOnly(file.getName())) {
            // The segment must appear with both slashes and in exact case, and the name must be
            // digits only: /sdcard/LOST.DIR/4711 qualifies, /sdcard/LOST.DIR/4711.bin does not.
            this.addItem(file, this.uselessFiles);
            return false;
        }
        // These tests are case-sensitive, so x.TMP is not matched, while any path containing
        // dalvik-cache is taken whatever its extension.
        if (!StringsKt.endsWith(path, ".tmp", false) && !StringsKt.endsWith(path, ".temp", false) && !StringsKt.contains(path, "dalvik-cache", false)) return false;
        this.addItem(file, this.tempFiles);
        return false;
    }

    @Override
    public void finish() {
        // compareAndSet lets the body run only when the running flag flips from false to true; a
        // call that finds the flag already set returns without adding groups or reporting.
        if (!this.getRunning().compareAndSet(false, true)) {
            return;
        }
        // Each bucket's entry sizes are summed, and an empty bucket sums to 0 and yields no group.
        ArrayList logList = this.logFiles;
        ArrayList logSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(logList, 10));
        Iterator iterator = logList.iterator();
        while (iterator.hasNext()) {
            logSizes.add(((ScanItem)iterator.next()).getSize());
        }
        long logSize = CollectionsKt.sumOfLong(logSizes);
        // A group item carries a label, the category, the bucket as children and an icon, and
        // groups are appended in the order logs, temp, empty directories, useless.
        if (logSize != 0L) {
            ScanItem scanItem = new ScanItem();
            scanItem.setLabel(this.getContext().getString(R.string.junk_log));
            scanItem.setCategory(this.getCategory());
            scanItem.setChildren(this.logFiles);
            scanItem.setSize(logSize);
            scanItem.setIcon(DrawableLoader.getDrawable(R.mipmap.ic_junk_log));
            this.getItems().add(scanItem);
        }
        ArrayList tempList = this.tempFiles;
        ArrayList tempSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(tempList, 10));
        Iterator tempIterator = tempList.iterator();
        while (tempIterator.hasNext()) {
            tempSizes.add(((ScanItem)tempIterator.next()).getSize());
        }
        if (CollectionsKt.sumOfLong(tempSizes) != 0L) {
            ScanItem scanItem = new ScanItem();
            scanItem.setLabel(this.getContext().getString(R.string.junk_temp));
            scanItem.setCategory(this.getCategory());
            scanItem.setChildren(this.tempFiles);
            ArrayList children = this.tempFiles;
            ArrayList childSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(children, 10));
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
                childSizes.add(((ScanItem)childIterator.next()).getSize());
            }
            // This is the same sum tested above, recomputed over the same list.
            scanItem.setSize(CollectionsKt.sumOfLong(childSizes));
            scanItem.setIcon(DrawableLoader.getDrawable(R.mipmap.ic_junk_temp));
            this.getItems().add(scanItem);
        }
        ArrayList emptyList = this.emptyDirs;
        ArrayList emptySizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(emptyList, 10));
        Iterator emptyIterator = emptyList.iterator();
        while (emptyIterator.hasNext()) {
            emptySizes.add(((ScanItem)emptyIterator.next()).getSize());
        }
        if (CollectionsKt.sumOfLong(emptySizes) != 0L) {
            ScanItem scanItem = new ScanItem();
            scanItem.setLabel(this.getContext().getString(R.string.junk_empty));
            scanItem.setCategory(this.getCategory());
            scanItem.setChildren(this.emptyDirs);
            ArrayList children = this.emptyDirs;
            ArrayList childSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(children, 10));
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
                childSizes.add(((ScanItem)childIterator.next()).getSize());
            }
            scanItem.setSize(CollectionsKt.sumOfLong(childSizes));
            scanItem.setIcon(DrawableLoader.getDrawable(R.mipmap.ic_junk_empty));
            this.getItems().add(scanItem);
        }
        ArrayList uselessList = this.uselessFiles;
        ArrayList uselessSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(uselessList, 10));
        Iterator uselessIterator = uselessList.iterator();
        while (uselessIterator.hasNext()) {
            uselessSizes.add(((ScanItem)uselessIterator.next()).getSize());
        }
        if (CollectionsKt.sumOfLong(uselessSizes) != 0L) {
            ScanItem scanItem = new ScanItem();
            scanItem.setLabel(this.getContext().getString(R.string.junk_useless));
            scanItem.setCategory(this.getCategory());
            scanItem.setChildren(this.uselessFiles);
            ArrayList children = this.uselessFiles;
            ArrayList childSizes = new ArrayList(CollectionsKt.collectionSizeOrDefault(children, 10));
            Iterator childIterator = children.iterator();
            while (childIterator.hasNext()) {
                childSizes.add(((ScanItem)childIterator.next()).getSize());
            }
            scanItem.setSize(CollectionsKt.sumOfLong(childSizes));
            scanItem.setIcon(DrawableLoader.getDrawable(R.mipmap.ic_launcher));
            this.getItems().add(scanItem);
        }
        // The total passed to onCategoryDone sums the size of every item in getItems(); for
        // example, groups of 3072 and 1024 bytes give 4096.
        ScanListener scanListener = this.getListener();
        ScanCategory scanCategory = this.getCategory();
        ArrayList<ScanItem> resultItems = this.getItems();
        Iterable items = this.getItems();
        Collection<Long> collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
        Iterator itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            collection.add(((ScanItem)itemIterator.next()).getSize());
        }
        scanListener.onCategoryDone(scanCategory, resultItems, CollectionsKt.sumOfLong(collection));
    }

    public final void addItem(File file, ArrayList<ScanItem> list) {
        long size = FileUtils.INSTANCE.fileSize(file);
        // Zero-sized entries still count as 1 KB
        if (size == 0L) {
            // Example: a 0-byte .tmp file is recorded, totalled and reported as 1024 bytes.
            size = 0x400L;
        }
        ScanItem scanItem = new ScanItem();
        String path = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(path, "file.absolutePath");
        scanItem.setPath(path);
        scanItem.setSize(size);
        list.add(scanItem);
        // totalSize accumulates across all four buckets, and onCategorySize receives this one
        // item's size as an increment, not a running total.
        this.setTotalSize(this.getTotalSize() + scanItem.getSize());
        this.getListener().onCategorySize(this.getCategory(), scanItem.getSize());
    }

    @Override
    @Nullable
    public ScanItem createScanItem(@NotNull File file) {
        // This always returns null, because this scanner builds its entries in addItem from
        // matches instead.
        Intrinsics.checkNotNullParameter(file, "file");
        return null;
    }
}
