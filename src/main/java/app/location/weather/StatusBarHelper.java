/*
 * Colors the status bar of an Activity. On API 23 and above it sets the window's status bar color
 * and system UI flags, picking dark icons when isDeep is set. On older versions it inserts a
 * colored View, as tall as the status bar, at the top of the content view; getStatusBarHeight
 * supplies that height.
 */
package app.location.weather;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.jetbrains.annotations.NotNull;

/** 状态栏调整 **/
public final class StatusBarHelper {

    @NotNull
    public static final StatusBarHelper INSTANCE = new StatusBarHelper();

    /**
     * Reads the platform's status_bar_height dimension by name. getIdentifier returns 0 when it is
     * absent, and the height is then 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Description:设置状态栏背景
     * @param color  状态栏颜色值
     * @param isDeep 是否使用深色状态栏图标
     */
    public static void setStatusBarColor(@NotNull Activity activity, int color, boolean isDeep) {
        View compatBackground;
        ViewGroup.LayoutParams params;
        ViewGroup contentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int sdkInt = Build.VERSION.SDK_INT;
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Lets the window draw the system bar backgrounds, needed before the status bar color
            // can apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (isDeep && sdkInt >= Build.VERSION_CODES.M) {
                // Dark icons on a full-screen layout; the other branch keeps the stable layout flag
                // instead.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {

            /*
             * 设置一个和状态栏一样大小的矩形条
             */
            compatBackground = new View(activity);
            compatBackground.setBackgroundColor(color);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            contentView = activity.findViewById(android.R.id.content);
            // Below API 23 isDeep has no effect. The bar is added only when the content view
            // already has a child, and that child is set to fit system windows so its layout
            // leaves room for the system bar.
            if (contentView.getChildCount() > 0) {
                View mChildOfContent = contentView.getChildAt(0);
                mChildOfContent.setFitsSystemWindows(true);
                contentView.addView(compatBackground, 0, params);
            }

        }
    }
}
