/*
 * Hosts the main screen: a ViewPager with four fragment pages tied to a TabLayout whose tabs get
 * custom icon-and-title views, plus an exit prompt built into the layout and shown on Back.
 * onCreate sets the layout and status bar first. It then calls initViews before setupViewPager,
 * because setupViewPager uses the pager and tab views that initViews looks up. Each page selection
 * sets the status bar colour from the selected fragment's type. onResume compares the clock with
 * the home fragment's permissionRequestTime, so it depends on setupViewPager having assigned that
 * fragment.
 */
package com.valnevex.guard.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.callback.BaseActivity
import app.location.weather.DrawableLoader
import app.location.weather.StatusBarHelper
import app.prefs.AppSettings
import app.ui.home.fragment.BatteryHomeFragment
import app.ui.home.fragment.HomeFragment
import app.ui.home.fragment.MagnifierFragment
import app.ui.home.fragment.WeatherFragment
import com.google.android.material.tabs.TabLayout
import widget.toast.util.ToastUtils

class MainActivity : BaseActivity() {

    /**
     * Assigned in initViews; tabLayout and viewPager must not be read before that call.
     */
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    /**
     * Assigned only at the end of setupViewPager.
     */
    lateinit var guideAnchorView: View

    /**
     * Stays -1 until the first onPageScrolled callback, then holds the index that callback
     * reports.
     */
    private var currentPage = -1
    /**
     * Counts only the resumes that are not within 250 ms of the home fragment's
     * permissionRequestTime.
     */
    private var resumeCount = 0

    /**
     * The order of this list sets the page order, the tab order and the index that onPageSelected
     * and the tab loop look up: home, battery, weather, magnifier.
     */
    private val fragmentList = ArrayList<Fragment>()

    /**
     * The home page instance, either restored by the fragment manager or newly built; onResume
     * reads its permissionRequestTime.
     */
    private lateinit var needleFragment: HomeFragment

    /**
     * Inflates one tab item with no parent and picks its title and icon by fragment type; a type
     * not matched below keeps the layout's own defaults.
     */
    private fun createTabView(fragment: Fragment): View {
        val root = LayoutInflater.from(this).inflate(com.gao.gao.purify.R.layout.main_tablayout_item, null)
        val title = root.findViewById<TextView>(com.gao.gao.purify.R.id.tv_tab_name)
        val icon = root.findViewById<ImageView>(com.gao.gao.purify.R.id.tv_tab_icon)

        when (fragment) {
            is HomeFragment -> {
                title.setText("加速")
                icon.background = DrawableLoader.getDrawable(com.gao.gao.purify.R.drawable.main_tab_clean)
            }

            is BatteryHomeFragment -> {
                title.setText("电池")
                icon.background = DrawableLoader.getDrawable(com.gao.gao.purify.R.drawable.main_tab_battery)
            }

            is MagnifierFragment -> {
                title.setText("放大镜")
                icon.background = DrawableLoader.getDrawable(com.gao.gao.purify.R.drawable.main_tab_search)
            }

            is WeatherFragment -> {
                title.setText("天气")
                icon.background = DrawableLoader.getDrawable(com.gao.gao.purify.R.drawable.main_tab_weather)
            }
        }

        return root
    }

    private fun initViews() {
        tabLayout = findViewById(com.gao.gao.purify.R.id.tab_layout)
        viewPager = findViewById(com.gao.gao.purify.R.id.vp)
    }

    private fun setupViewPager() {
        // After a re-creation the pager shows the restored home page, so that one is kept.
        needleFragment = supportFragmentManager.fragments.filterIsInstance<HomeFragment>().firstOrNull() ?: HomeFragment()
        fragmentList.add(needleFragment)
        fragmentList.add(BatteryHomeFragment())
        fragmentList.add(WeatherFragment())
        fragmentList.add(MagnifierFragment())
        // With this behaviour only the page on screen reaches the resumed state, and the other
        // attached pages stay started.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragmentList[position]

            override fun getCount(): Int = fragmentList.size
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // During a drag this is the index of the leftmost visible page, so it changes as
                // pages move, not only when a page settles.
                currentPage = position
            }

            override fun onPageSelected(position: Int) {
                // Chooses the status bar colour by the page's type; WeatherFragment matches no
                // branch and takes the else case, the only one that passes false.
                when (fragmentList[position]) {
                    is HomeFragment -> {
                        // The threshold is 20 * 60 * 1000 = 1,200,000 ms, so this tests whether
                        // more than 20 minutes have passed since the stored boost time.
                        if (System.currentTimeMillis() - AppSettings.INSTANCE.getBoostUsedTime() > 20 * 60 * 1000L) {
                            StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#FF61DDC2"), true)
                        } else {
                            StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#FF61DDC2"), true)
                        }
                    }

                    is BatteryHomeFragment -> {
                        StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#1382FF"), true)
                    }

                    is MagnifierFragment -> {
                        StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#ffffff"), true)
                    }

                    else -> {
                        StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#000000"), false)
                    }
                }
            }
        })
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call or they would be discarded.
        tabLayout.setupWithViewPager(viewPager)
        // With four pages, a limit of 3 keeps every page attached while any one page is shown.
        viewPager.offscreenPageLimit = 3
        fragmentList.forEachIndexed { index, fragment ->
            tabLayout.getTabAt(index)?.customView = createTabView(fragment)
        }
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        guideAnchorView = findViewById(com.gao.gao.purify.R.id.tv_guide_anchor)
    }

    private fun showExitDialog() {

        // The prompt is a view inside the activity layout, and its visibility is the only record
        // of whether it is open.
        val exitBackground = findViewById<View>(com.gao.gao.purify.R.id.layout_bye_bye)

        // A second Back press while the prompt is open does nothing, so the listeners are not set
        // again.
        if (exitBackground.visibility == View.VISIBLE) {

            return

        }

        exitBackground.visibility = View.VISIBLE

        exitBackground.setOnClickListener {
            onExitBackgroundClick(it)
        }
        findViewById<View>(com.gao.gao.purify.R.id.tv_dialog_stay).setOnClickListener {
            hideView(exitBackground, it)
        }
        findViewById<View>(com.gao.gao.purify.R.id.tv_dialog_quit).setOnClickListener {
            onQuitClicked(exitBackground, it)
        }
    }

    // Consumes taps on the dialog background so they do not reach the views behind it.
    private fun onExitBackgroundClick(view: View) {
    }

    /**
     * "Stay" only hides the overlay, and the next Back press shows it again.
     */
    private fun hideView(exitBackground: View, view: View) {
        exitBackground.visibility = View.GONE
    }

    private fun onQuitClicked(exitBackground: View, view: View) {
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Back never leaves this screen directly; only the quit button in the prompt calls finish.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(com.gao.gao.purify.R.layout.activity_main)
        // Applies the same 20-minute test at launch as the home-page branch of onPageSelected.
        if (System.currentTimeMillis() - AppSettings.INSTANCE.getBoostUsedTime() > 20 * 60 * 1000L) {
            StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FF61DDC2"), true)
        } else {
            StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FF61DDC2"), true)
        }
        if (AppSettings.INSTANCE.isAppFirstStart()) {
            AppSettings.INSTANCE.setAppFirstStart(false)
        }
        initViews()
        setupViewPager()
    }

    override fun onResume() {
        super.onResume()
        // Example: with permissionRequestTime at 10,000 ms, a resume at 10,200 gives 200 < 250 and
        // shows the toast, while a resume at 10,300 only increments resumeCount.
        if (System.currentTimeMillis() - needleFragment.permissionRequestTime < 250L) {
            ToastUtils.makeText(this, "请手动到设置界面打开存储权限").show()
        } else {
            resumeCount++
        }
    }
}
