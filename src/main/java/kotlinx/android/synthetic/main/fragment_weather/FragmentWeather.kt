/*
 * Extension properties on any Fragment that fetch views of the weather screen by id. Each read
 * calls requireView(), which throws IllegalStateException when the fragment has no view yet or no
 * longer has one, so they work only between the view's creation and its destruction. Nothing is
 * cached, so every read searches the tree again.
 */
package kotlinx.android.synthetic.main.fragment_weather

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valnevex.guard.R

/**
 * The first eight properties cover the current conditions: temperature, weather, city, report
 * time, wind power and direction, air quality and humidity.
 */
val Fragment.tvTodayTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvTodayTemp)
val Fragment.tvTodayWeather: TextView get() = requireView().findViewById<TextView>(R.id.tvTodayWeather)
val Fragment.tvCity: TextView get() = requireView().findViewById<TextView>(R.id.tvCity)
val Fragment.tvReportTime: TextView get() = requireView().findViewById<TextView>(R.id.tvReportTime)
val Fragment.tvWindPower: TextView get() = requireView().findViewById<TextView>(R.id.tvWindPower)
val Fragment.tvWindDirection: TextView get() = requireView().findViewById<TextView>(R.id.tvWindDirection)
val Fragment.tvAirQuality: TextView get() = requireView().findViewById<TextView>(R.id.tvAirQuality)
val Fragment.tvHumidity: TextView get() = requireView().findViewById<TextView>(R.id.tvHumidity)
/**
 * Days 1 to 3 repeat the same six lookups: a LinearLayout row, then date, night temperature,
 * weather icon, day temperature and weather text.
 */
val Fragment.llDay1: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llDay1)
val Fragment.tvDay1Date: TextView get() = requireView().findViewById<TextView>(R.id.tvDay1Date)
val Fragment.tvDay1NightTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvDay1NightTemp)
val Fragment.ivDay1Weather: ImageView get() = requireView().findViewById<ImageView>(R.id.ivDay1Weather)
val Fragment.tvDay1DayTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvDay1DayTemp)
val Fragment.tvDay1Weather: TextView get() = requireView().findViewById<TextView>(R.id.tvDay1Weather)
/**
 * Each getter's return type casts the found view, so an id bound to another view class fails with
 * ClassCastException on read.
 */
val Fragment.llDay2: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llDay2)
val Fragment.tvDay2Date: TextView get() = requireView().findViewById<TextView>(R.id.tvDay2Date)
val Fragment.tvDay2NightTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvDay2NightTemp)
val Fragment.ivDay2Weather: ImageView get() = requireView().findViewById<ImageView>(R.id.ivDay2Weather)
val Fragment.tvDay2DayTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvDay2DayTemp)
val Fragment.tvDay2Weather: TextView get() = requireView().findViewById<TextView>(R.id.tvDay2Weather)
val Fragment.llDay3: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llDay3)
val Fragment.tvDay3Date: TextView get() = requireView().findViewById<TextView>(R.id.tvDay3Date)
val Fragment.tvDay3NightTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvDay3NightTemp)
val Fragment.ivDay3Weather: ImageView get() = requireView().findViewById<ImageView>(R.id.ivDay3Weather)
val Fragment.tvDay3DayTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvDay3DayTemp)
val Fragment.tvDay3Weather: TextView get() = requireView().findViewById<TextView>(R.id.tvDay3Weather)
/**
 * Day 4 has the same set plus tvDay4Week, which no earlier day has, so a loop over the four days
 * needs a special case for it.
 */
val Fragment.llDay4: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llDay4)
val Fragment.tvDay4Week: TextView get() = requireView().findViewById<TextView>(R.id.tvDay4Week)
val Fragment.tvDay4Date: TextView get() = requireView().findViewById<TextView>(R.id.tvDay4Date)
val Fragment.tvDay4NightTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvDay4NightTemp)
val Fragment.ivDay4Weather: ImageView get() = requireView().findViewById<ImageView>(R.id.ivDay4Weather)
val Fragment.tvDay4DayTemp: TextView get() = requireView().findViewById<TextView>(R.id.tvDay4DayTemp)
val Fragment.tvDay4Weather: TextView get() = requireView().findViewById<TextView>(R.id.tvDay4Weather)
