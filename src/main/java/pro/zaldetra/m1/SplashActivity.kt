/*
 * Splash screen that fills its labels from BrandConfig.current, waits 700 ms, then opens
 * MainActivity. A "target_url" extra passed to the splash is forwarded unchanged; without it, the
 * brand's website is used. MainActivity starts in a cleared task with a fade, and the splash
 * finishes itself, so it never stays in the back stack.
 */
package pro.zaldetra.m1

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import pro.zaldetra.m1.config.BrandConfig

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Apply build-time brand identity to the splash screen
        findViewById<TextView>(R.id.splashTitle)?.text = BrandConfig.current.shortName
        findViewById<TextView>(R.id.splashSubtitle)?.text = BrandConfig.current.fullNameAr
        findViewById<TextView>(R.id.splashDomain)?.text = BrandConfig.current.domain
        findViewById<TextView>(R.id.splashVersion)?.text =
            "${BrandConfig.current.badgeCode} ERP • v${BuildConfig.VERSION_NAME} (BUILD ${BuildConfig.VERSION_CODE})"

        // Short splash delay, then open MainActivity
        Handler(Looper.getMainLooper()).postDelayed({
            launchMainApp()
        }, 700)
    }

    private fun launchMainApp() {
        // Use the URL passed in the intent, else the brand website
        val defaultUrl = BrandConfig.current.website
        val targetUrl = intent.getStringExtra("target_url") ?: defaultUrl
        
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.putExtra("target_url", targetUrl)
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        
        startActivity(mainIntent)
        // Called right after startActivity so the fade applies to this transition rather than the
        // default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
}
