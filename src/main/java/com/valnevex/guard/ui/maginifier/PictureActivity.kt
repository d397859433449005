package com.valnevex.guard.ui.maginifier

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.callback.BaseActivity
import com.gao.gao.purify.R
import com.valnevex.guard.R as GuardR
import com.valnevex.guard.app.App
import com.valnevex.guard.view.ScaleView

class PictureActivity : BaseActivity(), View.OnClickListener {
    private var shownBitmap: Bitmap? = null

    // 临时全局变量，进程期有效
    companion object {
        /**
         * The bitmap is handed over through this static field rather than the Intent. It lives for
         * the whole process and is cleared when the screen showing it closes for good.
         */
        private var sharedBitmap: Bitmap? = null

        fun setBitmap(bitmap: Bitmap?) {
            sharedBitmap = bitmap
        }

        // 保存图片并打开本页面
        fun open(bitmap: Bitmap, context: Context?) {
            setBitmap(bitmap)
            if (context != null) {
                val app = App.instance
                // The Intent is built with the application context but started from the caller's
                // context.
                val intent = Intent(app, PictureActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_enlarge_pic)

        // 显示传入的图
        sharedBitmap?.let { bmp ->
            shownBitmap = bmp
            showPhoto(bmp)
        }

        // 关闭按钮逻辑（直接 finish）
        initListener()
    }

    // 直接在 Activity 中设置图片与关闭按钮行为
    fun showPhoto(bitmap: Bitmap) {
        val header: ScaleView = findViewById(R.id.img_content_pic)
        header.setImageBitmap(bitmap)

        val showPhotoLayout: View = findViewById(R.id.cls_show_photo_pic)
        showPhotoLayout.visibility = View.VISIBLE

        val closeBtn: View = findViewById(R.id.img_photo_back_pic)
        closeBtn.setOnClickListener { showPhotoLayout.visibility = View.GONE }
    }



    override fun onClick(p0: View?) {
        when{
            p0==findViewById<ImageView>(GuardR.id.iv_back_pic)||p0==findViewById<TextView>(GuardR.id.tv_back_pic)||
                    p0==findViewById<TextView>(GuardR.id.tv_close_pic)->{
                finish()
            }
        }
    }

    private fun initListener() {
        findViewById<ImageView>(GuardR.id.iv_back_pic).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_back_pic).setOnClickListener(this)
        findViewById<TextView>(GuardR.id.tv_close_pic).setOnClickListener(this)
    }

    /**
     * The bitmap passed to open is recycled here. A caller that still holds it must not draw it
     * afterwards. A re-created screen (rotation) and a newer screen's bitmap keep theirs.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 清理临时静态资源，避免内存泄漏
        if (!isChangingConfigurations && sharedBitmap === shownBitmap) {
            sharedBitmap?.recycle()
            sharedBitmap = null
        }
    }
}
