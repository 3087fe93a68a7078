package com.example.app

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.calendar.CalendarProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers shared by the tests and the start: the main looper, the views on screen, the next started screen. */
fun registerCalendar() {
    Robolectric.setupContentProvider(CalendarProvider::class.java, "com.android.calendar")
}

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper until the check holds; background work (Room, timers) goes on meanwhile. */
fun waitFor(check: () -> Boolean) {
    repeat(300) {
        idle(10)
        if (runCatching(check).getOrDefault(false)) return
        Thread.sleep(20)
    }
    assertTrue("condition not met in time", check())
}

fun View.all(): List<View> = if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).all() } else listOf(this)

private fun View.onScreen() = this is TextView && isShown && getGlobalVisibleRect(Rect())

/** The texts of the TextViews on screen, in layout order. */
fun View.texts(): List<String> = all().filter { it.onScreen() }.map { (it as TextView).text.toString() }.filter { it.isNotEmpty() }

fun View.byText(text: String): View = all().last { it.onScreen() && (it as TextView).text.toString() == text }

/** Taps the text as a person would: the nearest view that takes clicks gets it. */
fun View.click(text: String) {
    var view = byText(text)
    while (!view.isClickable) view = view.parent as View
    view.performClick()
    idle()
}

fun Activity.screen(): View = window.decorView

/** Starts the activity that the app asked for last, as the system would. */
fun nextActivity(): Activity {
    val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
}

fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
