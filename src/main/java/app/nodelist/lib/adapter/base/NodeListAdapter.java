/*
 * Shows a tree of nodes as a flat RecyclerView list. data holds only the rows now visible, built
 * by flatten, which lists each node and then descends into the children of open ExpandableNodes.
 * setData rebuilds data from the top-level nodes, while expand and collapse splice a node's
 * visible subtree in or out right below it and send matching range notifications. Each row's view
 * type comes from the subclass's getItemType and picks the NodeProvider registered under that
 * type, which inflates, binds and handles taps for the row.
 */
package app.nodelist.lib.adapter.base;

import app.nodelist.lib.adapter.base.entity.node.ExpandableNode;
import app.nodelist.lib.adapter.base.entity.node.TreeNode;
import app.nodelist.lib.adapter.base.provider.NodeProvider;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A list of nodes in which an open node shows its children below it. data holds the visible
 * nodes only, in list order; each view type is drawn by the provider registered for it.
 */
public abstract class NodeListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final SparseArray<NodeProvider> providers = new SparseArray<>();
    private final List<TreeNode> data = new ArrayList<>();

    /**
     * A later provider with the same view type replaces the earlier one in the SparseArray.
     */
    public void addProvider(@NotNull NodeProvider provider) {
        provider.setNodeAdapter(this);
        providers.put(provider.getItemViewType(), provider);
    }

    public abstract int getItemType(@NotNull List<? extends TreeNode> data, int position);

    @NotNull
    public List<TreeNode> getData() {
        return data;
    }

    /**
     * Replaces the list with the given top-level nodes and the children of the open ones.
     */
    public void setData(@NotNull List<? extends TreeNode> nodes) {
        data.clear();
        data.addAll(flatten(nodes));
        notifyDataSetChanged();
    }

    public void expand(int position) {
        TreeNode node = data.get(position);
        if (!(node instanceof ExpandableNode) || ((ExpandableNode) node).isNodeExpanded()) return;
        ((ExpandableNode) node).setNodeExpanded(true);
        // flatten also shows grandchildren that are still open: with children A (open, 2 children)
        // and B under a node at 2, shown is [A, a1, a2, B] and rows 3 to 6 are inserted.
        List<TreeNode> shown = flatten(node.getChildren());
        data.addAll(position + 1, shown);
        // The node's own row is redrawn so its look can follow the new open flag.
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, shown.size());
    }

    public void collapse(int position) {
        TreeNode node = data.get(position);
        if (!(node instanceof ExpandableNode) || !((ExpandableNode) node).isNodeExpanded()) return;
        // The count includes open grandchildren, so the same example removes rows 3 to 6, matching
        // what expand inserted.
        int count = flatten(node.getChildren()).size();
        ((ExpandableNode) node).setNodeExpanded(false);
        data.subList(position + 1, position + 1 + count).clear();
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
    }

    private static List<TreeNode> flatten(List<? extends TreeNode> nodes) {
        List<TreeNode> list = new ArrayList<>();
        if (nodes == null) return list;
        for (TreeNode node : nodes) {
            list.add(node);
            if (node instanceof ExpandableNode && ((ExpandableNode) node).isNodeExpanded()) {
                list.addAll(flatten(node.getChildren()));
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(data, position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NodeProvider provider = providers.get(viewType);
        provider.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at tap time because expand and collapse shift rows after the
            // holder was made; NO_POSITION means the row is no longer bound.
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            provider.onClick(holder, v, data.get(position), position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        providers.get(holder.getItemViewType()).convert(holder, data.get(position));
    }
}
