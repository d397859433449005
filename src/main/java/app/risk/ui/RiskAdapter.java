/*
 * Shows a list of RiskItem entries in item_risk_list rows, each with title, description and action
 * text. Binding a row of type 2 or 3 also stores the current time through a type-specific
 * AppSettings setter, so drawing the row records when that risk was shown. The list is kept by
 * reference, so later changes appear only once the adapter is notified.
 */
package app.risk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gao.gao.purify.R;

import app.prefs.AppSettings;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 风险列表适配器
 * 将风险项列表绑定到RecyclerView
 */
public final class RiskAdapter extends RecyclerView.Adapter<RiskAdapter.ViewHolder> {
    
    /**
     * Assigned directly from the constructor argument and never copied.
     */
    @NotNull
    public final List<RiskItem> items;
    
    public RiskAdapter(@NotNull List<RiskItem> mData) {
        this.items = mData;
    }
    
    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        RiskItem item = items.get(position);
        holder.getTitleView().setText(item.getTitle());
        holder.getDescView().setText(item.getContent());
        holder.getActionView().setText(item.getAction());
        
        // 展示特定类型的风险时记录展示时间
        switch (item.getType()) {
            case 2:
                AppSettings.INSTANCE.setShowWifiRiskTime(System.currentTimeMillis());
                break;
            case 3:
                AppSettings.INSTANCE.setUnlockRiskTime(System.currentTimeMillis());
                break;
        }
    }
    
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_risk_list, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        
        @NotNull
        public final TextView titleView;
        
        @NotNull
        public final TextView descView;
        
        @NotNull
        public final TextView actionView;
        
        /**
         * The three views are looked up once per holder, so binding avoids repeated findViewById
         * calls.
         */
        public ViewHolder(@NotNull View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_risk_title);
            
            descView = view.findViewById(R.id.tv_risk_desc);
            
            actionView = view.findViewById(R.id.tv_risk_action);
        }
        
        @NotNull
        public final TextView getTitleView() {
            return this.titleView;
        }
        
        @NotNull
        public final TextView getDescView() {
            return this.descView;
        }
        
        @NotNull
        public final TextView getActionView() {
            return this.actionView;
        }
    }
}
