/*
 * The in-memory calendar provider is registered first, so it exists before any app code runs. The
 * launcher activity is found through the package manager rather than named, so whatever the
 * manifest declares is started. The activity is set up, the main looper advances 500 ms, and then
 * the on-screen texts are printed. Finally the decor view is drawn into a bitmap of its own size
 * and written as a PNG.
 */
package com.example.app

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, not a test: launches the app through its launcher intent under Robolectric, prints
 * the texts on screen and saves target/screenshot.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        registerCalendar()
        val app = RuntimeEnvironment.getApplication()
        // The launch intent is taken from the manifest, so a changed launcher activity is picked
        // up without editing this class.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val cls = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // This runs posted and delayed main-looper work due within 500 ms, so the screen is
        // settled before it is read.
        idle(500)
        val screen = activity.screen()
        println("Started ${cls.simpleName}. On screen:")
        screen.texts().forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The target directory must already exist relative to the working directory, or opening
        // the stream throws. PNG ignores the quality value of 100.
        File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screenshot.png")
    }
}
