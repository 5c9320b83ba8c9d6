/*
 * The app's one view model: holds AppUiState in a StateFlow, changes it with copy and does its
 * server work in viewModelScope through ApiClient. The server address (kept by ApiClient), the
 * selected company and the theme are saved in SharedPreferences, so they outlive a restart.
 */
package pro.zaldetra.m1.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pro.zaldetra.m1.BuildConfig
import pro.zaldetra.m1.config.BrandConfig
import org.json.JSONObject
import pro.zaldetra.m1.data.AdvisorChatMessage
import pro.zaldetra.m1.data.ApiClient
import pro.zaldetra.m1.data.DocActionModalData
import pro.zaldetra.m1.data.DocCardData
import pro.zaldetra.m1.data.IncomingCallSession
import pro.zaldetra.m1.data.SearchDocItem
import pro.zaldetra.m1.data.fetchChannelMessages
import pro.zaldetra.m1.data.postChannelMessage
import pro.zaldetra.m1.data.createPrivateChannel
import pro.zaldetra.m1.data.searchDocuments
import pro.zaldetra.m1.data.documentAction
import pro.zaldetra.m1.data.requestOperation
import pro.zaldetra.m1.data.startCall
import pro.zaldetra.m1.data.fetchIncomingCall
import pro.zaldetra.m1.data.answerCall
import pro.zaldetra.m1.data.CONNECTION_FAILURE
import pro.zaldetra.m1.data.ChartTreeNode
import pro.zaldetra.m1.data.ControlRoomSnapshotDto
import pro.zaldetra.m1.data.DealItem
import pro.zaldetra.m1.data.DealPartner
import pro.zaldetra.m1.data.DirectSaleLineInput
import pro.zaldetra.m1.data.DirectSaleResult
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.PaymentAllocationInput
import pro.zaldetra.m1.data.QualityResultDto
import pro.zaldetra.m1.data.fetchQualityData
import pro.zaldetra.m1.data.fetchScrapPurchases
import pro.zaldetra.m1.data.fetchWeighbridgeYard
import pro.zaldetra.m1.data.simulateScaleReading
import pro.zaldetra.m1.data.submitScrapPurchase
import pro.zaldetra.m1.data.weighbridgePass
import pro.zaldetra.m1.data.recordQualityResult
import pro.zaldetra.m1.data.releaseQualityResult
import pro.zaldetra.m1.data.PaymentCommitResult
import pro.zaldetra.m1.data.fetchPaymentsOverview
import pro.zaldetra.m1.data.recordAllocatedPayment
import pro.zaldetra.m1.data.ScanCommitResult
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.data.UserProfile
import pro.zaldetra.m1.data.acknowledgeAlarm
import pro.zaldetra.m1.data.actOnNotification
import pro.zaldetra.m1.data.fetchPlantSetup
import pro.zaldetra.m1.data.fetchProductionOrders
import pro.zaldetra.m1.data.fetchProductionStandards
import pro.zaldetra.m1.data.outputsJson
import pro.zaldetra.m1.data.productionAction
import pro.zaldetra.m1.data.carbonPack
import pro.zaldetra.m1.data.controlRoomTick
import pro.zaldetra.m1.data.fetchControlRoom
import pro.zaldetra.m1.data.fetchHseEvents
import pro.zaldetra.m1.data.fetchMaintenance
import pro.zaldetra.m1.data.fetchTanksAndPacks
import pro.zaldetra.m1.data.maintenanceAction
import pro.zaldetra.m1.data.manualTelemetry
import pro.zaldetra.m1.data.sendHseEvent
import pro.zaldetra.m1.data.tankDip
import pro.zaldetra.m1.data.archiveDocument
import pro.zaldetra.m1.data.commitScan
import pro.zaldetra.m1.data.scanDocument
import pro.zaldetra.m1.data.addOrderExpense
import pro.zaldetra.m1.data.convertSalesOrder
import pro.zaldetra.m1.data.createDirectInvoice
import pro.zaldetra.m1.data.createSalesOrder
import pro.zaldetra.m1.data.createPurchaseOrder
import pro.zaldetra.m1.data.paySupplierOrder
import pro.zaldetra.m1.data.askAdvisor
import pro.zaldetra.m1.data.checkAppVersion
import pro.zaldetra.m1.data.createCatalogItem
import pro.zaldetra.m1.data.createChartItem
import pro.zaldetra.m1.data.createParty
import pro.zaldetra.m1.data.fetchChartStatement
import pro.zaldetra.m1.data.fetchChartTree
import pro.zaldetra.m1.data.fetchDealDetail
import pro.zaldetra.m1.data.fetchDeals
import pro.zaldetra.m1.data.fetchAdvisorInsights
import pro.zaldetra.m1.data.fetchInitialData
import pro.zaldetra.m1.data.fetchProfile
import pro.zaldetra.m1.data.fetchQuick
import pro.zaldetra.m1.data.linkAttachment
import pro.zaldetra.m1.data.quickSignIn
import pro.zaldetra.m1.data.runQuickAction
import pro.zaldetra.m1.data.saveDealPartners
import pro.zaldetra.m1.data.saveProfile
import pro.zaldetra.m1.data.sendAdvisorFeedback
import pro.zaldetra.m1.data.sendHelpInquiry
import pro.zaldetra.m1.data.signIn
import pro.zaldetra.m1.data.switchCompany
import pro.zaldetra.m1.data.uploadAttachment

/**
 * Each screen action updates the state first, for example by setting a loading flag. It then
 * launches one coroutine that calls a suspending ApiClient extension and folds the Result back in
 * through copy. Success often triggers a reload, and failure mostly ends in toastMessage or a
 * per-area error field. Screens only read uiState. Every change goes through update, so state is
 * never written in place.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * ApiClient.getInstance gives the shared client that keeps the session cookie and the server
     * address. Sign-in, company switching and web-view cookies all depend on it.
     */
    private val api = ApiClient.getInstance(application)
    /**
     * MODE_PRIVATE preferences that hold only the selected company and the theme, under the keys
     * in the companion object.
     */
    private val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The initial state is read once, at construction. The company falls back to
     * BrandConfig.defaultCompanyId when nothing is saved, and the theme falls back to "light".
     * serverUrl is copied from the client, so ApiClient, not this class, keeps it across restarts.
     */
    private val _uiState = MutableStateFlow(
        AppUiState(
            serverUrl = api.baseUrl,
            selectedCompanyId = prefs.getString(KEY_COMPANY, null) ?: BrandConfig.defaultCompanyId,
            themePreference = prefs.getString(KEY_THEME, null) ?: "light",
        )
    )
    /**
     * A read-only view of the same flow. Composables collect it, and only this class can change
     * it.
     */
    val uiState: StateFlow<AppUiState> = _uiState.asStateFlow()

    // What the login form has typed; login() without arguments signs in with these.
    private var loginEmail = ""
    /**
     * These three fields are plain properties, not part of uiState. They therefore cause no
     * recomposition and are lost with the view model.
     */
    private var loginPassword = ""
    /**
     * When not blank, this overrides the selected company for the next login only. It is not
     * written to prefs.
     */
    private var loginFacilityId = ""

    /**
     * MutableStateFlow.update retries the lambda until its compare-and-set wins. The change
     * functions must therefore stay pure copies with no side effects.
     */
    private fun update(change: (AppUiState) -> AppUiState) = _uiState.update(change)

    /**
     * Screens call this after showing toastMessage, so that the same message is not shown again on
     * the next collection.
     */
    fun clearToast() = update { it.copy(toastMessage = null) }

    // ── Sign-in and session ────────────────────────────────────────────────────
    fun updateEmail(value: String) { loginEmail = value }
    fun updatePassword(value: String) { loginPassword = value }
    fun updateFacilityId(value: String) { loginFacilityId = value }

    /** Signs in; a facility (company) typed at login is used instead of the selected company. */
    fun login(email: String = loginEmail, password: String = loginPassword) {
        // A blank email or password stops here with an error and sends no request. The password is
        // checked untrimmed, so spaces alone count as blank.
        if (email.isBlank() || password.isBlank()) {
            update { it.copy(errorMessage = "أدخل البريد الإلكتروني وكلمة المرور") }
            return
        }
        // Trim comes first, so a facility field of "  7 " gives "7". A field of only spaces falls
        // back to the company chosen in the switcher.
        val companyId = loginFacilityId.trim().ifBlank { uiState.value.selectedCompanyId }
        // The email is trimmed before sending, while the password is sent exactly as typed.
        signedIn { api.signIn(email.trim(), password, companyId) }
    }

    /**
     * Closes the role switcher sheet at once, before the sign-in answer arrives. A failure
     * therefore shows in errorMessage, not in the sheet.
     */
    fun quickLogin(roleId: String, companyId: String) {
        update { it.copy(showRoleSwitcherSheet = false) }
        signedIn { api.quickSignIn(roleId, companyId) }
    }

    /**
     * A shared path for both sign-in kinds. It sets the loading flag, runs the request, and on
     * success marks the session authenticated and opens the dashboard. On failure it clears
     * loading and shows the exception message as errorMessage.
     */
    private fun signedIn(request: suspend () -> Result<UserProfile>) {
        update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            request().onSuccess { profile ->
                update {
                    // A blank companyId from the server keeps the company already selected. For
                    // example, a profile with "" leaves selectedCompanyId as it was, while "12"
                    // replaces it. The dashboard tab is forced on every sign-in.
                    it.copy(
                        isAuthenticated = true, userProfile = profile, selectedTab = AppNavTab.DASHBOARD, isLoading = false,
                        selectedCompanyId = profile.companyId.ifBlank { it.selectedCompanyId },
                    )
                }
                // Runs after the profile is in state, because loadInitialData reads
                // userProfile.role when it builds the KPIs.
                loadInitialData()
            }.onFailure { e -> update { it.copy(isLoading = false, errorMessage = e.message) } }
        }
    }

    /**
     * The state stores api.baseUrl as read back after the assignment, not the raw argument, so the
     * screen shows what the client holds.
     */
    fun setServerUrl(url: String) {
        api.baseUrl = url
        update { it.copy(serverUrl = api.baseUrl) }
    }

    /**
     * The choice is saved to prefs and the sheet closes before any server call, so the choice
     * persists even when the switch request later fails.
     */
    fun setSelectedCompany(companyId: String) {
        prefs.edit().putString(KEY_COMPANY, companyId).apply()
        update { it.copy(selectedCompanyId = companyId, showCompanySwitcherSheet = false) }
        // When signed out, only the local choice changes. The next login sends it as the company.
        if (!uiState.value.isAuthenticated) return
        viewModelScope.launch {
            // After the server switches the session's company, everything is reloaded so that
            // lists and KPIs belong to the new company.
            api.switchCompany(companyId)
                .onSuccess { loadInitialData() }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    /**
     * Tells the client to drop its session, then replaces the whole state with a fresh AppUiState.
     * Only the server address, the selected company and the theme carry over, so every list, sheet
     * and flag returns to its default.
     */
    fun logout() {
        api.logout()
        val s = uiState.value
        _uiState.value = AppUiState(serverUrl = s.serverUrl, selectedCompanyId = s.selectedCompanyId, themePreference = s.themePreference)
    }

    /** Loads the company's data and the dashboard's KPIs for the signed-in role. */
    fun loadInitialData() {
        // isLoading is set before the launch, so the screen shows progress at once. Both branches
        // below clear it.
        update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // fetchInitialData answers one bundle, and a single copy spreads it over many state
            // fields, so screens never see half of a reload.
            api.fetchInitialData().onSuccess { d ->
                update {
                    // Both catalogItems and inventoryItems are taken from d.inventory. The KPIs
                    // are built by RoleAccess.kpis from the role in state at the moment of this
                    // update, and a null profile passes a null role. Missing branding falls back
                    // to BrandConfig.defaultBranding().
                    it.copy(
                        isLoading = false, errorMessage = null, availableCompanies = d.companies,
                        companyBranding = d.branding ?: BrandConfig.defaultBranding(), demoRoles = d.demoRoles,
                        salesOrders = d.salesOrders, salesInvoices = d.salesInvoices, purchasingOrders = d.purchasingOrders,
                        inventoryItems = d.inventory, catalogItems = d.inventory, deliveryNotes = d.deliveryNotes,
                        financeVouchers = d.vouchers, notifications = d.notifications, teamChannels = d.channels,
                        customers = d.customers, suppliers = d.suppliers, recipientPeople = d.people,
                        documentaryStages = d.documentaryStages, opsBriefSummary = d.brief, dealsSummary = d.dealsSummary,
                        kpis = RoleAccess.kpis(it.userProfile?.role, d.salesOrders, d.purchasingOrders, d.inventory, d.deliveryNotes, d.dealsSummary),
                    )
                }
            }.onFailure { e -> update { it.copy(isLoading = false, errorMessage = e.message, toastMessage = e.message) } }
        }
        // Launched outside the coroutine above, so the quick tab loads in parallel and does not
        // wait for the initial data.
        loadQuick()
    }

    // ── Navigation and sheets ──────────────────────────────────────────────────
    fun selectTab(tab: AppNavTab) = update { it.copy(selectedTab = tab) }
    /**
     * Each of these setters flips one flag in a single copy. They make no server call, and the
     * matching sheet or dialog follows the flag.
     */
    fun setNotificationsSheetVisible(visible: Boolean) = update { it.copy(showNotificationsSheet = visible) }
    fun setRoleSwitcherVisible(visible: Boolean) = update { it.copy(showRoleSwitcherSheet = visible) }
    fun setCompanySwitcherVisible(visible: Boolean) = update { it.copy(showCompanySwitcherSheet = visible) }
    fun setCompanyInfoVisible(visible: Boolean) = update { it.copy(showCompanyInfoSheet = visible) }
    fun setDocumentaryCycleVisible(visible: Boolean) = update { it.copy(showDocumentaryCycleSheet = visible) }
    fun setDocPickerDialogVisible(visible: Boolean) = update { it.copy(showDocPickerDialog = visible) }
    fun closeDocActionModal() = update { it.copy(docActionModalData = null) }
    fun dismissIncomingCall() = update { it.copy(incomingCall = null) }
    fun clearLatestSaleResult() = update { it.copy(latestSaleResult = null) }
    fun clearLatestPaymentCommitResult() = update { it.copy(latestPaymentCommitResult = null) }
    fun closePaymentAllocationSheet() = update { it.copy(showPaymentAllocationSheet = false) }
    fun closeSupplierPaymentSheet() = update { it.copy(showSupplierPaymentSheet = false) }

    /**
     * Both orders default to null, so opening the sheet with neither clears any order chosen
     * earlier.
     */
    fun openDirectExpenseSheet(salesOrder: SalesOrder? = null, purchasingOrder: PurchasingOrder? = null) =
        update { it.copy(showDirectExpenseSheet = true, selectedSalesOrder = salesOrder, selectedPurchasingOrder = purchasingOrder) }

    fun closeDirectExpenseSheet() = update { it.copy(showDirectExpenseSheet = false) }

    // ── Team collaboration ─────────────────────────────────────────────────────
    /** Opens channelId: its messages under the chosen operation filter. */
    fun selectChannel(channelId: String) {
        // The channel id is stored first, because loadConversation reads it from uiState.
        update { it.copy(selectedChannelId = channelId) }
        loadConversation()
    }

    /** Loads the selected channel's messages, and shows the call that rings for the user, if any. */
    private fun loadConversation() {
        // The snapshot is taken before the loading flag is set. The requests then use the channel
        // and filter as they stood when this was called.
        val s = uiState.value
        update { it.copy(isLoadingMessages = true) }
        viewModelScope.launch {
            api.fetchChannelMessages(s.selectedChannelId, s.selectedOperationFilter)
                .onSuccess { messages -> update { it.copy(isLoadingMessages = false, messagesError = null, teamMessages = messages) } }
                .onFailure { e -> update { it.copy(isLoadingMessages = false, messagesError = e.message) } }
            // Runs only after the messages request finishes, in the same coroutine. A null answer
            // leaves any call already shown in place, and a failure is ignored.
            api.fetchIncomingCall().onSuccess { call -> if (call != null) update { it.copy(incomingCall = call) } }
        }
    }

    /**
     * Each filter change reloads the conversation at once, with the channel already selected.
     */
    fun setOperationFilter(filter: String) {
        update { it.copy(selectedOperationFilter = filter) }
        loadConversation()
    }

    /** Tags the messages sent from now on with an operation: its type (SO, PO, GRN, INV) and code. */
    fun setOperationTag(type: String, code: String) =
        update { it.copy(currentOperationTagType = type.ifBlank { null }, currentOperationTagCode = code.ifBlank { null }) }

    /**
     * Mutates and sends the JSONObject it is given. The tag is added only when a tag type is set,
     * with a null code sent as "".
     */
    private fun sendToChannel(message: JSONObject) {
        val s = uiState.value
        // setOperationTag stores blank type and code as null. A blank type therefore sends no tag
        // at all.
        s.currentOperationTagType?.let { message.put("operationType", it).put("operationCode", s.currentOperationTagCode.orEmpty()) }
        // The channel id is taken from the state at send time. On success the conversation reloads
        // through thenReload; a failure only toasts.
        thenReload({ api.postChannelMessage(s.selectedChannelId, message).map {} }, ::loadConversation)
    }

    /**
     * Blank text is dropped without a toast. Other text is sent trimmed, so "  hi " goes out as
     * "hi".
     */
    fun sendChatMessage(text: String) {
        if (text.isNotBlank()) sendToChannel(JSONObject().put("kind", "TEXT").put("text", text.trim()))
    }

    /** Uploads a recorded or chosen file, then sends it to the channel as a message of kind. */
    private fun sendFile(kind: String, filePath: String, mimeType: String, message: JSONObject) {
        // The file is read on Dispatchers.IO so the main thread does not block. runCatching turns
        // a read error into an empty byte array, so the upload still runs.
        viewModelScope.launch {
            val file = File(filePath)
            val bytes = withContext(Dispatchers.IO) { runCatching { file.readBytes() } }.getOrElse { ByteArray(0) }
            // The lowercased kind goes to uploadAttachment, for example "VOICE" becomes "voice".
            // The returned id goes into the message with the uppercase kind. A failed upload sends
            // nothing to the channel.
            api.uploadAttachment(mimeType, file.name, bytes, kind.lowercase())
                .onSuccess { id -> sendToChannel(message.put("kind", kind).put("attachmentId", id)) }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    /**
     * The three senders differ only in kind, MIME type and the extra fields they put in the
     * message before the upload.
     */
    fun sendVoiceNote(durationSeconds: Int, filePath: String) = sendFile("VOICE", filePath, "audio/mp4", JSONObject().put("durationSeconds", durationSeconds))
    fun sendVideoClip(filePath: String) = sendFile("VIDEO", filePath, "video/mp4", JSONObject())
    fun sendImageAttachment(caption: String, imagePath: String) = sendFile("IMAGE", imagePath, "image/jpeg", JSONObject().put("text", caption))

    fun setDirectChatDialogVisible(visible: Boolean) = update { it.copy(showDirectChatDialog = visible) }

    /** Opens the private channel with a colleague (userId, else found by name), made on first use. */
    fun createDirectPrivateChannel(name: String, topic: String, userId: String) {
        // The server finds or makes the channel. The channel list is not reloaded; the answer is
        // merged in locally.
        viewModelScope.launch {
            api.createPrivateChannel(name, topic, userId)
                .onSuccess { channel ->
                    update { s -> s.copy(teamChannels = s.teamChannels.filter { it.id != channel.id } + channel) }
                    // The channel was added to the list before selection, so the channel list can
                    // show it as selected while its messages load.
                    selectChannel(channel.id)
                }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    /** Shows the call screen with participant, and rings the colleague of that name. */
    fun startLiveVideoCall(participant: String) {
        // The call screen opens before the server answers, unmuted and with video on. A failed
        // ring leaves it open and only adds a toast.
        update { it.copy(isLiveVideoCallActive = true, activeCallParticipant = participant, isCallMuted = false, isCallVideoEnabled = true) }
        // The call is always started as "video". There is no audio-only path here.
        viewModelScope.launch { api.startCall(participant, "video").onFailure { e -> update { it.copy(toastMessage = e.message) } } }
    }

    fun endLiveVideoCall() = update { it.copy(isLiveVideoCallActive = false) }
    fun toggleCallMute() = update { it.copy(isCallMuted = !it.isCallMuted) }
    fun toggleCallVideo() = update { it.copy(isCallVideoEnabled = !it.isCallVideoEnabled) }

    /**
     * The ringing banner stays until the server answers. It then clears on success and on failure
     * alike.
     */
    fun acceptIncomingCall(session: IncomingCallSession) {
        viewModelScope.launch {
            // The answer names the caller, who becomes the active participant. Video starts on
            // only when the session's callType is "video".
            api.answerCall(session.sessionId, "accept")
                .onSuccess { caller ->
                    update { it.copy(incomingCall = null, isLiveVideoCallActive = true, activeCallParticipant = caller, isCallMuted = false, isCallVideoEnabled = session.callType == "video") }
                }
                .onFailure { e -> update { it.copy(incomingCall = null, toastMessage = e.message) } }
        }
    }

    /**
     * The banner clears locally before the server is told, so a failed decline only toasts.
     */
    fun declineIncomingCall(sessionId: String, reason: String) {
        update { it.copy(incomingCall = null) }
        viewModelScope.launch { api.answerCall(sessionId, "decline", reason).onFailure { e -> update { it.copy(toastMessage = e.message) } } }
    }

    /** Asks role, in the channel, to act on operation code. */
    fun requestOperationAction(code: String, role: String) {
        // The request goes to the channel selected when it runs. On success the conversation
        // reloads, so the request message appears in it.
        viewModelScope.launch {
            api.requestOperation(uiState.value.selectedChannelId, code, role)
                .onSuccess { update { it.copy(toastMessage = "أُرسل طلب الإجراء على $code إلى $role") }; loadConversation() }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    /**
     * The modal records the selected channel as its conversation id at the time it opens, so
     * confirming later uses that channel even if the selection changed.
     */
    fun openDocActionModal(messageId: String, actionKey: String, label: String, card: DocCardData) =
        update { it.copy(docActionModalData = DocActionModalData(messageId, it.selectedChannelId, actionKey, label, card)) }

    /** Takes the confirmed action on the card's document; its new status shows on the card. */
    fun confirmDocAction(reason: String) {
        // Without an open modal there is nothing to confirm, so it returns at once and changes no
        // state.
        val modal = uiState.value.docActionModalData ?: return
        update { it.copy(isLoading = true) }
        viewModelScope.launch {
            // Sends the card, the action key, the reason, and the message and conversation the
            // card came from.
            api.documentAction(modal.card, modal.actionKey, reason, modal.messageId, modal.conversationId)
                .onSuccess {
                    update { it.copy(isLoading = false, docActionModalData = null, toastMessage = "${modal.actionLabelAr}: ${modal.card.number} ✓") }
                    // Both reloads are needed: the conversation shows the card's new status, and
                    // the initial data refreshes lists and KPIs that the document change affects.
                    loadConversation()
                    loadInitialData()
                }
                .onFailure { e -> update { it.copy(isLoading = false, toastMessage = e.message) } }
        }
    }

    /**
     * The results replace the previous search list. On failure the old results stay and only a
     * toast is added.
     */
    fun searchDocs(query: String) {
        update { it.copy(isSearchingDocs = true) }
        viewModelScope.launch {
            api.searchDocuments(query)
                .onSuccess { docs -> update { it.copy(isSearchingDocs = false, docSearchResults = docs) } }
                .onFailure { e -> update { it.copy(isSearchingDocs = false, toastMessage = e.message) } }
        }
    }

    /** Sends doc to the channel as a card, with the conclusion asked for and a note. */
    fun attachDocumentToConversation(doc: SearchDocItem, conclusion: String, note: String) {
        // The picker closes before the send, so a failed send only toasts.
        update { it.copy(showDocPickerDialog = false) }
        // Blank parts are dropped before joining. For example, conclusion "approve" with note
        // "urgent" gives "approve — urgent", and an empty note gives just "approve".
        sendToChannel(JSONObject().put("kind", "DOCUMENT").put("documentType", doc.type).put("documentId", doc.id)
            .put("text", listOf(conclusion, note).filter { it.isNotBlank() }.joinToString(" — ")))
    }

    // ── Notifications ──────────────────────────────────────────────────────────
    fun approveNotification(id: String) = notificationAction(id, "approve")
    fun dismissNotification(id: String) = notificationAction(id, "dismiss")

    /**
     * The server answers the whole notification list after the action, so the reply replaces the
     * list instead of removing one item.
     */
    private fun notificationAction(id: String, action: String) {
        viewModelScope.launch {
            api.actOnNotification(id, action)
                .onSuccess { list -> update { it.copy(notifications = list) } }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    // ── Profile ────────────────────────────────────────────────────────────────
    fun openProfileEditDialog() {
        // The dialog opens at once with a loading flag. The fetched profile then replaces
        // userProfile, so the form edits what the server holds.
        update { it.copy(showProfileEditDialog = true, isLoadingProfile = true, profileError = null) }
        viewModelScope.launch {
            api.fetchProfile()
                .onSuccess { p -> update { it.copy(userProfile = p, isLoadingProfile = false) } }
                .onFailure { e -> update { it.copy(isLoadingProfile = false, profileError = e.message) } }
        }
    }

    /**
     * Closing also clears the error, so reopening starts without the last failure.
     */
    fun dismissProfileEditDialog() = update { it.copy(showProfileEditDialog = false, profileError = null) }

    /**
     * The dialog closes only on success. On failure it stays open, and profileError shows the
     * message.
     */
    fun saveProfileEdit(name: String, email: String, phone: String) {
        update { it.copy(isSavingProfile = true, profileError = null) }
        viewModelScope.launch {
            // The saved profile from the server replaces userProfile, including its companyId,
            // which the profile requests leave blank.
            api.saveProfile(name, email, phone)
                .onSuccess { p -> update { it.copy(userProfile = p, isSavingProfile = false, showProfileEditDialog = false, toastMessage = "تم حفظ الملف الشخصي") } }
                .onFailure { e -> update { it.copy(isSavingProfile = false, profileError = e.message) } }
        }
    }

    // ── Updates and theme ──────────────────────────────────────────────────────
    fun checkForAppUpdates() {
        // Reports only the build's own version code and name. checkAppVersion decides whether an
        // update exists.
        viewModelScope.launch {
            // A null answer means this build is the latest, so a toast says so. A non-null one
            // sets updateInfo, which drives the update dialog, and clears the toast.
            api.checkAppVersion(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME)
                .onSuccess { info -> update { it.copy(updateInfo = info, toastMessage = if (info == null) "أنت تستخدم أحدث إصدار" else null) } }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    /**
     * Clearing updateInfo is what closes the dialog.
     */
    fun dismissUpdateDialog() = update { it.copy(updateInfo = null) }

    /**
     * Any value other than "dark" switches to "dark". For example, "light" gives "dark" and "dark"
     * gives "light". The choice is saved before the state changes.
     */
    fun toggleThemePreference() {
        val theme = if (uiState.value.themePreference == "dark") "light" else "dark"
        prefs.edit().putString(KEY_THEME, theme).apply()
        update { it.copy(themePreference = theme) }
    }

    // ── Web modules and printing ───────────────────────────────────────────────
    fun openWebModule(path: String, title: String) =
        update { it.copy(webSheetUrl = it.serverUrl + path, webSheetTitle = title, selectedTab = AppNavTab.WEB_MODULE) }

    /**
     * Closing always lands on the dashboard, whatever tab was open before the web module.
     */
    fun closeWebModule() = update { it.copy(webSheetUrl = null, selectedTab = AppNavTab.DASHBOARD) }

    /**
     * Gives the web view the cookies the client holds for url, so the web sheet runs in the same
     * session.
     */
    fun getCookiesForWebView(url: String): String = api.cookiesFor(url)

    /** Opens a document's print page in the web sheet, which carries the session. */
    fun printDocumentPath(context: Context, path: String?, title: String) {
        // A null or blank path only toasts. Any other path opens in the web sheet, so the print
        // page runs with the session's cookies.
        if (path.isNullOrBlank()) update { it.copy(toastMessage = "لا يوجد مستند للطباعة") }
        else openWebModule(path, title)
    }

    // ── Quick tab ──────────────────────────────────────────────────────────────
    fun loadQuick() {
        // Clears the previous quick error when loading starts. The quick data already shown stays
        // until the reply replaces it.
        update { it.copy(isLoadingQuick = true, quickError = null) }
        viewModelScope.launch {
            api.fetchQuick()
                .onSuccess { q -> update { it.copy(quickData = q, isLoadingQuick = false) } }
                .onFailure { e -> update { it.copy(isLoadingQuick = false, quickError = e.message) } }
        }
    }

    /**
     * Runs a quick action with a callback that ignores the outcome.
     */
    fun runQuick(action: String, payload: JSONObject) = quickAction(action, payload) {}

    /** Runs a fast-path action; its result shows in the tab's result panel, and ok tells the form. */
    fun quickAction(action: String, payload: JSONObject, ok: (Boolean) -> Unit) {
        // quickBusy blocks the form while the action runs, and the last error is cleared first.
        update { it.copy(quickBusy = true, quickError = null) }
        viewModelScope.launch {
            api.runQuickAction(action, payload).onSuccess { result ->
                update { it.copy(quickBusy = false, quickResult = result) }
                // The form hears the outcome before the reload starts. Only a success reloads the
                // quick data.
                ok(true)
                loadQuick()
            }.onFailure { e ->
                update { it.copy(quickBusy = false, quickError = e.message) }
                ok(false)
            }
        }
    }

    /** A sale with the customer's signature: the signature is uploaded first and named in the sale. */
    fun runQuickSale(payload: JSONObject, bytes: ByteArray?) {
        // Without signature bytes this is a plain quick sale. With bytes, the signature is
        // uploaded as a PNG with a millisecond-stamped name.
        if (bytes == null) return runQuick("sale", payload)
        update { it.copy(quickBusy = true, quickError = null) }
        viewModelScope.launch {
            // The upload's id is put into the sale payload before runQuick, which sets quickBusy
            // again itself. A failed upload runs no sale and clears the busy flag.
            api.uploadAttachment("image/png", "signature_${System.currentTimeMillis()}.png", bytes, "signature")
                .onSuccess { id -> runQuick("sale", payload.put("signatureAttachmentId", id)) }
                .onFailure { e -> update { it.copy(quickBusy = false, quickError = e.message) } }
        }
    }

    fun clearQuickResult() = update { it.copy(quickResult = null, quickError = null) }

    fun openQuickOnWebsite() = openWebModule("/app/quick", "المسار السريع")

    /**
     * On success the new party is appended locally: to suppliers when kind is "SUPPLIER",
     * otherwise to customers. The callback gets the party, or null on failure, and quick data then
     * reloads.
     */
    fun createQuickParty(kind: String, name: String, phone: String, onDone: (PartyOption?) -> Unit) {
        viewModelScope.launch {
            api.createParty(kind, name, phone).onSuccess { party ->
                update { if (kind == "SUPPLIER") it.copy(suppliers = it.suppliers + party) else it.copy(customers = it.customers + party) }
                onDone(party)
                loadQuick()
            }.onFailure { e ->
                update { it.copy(toastMessage = e.message) }
                onDone(null)
            }
        }
    }

    /**
     * The new item is appended to both catalogItems and inventoryItems, matching how
     * loadInitialData fills both lists from one source.
     */
    fun createCatalogItem(name: String, unitCode: String, unitName: String, minimumPrice: Double?, onDone: (InventoryItem?) -> Unit) {
        viewModelScope.launch {
            api.createCatalogItem(name, unitCode, unitName, minimumPrice).onSuccess { item ->
                update { it.copy(catalogItems = it.catalogItems + item, inventoryItems = it.inventoryItems + item) }
                onDone(item)
                loadQuick()
            }.onFailure { e ->
                update { it.copy(toastMessage = e.message) }
                onDone(null)
            }
        }
    }

    /** Uploads a signed proof (a photo or a scan) and joins it to its party, vehicle and amount. */
    fun uploadAndAttachSignedProof(
        bytes: ByteArray, fileName: String, mimeType: String, partyId: String?, kind: String?, plateNumber: String?,
        amount: Double?, note: String?, captureSource: String, onResult: (Result<String>) -> Unit,
    ) {
        viewModelScope.launch {
            // mapCatching runs the link step only after a successful upload. Each null argument is
            // sent as JSON null.
            val result = api.uploadAttachment(mimeType, fileName, bytes, captureSource).mapCatching { id ->
                val link = JSONObject().put("partyId", partyId ?: JSONObject.NULL).put("kind", kind ?: JSONObject.NULL)
                    .put("plateNumber", plateNumber ?: JSONObject.NULL).put("amount", amount ?: JSONObject.NULL).put("note", note ?: JSONObject.NULL)
                // getOrThrow turns a failed link into an exception. mapCatching catches it, so the
                // whole result fails even though the upload succeeded.
                api.linkAttachment(id, link).getOrThrow()
                id
            }
            // The caller gets the attachment id when both steps succeed. Otherwise it gets the
            // first failure. Nothing is written to state here.
            onResult(result)
        }
    }

    /**
     * The side, party and invoice preselect the sheet. The overview is fetched each time the sheet
     * opens.
     */
    fun openPaymentAllocationSheet(side: String, partyId: String? = null, invoiceId: String? = null) {
        update { it.copy(showPaymentAllocationSheet = true, paymentAllocationSide = side, paymentAllocationPartyId = partyId, paymentAllocationInvoiceId = invoiceId) }
        loadPaymentsOverview()
    }

    /** The open invoices and bills per party that the allocation sheet lists. */
    fun loadPaymentsOverview() {
        update { it.copy(isLoadingPaymentsOverview = true) }
        viewModelScope.launch {
            api.fetchPaymentsOverview()
                .onSuccess { o -> update { it.copy(paymentsOverview = o, isLoadingPaymentsOverview = false) } }
                .onFailure { e -> update { it.copy(isLoadingPaymentsOverview = false, toastMessage = e.message) } }
        }
    }

    /** Records a receipt or disbursement split across invoices; a recorded one closes the sheet and shows its result. */
    fun submitAllocatedPayment(
        side: String, partyId: String, amountMinor: Long, paymentMethod: String, allocations: List<PaymentAllocationInput>,
        referenceNumber: String?, bankName: String?, dueDate: String?, notes: String?, onResult: (PaymentCommitResult?) -> Unit,
    ) {
        // amountMinor is passed as given, so the caller converts to minor units. On success the
        // sheet closes, the result is stored for display, and the caller hears it before the
        // reload.
        viewModelScope.launch {
            api.recordAllocatedPayment(side, partyId, amountMinor, paymentMethod, allocations, referenceNumber, bankName, dueDate, notes)
                .onSuccess { r ->
                    update { it.copy(latestPaymentCommitResult = r, showPaymentAllocationSheet = false) }
                    // The callback runs before loadInitialData, so the form can react while the
                    // lists refresh.
                    onResult(r)
                    loadInitialData()
                }
                .onFailure { e -> update { it.copy(toastMessage = e.message) }; onResult(null) }
        }
    }

    // ── Sales ──────────────────────────────────────────────────────────────────
    private fun saleDone(result: Result<DirectSaleResult>, onComplete: (Boolean) -> Unit) {
        // Shared by every sale path. Success stores the result, reports true and reloads the
        // initial data. Failure toasts and reports false. Both branches clear isLoading.
        result.onSuccess { r -> update { it.copy(latestSaleResult = r, isLoading = false) }; onComplete(true); loadInitialData() }
            .onFailure { e -> update { it.copy(isLoading = false, toastMessage = e.message) }; onComplete(false) }
    }

    /**
     * The global loading flag is set here and cleared only in saleDone.
     */
    fun createSalesOrder(partyId: String, lines: List<DirectSaleLineInput>, source: String, quoteId: String?, delivery: String, plate: String?, note: String?, onComplete: (Boolean) -> Unit) {
        update { it.copy(isLoading = true) }
        viewModelScope.launch { saleDone(api.createSalesOrder(partyId, lines, source, quoteId, delivery, plate, note), onComplete) }
    }

    /**
     * This and the next function pass the same fixed source "written_po", delivery
     * "company_delivery", and no quote, plate or note. Each ignores the outcome callback.
     */
    fun createSalesOrderWithSelection(partyId: String, lines: List<DirectSaleLineInput>) = createSalesOrder(partyId, lines, "written_po", null, "company_delivery", null, null) {}

    fun createSalesOrderWithPrices(partyId: String, lines: List<DirectSaleLineInput>) = createSalesOrder(partyId, lines, "written_po", null, "company_delivery", null, null) {}

    fun createDirectSalesInvoice(
        partyId: String, lines: List<DirectSaleLineInput>, channel: String, delivery: String, plate: String?, driver: String?,
        proofArtifactId: String?, termDays: Int, paymentAccountId: String?, captureSource: String, onComplete: (Boolean) -> Unit,
    ) {
        update { it.copy(isLoading = true) }
        // Passes every argument through unchanged. The sale result and loading state are settled
        // in saleDone.
        viewModelScope.launch { saleDone(api.createDirectInvoice(partyId, lines, channel, delivery, plate, driver, proofArtifactId, termDays, paymentAccountId, captureSource), onComplete) }
    }

    /**
     * Converts an existing order. The result appears in latestSaleResult like a direct sale, and
     * the callback is ignored.
     */
    fun convertSalesOrderToInvoice(orderId: String) {
        update { it.copy(isLoading = true) }
        viewModelScope.launch { saleDone(api.convertSalesOrder(orderId)) {} }
    }

    // ── Purchasing ─────────────────────────────────────────────────────────────
    fun createPurchaseOrder(partyId: String, lines: List<DirectSaleLineInput>, notes: String?, onDone: (Pair<String, String>?) -> Unit) {
        // The callback gets the pair the API answers, or null on failure. A success also reloads
        // the initial data.
        viewModelScope.launch {
            api.createPurchaseOrder(partyId, lines, notes)
                .onSuccess { onDone(it); loadInitialData() }
                .onFailure { e -> update { it.copy(toastMessage = e.message) }; onDone(null) }
        }
    }

    fun openSupplierPaymentSheet(order: PurchasingOrder) = update { it.copy(showSupplierPaymentSheet = true, selectedPurchasingOrder = order) }

    /**
     * Math.round gives the nearest minor unit. For example, 19.99 * 100 is 1998.9999999999998 as a
     * double, which rounds to 1999, whereas toLong would give 1998.
     */
    fun submitSupplierPayment(orderId: String, amount: Double, paymentAccountId: String, voucherCode: String, notes: String?) {
        viewModelScope.launch {
            api.paySupplierOrder(orderId, Math.round(amount * 100), paymentAccountId, voucherCode, notes)
                .onSuccess { number -> update { it.copy(showSupplierPaymentSheet = false, toastMessage = "تم تسجيل دفعة المورد $number") }; loadInitialData() }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    /**
     * The amount is rounded to minor units the same way as supplier payments. isPurchase tells the
     * API which kind of order orderId belongs to.
     */
    fun submitDirectExpense(orderId: String, categoryCode: String, amount: Double, description: String, isPurchase: Boolean) {
        viewModelScope.launch {
            api.addOrderExpense(orderId, categoryCode, Math.round(amount * 100), description, isPurchase)
                .onSuccess { update { it.copy(showDirectExpenseSheet = false, toastMessage = "تم تسجيل المصروف") }; loadInitialData() }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    // ── Document scan ──────────────────────────────────────────────────────────
    fun openDocumentScan(mode: String) = update { it.copy(selectedTab = AppNavTab.DOCUMENT_SCAN, documentScanMode = mode) }

    fun setDocumentScanMode(mode: String) = update { it.copy(documentScanMode = mode) }

    fun scanDocumentBytes(bytes: ByteArray, fileName: String, mimeType: String, appType: String) {
        // A new scan clears the previous draft, commit result and error, so nothing from the last
        // document shows while this one is read.
        update { it.copy(isScanningDocument = true, scanError = null, scannedDocumentDraft = null, scanCommitResult = null) }
        viewModelScope.launch {
            api.scanDocument(mimeType, fileName, bytes, appType)
                .onSuccess { d -> update { it.copy(isScanningDocument = false, scannedDocumentDraft = d) } }
                .onFailure { e -> update { it.copy(isScanningDocument = false, scanError = e.message) } }
        }
    }

    /**
     * Typed text is sent as a text/plain file with a millisecond-stamped name, through the same
     * path as a photo or file.
     */
    fun scanDocumentText(rawText: String, appType: String) =
        scanDocumentBytes(rawText.toByteArray(), "document_${System.currentTimeMillis()}.txt", "text/plain", appType)

    fun archiveGeneralDocument(title: String) {
        // Without a draft the attachment id is "". The archive request is still sent, and its
        // answer decides the outcome.
        val attachmentId = uiState.value.scannedDocumentDraft?.attachmentId.orEmpty()
        viewModelScope.launch {
            api.archiveDocument(attachmentId, title)
                .onSuccess { n -> update { it.copy(scannedDocumentDraft = null, toastMessage = "تمت أرشفة المستند برقم $n") } }
                .onFailure { e -> update { it.copy(scanError = e.message) } }
        }
    }

    fun commitScannedDocument(payload: JSONObject, onDone: (ScanCommitResult?) -> Unit) {
        update { it.copy(isCommittingScan = true, scanError = null) }
        viewModelScope.launch {
            // Success stores the commit result and drops the draft. Either way the caller hears
            // the result, or null, after the state is updated.
            api.commitScan(payload).onSuccess { r ->
                update { it.copy(isCommittingScan = false, scanCommitResult = r, scannedDocumentDraft = null) }
                onDone(r)
            }.onFailure { e ->
                update { it.copy(isCommittingScan = false, scanError = e.message) }
                onDone(null)
            }
        }
    }

    /**
     * Clears the draft, the result and the error together, returning the scan tab to its empty
     * start.
     */
    fun clearScannedDocument() = update { it.copy(scannedDocumentDraft = null, scanCommitResult = null, scanError = null) }

    // ── Plant operations ───────────────────────────────────────────────────────
    private fun controlRoom(request: suspend () -> Result<ControlRoomSnapshotDto>) {
        // Every control-room call shares this path and one loading flag. Each answers a full
        // snapshot, which replaces the one in state.
        update { it.copy(isLoadingControlRoom = true) }
        viewModelScope.launch {
            request().onSuccess { c -> update { it.copy(controlRoom = c, isLoadingControlRoom = false) } }
                .onFailure { e -> update { it.copy(isLoadingControlRoom = false, toastMessage = e.message) } }
        }
    }

    /**
     * The load and all three actions end the same way: the snapshot they answer is shown. No
     * separate reload is needed.
     */
    fun loadControlRoom() = controlRoom { api.fetchControlRoom() }
    fun simulateControlRoomTick(zoneCode: String, scenario: String) = controlRoom { api.controlRoomTick(zoneCode, scenario) }
    fun submitManualTelemetry(sensorId: String, assetId: String, value: Double, lowLimit: Double?, highLimit: Double?) =
        controlRoom { api.manualTelemetry(sensorId, assetId, value, lowLimit, highLimit) }
    fun acknowledgePlantAlarm(alarmId: String, notes: String) = controlRoom { api.acknowledgeAlarm(alarmId, notes) }

    fun loadTanksAndPacks() {
        update { it.copy(isLoadingTanks = true) }
        viewModelScope.launch {
            // fetchTanksAndPacks answers a pair, which is destructured so both lists change in one
            // copy.
            api.fetchTanksAndPacks().onSuccess { (tanks, packs) -> update { it.copy(plantTanks = tanks, finishedPacks = packs, isLoadingTanks = false) } }
                .onFailure { e -> update { it.copy(isLoadingTanks = false, toastMessage = e.message) } }
        }
    }

    /**
     * Runs a request whose answer carries no data. reload runs only on success, and a failure is
     * reported as a toast.
     */
    private fun thenReload(request: suspend () -> Result<Unit>, reload: () -> Unit) {
        viewModelScope.launch { request().onSuccess { reload() }.onFailure { e -> update { it.copy(toastMessage = e.message) } } }
    }

    /**
     * After a dip or a pack, tanks and packs reload to show the new figures.
     */
    fun submitTankDip(tankId: String, dipCm: Double, kind: String) = thenReload({ api.tankDip(tankId, dipCm, kind) }, ::loadTanksAndPacks)
    fun submitCarbonPack(orderId: String, carbonItemId: String, batchCode: String, netWeightKg: Double, tareWeightKg: Double) =
        thenReload({ api.carbonPack(orderId, carbonItemId, batchCode, netWeightKg, tareWeightKg) }, ::loadTanksAndPacks)

    /**
     * A new load clears the previous error. The data already shown stays until the reply replaces
     * it.
     */
    fun loadMaintenanceData() {
        update { it.copy(isLoadingMaintenance = true, maintenanceError = null) }
        viewModelScope.launch {
            api.fetchMaintenance().onSuccess { m -> update { it.copy(maintenanceData = m, isLoadingMaintenance = false) } }
                .onFailure { e -> update { it.copy(isLoadingMaintenance = false, maintenanceError = e.message) } }
        }
    }

    /**
     * Each of the three maintenance actions posts to a sub-path of maintenanceAction and then
     * reloads the maintenance data.
     */
    fun submitWorkOrder(assetId: String, title: String, priority: String, description: String) = thenReload({
        api.maintenanceAction("work-orders", JSONObject().put("assetId", assetId).put("title", title).put("priority", priority).put("description", description))
    }, ::loadMaintenanceData)
    /**
     * A missing material request is sent as JSON null, so the key is always present.
     */
    fun submitCloseWorkOrder(orderId: String, workDescription: String, materialRequestId: String?) = thenReload({
        api.maintenanceAction("work-orders/$orderId/close", JSONObject().put("workDescription", workDescription).put("materialRequestId", materialRequestId ?: JSONObject.NULL))
    }, ::loadMaintenanceData)
    /**
     * Records the machine's running hours against the asset, then reloads the maintenance data.
     */
    fun submitMachineMeter(assetId: String, hours: Double) = thenReload({ api.maintenanceAction("meters", JSONObject().put("assetId", assetId).put("hours", hours)) }, ::loadMaintenanceData)

    /**
     * Same pattern as the other loaders: loading flag on, error cleared, and the list replaced on
     * success.
     */
    fun loadHseEvents() {
        update { it.copy(isLoadingHse = true, hseError = null) }
        viewModelScope.launch {
            api.fetchHseEvents().onSuccess { list -> update { it.copy(hseEvents = list, isLoadingHse = false) } }
                .onFailure { e -> update { it.copy(isLoadingHse = false, hseError = e.message) } }
        }
    }

    /** The arguments are what the HSE form sends: site, kind, title, severity, description, reading, its value, an unused value and actions. */
    fun submitHseEvent(siteId: String, kind: String, title: String, severity: String, description: String?, readingParam: String?, readingValue: Double?, unused: Double?, actions: String?) =
        thenReload({
            // Null text and reading fields go out as JSON null. The unused argument is not put
            // into the body.
            api.sendHseEvent(JSONObject().put("siteId", siteId).put("kind", kind).put("title", title).put("severity", severity).put("description", description ?: JSONObject.NULL)
                .put("readingParam", readingParam ?: JSONObject.NULL).put("readingValue", readingValue ?: JSONObject.NULL).put("actions", actions ?: JSONObject.NULL))
        }, ::loadHseEvents)

    // ── Production ─────────────────────────────────────────────────────────────
    fun loadPlantSetup() {
        // Loads the plant's setup, with its own loading and error fields.
        update { it.copy(isLoadingPlantSetup = true, plantSetupError = null) }
        viewModelScope.launch {
            api.fetchPlantSetup().onSuccess { p -> update { it.copy(plantSetup = p, isLoadingPlantSetup = false) } }
                .onFailure { e -> update { it.copy(isLoadingPlantSetup = false, plantSetupError = e.message) } }
        }
    }

    /**
     * Also called from loadProductionOrders when no standards are loaded yet.
     */
    fun loadProductionStandards() {
        update { it.copy(isLoadingProductionStandards = true, productionStandardsError = null) }
        viewModelScope.launch {
            api.fetchProductionStandards().onSuccess { list -> update { it.copy(productionStandards = list, isLoadingProductionStandards = false) } }
                .onFailure { e -> update { it.copy(isLoadingProductionStandards = false, productionStandardsError = e.message) } }
        }
    }

    // ── Weighbridge ────────────────────────────────────────────────────────────
    /** Tickets that could not reach the server, sent again by flushOfflinePlantQueue. */
    private val offlinePlantQueue = mutableListOf<JSONObject>()

    /**
     * Refreshes the ticket list. It runs after each saved ticket, each queue flush and each
     * weighbridge pass.
     */
    fun loadScrapPurchases() {
        update { it.copy(isLoadingScrap = true, scrapError = null) }
        viewModelScope.launch {
            api.fetchScrapPurchases().onSuccess { list -> update { it.copy(scrapPurchases = list, isLoadingScrap = false) } }
                .onFailure { e -> update { it.copy(isLoadingScrap = false, scrapError = e.message) } }
        }
    }

    /**
     * Sets no loading flag and no error, so a failed fetch leaves the yard shown as it was.
     */
    fun loadWeighbridgeYard() {
        viewModelScope.launch { api.fetchWeighbridgeYard().onSuccess { y -> update { it.copy(weighbridgeYard = y) } } }
    }

    /** A one-pass ticket: gross and tare in kg, the deduction in basis points, the price per ton in minor units. */
    fun submitScrapPurchase(
        plantSiteId: String, supplierPartyId: String, itemId: String, truckPlate: String?, driver: String, grossKg: Int, tareKg: Int,
        deductionBps: Int, pricePerTonMinor: Long, paymentMethod: String, notes: String?,
    ) {
        // The body is built before the launch, so the queue keeps exactly what was first sent. A
        // null plate and null notes go as JSON null.
        val ticket = JSONObject().put("plantSiteId", plantSiteId).put("partyId", supplierPartyId).put("itemId", itemId)
            .put("truckPlate", truckPlate ?: JSONObject.NULL).put("driver", driver).put("grossKg", grossKg).put("tareKg", tareKg)
            .put("deductionBps", deductionBps).put("pricePerTonMinor", pricePerTonMinor).put("paymentMethod", paymentMethod).put("notes", notes ?: JSONObject.NULL)
        viewModelScope.launch {
            api.submitScrapPurchase(ticket).onSuccess { number -> update { it.copy(toastMessage = "تم حفظ التذكرة $number") }; loadScrapPurchases() }
                .onFailure { e ->
                    // unreachable server: the ticket waits in the queue; a refused ticket is reported
                    if (e.message.orEmpty().startsWith(CONNECTION_FAILURE)) {
                        // Only a failure whose message starts with CONNECTION_FAILURE is queued.
                        // Any other failure is the server refusing the ticket and is only toasted.
                        // The queue lives in this view model, so it does not outlive it.
                        offlinePlantQueue += ticket
                        update { it.copy(offlineQueueCount = offlinePlantQueue.size, toastMessage = "لا اتصال: حُفظت التذكرة للإرسال لاحقاً") }
                    } else update { it.copy(toastMessage = e.message) }
                }
        }
    }

    /** Sends the queued tickets again; those that go out leave the queue. */
    fun flushOfflinePlantQueue() {
        viewModelScope.launch {
            // Works over a copy, so removing sent tickets does not disturb the loop. Tickets go
            // out one after another. A failed ticket stays queued, and remove drops that same
            // object.
            offlinePlantQueue.toList().forEach { ticket -> api.submitScrapPurchase(ticket).onSuccess { offlinePlantQueue.remove(ticket) } }
            // The count is set once, after every ticket has been tried. For example, 3 queued with
            // 2 sent gives 1.
            update { it.copy(offlineQueueCount = offlinePlantQueue.size) }
            loadScrapPurchases()
        }
    }

    /**
     * The reading is posted to the server's live scale, and the yard then reloads so the screen
     * shows it.
     */
    fun simulateScaleReading(weightKg: Int, source: String, label: String?) {
        viewModelScope.launch { api.simulateScaleReading(weightKg, source, label).onSuccess { loadWeighbridgeYard() }.onFailure { e -> update { it.copy(toastMessage = e.message) } } }
    }

    /** The first weighing of a truck entering the yard. */
    fun submitWeighbridgePass1(truckPlate: String, direction: String, loaded: Boolean, weightKg: Int?) = weighbridgePass(
        "/api/plant/weighbridge/pass1",
        JSONObject().put("truckPlate", truckPlate).put("direction", direction).put("loaded", loaded).put("weightKg", weightKg ?: JSONObject.NULL),
    )

    /** The second weighing, which closes the yard ticket with its net weight. */
    fun completeWeighbridgePass2(ticketId: String, loaded: Boolean, weightKg: Int?, plasticPercent: Int, agreedPriceMinor: Long?) = weighbridgePass(
        "/api/plant/weighbridge/$ticketId/pass2",
        JSONObject().put("loaded", loaded).put("weightKg", weightKg ?: JSONObject.NULL).put("plasticPercent", plasticPercent)
            .put("agreedPriceMinor", agreedPriceMinor ?: JSONObject.NULL),
    )

    /**
     * Both passes end here. Success reloads the yard, because a ticket entered or left the queue,
     * and the ticket list, because a second pass can add a ticket there.
     */
    private fun weighbridgePass(path: String, body: JSONObject) {
        viewModelScope.launch {
            api.weighbridgePass(path, body).onSuccess { loadWeighbridgeYard(); loadScrapPurchases() }.onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    // ── Quality ────────────────────────────────────────────────────────────────
    /** The specs and lab results, and the production orders the result form picks from. */
    fun loadQualityData() {
        // Loads the orders only when none are loaded, since the result form picks from them. That
        // load in turn fetches standards when none are loaded.
        if (uiState.value.productionOrders.isEmpty()) loadProductionOrders()
        update { it.copy(isLoadingQuality = true, qualityError = null) }
        viewModelScope.launch {
            api.fetchQualityData().onSuccess { d -> update { it.copy(qualityData = d, isLoadingQuality = false) } }
                .onFailure { e -> update { it.copy(isLoadingQuality = false, qualityError = e.message) } }
        }
    }

    fun recordQualityResult(orderId: String, itemId: String, values: Map<String, Double>) = qualityAction { api.recordQualityResult(orderId, itemId, values) }

    fun releaseQualityResult(resultId: String) = qualityAction { api.releaseQualityResult(resultId) }

    /**
     * The toast depends on the answered result's status: "REJECTED" says it is out of spec, and
     * anything else says it is saved. Quality data then reloads.
     */
    private fun qualityAction(call: suspend () -> Result<QualityResultDto>) {
        viewModelScope.launch {
            call().onSuccess { r -> update { it.copy(toastMessage = if (r.status == "REJECTED") "النتيجة خارج حدود المواصفة: مرفوضة" else "تم حفظ نتيجة الفحص") }; loadQualityData() }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    /** The orders, and the standards their forms choose from when they are not loaded yet. */
    fun loadProductionOrders() {
        // Standards are fetched only when the list is empty, and in parallel with the orders.
        if (uiState.value.productionStandards.isEmpty()) loadProductionStandards()
        update { it.copy(isLoadingProductionOrders = true, productionOrdersError = null) }
        viewModelScope.launch {
            api.fetchProductionOrders().onSuccess { list -> update { it.copy(productionOrders = list, isLoadingProductionOrders = false) } }
                .onFailure { e -> update { it.copy(isLoadingProductionOrders = false, productionOrdersError = e.message) } }
        }
    }

    /**
     * Returns the launched Job. Every order action reloads the orders on success and puts its
     * failure in both the tab's error and a toast.
     */
    private fun orderAction(path: String, body: JSONObject) = viewModelScope.launch {
        api.productionAction(path, body).onSuccess { loadProductionOrders() }
            .onFailure { e -> update { it.copy(productionOrdersError = e.message, toastMessage = e.message) } }
    }

    /** A planned order from the create form's seven fields: standard, plant site, warehouse, machine, shift, planned kg, notes. */
    fun createProductionOrder(standardId: String, plantSiteId: String, warehouseSiteId: String, reactorId: String, shiftCode: String, plannedKg: Int, notes: String?) =
        orderAction("", JSONObject().put("standardId", standardId).put("plantSiteId", plantSiteId).put("warehouseSiteId", warehouseSiteId)
            .put("reactorId", reactorId).put("shiftCode", shiftCode).put("plannedKg", plannedKg).put("notes", notes ?: JSONObject.NULL))

    /**
     * Sends the order's input weight in kg with the start action.
     */
    fun startProductionOrder(orderId: String, inputKg: Int) = orderAction("/$orderId/start", JSONObject().put("inputKg", inputKg))

    /**
     * outputsJson turns the form's pairs into the outputs body for closing the order.
     */
    fun closeProductionOrder(orderId: String, outputs: List<Pair<String, String>>) = orderAction("/$orderId/close", JSONObject().put("outputs", outputsJson(outputs)))

    /**
     * Sends the stage reached with its normal and abnormal losses in kg.
     */
    fun advanceProductionStage(orderId: String, stage: String, isFlashed: Boolean, lossKg: Int, abnormalLossKg: Int) =
        orderAction("/$orderId/advance", JSONObject().put("stage", stage).put("isFlashed", isFlashed).put("lossKg", lossKg).put("abnormalLossKg", abnormalLossKg))

    /**
     * Records the handover: whether it arrived intact, plus its transfer loss and variance in kg.
     */
    fun recordOrderHandover(orderId: String, intact: Boolean, transferLossKg: Int, varianceKg: Int) =
        orderAction("/$orderId/handover", JSONObject().put("intact", intact).put("transferLossKg", transferLossKg).put("varianceKg", varianceKg))

    // ── Deals ──────────────────────────────────────────────────────────────────
    fun loadDeals() {
        // The range is read from state when the request starts, so the presets and
        // setDealsDateRange must store it first.
        update { it.copy(isLoadingDeals = true, dealsErrorMessage = null) }
        viewModelScope.launch {
            // One reply carries the deals, their summary and the trade report, and all three
            // change in one copy.
            api.fetchDeals(uiState.value.dealsFrom, uiState.value.dealsTo)
                .onSuccess { p -> update { it.copy(deals = p.deals, dealsSummary = p.summary, tradeReport = p.report, isLoadingDeals = false) } }
                .onFailure { e -> update { it.copy(isLoadingDeals = false, dealsErrorMessage = e.message) } }
        }
    }

    /** "all", "month" (this month) or "year" (this year). */
    fun setDealsPreset(preset: String) {
        // Uses the device's local date.
        val today = java.time.LocalDate.now()
        // "month" starts on the first of this month and "year" on the first of January. Any other
        // preset, "all" included, uses a fixed early date.
        val from = when (preset) { "month" -> today.withDayOfMonth(1); "year" -> today.withDayOfYear(1); else -> java.time.LocalDate.of(2000, 1, 1) }
        // The end is always the last day of the current year. For example, a preset of "month"
        // chosen on a day in March gives the first of March through the thirty-first of December.
        update { it.copy(dealsPreset = preset, dealsFrom = from.toString(), dealsTo = today.withDayOfYear(today.lengthOfYear()).toString()) }
        loadDeals()
    }

    fun setDealsDateRange(from: String, to: String) {
        update { it.copy(dealsPreset = "custom", dealsFrom = from, dealsTo = to) }
        loadDeals()
    }

    /**
     * The detail opens only once the server answers. A failure shows in the deals error, not a
     * toast.
     */
    fun openDealDetail(deal: DealItem) {
        viewModelScope.launch {
            api.fetchDealDetail(deal.id)
                .onSuccess { d -> update { it.copy(selectedDealDetail = d) } }
                .onFailure { e -> update { it.copy(dealsErrorMessage = e.message) } }
        }
    }

    fun closeDealDetail() = update { it.copy(selectedDealDetail = null) }

    /**
     * On success the success message is set, the error cleared, and the deals reloaded so their
     * shares show the saved partners.
     */
    fun saveDealPartners(dealId: String, partners: List<DealPartner>) {
        viewModelScope.launch {
            api.saveDealPartners(dealId, partners)
                .onSuccess { update { it.copy(dealsSuccessMessage = "تم حفظ حصص الشركاء", dealsErrorMessage = null) }; loadDeals() }
                .onFailure { e -> update { it.copy(dealsErrorMessage = e.message) } }
        }
    }

    // ── Chart of accounts ──────────────────────────────────────────────────────
    fun loadChartTree(type: String = uiState.value.chartTreeType) {
        // The default argument is read at call time, so a plain call reloads the type already
        // shown. Passing a type switches the tree.
        update { it.copy(chartTreeType = type, isLoadingChart = true, chartErrorMessage = null) }
        viewModelScope.launch {
            api.fetchChartTree(type)
                .onSuccess { (roots, total, prev) -> update { it.copy(chartTreeRoots = roots, chartTotalMinor = total, chartPrevTotalMinor = prev, isLoadingChart = false) } }
                .onFailure { e -> update { it.copy(isLoadingChart = false, chartErrorMessage = e.message) } }
        }
    }

    /**
     * Opens the account statement for a tree node, with its own loading flag. A failure shows in
     * the chart error.
     */
    fun openAccountStatement(node: ChartTreeNode) {
        update { it.copy(isLoadingChartStatement = true) }
        viewModelScope.launch {
            api.fetchChartStatement(node.id)
                .onSuccess { st -> update { it.copy(selectedChartStatement = st, isLoadingChartStatement = false) } }
                .onFailure { e -> update { it.copy(isLoadingChartStatement = false, chartErrorMessage = e.message) } }
        }
    }

    fun closeAccountStatement() = update { it.copy(selectedChartStatement = null) }
    fun openCreateChartItemDialog(parent: ChartTreeNode?) = update { it.copy(showCreateChartItemDialog = true, chartParentItemForCreate = parent) }
    fun closeCreateChartItemDialog() = update { it.copy(showCreateChartItemDialog = false, chartParentItemForCreate = null) }

    fun createChartItem(type: String, nameAr: String, nameEn: String) {
        viewModelScope.launch {
            // A null parent sends a null parent id, so the item is made at the top level. On
            // success the dialog closes and the tree reloads with the new item's type.
            api.createChartItem(uiState.value.chartParentItemForCreate?.id, type, nameAr, nameEn)
                .onSuccess { closeCreateChartItemDialog(); loadChartTree(type) }
                .onFailure { e -> update { it.copy(chartErrorMessage = e.message) } }
        }
    }

    // ── Advisor ────────────────────────────────────────────────────────────────
    fun askAdvisor(question: String) {
        // The question goes into the history with its own message and sender before any request,
        // so it shows while the answer loads.
        val asked = AdvisorChatMessage(sender = "user", text = question)
        update { it.copy(advisorChatHistory = it.advisorChatHistory + asked, isLoadingAdvisor = true, advisorErrorMessage = null) }
        viewModelScope.launch {
            // The answer's id is the interaction id when the server gives one, otherwise a random
            // UUID. Feedback matches messages by this id. usedFallback counts as true only when it
            // is exactly true, so null means no fallback.
            api.askAdvisor(question).onSuccess { r ->
                val answer = AdvisorChatMessage(
                    id = r.interactionId ?: java.util.UUID.randomUUID().toString(), sender = "advisor", text = r.answer,
                    isFallback = r.usedFallback == true, fallbackReason = r.fallbackReason, blockedByRbac = r.blockedByRbac,
                    scope = r.scope, interactionId = r.interactionId, toolsUsed = r.toolsUsed, cards = r.cards, suggestedLinks = r.suggestedLinks,
                )
                // Appended after the question. On failure no advisor message is added, and the
                // question stays in the history.
                update { it.copy(advisorChatHistory = it.advisorChatHistory + answer, isLoadingAdvisor = false) }
            }.onFailure { e -> update { it.copy(isLoadingAdvisor = false, advisorErrorMessage = e.message) } }
        }
    }

    /**
     * Replaces the insights list on success. A failure shows in the advisor error.
     */
    fun loadAdvisorInsights() {
        viewModelScope.launch {
            api.fetchAdvisorInsights()
                .onSuccess { list -> update { it.copy(advisorInsights = list) } }
                .onFailure { e -> update { it.copy(advisorErrorMessage = e.message) } }
        }
    }

    fun submitAdvisorFeedback(messageId: String, interactionId: String, rating: String) {
        viewModelScope.launch {
            api.sendAdvisorFeedback(messageId, interactionId, rating).onSuccess {
                // Only the message with a matching id gets the rating, and only after the server
                // accepts it.
                update { s -> s.copy(advisorChatHistory = s.advisorChatHistory.map { if (it.id == messageId) it.copy(feedbackRating = rating) else it }) }
            }.onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    // ── Help ───────────────────────────────────────────────────────────────────
    fun submitHelpInquiry(topic: String, priority: String, message: String) {
        // The toast shows the ticket number the server gives.
        viewModelScope.launch {
            api.sendHelpInquiry(topic, priority, message)
                .onSuccess { ticket -> update { it.copy(toastMessage = "تم تسجيل الاستفسار برقم $ticket") } }
                .onFailure { e -> update { it.copy(toastMessage = e.message) } }
        }
    }

    /**
     * The prefs file name and keys. Changing a string means values saved under the old name are no
     * longer read, so the company and theme fall back to their defaults.
     */
    private companion object {
        const val PREFS_NAME = "moc_erp_settings"
        const val KEY_COMPANY = "selected_company_id"
        const val KEY_THEME = "theme_preference"
    }
}
