package app.result.callback;

import app.core.callback.BaseCallback;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View side of the result screen, driven by ResultPresenter through the guide card and message
 * calls.
 */
public interface ResultCallback extends BaseCallback {
    /**
     * 展示引导卡片
     * @param show 是否展示
     * @param iconRes 图标资源
     * @param title 标题
     * @param content 内容
     * @param btnText 按钮文本
     * @param intent 意图
     */
    void showGuideCard(boolean show, int iconRes, @NotNull String title, @NotNull String content,
            @NotNull String btnText, @Nullable Intent intent, boolean bottomNeedWx);

    /**
     * Shows a result message made of a highlighted heading followed by two text lines.
     */
    void showMessage(@NotNull String highlightText, @NotNull String line1, @NotNull String line2);
}
