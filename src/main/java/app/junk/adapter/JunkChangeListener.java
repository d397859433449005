/*
 * Callback fired after a click changes any junk check state.
 */
package app.junk.adapter;

/**
 * 清理项选中状态改变的监听
 */
public interface JunkChangeListener {
    
    void onJunkChanged();
    
}
