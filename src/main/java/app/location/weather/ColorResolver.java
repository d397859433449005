/*
 * Returns the color int for a resource id, using ContextCompat.getColor on API 23 and above and
 * falling back to the older Resources.getColor call on earlier versions.
 */
package app.location.weather;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

public final class ColorResolver {

    @NotNull
    public static final ColorResolver INSTANCE = new ColorResolver();

    /**
     * 根据id获取颜色,该方法可以同时处理版本兼容问题
     */
    public static int resolveColor(@NotNull Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }
}
