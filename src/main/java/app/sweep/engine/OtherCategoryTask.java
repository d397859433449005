/*
 * Scan task for the other category. setListener builds a FileWalker, registers an APK scanner and
 * a junk scanner on it, and starts it. startClean later hands the chosen items back to that walker
 * to delete.
 */
package app.sweep.engine;

import app.sweep.scan.ApkScanner;
import app.sweep.scan.JunkScanner;
import app.sweep.scan.ScanListener;

import junk.scan.walker.FileWalker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;

import com.valnevex.guard.sweep.model.ScanCategory;
import com.valnevex.guard.sweep.model.ScanItem;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 其它种类子任务 **/
public final class OtherCategoryTask extends ScanTask {

    @NotNull
    public Context appContext;
    @Nullable
    public FileWalker worker;

    public OtherCategoryTask(@NotNull Context appContext) {
        super(ScanCategory.CATEGORY_OTHER);
        this.appContext = appContext;
    }

    @Override
    public void startClean(@NotNull ArrayList<ScanItem> items, @Nullable Function0<Unit> onFinish) {
        // Before setListener has run there is no walker, so nothing is deleted and onFinish is not
        // called.
        FileWalker walker = this.worker;
        if (walker != null) {
            walker.deleteItems(items, onFinish);
        }
    }

    @Override
    public void setListener(@NotNull ScanListener listener) {
        //创建一个文件扫描器
        FileWalker fw = new FileWalker(this.appContext,5);
        // The walker is kept for startClean. This override does not call the base setListener, so
        // reset is skipped and the listener field is left unchanged.
        this.worker = fw;
        fw.addObserver(new ApkScanner(this.appContext,listener));
        //"垃圾文件"扫描器, 扫描类型: 垃圾文件
        fw.addObserver(new JunkScanner(this.appContext, listener));
        fw.start(listener);
    }
}
