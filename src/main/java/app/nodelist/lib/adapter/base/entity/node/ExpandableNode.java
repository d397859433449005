package app.nodelist.lib.adapter.base.entity.node;

/**
 * A node whose children show in the list only while it is open.
 */
public abstract class ExpandableNode extends TreeNode {
    /**
     * Starts closed; changing it directly does not update a list, only the adapter's expand and
     * collapse do.
     */
    private boolean nodeExpanded;

    public boolean isNodeExpanded() {
        return nodeExpanded;
    }

    public void setNodeExpanded(boolean nodeExpanded) {
        this.nodeExpanded = nodeExpanded;
    }
}
