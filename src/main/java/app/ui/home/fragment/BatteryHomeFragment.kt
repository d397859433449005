/*
 * Shows the device's battery level, voltage and temperature on a home screen and sends taps on its
 * feature buttons to their activities. When the view is created, a broadcast receiver is
 * registered for battery and power events. The sticky battery intent returned at registration
 * fills the screen at once, and later broadcasts flow through updateBatteryInfo and
 * updateChargingAnimation. Those two share lastPowerCount and isCharging: while charging the
 * Lottie animation plays, otherwise it is paused at a frame derived from the level. Storage-gated
 * features open only when both storage permissions are held; otherwise a dialog leads to a runtime
 * request whose grant starts a scan.
 */
package app.ui.home.fragment

import app.ui.fragment.BaseLayoutFragment
import app.sweep.engine.NewScanEngine
import app.ui.permission.AuthPermissionCallback
import app.ui.permission.AuthPermissionDialog
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.gao.gao.purify.R
import com.valnevex.guard.app.App
import com.valnevex.guard.ui.function.PhoneBatteryActivity
import com.valnevex.guard.ui.function.PhoneIcerActivity
import com.valnevex.guard.ui.function.PhoneSpeedActivity
import com.valnevex.guard.ui.function.antivirus.ScanVirusActivity
import com.valnevex.guard.ui.function.clean.PhoneJunkActivity
import com.valnevex.guard.ui.function.svideo.ui.VideoCleanActivity
import com.valnevex.guard.ui.function.wx.ui.WxCleanActivity
import com.valnevex.guard.ui.setting.SettingActivity
import java.text.DecimalFormat

class BatteryHomeFragment : BaseLayoutFragment(), View.OnClickListener, AuthPermissionCallback {

    val homeTag = "BatteryHome"
    /**
     * Level last shown, with -1 meaning nothing is shown yet. updateBatteryInfo skips any event
     * carrying this same level, and updateChargingAnimation reuses it to restore the paused frame
     * when power is removed.
     */
    private var lastPowerCount = -1
    private var permissionDialog: AuthPermissionDialog? = null
    /**
     * Set from EXTRA_PLUGGED at registration and by every power connect or disconnect event. While
     * it is true, level updates leave the playing animation alone.
     */
    private var isCharging = false

    /**
     * All of these must be granted, as checked by hasPermissions, before four of the feature
     * buttons in onClick open their screens.
     */
    private var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this fragment's own
     * request.
     */
    private var permissionRequestCode = 10004

    /**
     * True only if every permission is granted. With no attached context the let yields null,
     * which never equals PERMISSION_GRANTED, so the result is false. An empty array gives true.
     */
    private fun hasPermissions(perms: Array<String>): Boolean {
        return perms.all {
            context?.let { ctx ->
                ContextCompat.checkSelfPermission(ctx, it)
            } == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Returns true when everything is already granted. Otherwise it asks the system on API 23 and
     * above and returns false at once, since the outcome arrives later in
     * onRequestPermissionsResult. Below API 23 it only returns false.
     */
    fun requestPermissionsIfNeeded(
        perms: Array<String>,
        type: Int,
        requestCode: Int
    ): Boolean {
        val granted = hasPermissions(perms)
        if (!granted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(perms, requestCode)
            }
            return false
        }
        return true
    }

    override fun onCloseClicked() {
        permissionDialog!!.dismiss()
    }

    /**
     * Called from the dialog's confirm action: it fires the runtime request, then dismisses the
     * dialog. The feature the user tapped is not opened afterwards; a grant only starts the scan.
     */
    override fun onPermissionRequested() {
        requestPermissionsIfNeeded(
            permissions,
            type = 1,
            permissionRequestCode
        )
        permissionDialog!!.dismiss()
    }

    /**
     * Handles ACTION_BATTERY_CHANGED and the two power actions. The low and okay actions it is
     * also registered for match no branch and have no effect.
     */
    private var batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val current = intent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division
                    // drops the fraction, so 312 becomes 31.
                    val temp = intent!!.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10
                    val voltage = intent!!.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    updateBatteryInfo(current, temp, voltage)
                }

                Intent.ACTION_POWER_CONNECTED -> {
                    updateChargingAnimation(true)
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    updateChargingAnimation(false)
                }

            }
        }
    }

    /**
     * Must run after the view exists, since it reads mView. registerReceiver returns the current
     * sticky ACTION_BATTERY_CHANGED intent, so the screen is filled without waiting for a
     * broadcast. It also wires the feature buttons to onClick.
     */
    private fun registerBatteryReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_BATTERY_LOW)
        filter.addAction(Intent.ACTION_BATTERY_OKAY)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        val receiver = App.instance.registerReceiver(batteryReceiver, filter)
        val status = receiver?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
        // EXTRA_PLUGGED is 0 on battery power. A null sticky intent yields null, which is not 0,
        // so that case also counts as charging.
        isCharging = status != 0
        val current = receiver?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0
        val voltage = receiver?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 12
        val temp = (receiver?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10
        // Charging state is applied first so that updateBatteryInfo knows whether to freeze the
        // animation at the level frame.
        updateChargingAnimation(isCharging)
        updateBatteryInfo(current, temp, voltage)


        mView.findViewById<View>(R.id.btn_setting).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_battery).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_phone_speed).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_video_clean).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_wechat_clean).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_virus).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_phone_clean).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_phone_cool).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_scan_camera).setOnClickListener(this)

    }

    /**
     * Records the state for updateBatteryInfo. Plugging in resumes playback of the animation;
     * unplugging pauses it again at the frame for the last known level.
     */
    private fun updateChargingAnimation(isCharge: Boolean) {
        isCharging = isCharge
        if (isCharge) {
            val animation = mView.findViewById<LottieAnimationView>(R.id.anim_battery_home)
            animation.resumeAnimation()
        } else {
            updateBatteryProgress(lastPowerCount)
        }
    }

    /**
     * The dialog is created once and reused, while style and show are applied on every call.
     */
    private fun showPermissionDialog() {
        if (permissionDialog == null)
            permissionDialog = AuthPermissionDialog(getString(R.string.auth_fun_normal), this)
        permissionDialog?.setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.Dialog_FullScreen
        )
        permissionDialog?.show(requireActivity().supportFragmentManager, "")
    }


    /**
     * Because identical levels are skipped, a change in voltage or temperature alone does not
     * refresh the text.
     */
    private fun updateBatteryInfo(newPowerCount: Int, newTem: Int, voltage: Int) {
        if (newPowerCount == lastPowerCount) return
        lastPowerCount = newPowerCount
        val tvPower = mView.findViewById<TextView>(R.id.tv_power_count)
        val tvState = mView.findViewById<TextView>(R.id.tv_battery_state)
        tvPower.text = newPowerCount.toString()
        val format = DecimalFormat("0.##")
        // EXTRA_VOLTAGE is in millivolts, so 4213 becomes 4.213, which the 0.## pattern prints as
        // 4.21.
        val volDouble = voltage / 1000.0f
        tvState.text = "当前电压：${format.format(volDouble)}V  电池温度：$newTem ℃"
        if (!isCharging) {
            updateBatteryProgress(lastPowerCount)
        }
    }

    /**
     * Pauses the animation and jumps to a frame proportional to the level, scaled into the first
     * 82 % of the animation. For example, level 50 gives 50 / 100 * 0.82 = 0.41 and level 100
     * gives 0.82.
     */
    private fun updateBatteryProgress(newPowerCount: Int) {
        val lottie = mView.findViewById<LottieAnimationView>(R.id.anim_battery_home)
        lottie.pauseAnimation()
        val processValue = newPowerCount.toFloat() / 100 * 0.82f
        lottie.setProgress(processValue)
    }

    /**
     * Setting, battery, virus and cooling open directly. The speed, video clean, chat clean and
     * junk buttons open only when both storage permissions are held, and show the permission
     * dialog otherwise.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_setting -> {
                startActivity(Intent(context, SettingActivity::class.java))
            }
            R.id.btn_battery -> {
                startActivity(Intent(activity, PhoneBatteryActivity::class.java))
            }
            R.id.btn_phone_speed -> {
                if (hasPermissions(permissions)) {
                    startActivity(
                        Intent(
                            context,
                            PhoneSpeedActivity::class.java
                        )
                    )
                } else {
                    showPermissionDialog()
                }
            }
            R.id.btn_video_clean -> {
                if (hasPermissions(permissions))
                    startActivity(Intent(activity, VideoCleanActivity::class.java))
                else
                    showPermissionDialog()
            }
            R.id.btn_wechat_clean -> {
                if (hasPermissions(permissions))
                    startActivity(Intent(activity, WxCleanActivity::class.java))
                else
                    showPermissionDialog()
            }
            R.id.btn_virus -> {
                startActivity(Intent(activity, ScanVirusActivity::class.java))
            }
            R.id.btn_phone_clean -> {
                if (hasPermissions(permissions)) {
                    startActivity(Intent(context, PhoneJunkActivity::class.java))
                } else {
                    showPermissionDialog()
                }

            }
            R.id.btn_phone_cool -> {
                startActivity(Intent(activity, PhoneIcerActivity::class.java))
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, which is the write permission in this fragment's
        // array. A cancelled request arrives with empty grantResults and is ignored.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            NewScanEngine.instance.startScan()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view is filled even when the level has not changed since the last one.
        lastPowerCount = -1
        registerBatteryReceiver()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_battery_save
    }
}
