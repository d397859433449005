/*
 * Draws a junk item row (view type 2) with its icon, name, formatted size and check icon, and
 * handles taps on that check icon. A tap flips the item's flag, then walks the adapter's flat data
 * to find the group whose children contain the item. The group ends up checked only when the item
 * is now checked and every sibling seen after the group row is checked too; otherwise the group is
 * unchecked. The whole list is then redrawn and the shared listener is told.
 */
package app.junk.adapter;

import app.location.weather.SizeFormatter;
import app.nodelist.lib.adapter.base.NodeListAdapter;
import app.nodelist.lib.adapter.base.entity.node.TreeNode;
import app.nodelist.lib.adapter.base.provider.NodeProvider;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gao.gao.purify.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 垃圾项层级的adapter
 */
public class JunkDetailDelegate extends NodeProvider {
    
    /**
     * May be null; it is checked before each call.
     */
    public JunkChangeListener listener;
    
    public JunkDetailDelegate(JunkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // Must equal the value JunkMultiAdapter.getItemType returns for JunkDetailItem, or rows
        // won't reach this provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_junk_detail_group;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, TreeNode baseNode) {
        JunkDetailItem node = (JunkDetailItem) baseNode;

        holder.setImageDrawable(R.id.iv_junk_detail, node.getIcon());
        holder.setText(R.id.tv_junk_detail_name, node.getName());
        holder.setText(R.id.tv_junk_detail_size, SizeFormatter.INSTANCE.formatSize(node.getSize()));

        if (node.isChecked()) {
            holder.setImageResource(R.id.iv_junk_detail_checked, R.mipmap.icon_item_checked);
        } else {
            holder.setImageResource(R.id.iv_junk_detail_checked, R.mipmap.icon_item_un_checked);
        }

        // The click listener is set again on every bind, so a recycled row always acts on the node
        // it currently shows.
        holder.itemView.findViewById(R.id.iv_junk_detail_checked).setOnClickListener(view -> onDetailCheckClicked(node, view));
    }

    private void onDetailCheckClicked(JunkDetailItem item, View view) {
        NodeListAdapter adapter = getNodeAdapter();
        // With no adapter attached, the tap is ignored entirely and the item's flag is not
        // flipped.
        if (adapter == null) return;

        // The flip happens first, so the sibling comparison below uses the new state.
        item.setChecked(!item.isChecked());

        // 找出所属分类，并判断其余垃圾项是否与当前项选中状态一致
        JunkGroupItem groupParent = null;
        // Starts from the new state, so an unchecked item makes the group unchecked whatever the
        // siblings are; e.g. with B and C checked, tapping A to checked leaves this true and the
        // group becomes checked.
        boolean isChecked = item.isChecked();
        for (TreeNode baseNode : adapter.getData()) {
            if (baseNode instanceof JunkGroupItem) {
                JunkGroupItem groupItem = (JunkGroupItem) baseNode;
                List<TreeNode> detailItems = groupItem.getChildren();

                if (detailItems != null && detailItems.contains(item)) {
                    groupParent = groupItem;
                }
            }

            if (baseNode instanceof JunkDetailItem && baseNode != item
                    && groupParent != null && groupParent.getChildren().contains(baseNode)) {
                // Only the siblings in the same group are compared; a group's row comes before its
                // children, so groupParent is known by then.
                isChecked = isChecked && item.isChecked() == ((JunkDetailItem) baseNode).isChecked();
            }
        }

        if (groupParent != null) {
            if (!isChecked) {
                groupParent.setChecked(false);
            } else {
                groupParent.setChecked(item.isChecked());
            }

        }

        // A full refresh is used because both this row and its group row may have changed.
        adapter.notifyDataSetChanged();

        if (listener != null) {
            listener.onJunkChanged();
        }
    }
}
