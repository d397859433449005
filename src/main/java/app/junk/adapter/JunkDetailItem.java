/*
 * Leaf node of the junk tree holding an icon, a name, a size in bytes and a checked flag, which
 * JunkDetailDelegate displays and toggles.
 */
package app.junk.adapter;

import app.nodelist.lib.adapter.base.entity.node.ExpandableNode;
import app.nodelist.lib.adapter.base.entity.node.TreeNode;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 垃圾项
 */
public class JunkDetailItem extends ExpandableNode {
    
    public Drawable icon;
    public String name;
    /**
     * Raw byte count; it is formatted with SizeFormatter only when the row is drawn.
     */
    public long size;
    public List<TreeNode> children;
    /**
     * Besides driving the row's icon, this flag is compared across siblings to decide the parent
     * group's state.
     */
    public boolean checked;
    
    @Nullable
    @Override
    public List<TreeNode> getChildren() {
        // Returns the field as is, so it is null unless something assigns it.
        return children;
    }
    
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    
    public Drawable getIcon() {
        return icon;
    }
    
    public long getSize() {
        return size;
    }
    
    public String getName() {
        return name;
    }
    
    public boolean isChecked() {
        return checked;
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setSize(long size) {
        this.size = size;
    }
}
