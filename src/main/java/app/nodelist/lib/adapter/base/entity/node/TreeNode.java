package app.nodelist.lib.adapter.base.entity.node;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * One row of a node list; a node with children is a group.
 */
public abstract class TreeNode {
    /**
     * Null means no children; the adapter shows no rows for it.
     */
    @Nullable
    public abstract List<TreeNode> getChildren();
}
