package app.display.brightness.util

import android.provider.Settings
import android.view.Window

/**
 * Window brightness on a 0 to 255 scale, through the window's screenBrightness.
 */
object BrightnessHelper {

    /**
     * A window without its own brightness reports the system brightness.
     */
    fun getWindowBrightness(window: Window): Int {
        val brightness = window.attributes.screenBrightness
        if (brightness < 0) {
            return Settings.System.getInt(window.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        }
        return (brightness * 255).toInt()
    }

    fun setWindowBrightness(window: Window, brightness: Int) {
        val attributes = window.attributes
        attributes.screenBrightness = brightness / 255f
        window.attributes = attributes
    }
}

fun getWindowBrightness(window: Window): Int = BrightnessHelper.getWindowBrightness(window)

fun setWindowBrightness(window: Window, brightness: Int) = BrightnessHelper.setWindowBrightness(window, brightness)
