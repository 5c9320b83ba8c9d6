/*
 * Renders the main app body for the currently shown navigation tab, followed by every modal sheet
 * and dialog whose visibility is held in AppUiState. ZaldetraAppBody is a composable function object:
 * a caller supplies the tab, the view model, an Android Context and a State holder, then invokes
 * it with the scaffold's inner padding. Each screen gets the current state snapshot plus lambdas
 * that forward user actions to AppViewModel. The view model changes AppUiState, and recomposition
 * then shows the new screen or overlay. Overlays open and close only through boolean flags or
 * nullable fields in that state, so every close callback goes back through the view model.
 */
package pro.zaldetra.m1.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import pro.zaldetra.m1.data.SearchDocItem
import pro.zaldetra.m1.ui.components.DocActionConfirmDialog
import pro.zaldetra.m1.ui.components.DocPickerDialog
import pro.zaldetra.m1.ui.components.IncomingCallDialog
import pro.zaldetra.m1.ui.components.PaymentAllocationBottomSheet
import pro.zaldetra.m1.ui.components.PaymentCommitResultDialog
import pro.zaldetra.m1.ui.components.ProfileEditDialog
import pro.zaldetra.m1.ui.screens.AdvisorScreen
import pro.zaldetra.m1.ui.screens.ChartOfAccountsScreen
import pro.zaldetra.m1.ui.screens.ControlRoomScreen
import pro.zaldetra.m1.ui.screens.DashboardScreen
import pro.zaldetra.m1.ui.screens.DealsScreen
import pro.zaldetra.m1.ui.screens.DocumentScanScreen
import pro.zaldetra.m1.ui.screens.ErpWebSheetScreen
import pro.zaldetra.m1.ui.screens.FinanceScreen
import pro.zaldetra.m1.ui.screens.HelpSupportScreen
import pro.zaldetra.m1.ui.screens.HseScreen
import pro.zaldetra.m1.ui.screens.InventoryScreen
import pro.zaldetra.m1.ui.screens.MaintenanceScreen
import pro.zaldetra.m1.ui.screens.PlantSetupScreen
import pro.zaldetra.m1.ui.screens.ProductionOrdersScreen
import pro.zaldetra.m1.ui.screens.ProductionStandardsScreen
import pro.zaldetra.m1.ui.screens.PurchasingScreen
import pro.zaldetra.m1.ui.screens.QualityScreen
import pro.zaldetra.m1.ui.screens.QuickScreen
import pro.zaldetra.m1.ui.screens.SalesScreen
import pro.zaldetra.m1.ui.screens.ScrapWeighbridgeScreen
import pro.zaldetra.m1.ui.screens.TanksAndPacksScreen
import pro.zaldetra.m1.ui.screens.TeamCollabScreen
import pro.zaldetra.m1.ui.sheets.CompanyInfoSheet
import pro.zaldetra.m1.ui.sheets.CompanySwitcherSheet
import pro.zaldetra.m1.ui.sheets.DirectExpenseSheet
import pro.zaldetra.m1.ui.sheets.DocumentaryCycleSheet
import pro.zaldetra.m1.ui.sheets.NotificationsSheet
import pro.zaldetra.m1.ui.sheets.RoleSwitcherSheet
import pro.zaldetra.m1.ui.sheets.SupplierPaymentSheet

internal class ZaldetraAppBody(
    private val shownTab: AppNavTab,
    private val viewModel: AppViewModel,
    private val context: Context,
    private val state: State<AppUiState>
) : @Composable (PaddingValues) -> Unit {

    /**
     * Shows exactly one tab screen and then draws any open overlays in the same Box. Because later
     * children of a Box are drawn on top, sheets and dialogs declared after the when block appear
     * above the tab content.
     */
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // The inner padding is applied once here, so no screen or overlay below has to handle
        // scaffold insets itself.
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The when block has no else branch, so it relies on covering every AppNavTab value;
            // adding a new tab to the enum means adding a branch here.
            when (shownTab) {
                            // The dashboard's last callback is a trailing lambda that opens a web
                            // module by path and title. Its company-info callback only sets the
                            // flag that the CompanyInfoSheet block further down reads.
                            AppNavTab.DASHBOARD -> DashboardScreen(state.value, { viewModel.selectTab(it) }, { viewModel.openDirectExpenseSheet() }, { viewModel.setCompanyInfoVisible(true) }) { path, title -> viewModel.openWebModule(path, title) }
                            // The second argument is true only when the profile role, upper-cased,
                            // is OWNER or COMPANY_PARTNER; a null profile or role gives null,
                            // which is not in the set, so the flag is false. The proof-upload
                            // adapter passes null for the plate slot and converts the Result into
                            // onDone(true, null) on success or onDone(false, message) on failure.
                            // For example, a failure whose localizedMessage is "timeout" reaches
                            // the screen as (false, "timeout").
                            AppNavTab.QUICK -> QuickScreen(state.value, state.value.userProfile?.role?.uppercase() in setOf("OWNER", "COMPANY_PARTNER"), { action, payload -> viewModel.runQuick(action, payload) }, { payload, bytes -> viewModel.runQuickSale(payload, bytes) }, { bytes, fileName, mimeType, partyId, direction, amount, note, captureSource, onDone -> viewModel.uploadAndAttachSignedProof(bytes, fileName, mimeType, partyId, direction, null, amount, note, captureSource) { result -> result.fold({ onDone(true, null) }) { error -> onDone(false, error.localizedMessage) } } }, { action, payload, ok -> viewModel.quickAction(action, payload, ok) }, { viewModel.clearQuickResult() }, { viewModel.openQuickOnWebsite() }, { viewModel.loadQuick() }, { path, title -> viewModel.openWebModule(path, title) }, { path, title -> viewModel.printDocumentPath(context, path, title) }, { kind, name, displayName, onDone -> viewModel.createQuickParty(kind, name, displayName, onDone) }, { name, unitCode, unitName, minimumPrice, onDone -> viewModel.createCatalogItem(name, unitCode, unitName, minimumPrice) { onDone(it) } }, { side, partyId -> viewModel.openPaymentAllocationSheet(side, partyId, null) })
                            // Deals callbacks forward preset, date range, detail open/close,
                            // partner saving and reload unchanged to the view model.
                            AppNavTab.DEALS -> DealsScreen(state.value, { viewModel.setDealsPreset(it) }, { from, to -> viewModel.setDealsDateRange(from, to) }, { viewModel.openDealDetail(it) }, { viewModel.closeDealDetail() }, { orderId, partners -> viewModel.saveDealPartners(orderId, partners) }, { viewModel.loadDeals() })
                            // The chart screen has two reload paths: one passes an org to
                            // loadChartTree and the other calls it with no argument, so the view
                            // model's default applies.
                            AppNavTab.CHART_OF_ACCOUNTS -> ChartOfAccountsScreen(state.value, { org -> viewModel.loadChartTree(org) }, { org -> viewModel.openAccountStatement(org) }, { viewModel.closeAccountStatement() }, { parent -> viewModel.openCreateChartItemDialog(parent) }, { viewModel.closeCreateChartItemDialog() }, { type, nameAr, nameEn -> viewModel.createChartItem(type, nameAr, nameEn) }, { viewModel.loadChartTree() })
                            // Advisor feedback carries both a message id and an interaction id so
                            // the rating can be tied to a specific exchange.
                            AppNavTab.ADVISOR -> AdvisorScreen(state.value, { viewModel.askAdvisor(it) }, { viewModel.loadAdvisorInsights() }, { path, title -> viewModel.openWebModule(path, title) }, { messageId, interactionId, rating -> viewModel.submitAdvisorFeedback(messageId, interactionId, rating) })
                            // Quick-created parties from this screen always have kind "CUSTOMER",
                            // and payment allocation always opens on the customer side with the
                            // chosen invoice. The order-print adapter builds its path from
                            // order.id and its title from order.code, so an order with id 42
                            // prints from /app/sales/orders/42/print. Unlike the quick tab, proof
                            // upload here fills the asset type and plate slots and leaves amount
                            // and note null.
                            AppNavTab.SALES -> SalesScreen(state.value, { viewModel.openDirectExpenseSheet(it) }, { viewModel.openWebModule("/app/sales?tab=quotes", "عروض الأسعار") }, { partyId, selection -> viewModel.createSalesOrderWithSelection(partyId, selection) }, { partyId, selection -> viewModel.createSalesOrderWithPrices(partyId, selection) }, { partyId, selection, source, quoteId, delivery, plate, note, onComplete -> viewModel.createSalesOrder(partyId, selection, source, quoteId, delivery, plate, note, onComplete) }, { partyId, selection, channel, delivery, plate, driver, proofArtifactId, termDays, paymentAccountId, captureSource, onComplete -> viewModel.createDirectSalesInvoice(partyId, selection, channel, delivery, plate, driver, proofArtifactId, termDays, paymentAccountId, captureSource, onComplete) }, { orderId -> viewModel.convertSalesOrderToInvoice(orderId) }, { viewModel.clearLatestSaleResult() }, { name, phone, onDone -> viewModel.createQuickParty("CUSTOMER", name, phone, onDone) }, { name, unitCode, unitName, min, onDone -> viewModel.createCatalogItem(name, unitCode, unitName, min) { onDone(it) } }, { viewModel.openWebModule("/app/leads", "إدارة المبيعات والعملاء (CRM)") }, { order -> viewModel.printDocumentPath(context, "/app/sales/orders/${order.id}/print", "أمر توريد ${order.code}") }, { path, title -> viewModel.printDocumentPath(context, path, title) }, { partyId, invoiceId -> viewModel.openPaymentAllocationSheet("CUSTOMER", partyId, invoiceId) }, { bytes, fileName, mimeType, partyId, assetType, plateNumber, captureSource, onDone -> viewModel.uploadAndAttachSignedProof(bytes, fileName, mimeType, partyId, assetType, plateNumber, null, null, captureSource) { result -> result.fold({ onDone(true, null) }) { error -> onDone(false, error.localizedMessage) } } })
                            // Direct expenses from purchasing pass null as the first argument and
                            // the screen's value as the second, the mirror of the sales call.
                            // Quick-created parties here are always "SUPPLIER". Document scan
                            // opens in the purchase_receipt mode.
                            AppNavTab.PURCHASING -> PurchasingScreen(state.value, { viewModel.openDirectExpenseSheet(null, it) }, { order -> viewModel.openSupplierPaymentSheet(order) }, { viewModel.openWebModule("/app/purchasing", "إصدار أمر شراء") }, { name, phone, onDone -> viewModel.createQuickParty("SUPPLIER", name, phone, onDone) }, { name, unitCode, unitName, min, onDone -> viewModel.createCatalogItem(name, unitCode, unitName, min) { onDone(it) } }, { partyId, selection, note, onDone -> viewModel.createPurchaseOrder(partyId, selection, note, onDone) }, { path, title -> viewModel.printDocumentPath(context, path, title) }, { viewModel.openDocumentScan("purchase_receipt") })
                            // The inventory screen's first action simply switches to the QUICK tab
                            // instead of opening a form of its own.
                            AppNavTab.INVENTORY -> InventoryScreen(state.value, { viewModel.selectTab(AppNavTab.QUICK) }, { viewModel.openWebModule("/app/inventory/catalog", "دليل الأصناف") })
                            // The first two callbacks fix the allocation side to SUPPLIER or
                            // CUSTOMER, and the fourth lets the screen choose the side. Scanning
                            // opens in the expense_note mode.
                            AppNavTab.FINANCE -> FinanceScreen(state.value, { viewModel.openPaymentAllocationSheet("SUPPLIER") }, { viewModel.openPaymentAllocationSheet("CUSTOMER") }, { path, title -> viewModel.openWebModule(path, title) }, { initialSide -> viewModel.openPaymentAllocationSheet(initialSide) }, { viewModel.openDocumentScan("expense_note") })
                            // Text and byte scans both carry an appType, so the view model can
                            // classify the same input differently depending on the mode the screen
                            // passes.
                            AppNavTab.DOCUMENT_SCAN -> DocumentScanScreen(state.value, { mode -> viewModel.setDocumentScanMode(mode) }, { bytes, fileName, mimeType, appType -> viewModel.scanDocumentBytes(bytes, fileName, mimeType, appType) }, { rawText, appType -> viewModel.scanDocumentText(rawText, appType) }, { title -> viewModel.archiveGeneralDocument(title) }, { payload, onDone -> viewModel.commitScannedDocument(payload, onDone) }, { viewModel.clearScannedDocument() }, { path, title -> viewModel.printDocumentPath(context, path, title) }, { path, title -> viewModel.openWebModule(path, title) })
                            // When no web sheet URL is set, the sheet opens serverUrl followed by
                            // /app. Cookies are looked up for the web sheet URL or, failing that,
                            // for serverUrl itself rather than the /app path. The cookie call runs
                            // on every recomposition of this branch.
                            AppNavTab.WEB_MODULE -> ErpWebSheetScreen(state.value.webSheetUrl ?: "${state.value.serverUrl}/app", state.value.webSheetTitle, viewModel.getCookiesForWebView(state.value.webSheetUrl ?: state.value.serverUrl), { viewModel.closeWebModule() })
                            // The collaboration screen gets chat, media, call-control and
                            // document-action callbacks. The doc-picker callback only sets the
                            // flag that shows the DocPickerDialog block below.
                            AppNavTab.COLLAB -> TeamCollabScreen(state.value, { channelId -> viewModel.selectChannel(channelId) }, { chatText -> viewModel.sendChatMessage(chatText) }, { durationSeconds, filePath -> viewModel.sendVoiceNote(durationSeconds, filePath) }, { filePath -> viewModel.sendVideoClip(filePath) }, { caption, imagePath -> viewModel.sendImageAttachment(caption, imagePath) }, { filter -> viewModel.setOperationFilter(filter) }, { channelId, callType -> viewModel.setOperationTag(channelId, callType) }, { visible -> viewModel.setDirectChatDialogVisible(visible) }, { displayName, role, phone -> viewModel.createDirectPrivateChannel(displayName, role, phone) }, { callType -> viewModel.startLiveVideoCall(callType) }, { viewModel.endLiveVideoCall() }, { viewModel.toggleCallMute() }, { viewModel.toggleCallVideo() }, { code, role -> viewModel.requestOperationAction(code, role) }, { tab -> viewModel.selectTab(tab) }, { messageId, actionKey, label, card -> viewModel.openDocActionModal(messageId, actionKey, label, card) }, { viewModel.setDocPickerDialogVisible(true) }, { path, title -> viewModel.openWebModule(path, title) })
                            // Help can navigate to other tabs and submit an inquiry made of topic,
                            // priority and message.
                            AppNavTab.HELP -> HelpSupportScreen(state.value, { tab -> viewModel.selectTab(tab) }, { topic, priority, message -> viewModel.submitHelpInquiry(topic, priority, message) })
                            AppNavTab.PLANT_SETUP -> PlantSetupScreen(state.value, { viewModel.loadPlantSetup() })
                            // Production order creation passes three by-product values plus the
                            // planned and WIP sites. The stage-advance and handover callbacks
                            // report losses separately, such as abnormal loss versus theft or
                            // intrusion variance.
                            AppNavTab.PRODUCTION_ORDERS -> ProductionOrdersScreen(state.value, { formulaId, plannedSiteId, wipSiteId, byproductCarbon, byproductOil, byproductPyrolysis, qty -> viewModel.createProductionOrder(formulaId, plannedSiteId, wipSiteId, byproductCarbon, byproductOil, byproductPyrolysis, qty) }, { orderId, finalBalance -> viewModel.startProductionOrder(orderId, finalBalance) }, { orderId, outputs -> viewModel.closeProductionOrder(orderId, outputs) }, { viewModel.loadProductionOrders() }, { orderId, stepClosed, isFlashed, loss, abnormalLoss -> viewModel.advanceProductionStage(orderId, stepClosed, isFlashed, loss, abnormalLoss) }, { orderId, handoverIntegrity, transferLoss, theftOrIntrusionVariance -> viewModel.recordOrderHandover(orderId, handoverIntegrity, transferLoss, theftOrIntrusionVariance) }, { path, title -> viewModel.printDocumentPath(context, path, title) })
                            AppNavTab.PRODUCTION_STANDARDS -> ProductionStandardsScreen(state.value, { viewModel.loadProductionStandards() })
                            // Recording and releasing are separate steps: a recorded result is
                            // released later by its result id.
                            AppNavTab.QUALITY -> QualityScreen(state.value, { orderId, itemId, results -> viewModel.recordQualityResult(orderId, itemId, results) }, { resultId -> viewModel.releaseQualityResult(resultId) }, { viewModel.loadQualityData() }, { path, title -> viewModel.printDocumentPath(context, path, title) })
                            // The refresh lambda reloads scrap purchases and then the weighbridge
                            // yard, in that order. Weighbridge work takes two passes: pass 1
                            // records a plate, direction, load state and weight, and pass 2
                            // completes the resulting ticket with plastic percent and agreed
                            // price. The flush callback pushes queued offline plant records.
                            AppNavTab.SCRAP_SCALE -> ScrapWeighbridgeScreen(state.value, { plantSiteId, supplierPartyId, plasticItemId, truckPlate, driverPhone, grossWeightKg, plasticPercent, plasticMoisturePercent, agreedPricePerKg, paymentAccountId, notes -> viewModel.submitScrapPurchase(plantSiteId, supplierPartyId, plasticItemId, truckPlate, driverPhone, grossWeightKg, plasticPercent, plasticMoisturePercent, agreedPricePerKg, paymentAccountId, notes) }, { viewModel.loadScrapPurchases(); viewModel.loadWeighbridgeYard() }, { weight, source, label -> viewModel.simulateScaleReading(weight, source, label) }, { plate, direction, loaded, weightKg -> viewModel.submitWeighbridgePass1(plate, direction, loaded, weightKg) }, { ticketId, loaded, weightKg, plasticPercent, agreedPrice -> viewModel.completeWeighbridgePass2(ticketId, loaded, weightKg, plasticPercent, agreedPrice) }, { viewModel.flushOfflinePlantQueue() }, { path, title -> viewModel.printDocumentPath(context, path, title) }, { viewModel.openDocumentScan("weighbridge_ticket") })
                            // The last callback opens the advisor web module in live mode instead
                            // of a native screen.
                            AppNavTab.CONTROL_ROOM -> ControlRoomScreen(state.value, { viewModel.loadControlRoom() }, { zoneCode, scenario -> viewModel.simulateControlRoomTick(zoneCode, scenario) }, { sensorId, assetId, value, lowLimit, highLimit -> viewModel.submitManualTelemetry(sensorId, assetId, value, lowLimit, highLimit) }, { alarmId, notes -> viewModel.acknowledgePlantAlarm(alarmId, notes) }, { viewModel.openWebModule("/app/advisor?mode=live", "المستشار الصوتي المباشر") })
                            // Carbon packs record net and tare weight separately, along with batch
                            // code and order.
                            AppNavTab.TANKS_PACKS -> TanksAndPacksScreen(state.value, { viewModel.loadTanksAndPacks() }, { tankId, dipCm, kind -> viewModel.submitTankDip(tankId, dipCm, kind) }, { orderId, carbonItemId, batchCode, netWeightKg, tareWeightKg -> viewModel.submitCarbonPack(orderId, carbonItemId, batchCode, netWeightKg, tareWeightKg) }, { path, title -> viewModel.printDocumentPath(context, path, title) })
                            // Closing a work order may reference a material request id, and
                            // machine hours are submitted per asset.
                            AppNavTab.MAINTENANCE -> MaintenanceScreen(state.value, { assetId, title, priority, description -> viewModel.submitWorkOrder(assetId, title, priority, description) }, { orderId, workDescription, materialRequestId -> viewModel.submitCloseWorkOrder(orderId, workDescription, materialRequestId) }, { assetId, hours -> viewModel.submitMachineMeter(assetId, hours) }, { viewModel.loadMaintenanceData() })
                            // The HSE event callback carries lifting-related fields (boom, jib
                            // plate, basket entry and weight) along with the corrective action.
                            AppNavTab.HSE -> HseScreen(state.value, { plantSiteId, eventType, title, description, highBoom, jibPlate, basketEntry, basketWeight, correctiveAction -> viewModel.submitHseEvent(plantSiteId, eventType, title, description, highBoom, jibPlate, basketEntry, basketWeight, correctiveAction) }, { viewModel.loadHseEvents() })
            }

            // From here on, every overlay is rendered only while its state flag or nullable field
            // is set, and each close callback clears that value through the view model, which
            // removes the overlay on the next recomposition.
            if (state.value.showNotificationsSheet) {
                NotificationsSheet(notifications = state.value.notifications, onApprove = { id -> viewModel.approveNotification(id) }, onDismiss = { id -> viewModel.dismissNotification(id) }, onClose = { viewModel.setNotificationsSheetVisible(false) })
            }

            // Choosing a stage in the documentary cycle navigates to its tab. The sheet itself is
            // hidden only through onClose.
            if (state.value.showDocumentaryCycleSheet) {
                DocumentaryCycleSheet(stages = state.value.documentaryStages, onSelectTab = { viewModel.selectTab(it) }, onClose = { viewModel.setDocumentaryCycleVisible(false) })
            }

            if (state.value.showCompanyInfoSheet) {
                CompanyInfoSheet(branding = state.value.companyBranding, onClose = { viewModel.setCompanyInfoVisible(false) })
            }

            // The switcher marks the currently selected company, and selection is forwarded to
            // setSelectedCompany.
            if (state.value.showCompanySwitcherSheet) {
                CompanySwitcherSheet(
                    companies = state.value.availableCompanies,
                    selectedCompanyId = state.value.selectedCompanyId,
                    onSelected = { viewModel.setSelectedCompany(it) },
                    onClose = { viewModel.setCompanySwitcherVisible(false) }
                )
            }

            // The quick login reads selectedCompanyId when the role is picked, so it logs in
            // against whichever company is selected at that moment.
            if (state.value.showRoleSwitcherSheet) {
                RoleSwitcherSheet(
                    session = state.value.userProfile,
                    roles = state.value.demoRoles,
                    onQuickLogin = { roleId -> viewModel.quickLogin(roleId, state.value.selectedCompanyId) },
                    onClose = { viewModel.setRoleSwitcherVisible(false) }
                )
            }

            // The dialog reflects separate loading, saving and error fields, so it can show
            // progress or a failure message while staying open.
            if (state.value.showProfileEditDialog) {
                ProfileEditDialog(
                    session = state.value.userProfile,
                    isLoading = state.value.isLoadingProfile,
                    isSaving = state.value.isSavingProfile,
                    error = state.value.profileError,
                    onDismiss = { viewModel.dismissProfileEditDialog() },
                    onSave = { name, email, phone -> viewModel.saveProfileEdit(name, email, phone) }
                )
            }

            // The fourth value the sheet submits is ignored here.
            if (state.value.showDirectExpenseSheet) {
                DirectExpenseSheet(
                    selectedOrder = state.value.selectedSalesOrder,
                    selectedPurchasingOrder = state.value.selectedPurchasingOrder,
                    onSubmit = { categoryCode, amount, description, _ ->
                        val orderId = state.value.selectedSalesOrder?.id ?: state.value.selectedPurchasingOrder?.id ?: ""
                        if (orderId.isNotBlank()) {
                            // The order id is the selected sales order's id, otherwise the
                            // purchasing order's id, otherwise empty. When it is blank, nothing is
                            // submitted and the sheet stays open. The final flag is true whenever
                            // a purchasing order is selected.
                            viewModel.submitDirectExpense(orderId, categoryCode, amount, description, state.value.selectedPurchasingOrder != null)
                        }
                    },
                    onClose = { viewModel.closeDirectExpenseSheet() }
                )
            }

            // Copying into a local val lets the null check below smart-cast, since state.value can
            // return a different snapshot on each read.
            val supplierPaymentPurchaseOrder = state.value.selectedPurchasingOrder
            // The sheet needs both the flag and a selected purchasing order; with the flag set but
            // no order, nothing is shown. On submit, the voucher code carries the current year and
            // ends with the current epoch milliseconds.
            if (state.value.showSupplierPaymentSheet && supplierPaymentPurchaseOrder != null) {
                SupplierPaymentSheet(
                    purchaseOrder = supplierPaymentPurchaseOrder,
                    onSubmit = { orderId, amount, paymentAccountId, notes ->
                        val code = "PV-${java.time.Year.now()}-${System.currentTimeMillis()}"
                        viewModel.submitSupplierPayment(orderId, amount, paymentAccountId, code, notes)
                    },
                    onClose = { viewModel.closeSupplierPaymentSheet() }
                )
            }

            // The sheet starts from the side, party and invoice stored when
            // openPaymentAllocationSheet was called. Its commit callback reports success as
            // onDone(true) when the view model's result is non-null and onDone(false) when it is
            // null.
            if (state.value.showPaymentAllocationSheet) {
                PaymentAllocationBottomSheet(
                    state = state.value,
                    initialSide = state.value.paymentAllocationSide,
                    preselectedPartyId = state.value.paymentAllocationPartyId,
                    preselectedInvoiceId = state.value.paymentAllocationInvoiceId,
                    onDismiss = { viewModel.closePaymentAllocationSheet() },
                    onSubmit = { side, partyId, amount, method, allocations, referenceNumber, note, bankAccountId, instrumentDate, onDone ->
                        viewModel.submitAllocatedPayment(side, partyId, amount, method, allocations, referenceNumber, note, bankAccountId, instrumentDate) { result ->
                            onDone(result != null)
                        }
                    }
                )
            }

            // This uses a local copy for the same smart-cast reason as above. The result dialog
            // appears whenever a commit result is present, independently of the allocation sheet.
            val latestPaymentCommitResult = state.value.latestPaymentCommitResult
            if (latestPaymentCommitResult != null) {
                // Printing clears the result first, so the dialog closes before the print path
                // opens. The title is trimmed, so a blank reference leaves no trailing space.
                PaymentCommitResultDialog(
                    result = latestPaymentCommitResult,
                    onDismiss = { viewModel.clearLatestPaymentCommitResult() },
                    onPrintReceipt = { paymentId, reference ->
                        viewModel.clearLatestPaymentCommitResult()
                        viewModel.printDocumentPath(context, "/app/finance/payments/$paymentId/print", "سند $reference".trim())
                    }
                )
            }

            // A non-null updateInfo shows the dialog; dismissing it in any way calls
            // dismissUpdateDialog, which hides it by clearing that state.
            val updateInfo = state.value.updateInfo
            if (updateInfo != null) {
                AlertDialog(
                    onDismissRequest = { viewModel.dismissUpdateDialog() },
                    confirmButton = {
                        TextButton(onClick = {
                            runCatching {
                                // runCatching keeps an exception from startActivity, for example
                                // when no app can handle the URL, from crashing the UI. The dialog
                                // is dismissed afterwards either way.
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.downloadUrl)))
                            }
                            viewModel.dismissUpdateDialog()
                        }) {
                            // Only the confirm label depends on the mandatory flag; the later
                            // button below is offered in both cases.
                            Text(if (updateInfo.mandatory) "تحديث الآن" else "تحميل التحديث")
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { viewModel.dismissUpdateDialog() }) { Text("لاحقاً") }
                    },
                    title = { Text("يتوفر إصدار جديد ${updateInfo.latestVersionName}") },
                    text = {
                        Text(buildString {
                            append("إصدارك الحالي ${updateInfo.currentVersionName}. التحديث يقدم إصلاحات وتحسينات أمان للنسخة الأصلية الرسمية.")
                            // The release notes are appended after a blank line, and only when
                            // they are neither null nor blank.
                            if (!updateInfo.notes.isNullOrBlank()) {
                                append("\n\n")
                                append(updateInfo.notes)
                            }
                        })
                    }
                )
            }

            // The confirm dialog shows processing from the shared isLoading flag, so any loading
            // in the view model marks it busy. Confirming sends only the reason; the view model
            // keeps the rest of the modal data.
            val docActionModal = state.value.docActionModalData
            if (docActionModal != null) {
                DocActionConfirmDialog(
                    modalData = docActionModal,
                    onConfirm = { reason -> viewModel.confirmDocAction(reason) },
                    onDismiss = { viewModel.closeDocActionModal() },
                    isProcessing = state.value.isLoading
                )
            }

            // Searching and attaching go through the view model. An attachment carries the chosen
            // search item together with a conclusion and a note.
            if (state.value.showDocPickerDialog) {
                DocPickerDialog(
                    searchResults = state.value.docSearchResults,
                    isSearching = state.value.isSearchingDocs,
                    onSearch = { query -> viewModel.searchDocs(query) },
                    onAttach = { doc: SearchDocItem, conclusion: String, note: String -> viewModel.attachDocumentToConversation(doc, conclusion, note) },
                    onDismiss = { viewModel.setDocPickerDialogVisible(false) }
                )
            }

            // The incoming call session is captured locally, so reject uses the sessionId of the
            // session this dialog was built for. Accept passes on whatever value the dialog hands
            // back, and dismiss only clears the pending call.
            val incomingSession = state.value.incomingCall
            if (incomingSession != null) {
                IncomingCallDialog(
                    session = incomingSession,
                    onAccept = { viewModel.acceptIncomingCall(it) },
                    onReject = { reason -> viewModel.declineIncomingCall(incomingSession.sessionId, reason) },
                    onDismiss = { viewModel.dismissIncomingCall() }
                )
            }
        }
    }
}
