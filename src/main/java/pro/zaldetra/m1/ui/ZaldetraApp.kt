/*
 * Shows the app's root screen, which picks light or dark theme and swaps between the login form
 * and the main app as authentication state changes. All UI state comes from the shared
 * AppViewModel's uiState flow, collected with lifecycle awareness, and user input flows back
 * through the model's update and login methods.
 */
package pro.zaldetra.m1.ui

import android.widget.Toast
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import pro.zaldetra.m1.ui.screens.LoginScreen
import pro.zaldetra.m1.ui.theme.ZaldetraERPTheme

@Composable
fun ZaldetraApp(model: AppViewModel = viewModel()) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The snackbar host, drawer and coroutine scope are remembered here, outside the Crossfade
    // branches, so they outlive the switch between login and main content.
    val snackbarHostState = remember { SnackbarHostState() }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()
    // Only the exact strings "dark" and "light" override the theme; any other preference value
    // follows the system setting.
    val darkTheme = when (state.themePreference) {
        "dark" -> true
        "light" -> false
        else -> isSystemInDarkTheme()
    }

    // The effect restarts only when toastMessage changes, does nothing while it is null, and calls
    // model.clearToast right after showing each message.
    LaunchedEffect(state.toastMessage) {
        state.toastMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_LONG).show()
            model.clearToast()
        }
    }

    ZaldetraERPTheme(darkTheme = darkTheme) {
        // The transition is keyed on the boolean alone, so other state changes update content
        // without replaying the fade.
        Crossfade(
            targetState = state.isAuthenticated,
            label = "AuthTransition"
        ) { isAuth ->
            if (!isAuth) {
                LoginScreen(
                    state = state,
                    onEmailChange = model::updateEmail,
                    onPasswordChange = model::updatePassword,
                    onFacilityChange = model::updateFacilityId,
                    onLogin = model::login
                )
            } else {
                ZaldetraMainApp(
                    state = state,
                    model = model,
                    drawerState = drawerState,
                    coroutineScope = coroutineScope,
                    snackbarHostState = snackbarHostState
                )
            }
        }
    }
}
