/*
 * Drives a scan-then-clean screen for four categories of files. onCreate fades the background and
 * creates a WxHelper, whose WxListener callbacks fill in each category's size and then the total.
 * A category whose scan returns an empty list is deselected and locked. The clean button becomes
 * usable only after the total has finished counting up and is non-zero. Pressing it calls the
 * helper's clean method for each selected category, then chains the scan-logo animation with a
 * progress bar, the success animation, a checkRemaining call and a close button delayed by five
 * seconds.
 */
package com.valnevex.guard.ui.function.wx.ui

import app.core.callback.BaseActivity
import app.location.weather.ColorResolver
import app.location.weather.SizeFormatter
import app.location.weather.StatusBarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.gao.gao.purify.R
import com.valnevex.guard.R.id
import com.valnevex.guard.app.App
import com.valnevex.guard.ui.function.wx.base.WxHelper
import com.valnevex.guard.ui.function.wx.base.WxItemBean
import com.valnevex.guard.ui.function.wx.base.WxListener
import com.valnevex.guard.ui.result.ResultActivity

/**
 * 背景颜色渐变
 * 扫描完成后清理按钮可用
 * 把选中的项交给 helper 清理
 * 显示清理过程动画
 */
class WxCleanActivity : BaseActivity(), WxListener, View.OnClickListener {
    /**
     * Created in startScan and null until then, so every use goes through ?. and is skipped before
     * the scan starts.
     */
    var helper: WxHelper? = null
    /**
     * One flag per category in the fixed order junk, emoji, other, moments, and all start
     * selected. The scan callbacks, the onClick toggles and the clean loop all rely on these index
     * positions.
     */
    var selectedStates: MutableList<Boolean> = mutableListOf(true, true, true, true)
    /**
     * Holds the delayed close-button coroutine so onDestroy can cancel it; only the latest launch
     * is kept.
     */
    var scanJob: Job? = null
    /**
     * checkRemaining navigates only when this is non-null and empty. A null list compares as null
     * == 0, which is false, so nothing happens.
     */
    var remainingItems: ArrayList<String>? = ArrayList()

    /**
     * Total bytes from onAllFinish, 0 until then. updateSelectionState uses it to decide whether
     * to re-enable the button, and goToResult passes it as the "value" extra.
     */
    var totalSize: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_clean)
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FF704F"), true)
        initHeader()
        startScan()
    }

    fun initHeader() {
        findViewById<TextView>(id.tv_title).text = getString(R.string.wechat_title)
        // With zero repeats the success animation plays once, so its onAnimationEnd fires and runs
        // the finishing steps set up below.
        findViewById<LottieAnimationView>(id.lottie_success).repeatCount = 0
        setupViews()
    }

    fun setupViews() {
        findViewById<TextView>(id.tv_title).setOnClickListener(this)
        findViewById<ImageView>(id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(id.iv_junk_select).setOnClickListener(this)
        findViewById<ImageView>(id.iv_emoji_select).setOnClickListener(this)
        findViewById<ImageView>(id.iv_other_select).setOnClickListener(this)
        findViewById<ImageView>(id.iv_moments_select).setOnClickListener(this)
        findViewById<TextView>(id.tv_clean_wx).setOnClickListener(this)
        // setOnClickListener marks the view clickable, so disabling must come after it. The button
        // stays inert until showScanResult or updateSelectionState enables it.
        findViewById<TextView>(id.tv_clean_wx).isClickable = false

        findViewById<LottieAnimationView>(id.lottie_scan_logo).addAnimatorListener(object :
            AnimatorListenerAdapter() {
            // Fires when the scan-logo animation started by the clean button ends. It switches the
            // screen to the cleaned state and starts the success animation, which continues the
            // chain below.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                StatusBarHelper.setStatusBarColor(
                    this@WxCleanActivity,
                    Color.parseColor("#8B90FF"),
                    true
                )
                findViewById<TextView>(id.tv_has_cleaned).text = "已清理"
                findViewById<TextView>(id.longText).text = "定期清理手机更流畅"
                findViewById<LottieAnimationView>(id.lottie_scan_logo).cancelAnimation()
                findViewById<ConstraintLayout>(id.cl_scanning).visibility = View.GONE
                findViewById<View>(id.iv_cleaned).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(id.lottie_success).playAnimation()
            }

            // The progress bar starts at the same moment as the logo animation.
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                animateProgressBar()
            }
        })

        findViewById<LottieAnimationView>(id.lottie_success).addAnimatorListener(object :
            AnimatorListenerAdapter() {
            // Last link of the clean chain. checkRemaining may open ResultActivity at once, and
            // the delayed job below offers the close button as the other way out.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<LottieAnimationView>(id.lottie_success).cancelAnimation()
                checkRemaining()
                // show the close button after five seconds
                scanJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(5000)
                    // The coroutine runs in GlobalScope and can outlive the activity. This check,
                    // together with the cancel in onDestroy, keeps it from touching the views of a
                    // destroyed screen.
                    if (!isDestroyed) {
                        findViewById<ImageView>(id.iv_close_btn).setOnClickListener {
                            goToResult()
                        }
                        findViewById<ImageView>(id.iv_close_btn).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    fun startScan() {
        startBackgroundColorAnimation()
        // The helper receives this activity as its listener, and the scan callbacks below arrive
        // through it.
        helper = WxHelper(this)
        helper?.onStartScan()
    }

    fun startBackgroundColorAnimation() {
        ValueAnimator.ofInt(
            ColorResolver.resolveColor(this, R.color.color_0CB17C),
            ColorResolver.resolveColor(this, R.color.color_FF7557)
        )?.apply {
            addUpdateListener { animator ->
                val bgImageView = findViewById<ImageView>(id.iv_bg)
                val color = animator.animatedValue as Int
                bgImageView.setBackgroundColor(color)
            }
            duration = 3000
            // ArgbEvaluator blends each colour channel separately. Plain integer interpolation of
            // the packed colour values would pass through unrelated colours.
            setEvaluator(ArgbEvaluator())
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * Wrapped in runOnUiThread so view changes happen on the main thread, whatever thread the
     * helper reports from.
     */
    override fun onJunkFinish(junkList: ArrayList<WxItemBean>) = runOnUiThread {
        val res = helper?.getSize(junkList)
        getLogTag()
        "onJunkFinish: $res"
        // The split result is used as a pair: element 0 is parsed as the number to count up to,
        // and element 1 is the unit text appended after it.
        val result = SizeFormatter.splitSize(res)
        animateSizeText(findViewById<TextView>(id.tv_junk_size), result[0].toFloat(), result[1])
        // An empty result deselects junk and locks its toggle, so the clean loop skips index 0 and
        // the user cannot re-select it. With isClickable false, the click listener no longer
        // fires.
        if (junkList.size == 0) {
            selectedStates[0] = false
            findViewById<ImageView>(id.iv_junk_select).setImageResource(R.mipmap.ic_unchecked)
            findViewById<ImageView>(id.iv_junk_select).isClickable = false
        }


    }

    /**
     * Same steps as onJunkFinish, applied to index 1 and the emoji views.
     */
    override fun onEmojiFinish(emojiList: ArrayList<WxItemBean>) = runOnUiThread {
        val res = helper?.getSize(emojiList)
        getLogTag()
        "onEmojiFinish: $res"
        val result = SizeFormatter.splitSize(res)
        animateSizeText(
            findViewById<TextView>(id.tv_emoji_size),
            result[0].toFloat(),
            result[1]
        )
        if (emojiList.size == 0) {
            selectedStates[1] = false
            findViewById<ImageView>(id.iv_emoji_select).setImageResource(R.mipmap.ic_unchecked)
            findViewById<ImageView>(id.iv_emoji_select).isClickable = false
        }

    }

    /**
     * Index 2 counterpart of onJunkFinish, for the other-cache views.
     */
    override fun onOtherCacheFinish(otherList: ArrayList<WxItemBean>) = runOnUiThread {
        val res = helper?.getSize(otherList)
        getLogTag()
        "onOtherCacheFinish: $res"
        val result = SizeFormatter.splitSize(res)
        animateSizeText(
            findViewById<TextView>(id.tv_other_size),
            result[0].toFloat(),
            result[1]
        )
        if (otherList.size == 0) {
            selectedStates[2] = false
            findViewById<ImageView>(id.iv_other_select).setImageResource(R.mipmap.ic_unchecked)
            findViewById<ImageView>(id.iv_other_select).isClickable = false
        }

    }

    /**
     * Index 3 counterpart. The index must match the moments position used in onClick and the clean
     * loop.
     */
    override fun onMomentsCacheFinish(momentsList: ArrayList<WxItemBean>) = runOnUiThread {
        val res = helper?.getSize(momentsList)
        getLogTag()
        "onMomentsCacheFinish: $res"
        val result = SizeFormatter.splitSize(res)
        animateSizeText(
            findViewById<TextView>(id.tv_moments_size),
            result[0].toFloat(),
            result[1]
        )
        if (momentsList.size == 0) {
            selectedStates[3] = false
            findViewById<ImageView>(id.iv_moments_select).setImageResource(R.mipmap.ic_unchecked)
            findViewById<ImageView>(id.iv_moments_select).isClickable = false
        }

    }


    /**
     * Counts the label up from 0 to size over one second, speeding up as it goes. Each frame shows
     * one decimal in the default locale, so a size of 12.34 with unit MB ends as 12.3MB.
     */
    fun animateSizeText(tv: TextView, size: Float, unit: String) {
        // ofFloat with only values and no target behaves as a plain value animator, so the update
        // listener does all the work.
        ObjectAnimator.ofFloat(0f, size)?.apply {
            duration = 1000
            interpolator = AccelerateInterpolator()
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                tv.text = String.format("%.1f", value) + unit
            }
            start()
        }
    }


    /**
     * totalSize is stored before the count-up starts, so it already holds the scanned total by the
     * time the button can be enabled.
     */
    override fun onAllFinish(size: Long) = runOnUiThread {
        val sizeList = SizeFormatter.splitSize(size)
        totalSize = size
        showScanResult(sizeList[0].toFloat(), sizeList[1])
    }

    fun showScanResult(size: Float, unit: String) {
        ObjectAnimator.ofFloat(0f, size)?.apply {
            duration = 2000L
            interpolator = AccelerateInterpolator()
            addUpdateListener { animator ->
                findViewById<TextView>(id.tv_total_size).text =
                    String.format("%.1f", animator.animatedValue as Float)
                findViewById<TextView>(id.tv_total_unit).text = unit

            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    findViewById<TextView>(id.tv_clean_wx).visibility = View.VISIBLE
                    // The choice rests on the parsed display number, not on totalSize. A number
                    // part of 0 means nothing was found.
                    if (size == 0f) {
                        findViewById<TextView>(id.tv_clean_wx).text =
                            getString(R.string.no_find)
                        findViewById<TextView>(id.tv_clean_wx).isClickable = false
                    } else {
                        findViewById<TextView>(id.tv_clean_wx).isClickable = true
                        findViewById<TextView>(id.tv_clean_wx).text =
                            getString(R.string.wx_clean)
                        findViewById<TextView>(id.tv_clean_wx).setTextColor(
                            ColorResolver.resolveColor(
                                App.appContext,
                                R.color.white
                            )
                        )
                        findViewById<TextView>(id.tv_clean_wx).setBackgroundResource(R.drawable.bg_video_clean_btn)
                    }
                }
            })
            start()
        }
    }

    /**
     * Animates the bar's progress property from 0 to its max over five seconds.
     */
    fun animateProgressBar() {
        ObjectAnimator.ofInt(
            findViewById<ProgressBar>(id.pb_clean), "progress", 0,
            findViewById<ProgressBar>(id.pb_clean).max
        ).apply {
            duration = 5000
            addUpdateListener { animator ->
                if (animator.animatedValue is Int) {
                    // The label shows progress divided by 10 using integer division. With a max of
                    // 1000 it runs from 0 to 100, and a progress of 537 shows 53.
                    findViewById<TextView>(id.tv_clean_progress).text = (animator.animatedValue as Int / 10).toString()
                }

            }
            start()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending close-button job; the isDestroyed check covers any gap before this
        // runs.
        scanJob?.cancel()
    }

    /**
     * Called when the success animation ends, and resuming may also call it. It opens the result
     * screen at once instead of waiting for the close button.
     */
    fun checkRemaining() {
        if (remainingItems?.size == 0) {
            goToResult()
        }
    }

    fun goToResult() {
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "wechat")
        intent.putExtra("value", totalSize)
        startActivity(intent)
        // finish() removes this screen, so pressing back on the result screen does not return to a
        // finished clean.
        finish()
    }

    var refreshPending = false
    var refreshing = false
    var refreshQueued = false


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tv_title, R.id.iv_back -> {
                finish()
            }

            // Each toggle flips its flag and redraws its icon. A toggle locked by an empty scan
            // result never reaches this point.
            R.id.iv_junk_select -> {
                selectedStates[0] = !selectedStates[0]
                val state = selectedStates[0]
                updateSelectionState(
                    state, findViewById(id.iv_junk_select)
                )
            }

            R.id.iv_emoji_select -> {
                selectedStates[1] = !selectedStates[1]
                val state = selectedStates[1]
                updateSelectionState(
                    state, findViewById(id.iv_emoji_select)
                )
            }

            R.id.iv_other_select -> {
                selectedStates[2] = !selectedStates[2]
                val state = selectedStates[2]
                updateSelectionState(
                    state, findViewById(id.iv_other_select)
                )
            }

            R.id.iv_moments_select -> {
                selectedStates[3] = !selectedStates[3]
                val state = selectedStates[3]
                updateSelectionState(
                    state, findViewById(id.iv_moments_select)
                )
            }

            // Reachable only after a non-zero scan with at least one category selected. It shows
            // the scanning overlay and starts the logo animation, whose listeners run the rest of
            // the finishing sequence. It then asks the helper to clean each selected category in
            // index order.
            R.id.tv_clean_wx -> {
                StatusBarHelper.setStatusBarColor(this, Color.parseColor("#3CAE85"), true)
                findViewById<ConstraintLayout>(id.cl_scanning).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(id.lottie_scan_logo).playAnimation()
                selectedStates.forEachIndexed { index, selected ->
                    if (selected) {
                        when (index) {
                            0 -> helper?.cleanJunk()
                            1 -> helper?.cleanEmoji()
                            2 -> helper?.cleanOther()
                            3 -> helper?.cleanMoments()
                        }
                    }
                }
            }
        }
    }

    fun updateSelectionState(selected: Boolean, iv: ImageView) {
        iv.setImageResource(if (selected) R.mipmap.ic_checked else R.mipmap.ic_unchecked)
        // With nothing selected, the button shows a hint and stops accepting clicks. Selecting any
        // category restores it once the scan has found something to clean.
        val remaining = selectedStates.filter { it }
        if (remaining.isEmpty()) {
            findViewById<TextView>(id.tv_clean_wx).text = getString(R.string.wx_no_selected)
            findViewById<TextView>(id.tv_clean_wx).isClickable = false
        } else if (totalSize > 0) {
            findViewById<TextView>(id.tv_clean_wx).isClickable = true
            findViewById<TextView>(id.tv_clean_wx).text = getString(R.string.wx_clean)
        }
    }

    override fun onResume() {
        super.onResume()
        if (refreshPending && !findViewById<LottieAnimationView>(id.lottie_scan).isAnimating
            && !findViewById<LottieAnimationView>(id.lottie_success).isAnimating
        ) {
            checkRemaining()
            refreshPending = false
        } else if (refreshing) {
            refreshQueued = false
            checkRemaining()
        }
    }

    override fun onProgress(size: Long) {}
}
