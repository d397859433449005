/*
 * Runs a timed function screen whose title, description, Lottie assets, result texts and duration
 * come from subclasses. A progress bar animates from zero to its maximum while a Lottie animation
 * plays once. When the bar completes, the result panel appears. When Lottie ends, onFinish is
 * called, and five seconds later a confirm button appears that calls onFinish again.
 */
package app.ui.function

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import app.core.callback.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.gao.gao.purify.R
import kotlinx.android.synthetic.main.activity_do_function_layout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 功能动画公共界面
 */
abstract class FunctionActivity : BaseActivity(), View.OnClickListener {

    /**
     * Kept so that onPause and onResume can pause and resume the progress animation.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Handle for the delayed button reveal. It is cancelled in onDestroy so it does not outlive
     * the activity.
     */
    private var job: Job? = null

    abstract fun getFunctionTitle(): String
    abstract fun getDescription(): String
    abstract fun getImageFolder(): String
    abstract fun getAnimationFile(): String
    abstract fun getResultTexts(): Pair<String, String>
    abstract fun getAnimDuration(): Long

    abstract fun onFinish()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_do_function_layout)
        // initData runs before initViews, so subclasses can prepare any state that the getters
        // read while the views are built.
        initData()
        initViews()
    }

    private fun finishFunction() {
        onFinish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    private fun initViews() {
        this.iv_function_back.setOnClickListener(this)
        this.tv_function.text = getFunctionTitle()
        this.tv_function_describe.text = getDescription()
        lav_function.imageAssetsFolder = getImageFolder()
        lav_function.setAnimation(getAnimationFile())
        lav_function.playAnimation()
        val pbFunctionProgress = pb_function_progress
        val tvFunctionValue = tv_function_value
        // Animates the bar's progress property from 0 to its max over getAnimDuration
        // milliseconds.
        animator = ObjectAnimator.ofInt(pbFunctionProgress, "progress", 0, pbFunctionProgress.max)
        animator?.duration = getAnimDuration()
        animator?.addListener(object : AnimatorListenerAdapter() {
            var cancelled = false

            override fun onAnimationCancel(animator: Animator?) {
                super.onAnimationCancel(animator)
                cancelled = true
            }

            // When the bar completes, the result texts are filled in, the result panel is shown,
            // and Lottie is cancelled and played again.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                val resultTexts = getResultTexts()
                tv_function_res_title.text = resultTexts.first
                tv_function_res_text.text = resultTexts.second
                lav_function.cancelAnimation()
                cl_function_res.visibility = View.VISIBLE
                lav_function.playAnimation()
            }
        })
        animator?.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue
            if (value is Int)
                // Integer division, so an animated value of 537 shows "53".
                tvFunctionValue.text = (value / 10).toString()
        }
        animator?.start()
        playLottieThenShowButton()
    }

    private fun playLottieThenShowButton() {
        // With zero repeats Lottie plays once, so its end callback fires.
        lav_function.repeatCount = 0
        lav_function.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                lav_function.cancelAnimation()
                finishFunction()
                // Runs on the main dispatcher so the button can be updated after the delay.
                job = GlobalScope.launch(Dispatchers.Main) {
                    // 5 秒后显示确认按钮
                    delay(5000)
                    // Skips the view updates if the activity was destroyed before the delay ran
                    // out.
                    if (!isDestroyed) {
                        this@FunctionActivity.iv_btn_function_accept.setOnClickListener {
                            onFinish()
                        }
                        this@FunctionActivity.iv_btn_function_accept.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and resuming in onResume keeps the bar from advancing while the screen is
        // in the background.
        animator?.pause()
    }

    override fun onResume() {
        super.onResume()
        animator?.resume()
    }
}
