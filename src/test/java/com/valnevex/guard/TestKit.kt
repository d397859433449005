/*
 * Top-level helpers for moving the main looper clock, clicking a view by id, naming the next
 * started activity, making PNG bytes, answering an image picker, and setting up a camera that can
 * act as a torch.
 */
package com.valnevex.guard

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics.FLASH_INFO_AVAILABLE
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.view.View
import app.location.weather.TorchController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.io.ByteArrayOutputStream
import java.time.Duration

// Steps the screen tests share.
fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/**
 * The short class name is relative to the package, for example .ui.MainActivity, and is null when
 * no activity was started.
 */
fun Activity.nextName() = shadowOf(this).nextStartedActivity?.component?.shortClassName

/**
 * Encodes a blank bitmap of the given size; the quality of 0 has no effect on PNG output.
 */
fun png(w: Int, h: Int) = ByteArrayOutputStream().also {
    Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it)
}.toByteArray()

/** Answers the picker this activity opened with a content Uri holding [bytes]. */
fun Activity.answerPick(bytes: ByteArray) {
    // The Uri includes the content hash, so different byte arrays get different Uris.
    val uri = Uri.parse("content://pics/" + bytes.contentHashCode())
    shadowOf(contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
    // Answers the last activity started for a result with RESULT_OK and the Uri, then lets a
    // second of main looper time pass so the answer is handled.
    shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    idle(1000)
}

/** Camera "0" with a flash, its torch off. */
fun torchCamera(): CameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java).also {
    // Marks the flash as available so the camera can serve as a torch.
    shadowOf(it).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics().also { c -> shadowOf(c).set(FLASH_INFO_AVAILABLE, true) })
    // Each caller starts with the torch recorded as off, whatever an earlier test left behind.
    TorchController.torchOn = false
}
