/*
 * Draws a junk category row (view type 1) and handles its two kinds of tap. Tapping the row
 * expands or collapses its children. Tapping the check icon pushes one state down to every child
 * and flips the group. The arrow icon follows the expanded state, and the size text colour and
 * check icon follow the checked flag. Together with JunkDetailDelegate, this keeps group and child
 * flags consistent, then redraws the list and notifies the shared listener.
 */
package app.junk.adapter;

import app.location.weather.SizeFormatter;
import app.nodelist.lib.adapter.base.NodeListAdapter;
import app.nodelist.lib.adapter.base.entity.node.TreeNode;
import app.nodelist.lib.adapter.base.provider.NodeProvider;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gao.gao.purify.R;

import org.jetbrains.annotations.NotNull;

/**
 * 垃圾分类层级的adapter
 */
public class JunkGroupDelegate extends NodeProvider {
    
    public JunkChangeListener listener;
    
    public JunkGroupDelegate(JunkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // Must match JunkMultiAdapter's type for JunkGroupItem.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_group_layout;
    }

    @Override
    public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, TreeNode baseNode, int position) {
        // The base handling runs first; without an adapter, nothing is expanded.
        super.onClick(holder, view, baseNode, position);
        if (getNodeAdapter() == null) return;

        JunkGroupItem node = (JunkGroupItem) baseNode;
        // A group with a null or empty child list never expands, so its arrow stays down.
        if (node.getChildren() == null) return;
        if (node.getChildren().size() == 0) return;

        // 点击分类时展开或收起其下的垃圾项
        if (node.isNodeExpanded()) {
            // The position passed in by the framework is the one handed to collapse or expand.
            getNodeAdapter().collapse(position);
        } else {
            getNodeAdapter().expand(position);
        }
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, TreeNode baseNode) {
        JunkGroupItem node = (JunkGroupItem) baseNode;
        holder.setText(R.id.tv_junk_group_name, node.getName());


        if (node.isNodeExpanded()) {
            holder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_up);
        } else {
            holder.setImageResource(R.id.iv_junk_group_arrow, R.mipmap.icon_arrow_down);
        }

        TextView tvSize = holder.itemView.findViewById(R.id.tv_junk_group_size);
        // The group's check flag drives both the check icon and the size colour.
        if (node.isChecked()) {
            holder.setImageResource(R.id.iv_junk_group_checked, R.mipmap.icon_item_checked);
            tvSize.setTextColor(context.getResources().getColor(R.color.color_676DFF));
        } else {
            holder.setImageResource(R.id.iv_junk_group_checked, R.mipmap.icon_item_un_checked);
            tvSize.setTextColor(context.getResources().getColor(R.color.black_tra_90));
        }

        tvSize.setText(SizeFormatter.INSTANCE.formatSize(node.getSize()));

        // This listener is rebound on each bind, like the detail row's, so it captures the current
        // node.
        holder.itemView.findViewById(R.id.iv_junk_group_checked).setOnClickListener(view -> onGroupCheckClicked(node, view));
    }

    private void onGroupCheckClicked(JunkGroupItem item, View view) {
        NodeListAdapter adapter = getNodeAdapter();
        if (adapter == null) return;

        if (item.getChildren() != null) {
            // Each child gets the opposite of the group's current flag before the group flips, so
            // all end equal to its new state. For example, a group that was unchecked sets every
            // child to checked and then becomes checked itself. Every child must be a
            // JunkDetailItem, or the cast throws.
            for (TreeNode child : item.getChildren()) {
                JunkDetailItem detail = (JunkDetailItem) child;
                detail.setChecked(!item.isChecked());
            }
        }

        item.setChecked(!item.isChecked());

        // Refreshes every row, so visible children redraw with their new flags.
        adapter.notifyDataSetChanged();

        if (listener != null) {
            listener.onJunkChanged();
        }
    }
}
