/*
 * Category node of the junk tree carrying a name, a total size, its child items and a checked
 * flag.
 */
package app.junk.adapter;

import app.nodelist.lib.adapter.base.entity.node.ExpandableNode;
import app.nodelist.lib.adapter.base.entity.node.TreeNode;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 垃圾分类项
 */
public class JunkGroupItem extends ExpandableNode {
    
    public String name;
    /**
     * The size is stored through setSize and is not computed from the children in this class.
     */
    public long size;
    /**
     * A null or empty list makes JunkGroupDelegate ignore expand taps.
     */
    public List<TreeNode> children;
    /**
     * The group's checked state; the delegates read the open state from isNodeExpanded.
     */
    public boolean checked;
    
    @Nullable
    @Override
    public List<TreeNode> getChildren() {
        return children;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public boolean isChecked() {
        return checked;
    }
    
    public long getSize() {
        return size;
    }
    
    /**
     * JunkDetailDelegate finds an item's group by membership in this list, so the items added to
     * the adapter must be these same objects.
     */
    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    public void setSize(long size) {
        this.size = size;
    }
}
