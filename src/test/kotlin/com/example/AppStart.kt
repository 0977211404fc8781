package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs MainActivity in Robolectric against the backend stand-in, waits
 * past the splash and saves a picture of the screen to target/start-screen.png. Its name keeps it
 * out of the test run. The compose rule drives the frame clock, so the home screen's endless
 * animations don't keep the main looper busy.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule val rule = AppTest.rule()

    @Test
    fun start() {
        println("Backend: " + TestBackend.stub.baseUrl())
        AppTest.pastSplash(rule)
        rule.mainClock.advanceTimeBy(2000)
        rule.runOnUiThread {
            val view = rule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screen saved to target/start-screen.png")
    }
}
