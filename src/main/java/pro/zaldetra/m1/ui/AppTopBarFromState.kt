/*
 * Supplies the top bar with values from the current app UI state and maps its buttons to view
 * model calls. Only the drawer button touches the drawer, by launching the suspending open on the
 * given scope.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zaldetra.m1.ui.components.AppTopBar

private class AppTopBarFromState(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val viewModel: AppViewModel,
    private val screenTitle: String,
    private val stateDelegate: State<AppUiState>,
) {
    /**
     * Reads the State holder on each access so the top bar always gets current values.
     */
    private val state: AppUiState get() = stateDelegate.value

    @Composable
    fun invoke() {
        // The company switcher shows only when more than one company is available, so zero or one
        // hides it. Refresh reloads the initial data.
        AppTopBar(
                title = screenTitle,
                profile = state.userProfile,
                branding = state.companyBranding,
                unreadNotificationsCount = state.unreadNotificationsCount,
                canSwitchCompany = state.availableCompanies.size > 1,
                onOpenDrawer = { coroutineScope.launch { drawerState.open() } },
                onOpenNotifications = { viewModel.setNotificationsSheetVisible(true) },
                onRefresh = { viewModel.loadInitialData() },
                onOpenRoleSwitcher = { viewModel.setRoleSwitcherVisible(true) },
                onOpenCompanySwitcher = { viewModel.setCompanySwitcherVisible(true) },
                onOpenCompanyInfo = { viewModel.setCompanyInfoVisible(true) },
                onLogout = { viewModel.logout() },
        )
    }
}

/** The signed-in shell's top bar for the current state. */
@Composable
internal fun appTopBar(
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    viewModel: AppViewModel,
    screenTitle: String,
    uiState: AppUiState,
) = AppTopBarFromState(coroutineScope, drawerState, viewModel, screenTitle, rememberUpdatedState(uiState)).invoke()
