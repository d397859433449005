/*
 * Shows a result screen whose texts and optional guide card are filled in by a ResultPresenter
 * through the ResultCallback methods. onCreate sets the layout, then initData hands the launching
 * intent to the presenter, first to report the result and then to open the guide, before the click
 * listeners are bound. Tapping the guide card launches the intent the presenter supplied and
 * finishes, unless the card needs storage access that is not yet granted. In that case an
 * AuthPermissionDialog is shown, and its request action asks the system for the storage
 * permissions. The dialog is kept in a field so that both dialog callbacks can dismiss it.
 */
package com.valnevex.guard.ui.result

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import app.common.core.callback.BaseMvpActivity
import app.location.weather.StatusBarHelper
import app.result.callback.ResultCallback
import app.result.callback.ResultPresenter
import app.ui.permission.AuthPermissionCallback
import app.ui.permission.AuthPermissionDialog

import com.gao.gao.purify.R
import com.valnevex.guard.R.id as GuardId

class ResultActivity : BaseMvpActivity<ResultPresenter>(), ResultCallback, View.OnClickListener,
    AuthPermissionCallback {

    /**
     * Assigned only in handleActionClick; onPermissionRequested dereferences it with !!, so that
     * callback relies on the dialog having been created first.
     */
    private var permissionDialog: AuthPermissionDialog? = null

    // Permission type remembered when the storage permissions are requested
    private var pendingPermissionType = 0

    /**
     * Both entries must be granted for hasAllPermissions to pass; requestPermissionsIfNeeded also
     * compares against this array to decide whether to record the pending type.
     */
    private var storagePermissions = arrayOf(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    companion object{

        // Opens the guide target, asking for storage access first when the target needs it
        private fun handleActionClick(
            permission: Boolean,
            activity: ResultActivity,
            intent: Intent?,
            view: View?
        ){
            // A false flag means the target needs no storage access, so it opens straight away and
            // this screen closes.
            if (permission) {
                        if (activity.hasAllPermissions(activity.storagePermissions)) {
                            activity.startActivity(intent)
                            activity.finish()
                        } else {
                            // A new dialog is built on every click made while access is missing,
                            // replacing any earlier reference.
                            activity.permissionDialog = AuthPermissionDialog(
                                activity.getString(R.string.auth_fun_normal),
                                activity
                            )
                            activity.permissionDialog!!.setStyle(
                                DialogFragment.STYLE_NORMAL,
                                R.style.Dialog_FullScreen
                            )
                            activity.permissionDialog!!
                                .show(activity.supportFragmentManager, "")
                        }
                    } else {
                        activity.startActivity(intent)
                        activity.finish()
                    }
        }
    }

    /**
     * When isShow is false all other arguments are ignored and the card is set to GONE, so it
     * takes no layout space.
     */
    override fun showGuideCard(
        isShow: Boolean, iv: Int, title:
        String, desc: String, action: String, mIntent: Intent?,
        permission: Boolean
    ) {
        if (isShow) {
            findViewById<ConstraintLayout>(GuardId.cl_guide_card).visibility = View.VISIBLE
            findViewById<ImageView>(GuardId.iv_guide_icon).setImageResource(iv)
            findViewById<TextView>(GuardId.tv_guide_title).text = title
            findViewById<TextView>(GuardId.tv_guide_desc).text = desc
            findViewById<TextView>(GuardId.tv_guide_action).text = action
            // The listener captures this call's permission flag and intent; a later call replaces
            // it.
            findViewById<ConstraintLayout>(GuardId.cl_guide_card).setOnClickListener { view: View? ->
                handleActionClick(permission, this, mIntent, view)
            }
        } else {
            findViewById<ConstraintLayout>(GuardId.cl_guide_card).visibility = View.GONE
        }
    }

    override fun showMessage(title: String, content: String, desc: String) {
        findViewById<TextView>(GuardId.tv_result_title).text = title
        findViewById<TextView>(GuardId.tv_result_content).text = content
        findViewById<TextView>(GuardId.tv_result_desc).text = desc
    }

    override fun onCloseClicked() {
        permissionDialog?.dismiss()
    }

    override fun onPermissionRequested() {
        // Records type 1 as pending, because the array passed is storagePermissions itself, then
        // asks with request code 1001.
        requestPermissionsIfNeeded(storagePermissions, 1, 1001)
        permissionDialog!!.dismiss()
    }

    /**
     * Returns true at once when everything is already granted, without asking. Otherwise it
     * returns false, and below API 23 no runtime request is made, since permissions there are
     * granted at install time.
     */
    private fun requestPermissionsIfNeeded(
        perms: Array<String>,
        type: Int,
        requestCode: Int
    ): Boolean {
        if (hasAllPermissions(perms)) {
            return true
        }

        // contentEquals compares element by element in order, so the same permissions listed in
        // another order would not match.
        if (perms.contentEquals(storagePermissions)) {
            pendingPermissionType = type
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, requestCode)
        }

        return false
    }

    /**
     * Stops at the first permission that is not granted; an empty array yields true.
     */
    private fun hasAllPermissions(perms: Array<String>): Boolean {
        for (p in perms) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    val presenter = ResultPresenter(this)

    private fun bindClickListeners() {
        findViewById<ImageView>(GuardId.iv_result_back).setOnClickListener(this)
        findViewById<TextView>(GuardId.tv_result_title).setOnClickListener(this)
    }

    private fun initData() {
        presenter.reportResult(intent)
        presenter.openGuide(this, intent)
        bindClickListeners()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onClick(v: View?) {
        // Both the back arrow and the title close the screen; the ids are the ones the listeners
        // are set on in bindClickListeners.
        when (v?.id) {
            GuardId.iv_result_back,
            GuardId.tv_result_title -> onBackPressed()
        }
    }

    /**
     * initData must follow setContentView, because bindClickListeners looks views up with
     * findViewById, which finds nothing before a layout is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        StatusBarHelper.setStatusBarColor(this@ResultActivity, Color.parseColor("#1382FF"), true)
        initData()
        setupViews()
    }

    private fun setupViews() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
