/*
 * Shows the current weather and up to four forecast days once the fine location permission is
 * granted. onResume checks that permission each time the fragment resumes. If it is granted,
 * loadWeather starts the forecast and live-weather requests at once. If not, a dialog offers a
 * permission request whose grant callback calls loadWeather. Each request's callback fills its own
 * views, and getWeatherIcon and getWeekName turn the forecast's text fields into an icon resource
 * and a weekday label.
 */
package app.ui.home.fragment

import com.blankj.utilcode.util.PermissionUtils
import widget.toast.util.ToastUtils
import app.location.weather.LocationUtils
import app.ui.permission.AuthPermissionCallback
import app.ui.permission.AuthPermissionDialog
import app.ui.fragment.BaseLayoutFragment
import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.gao.gao.purify.R
import kotlinx.android.synthetic.main.fragment_weather.*
import java.util.Random

class WeatherFragment : BaseLayoutFragment() {



    /**
     * The views used below through the synthetic imports come from this layout, so view ids
     * renamed there must be renamed here too.
     */
    override fun getLayoutId() = R.layout.fragment_weather

    /**
     * Only the four listed labels get their own icon. Any other text, including an empty one,
     * falls to the same cloud icon that the second label uses.
     */
    fun getWeatherIcon(weather: String): Int {
        return when (weather) {
            "晴" -> {
                 R.mipmap.icon_weather_qing
            }

            "阴" -> {
                R.mipmap.icon_weather_cloud
            }

            "多云" -> {
                R.mipmap.icon_weather_duoyun
            }

            "小雨" -> {
                R.mipmap.icon_weather_xiaoyu
            }


            else -> {
                R.mipmap.icon_weather_cloud
            }
        }
    }





    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    fun loadWeather() {
        // With no context, for example when the fragment is not attached, neither request is
        // started and no view changes.
        context?.let {
            // Works apart from the live-weather request below, so humidity and forecast may appear
            // in either order and one can fail while the other succeeds.
            LocationUtils.instance.requestForecast(it) { bean ->
                if (bean != null) {
                    // Any exception, such as a short date string below, shows the failure toast,
                    // leaving whichever views were already filled and the rest unchanged.
                    try {
                        // An empty forecast list leaves today's values blank and hides every
                        // day row below.
                        tvTodayTemp.text =
                            "${bean.forecastResult.weatherForecast.getOrNull(0)?.dayTemp ?: ""}°"
                        tvTodayWeather.text =
                            bean.forecastResult.weatherForecast.getOrNull(0)?.dayWeather
                        tvCity.text = bean.weatherForecastQuery.city
                        val reportTime = bean.forecastResult.reportTime
                        // Drops the first ten characters, so a value shaped "YYYY-MM-DD hh:mm:ss"
                        // shows " hh:mm:ss". A value shorter than ten characters throws into the
                        // catch below.
                        val subTime = reportTime.substring(10)
                        tvReportTime.text = "$subTime" + "发布"

                        tvWindPower.text =
                            (bean.forecastResult.weatherForecast.getOrNull(0)?.dayWindPower ?: "") + "级"
                        tvWindDirection.text =
                            (bean.forecastResult.weatherForecast.getOrNull(0)?.dayWindDirection ?: "") + "风"
                        // Air quality is not fetched; a label is picked at random
                        if (Random().nextBoolean()) {
                            tvAirQuality.text = "优"
                        } else {
                            tvAirQuality.text = "良好"
                        }


                        // Day blocks run in order, and the block for day k shows row k only when
                        // the list has at least k entries. Otherwise it hides row k and every
                        // later row, so a list of two entries shows rows 1 and 2 and hides rows 3
                        // and 4.
                        if (bean.forecastResult.weatherForecast.size >= 1) {
                            llDay1.visibility = View.VISIBLE
                            val dayForecast = bean.forecastResult.weatherForecast[0]

                            val date = dayForecast.date

                            // Drops the year and separator, so "YYYY-MM-DD" shows "MM-DD". A date
                            // shorter than five characters throws and ends the whole update.
                            val substring = date.substring(5)

                            tvDay1Date.text = "$substring"

                            tvDay1NightTemp.text ="${ dayForecast.nightTemp}°"

                            ivDay1Weather.setBackground(resources.getDrawable(getWeatherIcon(dayForecast.dayWeather)))

                            tvDay1DayTemp.text = "${dayForecast.dayTemp}°"

                            tvDay1Weather.text = dayForecast.dayWeather


                        } else {
                            llDay1.visibility = View.GONE
                            llDay2.visibility = View.GONE
                            llDay3.visibility = View.GONE
                            llDay4.visibility = View.GONE


                        }


                        if (bean.forecastResult.weatherForecast.size >= 2) {
                            llDay2.visibility = View.VISIBLE
                            val dayForecast = bean.forecastResult.weatherForecast[1]

                            val date = dayForecast.date

                            val substring = date.substring(5)

                            tvDay2Date.text = "$substring"

                            tvDay2NightTemp.text ="${dayForecast.nightTemp}°"

                            ivDay2Weather.setBackground(resources.getDrawable(getWeatherIcon(dayForecast.dayWeather)))

                            tvDay2DayTemp.text = "${dayForecast.dayTemp}°"

                            tvDay2Weather.text = dayForecast.dayWeather


                        } else {
                            llDay2.visibility = View.GONE
                            llDay3.visibility = View.GONE
                            llDay4.visibility = View.GONE
                        }



                        if (bean.forecastResult.weatherForecast.size >= 3) {
                            llDay3.visibility = View.VISIBLE
                            val dayForecast = bean.forecastResult.weatherForecast[2]

                            val date = dayForecast.date

                            val substring = date.substring(5)

                            tvDay3Date.text = "$substring"

                            tvDay3NightTemp.text = "${dayForecast.nightTemp}°"

                            ivDay3Weather.setBackground(resources.getDrawable(getWeatherIcon(dayForecast.dayWeather)))

                            tvDay3DayTemp.text = "${dayForecast.dayTemp}°"

                            tvDay3Weather.text = dayForecast.dayWeather


                        } else {
                            llDay3.visibility = View.GONE

                            llDay4.visibility = View.GONE
                        }



                        if (bean.forecastResult.weatherForecast.size >= 4) {
                            llDay4.visibility = View.VISIBLE
                            val dayForecast = bean.forecastResult.weatherForecast[3]


                            // Only the fourth row sets a weekday label. A week value outside 1 to
                            // 7 leaves that label empty.
                            tvDay4Week.text = "${getWeekName(dayForecast.week)}"

                            val date = dayForecast.date

                            val substring = date.substring(5)


                            tvDay4Date.text = "$substring"

                            tvDay4NightTemp.text = "${dayForecast.nightTemp}°"

                            ivDay4Weather.setBackground(resources.getDrawable(getWeatherIcon(dayForecast.dayWeather)))

                            tvDay4DayTemp.text ="${ dayForecast.dayTemp}°"

                            tvDay4Weather.text = dayForecast.dayWeather
                        } else {



                            llDay4.visibility = View.GONE

                        }


                    } catch (ex: Exception) {
                        ToastUtils.makeText(it, "获取天气数据失败，请稍后再试").show()
                    }
                } else {

                    // Shown when the forecast callback gets null; a failed live-weather request
                    // leaves the humidity label unchanged.
                    ToastUtils.makeText(it, "获取天气数据失败，请稍后再试").show()
                }
            }


            LocationUtils.instance.requestLiveWeather(it) { bean ->
                if (bean != null) {
                    // Shows the humidity field followed by a percent sign, so a value of 60 reads
                    // "60%". A null response leaves the previous text.
                    tvHumidity.text = "${bean.humidity}%"
                }
            }

        }
    }

    /**
     * Maps "1" to Monday through "7" to Sunday. Any other text, such as "0" or "8", returns an
     * empty string instead of failing.
     */
    fun getWeekName(week: String): String {
        when (week) {
            "1" -> return "周一"
            "2" -> return "周二"
            "3" -> return "周三"
            "4" -> return "周四"
            "5" -> return "周五"
            "6" -> return "周六"
            "7" -> return "周日"
            else -> return ""
        }
    }


    override fun onResume() {
        super.onResume()

        // Runs on every resume, so while the permission stays missing, the dialog is shown again
        // each time the fragment comes back to the front.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            //恢复时，读取现有权限状态，如果没有被授予，则弹窗申请
            loadWeather()
            prepareLocation()
        } else {
            val dialog = AuthPermissionDialog(
                "天气功能无法正常使用，需要您的授予位置信息权限",
                object : AuthPermissionCallback {
                    override fun onPermissionRequested() {
                        // The permission is requested only after the user acts in the dialog, not
                        // when the dialog opens.
                        PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                            .callback(object : PermissionUtils.FullCallback {
                                // Only loadWeather runs after a grant here, while the granted
                                // branch above also calls prepareLocation.
                                override fun onGranted(grantedList: MutableList<String>) {
                                    loadWeather()
                                }

                                // A denial, temporary or permanent, leaves the views as they are
                                // and shows no message. The dialog returns on the next resume.
                                override fun onDenied(
                                    deniedForever: MutableList<String>,
                                    denied: MutableList<String>
                                ) {
                                }
                            }).request()
                    }

                    override fun onCloseClicked() {
                    }
                })
            // Uses a transparent theme so the dialog's own layout sets what is seen over the
            // fragment.
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.theme_transparent)
            // Needs the fragment to be attached to a fragment manager, which holds during
            // onResume.
            dialog.show(requireFragmentManager(), "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    fun prepareLocation() {
    }


}
