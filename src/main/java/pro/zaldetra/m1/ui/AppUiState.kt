/*
 * Holds, in one immutable value, everything the app's screens render: fetched records, per-feature
 * loading flags and error texts, current selections, and which sheets, dialogs and calls are
 * showing. Most features follow the same pattern of a payload (a list or a nullable response), an
 * isLoading flag and a nullable error string, so a screen can tell "not loaded", "loading",
 * "failed" and "ready" apart. Every property is a val with a default, so the no-argument
 * constructor yields a valid starting state: signed out, on the dashboard tab, with empty lists
 * and nothing selected. Each change produces a new instance through copy, and only the counted
 * unread total is derived rather than stored.
 */
package pro.zaldetra.m1.ui

import pro.zaldetra.m1.config.BrandConfig
import pro.zaldetra.m1.data.AdvisorChatMessage
import pro.zaldetra.m1.data.AdvisorInsightDto
import pro.zaldetra.m1.data.AppNotification
import pro.zaldetra.m1.data.AppUpdateInfo
import pro.zaldetra.m1.data.ChartItemStatementResponse
import pro.zaldetra.m1.data.ChartTreeNode
import pro.zaldetra.m1.data.Company
import pro.zaldetra.m1.data.CompanyBranding
import pro.zaldetra.m1.data.ControlRoomSnapshotDto
import pro.zaldetra.m1.data.DealDetail
import pro.zaldetra.m1.data.DealItem
import pro.zaldetra.m1.data.DealsSummary
import pro.zaldetra.m1.data.DeliveryNoteItem
import pro.zaldetra.m1.data.DemoRole
import pro.zaldetra.m1.data.DirectSaleResult
import pro.zaldetra.m1.data.DocActionModalData
import pro.zaldetra.m1.data.DocumentaryStage
import pro.zaldetra.m1.data.FinanceVoucher
import pro.zaldetra.m1.data.FinishedPackUnitDto
import pro.zaldetra.m1.data.HseEventDto
import pro.zaldetra.m1.data.IncomingCallSession
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.KpiMetric
import pro.zaldetra.m1.data.MaintenanceDataResponse
import pro.zaldetra.m1.data.OpsBriefSummary
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.PaymentCommitResult
import pro.zaldetra.m1.data.PaymentsOverviewData
import pro.zaldetra.m1.data.PlantSetupResponse
import pro.zaldetra.m1.data.PlantTankDto
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.data.ProductionStandardDto
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.data.QualityDataResponse
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickResult
import pro.zaldetra.m1.data.RecipientPerson
import pro.zaldetra.m1.data.SalesInvoiceItem
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.data.ScanCommitResult
import pro.zaldetra.m1.data.ScannedDocumentDraft
import pro.zaldetra.m1.data.ScrapPurchaseTicket
import pro.zaldetra.m1.data.SearchDocItem
import pro.zaldetra.m1.data.TeamChannel
import pro.zaldetra.m1.data.TeamMessage
import pro.zaldetra.m1.data.TradeReport
import pro.zaldetra.m1.data.UserProfile
import pro.zaldetra.m1.data.WeighbridgeYardResponse

/**
 * Nullable fields mean "absent": no data fetched yet, no item selected, no error, or no message to
 * show, so clearing a message or closing a detail view means copying with null. Lists default to
 * empty rather than null, so screens can iterate without null checks. Several choices are plain
 * strings rather than enums, for example dealsPreset "all", selectedOperationFilter "ALL",
 * paymentAllocationSide "CUSTOMER", documentScanMode "purchase_receipt" and themePreference
 * "light". Their spelling and case must match whatever code compares them, because the compiler
 * cannot catch a mistyped value. Because this is a data class over the constructor properties, two
 * snapshots with equal field values compare equal.
 */
data class AppUiState(
    val quickData: QuickData? = null,
    val isLoadingQuick: Boolean = false,
    val quickBusy: Boolean = false,
    val quickResult: QuickResult? = null,
    val quickError: String? = null,
    // auth
    val isAuthenticated: Boolean = false,
    val selectedTab: AppNavTab = AppNavTab.DASHBOARD,

    // user & brand/company
    val userProfile: UserProfile? = null,
    val companyBranding: CompanyBranding? = null,
    val selectedCompanyId: String = BrandConfig.defaultCompanyId,
    val availableCompanies: List<Company> = emptyList(),
    val demoRoles: List<DemoRole> = emptyList(),
    val recipientPeople: List<RecipientPerson> = emptyList(),
    val documentaryStages: List<DocumentaryStage> = emptyList(),

    // server
    val serverUrl: String = "https://erp.example",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,

    // dashboard data
    val kpis: List<KpiMetric> = emptyList(),
    val salesOrders: List<SalesOrder> = emptyList(),
    val salesInvoices: List<SalesInvoiceItem> = emptyList(),
    val latestSaleResult: DirectSaleResult? = null,
    val purchasingOrders: List<PurchasingOrder> = emptyList(),
    val inventoryItems: List<InventoryItem> = emptyList(),
    val deliveryNotes: List<DeliveryNoteItem> = emptyList(),
    val financeVouchers: List<FinanceVoucher> = emptyList(),
    
    // Deals
    val deals: List<DealItem> = emptyList(),
    val dealsSummary: DealsSummary? = null,
    val selectedDealDetail: DealDetail? = null,
    val tradeReport: TradeReport? = null,
    val dealsPreset: String = "all",
    val dealsFrom: String = "2000-01-01",
    val dealsTo: String = "2026-12-31",
    val isLoadingDeals: Boolean = false,
    val dealsErrorMessage: String? = null,
    val dealsSuccessMessage: String? = null,

    // Advisor chat
    val advisorChatHistory: List<AdvisorChatMessage> = emptyList(),
    val isLoadingAdvisor: Boolean = false,
    val advisorErrorMessage: String? = null,

    // Financial Chart Accounts Hub
    val chartTreeRoots: List<ChartTreeNode> = emptyList(),
    val chartTreeType: String = "expense",
    val chartTotalMinor: Long = 0L,
    val chartPrevTotalMinor: Long = 0L,
    val isLoadingChart: Boolean = false,
    val chartErrorMessage: String? = null,
    val selectedChartStatement: ChartItemStatementResponse? = null,
    val isLoadingChartStatement: Boolean = false,
    val showCreateChartItemDialog: Boolean = false,
    val chartParentItemForCreate: ChartTreeNode? = null,

    // Team & Collaboration Hub
    val notifications: List<AppNotification> = emptyList(),
    val teamChannels: List<TeamChannel> = emptyList(),
    val selectedChannelId: String = "chan_general",
    val selectedOperationFilter: String = "ALL",
    val showDirectChatDialog: Boolean = false,
    val currentOperationTagType: String? = null,
    val currentOperationTagCode: String? = null,
    val teamMessages: List<TeamMessage> = emptyList(),
    val searchQuery: String = "",

    // Hub Active Overlays & Dialogs State Variables
    val showCompanySwitcherSheet: Boolean = false,
    val showRoleSwitcherSheet: Boolean = false,
    val showCompanyInfoSheet: Boolean = false,
    val showDocumentaryCycleSheet: Boolean = false,
    val showDirectExpenseSheet: Boolean = false,
    val showSupplierPaymentSheet: Boolean = false,
    val showNotificationsSheet: Boolean = false,
    val isRecordingVoice: Boolean = false,
    val isLiveVideoCallActive: Boolean = false,
    val activeCallParticipant: String = "م. كريم حداد (مسؤول الموقع الميداني)",
    val isCallMuted: Boolean = false,
    val isCallVideoEnabled: Boolean = true,
    val selectedPurchasingOrder: PurchasingOrder? = null,
    val selectedSalesOrder: SalesOrder? = null,
    val toastMessage: String? = null,
    val updateInfo: AppUpdateInfo? = null,
    val isDownloadingUpdate: Boolean = false,

    val plantSetup: PlantSetupResponse? = null,
    val isLoadingPlantSetup: Boolean = false,
    val plantSetupError: String? = null,
    val productionOrders: List<ProductionOrderDto> = emptyList(),
    val isLoadingProductionOrders: Boolean = false,
    val productionOrdersError: String? = null,
    val productionStandards: List<ProductionStandardDto> = emptyList(),
    val isLoadingProductionStandards: Boolean = false,
    val productionStandardsError: String? = null,
    val qualityData: QualityDataResponse? = null,
    val isLoadingQuality: Boolean = false,
    val qualityError: String? = null,
    val scrapPurchases: List<ScrapPurchaseTicket> = emptyList(),
    val isLoadingScrap: Boolean = false,
    val scrapError: String? = null,
    val maintenanceData: MaintenanceDataResponse? = null,
    val isLoadingMaintenance: Boolean = false,
    val maintenanceError: String? = null,
    val hseEvents: List<HseEventDto> = emptyList(),
    val isLoadingHse: Boolean = false,
    val hseError: String? = null,
    val weighbridgeYard: WeighbridgeYardResponse? = null,
    val controlRoom: ControlRoomSnapshotDto? = null,
    val isLoadingControlRoom: Boolean = false,
    val plantTanks: List<PlantTankDto> = emptyList(),
    val finishedPacks: List<FinishedPackUnitDto> = emptyList(),
    val isLoadingTanks: Boolean = false,
    val offlineQueueCount: Int = 0,
    val isLoadingConversations: Boolean = false,
    val conversationsError: String? = null,
    val isLoadingMessages: Boolean = false,
    val messagesError: String? = null,
    val incomingCall: IncomingCallSession? = null,
    val docActionModalData: DocActionModalData? = null,
    val showDocPickerDialog: Boolean = false,
    val docSearchResults: List<SearchDocItem> = emptyList(),
    val isSearchingDocs: Boolean = false,
    val customers: List<PartyOption> = emptyList(),
    val suppliers: List<PartyOption> = emptyList(),
    val catalogItems: List<InventoryItem> = emptyList(),
    val webSheetUrl: String? = null,
    val webSheetTitle: String = "بوابة النظام",
    val themePreference: String = "light",
    val advisorInsights: List<AdvisorInsightDto> = emptyList(),
    val opsBriefSummary: OpsBriefSummary? = null,
    val collabUnreadCount: Int = 0,
    val paymentsOverview: PaymentsOverviewData? = null,
    val isLoadingPaymentsOverview: Boolean = false,
    val showPaymentAllocationSheet: Boolean = false,
    val paymentAllocationSide: String = "CUSTOMER",
    val paymentAllocationPartyId: String? = null,
    val paymentAllocationInvoiceId: String? = null,
    val isSubmittingAllocatedPayment: Boolean = false,
    val latestPaymentCommitResult: PaymentCommitResult? = null,
    val documentScanMode: String = "purchase_receipt",
    val isScanningDocument: Boolean = false,
    val scannedDocumentDraft: ScannedDocumentDraft? = null,
    val scanError: String? = null,
    val isCommittingScan: Boolean = false,
    val scanCommitResult: ScanCommitResult? = null,

    // Profile editing state
    val showProfileEditDialog: Boolean = false,
    val isLoadingProfile: Boolean = false,
    val isSavingProfile: Boolean = false,
    val profileError: String? = null

) {
    // Counted on every read by walking notifications and tallying the entries whose isUnread is
    // true, so it can never drift from the list the way a separately stored counter could. For
    // example, three notifications with two unread give 2, and an empty list gives 0. Because it
    // is declared in the class body rather than the constructor, it is left out of equals,
    // hashCode, toString, copy and the component functions. Change the count only by copying in a
    // different notifications list, and note that each access costs one pass over that list.
    val unreadNotificationsCount: Int
        get() = notifications.count { it.isUnread }
}
