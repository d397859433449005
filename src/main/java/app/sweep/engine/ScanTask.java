/*
 * Base for per-category scan tasks, holding the category, the listener, the found ScanItem list, a
 * start time, and atomic running and cancelled flags for subclasses and callers to share.
 * setListener runs the reset hook before storing the new listener, and subclasses implement
 * startClean to remove chosen items.
 */
package app.sweep.engine;

import app.sweep.scan.ScanListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 扫描子任务 **/
public abstract class ScanTask {

    @NotNull
    public ScanCategory category;
    @Nullable
    public ScanListener listener;
    @NotNull
    public AtomicBoolean running;
    @NotNull
    public final AtomicBoolean cancelled;
    @NotNull
    public ArrayList<ScanItem> items;
    public long startTime;

    public ScanTask(@NotNull ScanCategory category) {
        this.category = category;
        this.running = new AtomicBoolean(false);
        this.items = new ArrayList<>();
        this.cancelled = new AtomicBoolean(false);
    }

    // 带默认参数调用 startClean: mask 第 2 位表示 onFinish 取默认值 null
    public static void startCleanWithDefaults(ScanTask task, ArrayList list, Function0 onFinish, int mask, Object marker) {
        // A non-null marker is rejected. Otherwise, with mask 2 the task gets startClean(list,
        // null), and with mask 0 the given onFinish passes through unchanged.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startClean");
        }
        task.startClean(list, (mask & 2) != 0 ? null : onFinish);
    }

    @NotNull
    public final ScanCategory getCategory() {
        return this.category;
    }

    @NotNull
    public final AtomicBoolean getCancelled() {
        return this.cancelled;
    }

    @Nullable
    public final ScanListener getListener() {
        return this.listener;
    }

    @NotNull
    public final ArrayList<ScanItem> getItems() {
        return this.items;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    @NotNull
    public final AtomicBoolean getRunning() {
        return this.running;
    }

    public final void setStartTime(long longValue) {
        this.startTime = longValue;
    }

    /**
     * Hook that setListener calls before swapping in the new listener. It is empty here, and
     * subclasses may override it to clear state left by an earlier scan.
     */
    public void reset() {
    }

    public void setListener(@NotNull ScanListener listener) {
        reset();
        this.listener = listener;
    }

    public abstract void startClean(@NotNull ArrayList<ScanItem> list, @Nullable Function0<Unit> onFinish);
}
