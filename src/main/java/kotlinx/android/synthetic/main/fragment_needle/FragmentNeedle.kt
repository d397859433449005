/*
 * Extension properties on BaseLayoutFragment that look up views of the needle screen by id inside
 * its mView. Nothing is cached: each read searches mView again, so the result follows whatever
 * view mView holds at the time of the read.
 */
package kotlinx.android.synthetic.main.fragment_needle

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.fragment.BaseLayoutFragment
import com.airbnb.lottie.LottieAnimationView
import com.valnevex.guard.R

val BaseLayoutFragment.iv_main_setting: ImageView get() = mView.findViewById<ImageView>(R.id.iv_main_setting)
val BaseLayoutFragment.lav_main_bg: LottieAnimationView get() = mView.findViewById<LottieAnimationView>(R.id.lav_main_bg)
val BaseLayoutFragment.tv_needle_main: TextView get() = mView.findViewById<TextView>(R.id.tv_needle_main)
val BaseLayoutFragment.ll_btn_clean: LinearLayout get() = mView.findViewById<LinearLayout>(R.id.ll_btn_clean)
val BaseLayoutFragment.iv_bottom_warn: ImageView get() = mView.findViewById<ImageView>(R.id.iv_bottom_warn)
/**
 * The six item_ properties are all looked up as TextViews, unlike the image and layout views
 * above.
 */
val BaseLayoutFragment.item_battery: TextView get() = mView.findViewById<TextView>(R.id.item_battery)
val BaseLayoutFragment.item_clean: TextView get() = mView.findViewById<TextView>(R.id.item_clean)
val BaseLayoutFragment.item_cool: TextView get() = mView.findViewById<TextView>(R.id.item_cool)
val BaseLayoutFragment.item_virus: TextView get() = mView.findViewById<TextView>(R.id.item_virus)
val BaseLayoutFragment.item_wechat: TextView get() = mView.findViewById<TextView>(R.id.item_wechat)
val BaseLayoutFragment.item_video: TextView get() = mView.findViewById<TextView>(R.id.item_video)
