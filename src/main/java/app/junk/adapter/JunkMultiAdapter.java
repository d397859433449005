/*
 * Adapter for the two-level junk list. It registers the group and item providers with one shared
 * listener and maps each node class to its provider's view type.
 */
package app.junk.adapter;

import app.nodelist.lib.adapter.base.NodeListAdapter;
import app.nodelist.lib.adapter.base.entity.node.TreeNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 垃圾分类与垃圾项两级列表的adapter
 */
public class JunkMultiAdapter extends NodeListAdapter {
    
    public JunkMultiAdapter(JunkChangeListener listener) {
        super();
        addProvider(new JunkGroupDelegate(listener));
        addProvider(new JunkDetailDelegate(listener));
    }
    
    @Override
    public int getItemType(@NotNull List<? extends TreeNode> data, int position) {
        TreeNode baseNode = data.get(position);
        if(baseNode instanceof JunkGroupItem) {
            return 1;
        } else if(baseNode instanceof JunkDetailItem) {
            return 2;
        } else {
            // Any other node type gets -1, and neither provider registered here handles that type.
            return -1;
        }
    }
}
