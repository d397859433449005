/*
 * A function object that returns PackageInfoHelper's PackageManager, so it can be passed straight
 * to lazy as an initializer.
 */
package app.sweep.engine

import android.content.pm.PackageManager
import app.location.weather.PackageInfoHelper

object PackageManagerGetter : () -> PackageManager {
    override fun invoke(): PackageManager {
        return PackageInfoHelper.getInstance().packageManager
    }
}
