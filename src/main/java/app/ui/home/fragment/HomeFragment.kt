/*
 * Home screen that sends taps on its buttons to feature activities, and puts three
 * storage-dependent features behind a permission explanation dialog. When storage access is
 * missing, onClick shows AuthPermissionDialog with this fragment as its callback. Its
 * onPermissionRequested calls requestPermissionsIfNeeded, and onRequestPermissionsResult starts
 * NewScanEngine scanning when the first result is granted. onResume uses how long ago
 * AppSettings.boostUsedTime was recorded to choose between an idle label and a timed label
 * sequence with the background animation. job holds that coroutine so onPause and onDestroy can
 * cancel it.
 */
package app.ui.home.fragment

import app.prefs.AppSettings
import app.sweep.engine.NewScanEngine
import app.ui.fragment.BaseLayoutFragment
import app.ui.permission.AuthPermissionCallback
import app.ui.permission.AuthPermissionDialog
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.gao.gao.purify.R
import com.valnevex.guard.ui.function.PhoneBatteryActivity
import com.valnevex.guard.ui.function.PhoneIcerActivity
import com.valnevex.guard.ui.function.PhoneSpeedActivity
import com.valnevex.guard.ui.function.antivirus.ScanVirusActivity
import com.valnevex.guard.ui.function.clean.PhoneJunkActivity
import com.valnevex.guard.ui.function.svideo.ui.VideoCleanActivity
import com.valnevex.guard.ui.function.wx.ui.WxCleanActivity
import com.valnevex.guard.ui.setting.SettingActivity

import kotlinx.android.synthetic.main.fragment_needle.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class HomeFragment : BaseLayoutFragment(), View.OnClickListener, AuthPermissionCallback {


    /**
     * Starts as a plain Job so cancel() in onPause or onDestroy works before onResume has launched
     * anything; each launch replaces it.
     */
    private var job: Job = Job()
    private var permissionType = 0
    var permissionDialog: AuthPermissionDialog? = null
    private var storagePermissions =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Set just before the system request so onRequestPermissionsResult can measure how long the
     * request took.
     */
    var permissionRequestTime: Long = 0
    private var permissionRequestCode = 10004
    override fun getLayoutId(): Int {
        return R.layout.fragment_needle
    }

    /**
     * Returns true at once when everything is already granted. Otherwise it returns false, even
     * when a request was sent, so callers learn the outcome only through
     * onRequestPermissionsResult. Below API 23 nothing is requested.
     */
    fun requestPermissionsIfNeeded(permissions: Array<String>, permissionType: Int, code: Int): Boolean {
        if (hasPermissions(permissions)) {
            return true
        }
        // contentEquals compares element by element in order, so the same two permissions in
        // reverse order would not match and permissionType would stay unchanged.
        if (permissions.contentEquals(storagePermissions)) {
            this.permissionType = permissionType
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionRequestTime = System.currentTimeMillis()
            requestPermissions(permissions, code)
        }
        return false
    }

    fun hasPermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            // Stops a detached fragment from reaching requireContext, which would throw. An empty
            // array returns true without touching the context.
            context ?: return false
            if (ContextCompat.checkSelfPermission(requireContext(), permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
    }

    /**
     * Relies on the inflated view because the synthetic properties resolve against it, which is
     * why onViewCreated calls it.
     */
    fun initClickListeners() {
        iv_main_setting.setOnClickListener(this)
        lav_main_bg.setOnClickListener(this)
        tv_needle_main.setOnClickListener(this)
        ll_btn_clean.setOnClickListener(this)
        item_battery.setOnClickListener(this)
        item_clean.setOnClickListener(this)
        item_cool.setOnClickListener(this)
        item_virus.setOnClickListener(this)
        item_wechat.setOnClickListener(this)
        item_video.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.iv_main_setting -> {
                startActivity(Intent(context, SettingActivity::class.java))
            }
            R.id.tv_needle_main, R.id.lav_main_bg, R.id.ll_btn_clean -> {
                startActivity(Intent(context, PhoneSpeedActivity::class.java))
            }
            // item_clean, item_video and item_wechat share one pattern: open the feature only with
            // storage access, otherwise show the full-screen dialog. Granting later does not open
            // the feature; the user must tap again.
            R.id.item_clean -> {
                if (hasPermissions(storagePermissions)) {
                    startActivity(Intent(context, PhoneJunkActivity::class.java))
                } else {
                    // Each tap builds a new dialog and overwrites permissionDialog, so
                    // onCloseClicked and onPermissionRequested act on the most recent one.
                    permissionDialog = AuthPermissionDialog(getString(R.string.auth_fun_normal), this)
                    permissionDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    permissionDialog!!.show(requireActivity().getSupportFragmentManager(), "")
                }

            }
            R.id.item_battery -> {
                startActivity(Intent(context, PhoneBatteryActivity::class.java))
            }
            R.id.item_cool -> {
                startActivity(Intent(context, PhoneIcerActivity::class.java))
            }
            R.id.item_virus -> {
                startActivity(Intent(context, ScanVirusActivity::class.java))
            }
            R.id.item_video -> {
                if (hasPermissions(storagePermissions)) {
                    startActivity(Intent(context, VideoCleanActivity::class.java))
                } else {
                    permissionDialog = AuthPermissionDialog(getString(R.string.auth_fun_normal), this)
                    permissionDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    permissionDialog!!.show(requireActivity().getSupportFragmentManager(), "")
                }
            }
            R.id.item_wechat -> {
                if (hasPermissions(storagePermissions)) {
                    startActivity(Intent(context, WxCleanActivity::class.java))
                } else {
                    permissionDialog = AuthPermissionDialog(getString(R.string.auth_fun_normal), this)
                    permissionDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    permissionDialog!!.show(requireActivity().getSupportFragmentManager(), "")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView so the synthetic view references still resolve.
        lav_main_bg.pauseAnimation()
        iv_bottom_warn.setVisibility(View.GONE)
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Cancelling stops the delayed label sequence from writing to the views while the fragment
        // is paused.
        job.cancel()
        lav_main_bg.pauseAnimation()
        iv_bottom_warn.setVisibility(View.GONE)
    }

    override fun onResume() {
        super.onResume()
        // 20 * 60 * 1000 = 1,200,000 ms, computed as Int, which it fits, then widened to Long.
        val TWENTY_MINUTES_MS = (20 * 60 * 1000).toLong()
        val currentTime = System.currentTimeMillis()
        // Example: boostUsedTime 25 minutes ago gives 1,500,000 > 1,200,000, so the sequence runs.
        // Five minutes ago gives 300,000, so the idle branch runs.
        if (currentTime - AppSettings.INSTANCE.boostUsedTime > TWENTY_MINUTES_MS) {
            tv_needle_main.setTextColor(Color.parseColor("#FF4DD1D3"))

            // Runs on the main dispatcher so it can touch views. After about 4 s of delays it
            // shows the final label, reveals the warning icon, pauses the animation and switches
            // the text color.
            job = GlobalScope.launch(Dispatchers.Main) {
                tv_needle_main.text = "立即使用"
                delay(1000)  // 延时1秒
                // Each check after a delay ends the sequence if the host activity was destroyed
                // during the wait.
                if (this@HomeFragment.activity?.isDestroyed == true) return@launch
                tv_needle_main.text = "扫描中"
                delay(3000)  // 延时3秒
                if (this@HomeFragment.activity?.isDestroyed == true) return@launch
                tv_needle_main.text = "立即清理"
                iv_bottom_warn.setVisibility(View.VISIBLE)
                lav_main_bg.pauseAnimation()
                tv_needle_main.setTextColor(Color.parseColor("#FFFFB200"))
            }
            if (!job.isActive) {
                job.start()
            }
            // Cancelling before loading the new asset makes playback restart from the beginning on
            // every resume.
            lav_main_bg.cancelAnimation()
            lav_main_bg.setAnimation("new_home/data.json")
            lav_main_bg.setImageAssetsFolder("new_home/images")
            lav_main_bg.playAnimation()
        } else {
            // Within 20 minutes of the last boost, this shows a static label, pauses the animation
            // and hides the warning icon.
            tv_needle_main.setTextColor(Color.parseColor("#FF4DD1D3"))
            lav_main_bg.pauseAnimation()
            iv_bottom_warn.setVisibility(View.GONE)
            tv_needle_main.text = "状态良好"
        }
    }

    override fun onCloseClicked() {
        permissionDialog?.dismiss()
    }

    override fun onPermissionRequested() {
        // Passes type 1 and the shared request code, then dismisses the dialog whether or not a
        // system request was actually sent.
        requestPermissionsIfNeeded(storagePermissions, 1, permissionRequestCode)
        permissionDialog!!.dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val duration = System.currentTimeMillis() - permissionRequestTime
        "duration--" + duration
        // Only grantResults[0] decides, which is WRITE_EXTERNAL_STORAGE because it comes first in
        // storagePermissions. The feature the user tapped is not opened here; only the scan
        // starts.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            NewScanEngine.instance.startScan()
        }
    }
}
