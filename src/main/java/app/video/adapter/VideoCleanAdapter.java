/*
 * Binds VideoItemBean rows in item_video_clean_list. Each row shows the name, a formatted size, an
 * icon loaded through Glide with rounded corners, and a checked or unchecked icon taken from the
 * item's flag. Every view is fetched with getViewOrNull and skipped when the layout lacks it, so a
 * missing id never throws.
 */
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
        TextView tvName = holder.getViewOrNull(R.id.tv_app_name);
        if (tvName != null) {
            tvName.setText(item.getName());
        }
        TextView tvSize = holder.getViewOrNull(R.id.tv_app_size);
        if (tvSize != null) {
            tvSize.setText(SizeFormatter.INSTANCE.formatSize(item.getSize()));
        }
        ImageView ivIcon = holder.getViewOrNull(R.id.iv_app_icon);
        if (ivIcon != null) {
            // The load uses the application context rather than a view or activity. RoundedCorners
            // takes its radius in pixels, so 6 is six pixels on any screen density.
            Glide.with(App.Companion.getAppContext())
                .load(item.getIcon())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(6)))
                .into(ivIcon);
        }
        // Both branches set an image so a recycled row never keeps the previous item's check
        // state.
        if (item.isChecked()) {
            ImageView ivCheck = holder.getViewOrNull(R.id.iv_check_item);
            if (ivCheck != null) {
                ivCheck.setImageResource(R.mipmap.ic_checked);
            }
        } else {
            ImageView ivCheck = holder.getViewOrNull(R.id.iv_check_item);
            if (ivCheck != null) {
                ivCheck.setImageResource(R.mipmap.ic_unchecked);
            }
        }
    }
}
