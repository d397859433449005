package app.video.adapter;

import app.location.weather.SizeFormatter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gao.gao.purify.R;
import com.valnevex.guard.app.App;
import com.valnevex.guard.ui.function.svideo.base.VideoItemBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 视频清理列表适配器
 */
public final class VideoCleanAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {
    
    public VideoCleanAdapter(@NotNull List<VideoItemBean> data) {
        super(R.layout.item_video_clean_list, data);
    }
    
    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull VideoItemBean item) {
        // Each view is looked up nullable, so a layout without that id just skips that field
        // instead of crashing.
        TextView viewOrNull = (TextView) holder.getViewOrNull(R.id.tv_app_name);
        if (viewOrNull != null) {
            viewOrNull.setText(item.getName());
        }
        TextView viewOrNull2 = (TextView) holder.getViewOrNull(R.id.tv_app_size);
        if (viewOrNull2 != null) {
            viewOrNull2.setText(SizeFormatter.INSTANCE.formatSize(item.getSize()));
        }
        ImageView viewOrNull3 = (ImageView) holder.getViewOrNull(R.id.iv_app_icon);
        if (viewOrNull3 != null) {
            // Icons load through the application context, not the row's, and are clipped with a
            // corner value of 6.
            Glide.with(App.Companion.getAppContext())
                .load(item.getIcon())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                .into(viewOrNull3);
        }
        // Both branches set the check image, because a recycled row still shows the previous
        // item's state.
        if (item.isChecked()) {
            ImageView viewOrNull4 = (ImageView) holder.getViewOrNull(R.id.iv_check_item);
            if (viewOrNull4 != null) {
                viewOrNull4.setImageResource(R.mipmap.ic_checked);
            }
        } else {
            ImageView viewOrNull5 = (ImageView) holder.getViewOrNull(R.id.iv_check_item);
            if (viewOrNull5 != null) {
                viewOrNull5.setImageResource(R.mipmap.ic_unchecked);
            }
        }
    }
}
