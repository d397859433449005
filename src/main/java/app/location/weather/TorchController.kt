/*
 * Keeps a single on/off flag for the camera torch and switches the torch through CameraManager on
 * API 23 and later, and toggle picks turnOn or turnOff from that flag.
 */
package app.location.weather

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build
import com.valnevex.guard.app.App

object TorchController {

    /**
     * Flips even when the device call throws or the API level is below 23, so it records the
     * requested state rather than a confirmed one.
     */
    var torchOn = false;

    fun turnOn() {
        if (torchOn) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val cameraManager =
                    App.appContext?.getSystemService(Context.CAMERA_SERVICE) as CameraManager;
                cameraManager.setTorchMode("0", true);//打开手电筒
            } catch (exception: Exception) {
                exception.printStackTrace();
            }
        }
        torchOn = true;
    }

    fun turnOff() {
        if (!torchOn) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val cameraManager =
                    App.appContext?.getSystemService(Context.CAMERA_SERVICE) as CameraManager;
                cameraManager.setTorchMode("0", false);//关闭手电筒
            } catch (exception: Exception) {
                exception.printStackTrace();
            }
        }
        torchOn = false
    }

    fun toggle() {
        if (torchOn) turnOff() else turnOn();
    }

}
