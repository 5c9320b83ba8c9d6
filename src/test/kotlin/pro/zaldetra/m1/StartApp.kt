/*
 * Runs the real app on Robolectric against a live server named by system properties. The splash is
 * advanced until it starts MainActivity, and that same intent launches the main screen. An
 * optional sign-in is then typed in. Finally the screen is dumped as text and as a PNG drawn in
 * native graphics mode.
 */
package pro.zaldetra.m1

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.type

/**
 * The start (README), not a test: opens SplashActivity against the server given by -Dserver, follows
 * it to MainActivity, signs in when -Demail and -Dpassword are given, prints the texts on the screen
 * and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class StartApp {
    @Test
    fun start() {
        val server = System.getProperty("server") ?: error("give the server's address: -Dserver=http://127.0.0.1:8080")
        val app = RuntimeEnvironment.getApplication()
        // The address goes in as the splash's extra so it reaches MainActivity by the same route a
        // normal launch uses.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java).putExtra("target_url", server)).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        // Built from the splash's started intent rather than a new one, so the main screen
        // receives exactly the extras the splash passed along.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        ComposeDriver.idle()
        val email = System.getProperty("email")
        if (email != null) {
            type("البريد الإلكتروني", email)
            // A missing password property is sent as an empty field rather than failing.
            type("كلمة المرور", System.getProperty("password").orEmpty())
            click("دخول")
            // The server is real and answers on its own threads. So this spends about two seconds
            // (50 × 40 ms) of wall time, idling the UI after each pause, instead of waiting on a
            // condition.
            repeat(50) { Thread.sleep(40); ComposeDriver.idle() }
        }
        println("== screen texts ==")
        ComposeDriver.shown().forEach(::println)
        val root = main.window.decorView
        // The bitmap takes the decor view's laid-out size, which the w360dp-h740dp qualifiers fix.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture: target/start.png ==")
    }
}
