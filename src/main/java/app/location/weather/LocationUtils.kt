/*
 * Fetches the device's location and weather through the AMap location and weather-search
 * libraries. A caller uses the shared instance and passes a callback, because every result arrives
 * later on a listener. requestLocation makes a one-shot location request and hands the callback a
 * GeoLocationBean. requestLiveWeather and requestForecast build on it: they take the city from
 * that fix and run a weather search by city name. Every failure along the way, such as a missing
 * permission, no city or a bad search code, is reported to the callback rather than thrown.
 */
package app.location.weather

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.data.bean.GeoLocationBean
import app.data.bean.WeatherBean
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery

class LocationUtils {
    companion object {
        /**
         * One shared instance, created on first use. The synchronized lazy makes concurrent first
         * calls get the same object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationUtils()
        }

        /**
         * A missing location or a failed fix (non-zero error code) is passed on as null.
         */
        private fun ((GeoLocationBean?) -> Unit).notifyLocation(location: AMapLocation?) {
            if (location == null || location.errorCode != 0) return invoke(null)
            // Longitude and latitude are passed on as strings, longitude first. For example, a fix
            // at 116.4, 39.9 gives "116.4" then "39.9".
            invoke(
                GeoLocationBean(
                    location?.longitude.toString(),
                    location?.latitude.toString(),
                    location?.province,
                    location?.city,
                    location?.district,
                    location?.road,
                    location?.street,
                    location?.streetNum,
                    location?.address,
                    location?.poiName,
                    location?.aoiName
                )
            )
        }

    }

    /**
     * Returns before the fix arrives, and action is called later from the listener. If neither
     * fine nor coarse location is granted, action gets an empty GeoLocationBean rather than null,
     * so callers must check its fields.
     */
    fun requestLocation(context: Context, action: (GeoLocationBean?) -> Unit) {
        val fineLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        val coarseLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            action(GeoLocationBean())
        } else {
            //初始化定位
            val mLocationClient = AMapLocationClient(context)
            // High-accuracy mode with isOnceLocation set makes this a single-fix request. Cached
            // locations are allowed.
            val mLocationOption = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;

                isOnceLocationLatest = true;
                isLocationCacheEnable = true;
                isOnceLocation = true;
            }

            // The options and listener are set before startLocation so that the first fix already
            // uses them.
            mLocationClient.setLocationOption(mLocationOption)
            //设置定位回调监听
            mLocationClient.setLocationListener(AMapLocationListener {
                action.notifyLocation(it)
                // One fix is all a request needs, so its client is released.
                mLocationClient.onDestroy()
            })
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
    }

    public fun requestLiveWeather(context: Context, action: (WeatherBean?) -> Unit){
        val fineLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        val coarseLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            action(null)
        } else{
            // This path runs only once permission has passed the check above. A failed fix reaches
            // the callback as null, and null has no city, so it ends in the empty-city branch.
            requestLocation(context){ location ->
                val city = location?.city
                // TextUtils.isEmpty covers both a null and an empty city. In either case there is
                // nothing to search by, so null is reported.
                if (TextUtils.isEmpty(city)) {
                    action(null)
                    return@requestLocation
                }
                // The search goes by city name, so the result is for the whole city, not the exact
                // coordinates.
                val query = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE)
                val weatherSearch = WeatherSearch(context)
                weatherSearch.setOnWeatherSearchListener(object : WeatherSearch.OnWeatherSearchListener {

                    // Only live results are requested here, so the forecast callback is left
                    // empty.
                    override fun onWeatherForecastSearched(weatherForecastResult: LocalWeatherForecastResult?,code: Int) {}

                    override fun onWeatherLiveSearched(localWeatherLiveResult: LocalWeatherLiveResult?,code: Int) {
                        // 1000 is the success code this listener checks. Any other code, or a
                        // null live result, is passed on as null.
                        if (code == 1000) {
                            val liveResult = localWeatherLiveResult?.liveResult
                            liveResult?.let {
                                // Weather, temperature, wind and humidity come from the live
                                // result. Province, district and address come from the location
                                // fix, and the city is the one used in the query.
                                action(WeatherBean(
                                    it.weather, it.temperature,
                                    location?.province,city,location?.district,location?.address,it.windDirection,it.windPower,it.humidity))
                            } ?: action(null)
                        }else{
                            action(null)
                            //天气搜索失败或城市错误
                        }
                    }
                })
                // The query must be set before searchWeatherAsyn, which starts the search and
                // reports to the listener registered above.
                weatherSearch.query = query
                weatherSearch.searchWeatherAsyn()
            }
        }
    }

    /**
     * Same flow as requestLiveWeather, but it asks for a forecast and hands the library's forecast
     * result to action unchanged instead of mapping it into a bean.
     */
    public fun requestForecast(context: Context, action: (LocalWeatherForecastResult?) -> Unit){
        val fineLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        val coarseLocationPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            action(null)
        } else{
            requestLocation(context){ location ->
                val city = location?.city
                if (TextUtils.isEmpty(city)) {
                    action(null)
                    return@requestLocation
                }
                val query = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_FORECAST)
                val weatherSearch = WeatherSearch(context)
                weatherSearch.setOnWeatherSearchListener(object : WeatherSearch.OnWeatherSearchListener {

                    override fun onWeatherForecastSearched(weatherForecastResult: LocalWeatherForecastResult?,code: Int) {
                        // As in the live search, only code 1000 with a non-null result is passed
                        // on. Any other case reaches action as null.
                        if (code == 1000) {
                            weatherForecastResult?.let {
                                action(it)
                            }?:run {
                                action(null)
                            }
                        }else{
                            action(null)
                            //天气搜索失败或城市错误
                        }
                    }

                    override fun onWeatherLiveSearched(localWeatherLiveResult: LocalWeatherLiveResult?,code: Int) {}

                })
                weatherSearch.query = query
                weatherSearch.searchWeatherAsyn()
            }
        }
    }

}
