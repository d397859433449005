/*
 * A feedback screen that keeps two pages in one layout, a home list of feedback categories and a
 * content page with a text box and up to three attached images, and switches between them by
 * toggling visibility. Choosing a category shows the content page, and back returns to the home
 * list before it leaves the screen. Images come from the system picker through onActivityResult
 * into selectedPics, and refreshPickedImages redraws three fixed slots from that list. Each slot's
 * views carry their index as a tag, so the delete and enlarge handlers index straight into
 * selectedPics. Trimmed text from 10 to 200 characters counts as valid, both for the live
 * colouring and for the checks on submit.
 */
package com.valnevex.guard.ui.setting

import app.location.weather.ColorResolver
import app.location.weather.StatusBarHelper
import app.core.callback.BaseActivity

import widget.toast.util.ToastUtils

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.gao.gao.purify.R
import com.valnevex.guard.app.App

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FeedBackActivity : BaseActivity(), View.OnClickListener {

    /**
     * Debounce flag for pickImage: false for one second after a launch, so repeated taps open only
     * one picker.
     */
    private var pickerReady = true
    /**
     * Matched in onActivityResult so that only results from this screen's picker add an image.
     */
    private val pickImageRequestCode: Int = 100
    /**
     * Attached images in the order they were picked. The select button hides at three, so the
     * picker can only be opened while the list holds 0 to 2 items.
     */
    private val selectedPics = ArrayList<Uri>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)
        // White status bar so it matches the white screen. The meaning of the final flag lies
        // inside StatusBarHelper.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), true)

        initViews()
    }

    private fun initViews() {
        //1.首页监听
        findViewById<LinearLayout>(R.id.item_function).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_advice).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.item_other).setOnClickListener(this)

        //2.大图监听
        findViewById<ConstraintLayout>(R.id.view_big_img).setOnClickListener(this)

        //3.内容页监听
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_1).setOnClickListener(this)
        // The tag is this slot's index into selectedPics. refreshPickedImages always fills slots
        // from index 0 upward, so slot n shows selectedPics[n].
        findViewById<ImageView>(R.id.img_content_1).tag = 0
        findViewById<ImageView>(R.id.img_content_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_2).tag = 1
        findViewById<ImageView>(R.id.img_content_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_content_3).tag = 2
        findViewById<ImageView>(R.id.btn_delete_pic_1).setOnClickListener(this)
        // The delete buttons share the same indexes as the image slots, so deleting from slot n
        // removes selectedPics[n].
        findViewById<ImageView>(R.id.btn_delete_pic_1).tag = 0
        findViewById<ImageView>(R.id.btn_delete_pic_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_2).tag = 1
        findViewById<ImageView>(R.id.btn_delete_pic_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_delete_pic_3).tag = 2
        findViewById<TextView>(R.id.btn_submit).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_select_pic).setOnClickListener(this)
        findViewById<EditText>(R.id.edit_feedback).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Length is measured after trimming. For example, "  hello world  " counts as 11,
                // shows "11/200" and turns the submit text white.
                val text = s.toString().trim()
                val textLength = text.length
                findViewById<TextView>(R.id.tv_num).text = "$textLength/200"
                // The over-200 case is tested first so that it alone turns the counter red. Grey
                // submit text marks input that would be refused, and 10 to 200 inclusive is the
                // only range that turns it white.
                when {
                    textLength > 200 -> {
                        findViewById<TextView>(R.id.btn_submit).setTextColor(ColorResolver.resolveColor(this@FeedBackActivity, R.color.color_999999))
                        findViewById<TextView>(R.id.tv_num).setTextColor(ColorResolver.resolveColor(this@FeedBackActivity, R.color.color_cf4a2f))
                    }
                    textLength < 10 -> {
                        findViewById<TextView>(R.id.btn_submit).setTextColor(ColorResolver.resolveColor(this@FeedBackActivity, R.color.color_999999))
                        findViewById<TextView>(R.id.tv_num).setTextColor(ColorResolver.resolveColor(this@FeedBackActivity, R.color.color_999999))
                    }
                    else -> {
                        findViewById<TextView>(R.id.btn_submit).setTextColor(ColorResolver.resolveColor(this@FeedBackActivity, R.color.white))
                        findViewById<TextView>(R.id.tv_num).setTextColor(ColorResolver.resolveColor(this@FeedBackActivity, R.color.color_999999))
                    }
                }
            }
        })
    }

    override fun onBackPressed() {
        // A visible home list means the user is on the first page, so back leaves normally.
        // Otherwise back returns to the home list, restores its title and hides the content page
        // and the enlarged image.
        if (findViewById<LinearLayout>(R.id.layout_home).visibility != View.GONE) {
            super.onBackPressed()
        } else {
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.opinion_feedback)
            findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_home).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.layout_content).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Routing through onBackPressed gives the on-screen back button the same two-step
            // behaviour as the system back key.
            R.id.btn_back -> onBackPressed()
            // All three categories open the same content page and differ only in the title they
            // set.
            R.id.item_function -> {
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.function_feedback)
                findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_home).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.layout_content).visibility = View.VISIBLE
            }
            R.id.item_advice -> {
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.advice_feedback)
                findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_home).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.layout_content).visibility = View.VISIBLE
            }
            R.id.item_other -> {
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.other)
                findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_home).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.layout_content).visibility = View.VISIBLE
            }
            R.id.btn_select_pic -> {
                pickImage()
            }
            R.id.view_big_img -> {
                findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.GONE
            }
            R.id.btn_delete_pic_1, R.id.btn_delete_pic_2, R.id.btn_delete_pic_3 -> {
                // The Int tag is read back through toString().toInt(). With three images, deleting
                // slot 1 removes selectedPics[1] and the old [2] shifts to index 1. The refresh
                // then redraws two slots and shows the select button again.
                selectedPics.removeAt(v!!.tag.toString().toInt())
                refreshPickedImages()
            }
            R.id.img_content_1, R.id.img_content_2, R.id.img_content_3 -> {
                // Opens the full-size overlay for the image at this slot's index. Tapping the
                // overlay hides it again.
                showBigImage(selectedPics[v!!.tag.toString().toInt()])
            }
            R.id.btn_submit -> {
                val text = findViewById<EditText>(R.id.edit_feedback).text.toString()
                val strNew = text.trim()
                val length = strNew.length
                // The empty check comes first so that blank or whitespace-only input gets its own
                // message rather than the too-short one.
                if (strNew.isEmpty()) {
                    ToastUtils.makeText(App.appContext, getString(R.string.empty_feedback_hint)).show()
                    return
                }
                // The same bounds as the live counter. Each failing check shows a toast and
                // returns before the success toast.
                if (length > 200) {
                    ToastUtils.makeText(App.appContext, getString(R.string.input_content_too_long)).show()
                    return
                }
                if (length < 10) {
                    ToastUtils.makeText(App.appContext, getString(R.string.input_content_too_short)).show()
                    return
                }
                ToastUtils.makeText(App.appContext, getString(R.string.feedback_success_hint)).show()
            }
        }
    }

    private fun showBigImage(url: Uri) {
        findViewById<ConstraintLayout>(R.id.view_big_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_big).setImageURI(url)
    }

    private fun pickImage() {
        // A tap within one second of the last launch is ignored.
        if (!pickerReady) {
            return
        }
        pickerReady = false
        // Block repeated picker launches for one second
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            pickerReady = true
        }
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        // The chosen image comes back in onActivityResult under pickImageRequestCode.
        startActivityForResult(intent, pickImageRequestCode)
    }

    private fun refreshPickedImages() {
        // Each count shows its first n slots, hides the rest and loads their images. Only the
        // three-image case hides the select button, which caps the list at three. Slots that are
        // hidden keep their old image but cannot be seen.
        when (selectedPics.size) {
            0 -> {
                findViewById<ConstraintLayout>(R.id.layout_image_1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_image_2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_image_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<ConstraintLayout>(R.id.layout_image_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_image_2).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_image_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.layout_image_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_image_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_image_3).visibility = View.GONE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.layout_image_1).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_image_2).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_image_3).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.btn_select_pic).visibility = View.GONE
                findViewById<ImageView>(R.id.img_content_1).setImageURI(selectedPics[0])
                findViewById<ImageView>(R.id.img_content_2).setImageURI(selectedPics[1])
                findViewById<ImageView>(R.id.img_content_3).setImageURI(selectedPics[2])
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a result for another request code adds nothing.
        if (requestCode == pickImageRequestCode && Activity.RESULT_OK == resultCode) {
            // A null result Intent or one without a data Uri is skipped, so selectedPics only ever
            // gets non-null entries.
            val uri = if (data != null) data.data else null
            if (uri != null) {
                selectedPics.add(uri)
                refreshPickedImages()
            }
        }
    }
}
