/*
 * Extension properties that give an Activity named access to views of its function screen layout.
 * Each getter runs findViewById on every read, with no caching, so it finds only what the
 * activity's content view holds at that moment.
 */
package kotlinx.android.synthetic.main.activity_do_function_layout

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.valnevex.guard.R

val Activity.iv_function_back: ImageView get() = findViewById<ImageView>(R.id.iv_function_back)
val Activity.tv_function: TextView get() = findViewById<TextView>(R.id.tv_function)
val Activity.tv_function_describe: TextView get() = findViewById<TextView>(R.id.tv_function_describe)
val Activity.lav_function: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.lav_function)
val Activity.pb_function_progress: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_function_progress)
val Activity.tv_function_value: TextView get() = findViewById<TextView>(R.id.tv_function_value)
val Activity.tv_function_res_title: TextView get() = findViewById<TextView>(R.id.tv_function_res_title)
val Activity.tv_function_res_text: TextView get() = findViewById<TextView>(R.id.tv_function_res_text)
val Activity.cl_function_res: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cl_function_res)
/**
 * A caller using one view many times repeats the tree search each time; holding the result in a
 * local avoids that.
 */
val Activity.iv_btn_function_accept: ImageView get() = findViewById<ImageView>(R.id.iv_btn_function_accept)
