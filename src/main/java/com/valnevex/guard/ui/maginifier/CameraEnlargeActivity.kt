/*
 * Shows a live camera preview used as a magnifier, with sliders for window brightness and zoom, a
 * torch toggle, a front/back switch and a shutter. A captured picture, or an image picked from the
 * device and scaled down to about screen size, becomes a Bitmap that is handed to
 * PictureActivity.open. onCreate binds CameraView to the activity lifecycle, and after that each
 * control reaches it by looking up camera_play again. An album pick goes through pickImage, the
 * system picker and then onActivityResult, with clickReady guarding pickImage against double taps.
 */
package com.valnevex.guard.ui.maginifier

import com.blankj.utilcode.util.BrightnessUtils.getWindowBrightness
import com.blankj.utilcode.util.BrightnessUtils.setWindowBrightness

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.gao.gao.purify.R
import com.valnevex.guard.R as GuardR
import com.valnevex.guard.view.VerticalSeekBar

import java.io.IOException
import java.io.InputStream

import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CameraEnlargeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Request code that onActivityResult checks to know a result came from pickImage.
     */
    private val pickRequestCode = 100
    /**
     * False during the second after an album tap; a background coroutine in pickImage sets it back
     * to true.
     */
    private var clickReady: Boolean = true

    /**
     * Decodes the image at uri in two passes: first only its size, then the pixels with a sample
     * size chosen so the bitmap is roughly no larger than the screen. Returns null if opening or
     * decoding throws.
     */
    private fun loadScaledBitmap(uri: Uri): Bitmap? {
        var input: InputStream? = null
        var scaledInput: InputStream? = null
        return try {
            input = contentResolver.openInputStream(uri)

            // With inJustDecodeBounds set, the decoder fills outWidth and outHeight without
            // allocating pixels, and the same options object is reused for the real decode.
            val bounds = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeStream(input, null, bounds)

            val outM = resources.displayMetrics
            val reqHeight = outM.heightPixels
            val reqWidth = outM.widthPixels
            // Ratio of image to screen on each axis; the larger rounded-up ratio wins so both
            // sides fit. Example: a 4000x3000 image on a 1080x2340 screen gives 3.70 and 1.28,
            // rounded up to 4 and 2, so inSampleSize is 4 and the bitmap is about 1000x750.
            val sampleSizeHeight = bounds.outHeight.toFloat() / reqHeight
            val sampleSizeWidth = bounds.outWidth.toFloat() / reqWidth

            val inSampleSize = maxOf(
                ceil(sampleSizeHeight.toDouble()).toInt(),
                ceil(sampleSizeWidth.toDouble()).toInt()
            )
            bounds.apply {
                // A ratio that rounds up to 1 or less means the image already fits, so the default
                // sample size of 1 is kept and it is decoded at full size. BitmapFactory rounds
                // values that are not powers of two down to one.
                if (inSampleSize > 1) {
                    this.inSampleSize = inSampleSize
                }
                inJustDecodeBounds = false
            }

            // The first stream was consumed by the bounds pass, so a fresh one is opened for the
            // pixel decode.
            scaledInput = contentResolver.openInputStream(uri)
            BitmapFactory.decodeStream(scaledInput, null, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Both streams are closed here whether decoding succeeded or failed; a stream that was
            // never opened is skipped.
            try {
                input?.close()
                scaledInput?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun pickImage() {
        if (!clickReady) return
        clickReady = false
        // Blocks repeated picks for one second
        GlobalScope.launch(Dispatchers.IO) {
            delay(1000)
            clickReady = true
        }
        // Opens the system content picker for any image type; the chosen Uri comes back in
        // onActivityResult under pickRequestCode.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, pickRequestCode)
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(GuardR.id.iv_take_picture).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_flash).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_back).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.ll_switch_camera).setOnClickListener(this)
        findViewById<ImageView>(GuardR.id.iv_album).setOnClickListener(this)

        // bar_one sets this window's brightness straight from its progress, on the 0 to 255 scale
        // of BrightnessUtils; the system brightness setting is untouched.
        findViewById<SeekBar>(R.id.bar_one).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    setWindowBrightness(window, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        findViewById<SeekBar>(R.id.bar_two).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is divided by 100 because CameraView takes zoom as a fraction from 0 to
                // 1; progress 50 gives zoom 0.5.
                findViewById<CameraView>(R.id.camera_play).zoom = progress / 100f
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, other request codes and a result without a Uri are ignored, as is an
        // image that fails to decode.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                loadScaledBitmap(uri)?.let { PictureActivity.open(it, this) }
            }
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by identity with the view found for an id.
        when {
            v == findViewById<ImageView?>(GuardR.id.iv_take_picture) -> {
                findViewById<CameraView>(R.id.camera_play).takePicture()
            }

            v == findViewById<ImageView?>(GuardR.id.iv_flash) -> {
                val play = findViewById<CameraView>(R.id.camera_play)
                // TORCH keeps the light on all through the preview rather than firing only at
                // capture; the icon is swapped on each change.
                if (play.flash == Flash.OFF) {
                    play.flash = Flash.TORCH
                    findViewById<ImageView>(GuardR.id.iv_flash).setImageResource(R.mipmap.icon_flash_off)
                } else {
                    play.flash = Flash.OFF
                    findViewById<ImageView>(GuardR.id.iv_flash).setImageResource(R.mipmap.icon_flash_on)
                }
            }

            v == findViewById<LinearLayout?>(GuardR.id.ll_switch_camera) -> {
                // The camera switch acts on the preview, camera_play, like the other controls.
                if (findViewById<CameraView>(R.id.camera_play).facing == Facing.BACK) {
                    findViewById<CameraView>(R.id.camera_play).facing = Facing.FRONT
                } else {
                    findViewById<CameraView>(R.id.camera_play).facing = Facing.BACK
                }
            }

            v == findViewById<ImageView?>(GuardR.id.iv_back) || v == findViewById<TextView?>(GuardR.id.tv_back) -> {
                finish()
            }

            v == findViewById<ImageView?>(GuardR.id.iv_album) -> {
                pickImage()
            }

            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_camera_enlarge)

        val play = findViewById<CameraView>(R.id.camera_play)
        // Sound capture is switched off, and setLifecycleOwner lets CameraView open and close the
        // camera as this activity resumes and pauses.
        play.audio = Audio.OFF
        play.setLifecycleOwner(this)
        // Starts the brightness slider at the window's current brightness.
        findViewById<VerticalSeekBar>(GuardR.id.vsb_brightness).progress = getWindowBrightness(window)
        bindClickListeners()
        play.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                // toBitmap decodes asynchronously and passes null if decoding fails, in which case
                // nothing is opened.
                result.toBitmap { bitmap ->
                    if (bitmap != null) {
                        PictureActivity.open(bitmap, this@CameraEnlargeActivity)
                    }
                }

            }
        })
    }

}
