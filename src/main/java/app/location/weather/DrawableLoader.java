/*
 * Loads a Drawable by resource id from the application context that App exposes. On API 21 and
 * above it passes a null theme, and below that it uses the single-argument Resources.getDrawable.
 */
package app.location.weather;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.valnevex.guard.app.App;

import org.jetbrains.annotations.NotNull;

public final class DrawableLoader {

    @NotNull
    public static final DrawableLoader INSTANCE = new DrawableLoader();

    /**
     * 根据id获取drawable,该方法可以同时处理版本兼容问题
     */
    @NotNull
    public static Drawable getDrawable(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return App.Companion.getAppContext().getResources().getDrawable(id, null);
        } else {
            return App.Companion.getAppContext().getResources().getDrawable(id);
        }
    }
}
