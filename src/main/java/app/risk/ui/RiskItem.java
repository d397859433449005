/*
 * Immutable risk entry with the title, body text and action label that RiskAdapter shows, plus an
 * integer type.
 */
package app.risk.ui;

import org.jetbrains.annotations.NotNull;

/**
 * 风险项数据类
 * 封装风险项信息：标题、内容、操作文案、类型
 */
public final class RiskItem {

    @NotNull
    public final String title;
    
    @NotNull
    public final String content;
    
    @NotNull
    public final String action;
    
    /**
     * RiskAdapter records a show time when it binds a row of type 2 or 3. Any other value is only
     * displayed.
     */
    public final int type;
    
    public RiskItem(@NotNull String riskTitle, @NotNull String riskContent, 
                    @NotNull String riskAction, int type) {
        this.title = riskTitle;
        this.content = riskContent;
        this.action = riskAction;
        this.type = type;
    }
    
    @NotNull
    public final String getTitle() {
        return this.title;
    }
    
    @NotNull
    public final String getContent() {
        return this.content;
    }
    
    @NotNull
    public final String getAction() {
        return this.action;
    }
    
    public final int getType() {
        return this.type;
    }
}
