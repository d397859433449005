package app.location.weather

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.data.bean.GeoLocationBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Locale

/** The AMap stand-in makes its own Geocoder, so the geocoded city is set here for every instance. */
@Implements(Geocoder::class)
class CityGeocoder {
    companion object {
        /**
         * Shared by every Geocoder in the test; each locate call overwrites it.
         */
        var city: String? = null

        /** Grants location, puts the device at a fix and names the weather data file. */
        fun locate(city: String?) {
            this.city = city
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            shadowOf(app.getSystemService(LocationManager::class.java))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { latitude = 39.9; longitude = 116.4 })
            // The weather file must be on the test classpath; getResource returns null otherwise
            // and the !! throws.
            System.setProperty("amap.weather.file", File(CityGeocoder::class.java.getResource("/amap_weather.json")!!.toURI()).path)
        }
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { locality = city })
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CityGeocoder::class])
class LocationUtilsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()

    private fun askAll() {
        got.clear()
        LocationUtils.instance.requestLiveWeather(ctx) { got.add(it) }
        LocationUtils.instance.requestForecast(ctx) { got.add(it) }
        // Callbacks posted to the main looper run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun noPermissionEmptyCityAndFailureCode() {
        LocationUtils.instance.requestLocation(ctx) { got.add(it) }
        // Without permission the callback gets a bean with no city straight away, before any idle.
        assertTrue((got.single() as GeoLocationBean).city.isNullOrEmpty())
        askAll()
        // With no city known, both the live weather and forecast requests give null.
        assertEquals(listOf(null, null), got)

        // permission but no fix: the failed location is passed on as null
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        got.clear()
        LocationUtils.instance.requestLocation(ctx) { got.add(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(null), got)

        // An empty geocoded city is treated the same as no city.
        CityGeocoder.locate("")
        askAll()
        assertEquals(listOf(null, null), got)

        // unknown city: the search answers with a failure code, which both requests report
        CityGeocoder.locate("火星市")
        askAll()
        assertEquals(listOf(null, null), got)
    }
}
