package app.nodelist.lib.adapter.base.provider;

import app.nodelist.lib.adapter.base.NodeListAdapter;
import app.nodelist.lib.adapter.base.entity.node.TreeNode;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds and binds the rows of one view type of a NodeListAdapter.
 */
public abstract class NodeProvider {
    /**
     * The list's context, set when the adapter creates a row.
     */
    public Context context;

    /**
     * Set by NodeListAdapter.addProvider; null until the provider is registered.
     */
    @Nullable
    private NodeListAdapter nodeAdapter;

    /**
     * Key under which the adapter stores this provider; must match what getItemType returns for
     * its rows.
     */
    public abstract int getItemViewType();

    public abstract int getLayoutId();

    /**
     * node is the row's entry in the adapter's visible list.
     */
    public abstract void convert(@NotNull BaseViewHolder holder, TreeNode node);

    /**
     * Called when a row of this type is tapped.
     */
    public void onClick(@NotNull BaseViewHolder holder, @NotNull View view, TreeNode node, int position) {
    }

    @Nullable
    public NodeListAdapter getNodeAdapter() {
        return nodeAdapter;
    }

    public void setNodeAdapter(@Nullable NodeListAdapter nodeAdapter) {
        this.nodeAdapter = nodeAdapter;
    }
}
