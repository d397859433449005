/*
 * Receiver for risk results: the current risks, tag strings and history entries, each passed as a
 * non-null list.
 */
package app.risk.ui;

import app.core.callback.BaseCallback;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 风险回调接口
 */
public interface RiskCallback extends BaseCallback {
    
    void showRisks(@NotNull ArrayList<RiskItem> riskList);
    
    void showRiskTags(@NotNull List<String> riskTags);
    
    void showRiskHistory(@NotNull ArrayList<RiskItem> historyList);
}
