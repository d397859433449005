/*
 * Offers magnifier-related entries: a camera enlarge screen, a gallery picker whose chosen image
 * is decoded at roughly screen size and handed to PictureActivity, a torch toggle with a state
 * icon, and a multi-function screen. Click listeners are attached in onViewCreated, and a single
 * onClick dispatches by comparing the clicked view with each looked-up view. The pick flow runs
 * through operateOpenImage, then onActivityResult, then decodeBitmap. Torch state lives in
 * TorchController, and onDestroy drives it off.
 */
package app.ui.home.fragment

import app.ui.fragment.BaseLayoutFragment
import app.location.weather.TorchController
import com.valnevex.guard.R
import com.valnevex.guard.app.App
import com.valnevex.guard.ui.maginifier.CameraEnlargeActivity
import com.valnevex.guard.ui.maginifier.MultiFuncActivity
import com.valnevex.guard.ui.maginifier.PictureActivity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MagnifierFragment : BaseLayoutFragment(), View.OnClickListener {

    /**
     * Debounce flag: it is cleared on a pick tap and set again one second later, so repeated taps
     * within that second open no second picker.
     */
    private var pickEnabled = true;
    private val pickRequestCode = 100
    private val selectedUris = arrayListOf<Uri>()


    private fun initClickListeners() {
        // The non-null assertions need the view to exist, which holds because this runs from
        // onViewCreated.
        view?.findViewById<ImageView>(R.id.iv_camera_enlarge)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_open_image)!!.setOnClickListener(this)
        view?.findViewById<View>(R.id.btn_torch)!!.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.iv_multi_func)!!.setOnClickListener(this)
    }

    /**
     * Decodes in two passes: the first reads only the image size, and the second decodes with a
     * sample size that fits the screen. The stream is opened twice because the bounds pass
     * consumes the first one. Any exception is printed and null is returned.
     */
    private fun decodeBitmap(data: Uri): Bitmap? {
        var inputStream: InputStream? = null
        var sampledStream: InputStream? = null
        try {
            inputStream = context?.contentResolver?.openInputStream(data)
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true //设置解码参数为ture
            }
            BitmapFactory.decodeStream(inputStream, null, options)
            val dm = resources.displayMetrics
            //获取屏幕宽高
            val resizeHeight: Int = dm.heightPixels
            val resizeWidth: Int = dm.widthPixels
            val realHeight = options.outHeight
            val realWidth = options.outWidth
            // Takes the larger of the rounded-up height and width ratios. For example, a 4000 x
            // 3000 image on a 2340 x 1080 screen gives max(ceil 1.71, ceil 2.78) = 3. An image no
            // larger than the screen gives 1 and is decoded at full size.
            val scale: Int = Math.max(
                Math.ceil((realHeight / resizeHeight.toFloat()).toDouble()).toInt(),
                Math.ceil((realWidth / resizeWidth.toFloat()).toDouble()).toInt()
            )

            if (scale > 1) {
                options.inSampleSize = scale
            }
            options.inJustDecodeBounds = false

            sampledStream = context?.contentResolver?.openInputStream(data)
            return BitmapFactory.decodeStream(sampledStream, null, options)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
                sampledStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    // Open image picker
    private fun operateOpenImage() {
        if (!pickEnabled) {
            return
        }
        pickEnabled = false

        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            pickEnabled = true
        }

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, pickRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this fragment's own pick request is handled. A result
        // without a URI is ignored, and a failed decode shows an error toast instead of opening
        // the picture.
        if (requestCode == pickRequestCode && resultCode == android.app.Activity.RESULT_OK) {
            data?.data?.also { uri ->
                val bitmap = decodeBitmap(uri)

                bitmap?.apply {
                    PictureActivity.open(this, getContext());
                } ?: widget.toast.util.ToastUtils.makeText(App.appContext, "error").show()
            }
        }
    }

    override fun onClick(v: View?) {
        // Each branch looks the view up again by id and compares it with the clicked one.
        if (v == view?.findViewById<View>(R.id.iv_camera_enlarge)) {
            startActivity(Intent(activity, CameraEnlargeActivity::class.java))
        } else if (v == view?.findViewById<View>(R.id.iv_open_image)) {
            operateOpenImage()
        } else if (v == view?.findViewById<View>(R.id.btn_torch)) {
            // The icon is chosen after toggle, so it reflects the new torch state.
            TorchController.toggle()
            if (TorchController.torchOn) {
                view?.findViewById<ImageView>(R.id.iv_torch_state)!!
                    .setBackground(getResources().getDrawable(com.gao.gao.purify.R.mipmap.icon_open));
            } else {
                view?.findViewById<ImageView>(R.id.iv_torch_state)!!
                    .setBackground(getResources().getDrawable(com.gao.gao.purify.R.mipmap.icon_close));
            }
        } else if (v == view?.findViewById<View>(R.id.iv_multi_func)) {
            startActivity(Intent(App.appContext, MultiFuncActivity::class.java))
        }
    }

    /**
     * torchOn = true comes before toggle(), so the torch is turned off while destroying the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        TorchController.torchOn = true
        TorchController.toggle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
    }

    override fun getLayoutId(): Int {
        return com.gao.gao.purify.R.layout.fragment_magnifier
    }
}
