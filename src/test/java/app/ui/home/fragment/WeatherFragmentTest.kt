/*
 * Checks the weather tab in three cases: no location permission, a city with weather, and a city
 * for which loading fails. CityGeocoder is installed as a shadow, and locate sets the city it
 * reports. openTab builds a fresh MainActivity each time, clicks tab 2, and idles the main looper
 * so the tab has finished loading before the assertions.
 */
package app.ui.home.fragment

import android.Manifest
import android.os.Looper
import android.widget.TextView
import app.location.weather.CityGeocoder
import app.ui.permission.AuthPermissionDialog
import com.valnevex.guard.R
import com.valnevex.guard.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CityGeocoder::class])
class WeatherFragmentTest {
    private fun openTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tabLayout.getTabAt(2)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun tabShowsWeatherFailureToastOrPermissionDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val denied = openTab()
        // single fails unless exactly one permission dialog is showing.
        val dialog = denied.supportFragmentManager.fragments.filterIsInstance<AuthPermissionDialog>().single()
        assertEquals("天气功能无法正常使用，需要您的授予位置信息权限", dialog.requireView().findViewById<TextView>(R.id.tv_auth_desc).text)

        // For this city the tab fills today's fields and four forecast days with the values
        // asserted below.
        CityGeocoder.locate("北京市")
        val main = openTab()
        assertEquals(listOf("26°", "晴", "北京市", " 08:00:00发布", "3级", "东南风", "60%"),
            listOf(R.id.tvTodayTemp, R.id.tvTodayWeather, R.id.tvCity, R.id.tvReportTime, R.id.tvWindPower, R.id.tvWindDirection, R.id.tvHumidity).map { main.text(it) })
        assertEquals(listOf("05-01", "05-02", "05-03", "05-04"),
            listOf(R.id.tvDay1Date, R.id.tvDay2Date, R.id.tvDay3Date, R.id.tvDay4Date).map { main.text(it) })
        // The fourth forecast day, 05-04, is labelled 周六.
        assertEquals("周六", main.text(R.id.tvDay4Week))

        // For this city the tab shows the failure toast instead of filled fields.
        CityGeocoder.locate("火星市")
        openTab()
        assertEquals("获取天气数据失败，请稍后再试", ShadowToast.getTextOfLatestToast())
    }
}
