/*
 * Supplies the navigation drawer with values from the current app UI state and sends each drawer
 * action to the view model. Most actions also close the drawer. The close runs in a coroutine
 * started on the given scope, because DrawerState.close suspends, so the view model call never
 * waits for the drawer to finish closing.
 */
package pro.zaldetra.m1.ui

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zaldetra.m1.ui.components.AppNavigationDrawerContent

/**
 * Keeps no state of its own: everything comes from the scope, the drawer state, the view model and
 * the State holder passed in.
 */
private class AppDrawerContentFromState(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val viewModel: AppViewModel,
    private val stateDelegate: State<AppUiState>,
) {
    /**
     * Reads stateDelegate.value on every access, so each field below sees the latest state, and
     * reading it during composition makes a state change trigger recomposition.
     */
    private val state: AppUiState get() = stateDelegate.value

    /**
     * Calls a composable, so it may only be invoked from composition.
     */
    @Composable
    fun invoke() {
        // A null quickData makes both quick flags false, because of the comparison with true. The
        // theme toggle is the only action that leaves the drawer open. webSheetUrl stays null when
        // null, and passes unchanged when it does not start with serverUrl; for example, server
        // "S" and sheet "S/m/1" give "/m/1".
        AppNavigationDrawerContent(
                selectedTab = state.selectedTab,
                isQuickEnabled = state.quickData?.enabled == true,
                isManager = state.quickData?.isPlant == true,
                userProfile = state.userProfile,
                companyBranding = state.companyBranding,
                unreadNotificationsCount = state.unreadNotificationsCount,
                onTabSelected = { tab ->
                    viewModel.selectTab(tab)
                    coroutineScope.launch { drawerState.close() }
                },
                onOpenNotifications = {
                    coroutineScope.launch { drawerState.close() }
                    viewModel.setNotificationsSheetVisible(true)
                },
                onOpenRoleSwitcher = {
                    coroutineScope.launch { drawerState.close() }
                    viewModel.setRoleSwitcherVisible(true)
                },
                onEditProfile = {
                    coroutineScope.launch { drawerState.close() }
                    viewModel.openProfileEditDialog()
                },
                onOpenCompanyInfo = {
                    coroutineScope.launch { drawerState.close() }
                    viewModel.setCompanyInfoVisible(true)
                },
                onCheckForUpdates = {
                    coroutineScope.launch { drawerState.close() }
                    viewModel.checkForAppUpdates()
                },
                onLogout = {
                    coroutineScope.launch { drawerState.close() }
                    viewModel.logout()
                },
                onOpenWebModule = { path, title ->
                    coroutineScope.launch { drawerState.close() }
                    viewModel.openWebModule(path, title)
                },
                themePreference = state.themePreference,
                onToggleTheme = { viewModel.toggleThemePreference() },
                onOpenCompanySwitcher = {
                    coroutineScope.launch { drawerState.close() }
                    viewModel.setCompanySwitcherVisible(true)
                },
                // Web sheet address relative to the server
                webSheetUrl = state.webSheetUrl?.removePrefix(state.serverUrl),
                selectedCompanyId = state.selectedCompanyId,
        )
    }
}

/** The signed-in shell's navigation drawer for the current state. */
@Composable
internal fun appDrawerContent(
    viewModel: AppViewModel,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    uiState: AppUiState,
) = AppDrawerContentFromState(coroutineScope, drawerState, viewModel, rememberUpdatedState(uiState)).invoke()
