package kotlinx.android.synthetic.main.fragment_needle

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.valnevex.guard.R

val Fragment.iv_main_setting: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_main_setting)
val Fragment.lav_main_bg: LottieAnimationView get() = requireView().findViewById<LottieAnimationView>(R.id.lav_main_bg)
val Fragment.tv_needle_main: TextView get() = requireView().findViewById<TextView>(R.id.tv_needle_main)
val Fragment.ll_btn_clean: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.ll_btn_clean)
val Fragment.iv_bottom_warn: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_bottom_warn)
val Fragment.item_battery: TextView get() = requireView().findViewById<TextView>(R.id.item_battery)
val Fragment.item_clean: TextView get() = requireView().findViewById<TextView>(R.id.item_clean)
val Fragment.item_cool: TextView get() = requireView().findViewById<TextView>(R.id.item_cool)
val Fragment.item_virus: TextView get() = requireView().findViewById<TextView>(R.id.item_virus)
val Fragment.item_wechat: TextView get() = requireView().findViewById<TextView>(R.id.item_wechat)
val Fragment.item_video: TextView get() = requireView().findViewById<TextView>(R.id.item_video)
