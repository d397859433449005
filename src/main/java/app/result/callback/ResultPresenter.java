/*
 * Drives the result screen shown after a cleaning or optimizing feature finishes. reportResult
 * reads the finished feature's type, value and desc extras from the intent, writes a used flag and
 * a timestamp for that type into ResetConfig, and asks the callback for a matching message.
 * openGuide walks the feature categories, keeps those ResetConfig does not report as used, and
 * offers the first one as a guide card whose intent opens that feature. reportResult sets the same
 * used key that openGuide checks with isKeyUsed. Both methods reach the view only through
 * ResultCallback.
 */
package app.result.callback;

import app.core.callback.CallbackHolder;
import app.location.weather.SizeFormatter;
import app.prefs.ResetConfig;
import app.setup.FeatureCategories;

import android.content.Intent;

import com.gao.gao.purify.R;
import com.valnevex.guard.ui.function.PhoneBatteryActivity;
import com.valnevex.guard.ui.function.PhoneIcerActivity;
import com.valnevex.guard.ui.function.PhoneSpeedActivity;
import com.valnevex.guard.ui.function.antivirus.ScanVirusActivity;
import com.valnevex.guard.ui.function.clean.PhoneJunkActivity;
import com.valnevex.guard.ui.function.svideo.ui.VideoCleanActivity;
import com.valnevex.guard.ui.function.wx.ui.WxCleanActivity;
import com.valnevex.guard.ui.result.ResultActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ResultPresenter extends CallbackHolder<ResultCallback> {
    @NotNull
    public final ResultCallback callback;

    /**
     * The constructor passes the callback to CallbackHolder and also keeps its own reference, so
     * the methods here call it directly.
     */
    public ResultPresenter(@NotNull ResultCallback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * 打开引导
     */
    public final void openGuide(@NotNull ResultActivity activity, @NotNull Intent mIntent) {
        // The order returned by FeatureCategories decides priority, because the first category
        // that is not yet used wins.
        Iterable<String> categories = FeatureCategories.INSTANCE.getCategories();
        ArrayList<String> key = new ArrayList<>();
        for (String category : categories) {
            if (!ResetConfig.INSTANCE.isKeyUsed(category)) {
                key.add(category);
            }
        }

        // When every category is used, the card is hidden with blank texts, a zero icon and no
        // intent.
        if (key.isEmpty()) {
            callback.showGuideCard(false, 0, "", "", "", null, false);
        } else {
            // Only the first unused key is shown. For example, if the categories are battery,
            // virus and clean and battery is used, the virus card appears.
            switch (key.get(0)) {
                case "battery": {
                    Intent intent = new Intent(activity, PhoneBatteryActivity.class);
                    callback.showGuideCard(
                            true,
                            R.mipmap.ic_result_guide_battery,
                            "电池优化",
                            "优化电池状态一键省电",
                            "立即优化",
                            intent,
                            false);
                    break;
                }

                case "virus": {
                    Intent intent = new Intent(activity, ScanVirusActivity.class);
                    callback.showGuideCard(
                            true,
                            R.mipmap.ic_result_guide_virus,
                            "手机杀毒",
                            "当前可能存在病毒风险",
                            "立即杀毒",
                            intent,
                            false);
                    break;
                }

                // Here and for wechat and clean the last argument is true; the other cards pass
                // false.
                case "video": {
                    Intent intent = new Intent(activity, VideoCleanActivity.class);
                    callback.showGuideCard(
                            true,
                            R.mipmap.ic_result_guide_video,
                            "视频专清",
                            "查看清理短视频占用内存",
                            "立即清理",
                            intent,
                            true);
                    break;
                }

                case "wechat": {
                    Intent intent = new Intent(activity, WxCleanActivity.class);
                    callback.showGuideCard(
                            true,
                            R.mipmap.ic_result_guide_wx,
                            "微信专清",
                            "一键解决微信垃圾问题",
                            "立即清理",
                            intent,
                            true);
                    break;
                }

                case "cool": {
                    Intent intent = new Intent(activity, PhoneIcerActivity.class);
                    callback.showGuideCard(
                            true,
                            R.mipmap.ic_result_guide_cool,
                            "手机降温",
                            "缓解手机发热问题",
                            "立即降温",
                            intent,
                            false);
                    break;
                }

                case "speed": {
                    Intent intent = new Intent(activity, PhoneSpeedActivity.class);
                    callback.showGuideCard(
                            true,
                            R.mipmap.ic_result_guide_speed,
                            "手机加速",
                            "一键优化手机速度",
                            "立即加速",
                            intent,
                            false);
                    break;
                }

                case "clean": {
                    Intent intent = new Intent(activity, PhoneJunkActivity.class);
                    callback.showGuideCard(
                            true,
                            R.mipmap.ic_result_guide_clean,
                            "垃圾清理",
                            "查看手机可清理垃圾",
                            "立即清理",
                            intent,
                            true);
                    break;
                }

                // An unrecognised category makes no callback call, so the view keeps whatever card
                // state it already had.
                default:
                    break;
            }
        }
    }

    public final void reportResult(@NotNull Intent mIntent) {
        // A missing value reads as -1, which is not zero, so the branches below treat it like a
        // non-empty result.
        long size = mIntent.getLongExtra("value", -1L);
        String desc = mIntent.getStringExtra("desc");
        // desc defaults to an empty string so the NotNull message parameters always receive a
        // value.
        if (desc == null) {
            desc = "";
        }
        String usedType = mIntent.getStringExtra("type");
        if (usedType != null) {
            // Marking the type as used writes the key that openGuide later checks with isKeyUsed.
            ResetConfig.INSTANCE.setKeyUsed(usedType, true);
        }
        String timedType = mIntent.getStringExtra("type");
        if (timedType != null) {
            // Stores the report time under the same type key.
            ResetConfig.INSTANCE.setKeyTime(timedType, System.currentTimeMillis());
        }

        String type = mIntent.getStringExtra("type");
        // All three reads use the same extra, so a missing type means no flags are written and no
        // message is shown.
        if (type != null) {
            switch (type) {
                case "battery":
                    // A zero size picks the fixed already-fine lines; any other value, including
                    // the -1 default, shows desc as the second line.
                    if (size == 0L) {
                        callback.showMessage("电池优化", "省电保护中", "手机已处于最佳状态");
                    } else {
                        callback.showMessage("电池优化", "电池状态已优化", desc);
                    }
                    break;

                case "cool":
                    if (size == 0L) {
                        callback.showMessage("手机降温", "当前手机状态良好", "请继续保持");
                    } else {
                        callback.showMessage("手机降温", "降温已完成", desc);
                    }
                    break;

                case "clean":
                    if (size == 0L) {
                        callback.showMessage("垃圾清理", "手机很干净", "快去体验更多功能");
                    } else {
                        // Only the non-zero branch formats the size; the zero branch uses fixed
                        // text.
                        callback.showMessage(
                                "垃圾清理",
                                SizeFormatter.INSTANCE.formatSize(size) + "已清理",
                                "每天清理2次，释放手机空间");
                    }
                    break;

                case "speed":
                    // For speed, the non-zero branch ignores both size and desc and shows fixed
                    // text.
                    if (size == 0L) {
                        callback.showMessage("手机加速", "手机速度已达最优", "快去体验更多功能");
                    } else {
                        callback.showMessage("手机加速", "内存已优化", "手机快如飞");
                    }
                    break;

                case "video":
                    // video and virus show fixed text whatever the size is.
                    callback.showMessage("短视频清理", "视频垃圾已清理", "视频垃圾也会占用手机内存");
                    break;

                case "virus":
                    callback.showMessage("病毒查杀", "手机保护中", "手机已处于安全状态");
                    break;

                case "wechat":
                    // wechat has no zero check, so a zero or missing value is still formatted and
                    // shown as the cleaned amount.
                    callback.showMessage("微信清理", SizeFormatter.INSTANCE.formatSize(size) + "已清理", "定期清理手机更流畅");
                    break;

                // Unknown types get no message, although their used flag and time were still
                // written above.
                default:
                    break;
            }
        }
    }

}
