package pro.zaldetra.m1

import android.content.Intent
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.CancellationException
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import pro.zaldetra.m1.ComposeDriver.click
import pro.zaldetra.m1.ComposeDriver.type
import pro.zaldetra.m1.ComposeDriver.waitUntil
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.ui.AppViewModel
import pro.zaldetra.standin.StandIn

/** Starts the stand-in server for a test and opens the app against it, as a user starts it. */
class StandInRule : ExternalResource() {
    lateinit var server: StandIn
    lateinit var activity: MainActivity

    val model: AppViewModel get() = ViewModelProvider(activity)[AppViewModel::class.java]

    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    override fun before() {
        // As Compose's own test rule does, endless animations stop at once: a popup (a chooser's
        // menu) polls its place on every frame forever, which would keep the looper busy for good.
        WindowRecomposerPolicy.setFactory { view ->
            view.createLifecycleAwareWindowRecomposer(object : InfiniteAnimationPolicy {
                override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException("endless animations don't run in tests")
            })
        }
        // each test has its own application: what holds the first one is made anew
        ApiClient::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        server = StandIn().start()
    }

    override fun after() = server.stop()

    fun launch(): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("target_url", server.url)
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ComposeDriver.idle()
        return activity
    }

    /** Launches the app and signs in through the login screen as the demo user of role. */
    fun signIn(role: String): MainActivity {
        launch()
        type("البريد الإلكتروني", "${role.lowercase()}@orbtrade.example")
        type("كلمة المرور", "demo1234")
        click("دخول")
        waitUntil("the dashboard") { model.uiState.value.isAuthenticated && !model.uiState.value.isLoading }
        ComposeDriver.idle()
        return activity
    }
}
