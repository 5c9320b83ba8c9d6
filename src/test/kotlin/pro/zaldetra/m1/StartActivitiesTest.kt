/*
 * Checks the two start screens and settings on Robolectric without any server: the splash is built
 * from an intent, the main looper is advanced past its delay, and the intent it then started is
 * inspected. Each settings case builds a fresh SettingsActivity, presses its buttons and reads the
 * intent they start.
 */
package pro.zaldetra.m1

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.ApiClient

@RunWith(RobolectricTestRunner::class)
class StartActivitiesTest {
    @Test
    fun splashShowsTheBrandThenOpensMainWithTheAddress() {
        // The address is only carried along to the next activity; this test makes no request to
        // it.
        val intent = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("target_url", "http://127.0.0.1:9")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        assertEquals(BrandConfig.current.shortName, splash.findViewById<TextView>(R.id.splashTitle).text)
        assertEquals(BrandConfig.current.domain, splash.findViewById<TextView>(R.id.splashDomain).text)
        assertEquals("ORB ERP • v2.19.0 (BUILD 32)", splash.findViewById<TextView>(R.id.splashVersion).text)
        // If the splash waited longer than these 700 ms, nextStartedActivity would still be null
        // and the next lines would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("http://127.0.0.1:9", next.getStringExtra("target_url"))
    }

    @Test
    fun theSystemsAppSettingsOpenSettings() {
        val app = RuntimeEnvironment.getApplication()
        // Resolved through the package manager, so this passes only if the manifest ties the
        // preferences action to SettingsActivity in this package.
        val found = app.packageManager.resolveActivity(Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(app.packageName), 0)
        assertEquals(SettingsActivity::class.java.name, found!!.activityInfo.name)
    }

    /**
     * Each call builds a new activity, so one case's selection or finishing does not carry into
     * the next.
     */
    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    fun settingsSavesEachDomainAndLogsOut() {
        val supplies = settings()
        supplies.findViewById<RadioButton>(R.id.radioDomainSupplies).isChecked = true
        supplies.findViewById<Button>(R.id.btnSaveDomain).performClick()
        assertEquals("https://orbtrade.example", shadowOf(supplies).nextStartedActivity.getStringExtra("target_url"))

        val primary = settings()
        // Nothing is selected first, so this saves whichever domain the screen selects by default,
        // expected to be the primary one.
        primary.findViewById<Button>(R.id.btnSaveDomain).performClick()
        val reload = shadowOf(primary).nextStartedActivity
        assertEquals("https://m.portal.example", reload.getStringExtra("target_url"))
        // The masked comparison checks only that FLAG_ACTIVITY_CLEAR_TOP is among the flags,
        // whatever others are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, reload.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val out = settings()
        out.findViewById<Button>(R.id.btnLogout).performClick()
        val restart = shadowOf(out).nextStartedActivity
        // Logout restarts with no address at all, and the shared ApiClient is expected to hold no
        // cookies for the supplies address afterwards.
        assertNull(restart.getStringExtra("target_url"))
        assertEquals("", ApiClient.getInstance(out).cookiesFor("https://orbtrade.example"))
        assertTrue(out.isFinishing)
    }
}
