/*
 * Hosts the Compose app. The "target_url" extra that SplashActivity and SettingsActivity pass
 * becomes the server address through the view model, on a new start and, since Settings relaunches
 * with CLEAR_TOP onto this single-top activity, on a new intent too.
 */
package pro.zaldetra.m1

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import pro.zaldetra.m1.ui.AppViewModel
import pro.zaldetra.m1.ui.ZaldetraApp

class MainActivity : AppCompatActivity() {
    private val model: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTargetUrl(intent)
        setContent { ZaldetraApp(model) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        applyTargetUrl(intent)
    }

    private fun applyTargetUrl(intent: Intent?) {
        intent?.getStringExtra("target_url")?.takeIf { it.isNotBlank() }?.let(model::setServerUrl)
    }
}
