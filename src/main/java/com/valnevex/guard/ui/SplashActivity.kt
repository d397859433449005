/*
 * Runs the launch screen as a queue of steps: onCreate queues a privacy step and then a loading
 * step, and runNextStep takes them from the front in order. When the queue is empty, runNextStep
 * starts MainActivity and finishes this activity. The privacy step is skipped if AppSettings
 * already records acceptance; otherwise it fills in the privacy texts with tappable links and
 * waits for the agree button, whose handler restarts the queue. The loading step animates the
 * progress bar to its maximum over three seconds and continues the queue when the animation ends.
 * Every button on the screen is handled by the one onClick, which switches on view id.
 */
package com.valnevex.guard.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.callback.BaseActivity
import app.location.weather.ColorResolver
import app.prefs.AppSettings
import app.setup.LegalLinks
import com.valnevex.guard.ui.setting.SimpleWebActivity

class SplashActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * These step names are used only as queue entries and are compared only in runNextStep.
         */
        private const val STEP_PRIVACY_DESCRIPTION = "step_privacy_description"

        private const val STEP_LOADING = "step_loading"

    }

    /**
     * A first-in, first-out queue: entries are appended in onCreate and removed from index 0.
     */
    private val splashStepList = ArrayList<String>()

    /**
     * Each call uses up exactly one step. A step that finishes at once recurses straight away. A
     * step that waits for the user or an animation calls this method again from its callback. Once
     * the list is empty, the next call launches the main screen.
     */
    private fun runNextStep() {
        if (splashStepList.isEmpty()) {
            launchMainActivity()
            return
        }
        when (splashStepList.removeAt(0)) {
            STEP_PRIVACY_DESCRIPTION -> {
                // A false result means acceptance was already stored, so loading starts at once;
                // true leaves the queue paused until the agree button is tapped.
                if (!showPrivacyDialogIfNeeded()) runNextStep()
            }

            STEP_LOADING -> {
                startLoadingAnimation()
            }
        }
    }

    private fun startLoadingAnimation() {
        // Animates the bar's "progress" property from its current value to its max, for example
        // from 0 to 100 over 3000 ms, through the setter that matches that property name.
        val animator = ObjectAnimator.ofInt(
            findViewById<ProgressBar>(com.valnevex.guard.R.id.progress_bar),
            "progress",
            findViewById<ProgressBar>(com.valnevex.guard.R.id.progress_bar).progress,
            findViewById<ProgressBar>(com.valnevex.guard.R.id.progress_bar).max
        )
        if (animator == null) return
        animator.duration = 3000L
        animator.addListener(object : AnimatorListenerAdapter() {
            // Loading is the last queued step, so the runNextStep call here finds the list empty
            // and opens MainActivity.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                findViewById<LinearLayout>(com.valnevex.guard.R.id.loading_layout).visibility = View.GONE
                runNextStep()
            }
        })
        // The loading layout is made visible before the animation starts, and the end callback
        // hides it again.
        findViewById<LinearLayout>(com.valnevex.guard.R.id.loading_layout).visibility = View.VISIBLE
        animator.start()
    }

    /**
     * Builds two spannable texts and covers the two fixed phrases in each with a click span and a
     * colour span. indexOf marks only the first match of each phrase. Each resource string must
     * contain both phrases: otherwise indexOf returns -1 and setSpan throws.
     */
    private fun setupPrivacyText() {
        val contentStr = SpannableString(getString(com.gao.gao.purify.R.string.text_privacy_hint))
        val downStr = SpannableString(getString(com.gao.gao.purify.R.string.tv_privacy_hint_down))
        val agreementText = "用户协议"
        val privacyText = "隐私政策"

        contentStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens SimpleWebActivity with its link in the "url" extra and its heading in the
                // "title" extra; the other three click spans below do the same with different
                // values.
                startActivity(
                    Intent(
                        this@SplashActivity,
                        SimpleWebActivity::class.java
                    ).apply {
                        putExtra("url", LegalLinks.getTermOfUseUrl())
                        putExtra("title", getString(com.gao.gao.purify.R.string.user_term))
                    })
            }
        }, contentStr.indexOf(agreementText),
            contentStr.indexOf(agreementText) + agreementText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        contentStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        this@SplashActivity,
                        SimpleWebActivity::class.java
                    ).apply {
                        putExtra("url", LegalLinks.getPrivacyPolicyUrl())
                        putExtra("title", getString(com.gao.gao.purify.R.string.privacy_policy))
                    })
            }
        }, contentStr.indexOf(privacyText),
            contentStr.indexOf(privacyText) + privacyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentStr.setSpan(
            ForegroundColorSpan(
                ColorResolver.resolveColor(this@SplashActivity, com.gao.gao.purify.R.color.color_398AFE)
            ),
            contentStr.indexOf(agreementText),
            contentStr.indexOf(agreementText) + agreementText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentStr.setSpan(
            ForegroundColorSpan(
                ColorResolver.resolveColor(this@SplashActivity, com.gao.gao.purify.R.color.color_398AFE)
            ),
            contentStr.indexOf(privacyText),
            contentStr.indexOf(privacyText) + privacyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        downStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        this@SplashActivity,
                        SimpleWebActivity::class.java
                    ).apply {
                        putExtra(
                            "url",
                            LegalLinks.getTermOfUseUrl()
                        )
                        putExtra(
                            "title",
                            getString(com.gao.gao.purify.R.string.user_term)
                        )
                    })
            }
        }, downStr.indexOf(agreementText),
            downStr.indexOf(agreementText) + agreementText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        downStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(
                        this@SplashActivity,
                        SimpleWebActivity::class.java
                    ).apply {
                        putExtra(
                            "url",
                            LegalLinks.getPrivacyPolicyUrl()
                        )
                        putExtra(
                            "title",
                            getString(com.gao.gao.purify.R.string.privacy_policy)
                        )
                    })
            }
        }, downStr.indexOf(privacyText),
            downStr.indexOf(privacyText) + privacyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        downStr.setSpan(
            ForegroundColorSpan(
                ColorResolver.resolveColor(this@SplashActivity, com.gao.gao.purify.R.color.color_398AFE)
            ),
            downStr.indexOf(agreementText),
            downStr.indexOf(agreementText) + agreementText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        downStr.setSpan(
            ForegroundColorSpan(
                ColorResolver.resolveColor(this@SplashActivity, com.gao.gao.purify.R.color.color_398AFE)
            ),
            downStr.indexOf(privacyText),
            downStr.indexOf(privacyText) + privacyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would not respond.
        findViewById<TextView>(com.valnevex.guard.R.id.tv_privacy_content).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<TextView>(com.valnevex.guard.R.id.tv_privacy_down).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<TextView>(com.valnevex.guard.R.id.tv_privacy_content).text = contentStr
        findViewById<TextView>(com.valnevex.guard.R.id.tv_privacy_down).text = downStr
        val welcomeTitle = findViewById<TextView>(com.valnevex.guard.R.id.tv_welcome_title)
        // The welcome title resource is a format string, and the app name is its argument.
        welcomeTitle.text = getString(com.gao.gao.purify.R.string.welcome_title,
            getString(com.gao.gao.purify.R.string.app_name))
        // All five views share this activity as their listener, so their clicks are told apart by
        // id in onClick.
        findViewById<TextView>(com.valnevex.guard.R.id.tv_agree).setOnClickListener(this)
        findViewById<CheckBox>(com.valnevex.guard.R.id.cb_agree).setOnClickListener(this)
        findViewById<TextView>(com.valnevex.guard.R.id.tv_disagree).setOnClickListener(this)
        findViewById<TextView>(com.valnevex.guard.R.id.tv_stay).setOnClickListener(this)
        findViewById<TextView>(com.valnevex.guard.R.id.tv_quit).setOnClickListener(this)
        // INVISIBLE keeps the loading card's space in the layout while the privacy hint is shown.
        findViewById<View>(com.valnevex.guard.R.id.layout_privacy_hint).visibility = View.VISIBLE
        findViewById<CardView>(com.valnevex.guard.R.id.card_loading).visibility = View.INVISIBLE
    }

    /**
     * The Boolean tells runNextStep whether it must wait (true) or can move on to the next step
     * (false).
     */
    private fun showPrivacyDialogIfNeeded(): Boolean {
        if (AppSettings.INSTANCE.isPrivacyAccepted()) {
            return false
        }
        setupPrivacyText()
        return true
    }

    private fun launchMainActivity() {
        // This class never cancels the animator, so its end callback can arrive after the activity
        // is destroyed; the check stops MainActivity from being started then.
        if (isDestroyed) return
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing takes the splash screen off the back stack, so Back from the main screen does
        // not come back here.
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.gao.gao.purify.R.id.tv_agree -> {
                // Acceptance counts only while the checkbox is ticked. It is stored so that later
                // launches skip the privacy step, and then runNextStep starts the loading step.
                if (findViewById<CheckBox>(com.valnevex.guard.R.id.cb_agree).isChecked) {
                    AppSettings.INSTANCE.setPrivacyAccepted(true)
                    findViewById<View>(com.valnevex.guard.R.id.layout_privacy_hint).visibility = View.GONE
                    runNextStep()
                    findViewById<CardView>(com.valnevex.guard.R.id.card_loading).visibility = View.VISIBLE
                } else {
                    Toast.makeText(
                        this,
                        "请阅读并勾选同意后继续使用",
                        Toast.LENGTH_LONG).show()
                }
            }

            com.gao.gao.purify.R.id.cb_agree -> {
                findViewById<CheckBox>(com.valnevex.guard.R.id.cb_agree).isChecked =
                    findViewById<CheckBox>(com.valnevex.guard.R.id.cb_agree).isChecked
            }

            // Declining swaps the privacy dialog for the prompt, "stay" swaps them back, and
            // "quit" finishes without opening MainActivity.
            com.gao.gao.purify.R.id.tv_disagree -> {
                findViewById<ConstraintLayout>(com.valnevex.guard.R.id.layout_privacy_dialog).visibility = View.GONE
                findViewById<LinearLayout>(com.valnevex.guard.R.id.layout_privacy_prompt).visibility = View.VISIBLE
            }

            com.gao.gao.purify.R.id.tv_stay -> {
                findViewById<ConstraintLayout>(com.valnevex.guard.R.id.layout_privacy_dialog).visibility = View.VISIBLE
                findViewById<LinearLayout>(com.valnevex.guard.R.id.layout_privacy_prompt).visibility = View.GONE
            }

            com.gao.gao.purify.R.id.tv_quit -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(com.gao.gao.purify.R.layout.activity_splash)
        super.setLogTag("SplashLog")
        // The privacy step is queued first so that loading, and so the main screen, come only
        // after the privacy check.
        splashStepList.add(STEP_PRIVACY_DESCRIPTION)
        splashStepList.add(STEP_LOADING)
        runNextStep()
    }
}
