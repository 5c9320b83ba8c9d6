/*
 * Shows either the login screen or the signed-in shell, driven entirely by the AppUiState read
 * from stateDelegate and the isLoggedIn flag. User actions on either side go straight to
 * AppViewModel methods, and the view model updates the state that recomposes this function. When
 * signed in, system back is routed through one ordered handler that closes one overlay per press.
 * The selected tab is checked against role access before it reaches the top bar, bottom bar and
 * content.
 */
package pro.zaldetra.m1.ui

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pro.zaldetra.m1.data.OrderStatus
import pro.zaldetra.m1.ui.components.AppBottomBar
import pro.zaldetra.m1.ui.screens.LoginScreen

/**
 * Main app shell of ZaldetraApp: the login screen when logged out, otherwise the
 * navigation drawer with the main scaffold.
 */
@Composable
internal fun ZaldetraAppContent(
    viewModel: AppViewModel,
    drawerState: DrawerState,
    coroutineScope: CoroutineScope,
    stateDelegate: State<AppUiState>,
    snackbarHostState: SnackbarHostState,
    context: Context,
    isLoggedIn: Boolean
) {
    // Reading through the State delegate makes every uiState access a snapshot read, so any new
    // AppUiState from the view model recomposes this function.
    val uiState by stateDelegate

    // isLoggedIn comes in separately from uiState, so which branch is shown depends only on the
    // caller's flag.
    if (!isLoggedIn) {
        LoginScreen(
            companies = uiState.availableCompanies,
            selectedCompanyId = uiState.selectedCompanyId,
            demoRoles = uiState.demoRoles,
            companyBranding = uiState.companyBranding,
            isLoading = uiState.isLoading,
            errorMessage = uiState.errorMessage,
            onCompanyChange = viewModel::setSelectedCompany,
            onLogin = viewModel::login,
            onQuickLogin = viewModel::quickLogin,
            serverUrlInput = uiState.serverUrl,
            onServerUrlChange = viewModel::setServerUrl
        )
    } else {
        // These are the modal flags; the notifications, documentary-cycle and company-info sheets
        // are left out here and added separately below.
        val hasOpenDialogs = uiState.showProfileEditDialog || uiState.showCompanySwitcherSheet || uiState.showRoleSwitcherSheet ||
                uiState.showDirectExpenseSheet || uiState.showSupplierPaymentSheet || uiState.showPaymentAllocationSheet || uiState.updateInfo != null ||
                uiState.docActionModalData != null || uiState.showDocPickerDialog || uiState.incomingCall != null ||
                uiState.latestSaleResult != null || uiState.latestPaymentCommitResult != null

        // When this is false (dashboard tab, drawer closed, nothing shown), the BackHandler is
        // disabled and back goes to the next handler or the system default.
        val hasSystemBackOverlay = drawerState.isOpen ||
                uiState.showNotificationsSheet ||
                uiState.showDocumentaryCycleSheet ||
                uiState.showCompanyInfoSheet ||
                hasOpenDialogs ||
                uiState.selectedTab != AppNavTab.DASHBOARD

        // Back closes the topmost overlay first, then returns to the dashboard.
        BackHandler(enabled = hasSystemBackOverlay) {
            // The first true branch wins, so one press closes exactly one thing. For example, with
            // both a sale result and the doc picker showing, the first press clears the sale
            // result and the second hides the picker. On a non-dashboard tab with nothing open, a
            // press selects DASHBOARD.
            when {
                // Closing the drawer is a suspend animation, so it runs in the caller's coroutine
                // scope.
                drawerState.isOpen -> coroutineScope.launch { drawerState.close() }
                uiState.latestPaymentCommitResult != null -> viewModel.clearLatestPaymentCommitResult()
                uiState.latestSaleResult != null -> viewModel.clearLatestSaleResult()
                uiState.incomingCall != null -> viewModel.dismissIncomingCall()
                uiState.showDocPickerDialog -> viewModel.setDocPickerDialogVisible(false)
                uiState.docActionModalData != null -> viewModel.closeDocActionModal()
                uiState.updateInfo != null -> viewModel.dismissUpdateDialog()
                uiState.showPaymentAllocationSheet -> viewModel.closePaymentAllocationSheet()
                uiState.showSupplierPaymentSheet -> viewModel.closeSupplierPaymentSheet()
                uiState.showDirectExpenseSheet -> viewModel.closeDirectExpenseSheet()
                uiState.showRoleSwitcherSheet -> viewModel.setRoleSwitcherVisible(false)
                uiState.showProfileEditDialog -> viewModel.dismissProfileEditDialog()
                uiState.showCompanySwitcherSheet -> viewModel.setCompanySwitcherVisible(false)
                uiState.showCompanyInfoSheet -> viewModel.setCompanyInfoVisible(false)
                uiState.showDocumentaryCycleSheet -> viewModel.setDocumentaryCycleVisible(false)
                uiState.showNotificationsSheet -> viewModel.setNotificationsSheetVisible(false)
                uiState.selectedTab != AppNavTab.DASHBOARD -> viewModel.selectTab(AppNavTab.DASHBOARD)
            }
        }

        // Gestures are enabled only while the drawer is open, so a swipe can close it but never
        // open it.
        val drawerGesturesEnabled = drawerState.isOpen
        ModalNavigationDrawer(
            drawerState = drawerState,
            gesturesEnabled = drawerGesturesEnabled,
            drawerContent = {
                appDrawerContent(viewModel, coroutineScope, drawerState, uiState)
            }
        ) {
            // A null quickData counts as not a plant.
            val isPlantSelected = uiState.quickData?.isPlant == true
            val isCompany6 = uiState.selectedCompanyId == "comp_6"
            val userRole = uiState.userProfile?.role
            
            // Fall back to the dashboard when the current role may not open the selected tab.
            val safeTab = if (RoleAccess.canOpen(uiState.selectedTab, userRole, uiState.selectedCompanyId, isPlantSelected)) uiState.selectedTab else AppNavTab.DASHBOARD

            // Company "comp_6" uses its own titles for some tabs.
            val displayTitle = when {
                // The web module shows whatever title the state holds rather than the tab's fixed
                // title.
                safeTab == AppNavTab.WEB_MODULE -> uiState.webSheetTitle
                safeTab == AppNavTab.CONTROL_ROOM && isCompany6 -> "غرفة التحكم (MCC / IoT)"
                safeTab == AppNavTab.TANKS_PACKS && isCompany6 -> "شكائر الجامبو FIBC والحبيبات QR"
                else -> safeTab.titleArabic
            }

            // Every slot receives safeTab or data derived from it, not uiState.selectedTab, so a
            // tab that fails the role check never renders its content.
            Scaffold(
                topBar = { appTopBar(coroutineScope, drawerState, viewModel, displayTitle, uiState) },
                bottomBar = {
                    appBottomBar(viewModel, isPlantSelected, uiState, safeTab)
                },
                snackbarHost = {
                    appSnackbarHost(snackbarHostState)
                },
                content = { appContent(safeTab, viewModel, context, uiState, it) }
            )
        }
    }
}

/** The signed-in app: the shell of ZaldetraAppContent for the current state. */
@Composable
fun ZaldetraMainApp(
    state: AppUiState,
    model: AppViewModel,
    drawerState: DrawerState,
    coroutineScope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
) {
    val stateHolder = rememberUpdatedState(state)
    ZaldetraAppContent(model, drawerState, coroutineScope, stateHolder, snackbarHostState, LocalContext.current, state.isAuthenticated)
}

@Composable
private fun appBottomBar(viewModel: AppViewModel, isPlantSelected: Boolean, uiState: AppUiState, currentTab: AppNavTab) {
    AppBottomBar(
        currentTab = currentTab,
        onTabSelected = { viewModel.selectTab(it) },
        lowStockCount = uiState.inventoryItems.count { it.isLowStock },
        openOrdersCount = uiState.salesOrders.count { it.status != OrderStatus.PAID && it.status != OrderStatus.DELIVERED },
        collabUnreadCount = uiState.collabUnreadCount,
        role = uiState.userProfile?.role,
        companyId = uiState.selectedCompanyId,
        isPlantFlag = isPlantSelected,
    )
}

@Composable
private fun appSnackbarHost(snackbarHostState: SnackbarHostState) = SnackbarHost(snackbarHostState)

@Composable
private fun appContent(shownTab: AppNavTab, viewModel: AppViewModel, context: Context, uiState: AppUiState, innerPadding: PaddingValues) =
    ZaldetraAppBody(shownTab, viewModel, context, rememberUpdatedState(uiState)).invoke(innerPadding)
