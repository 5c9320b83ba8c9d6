/*
 * The quick tab (the fast path): the employee's home (summary strip, setup steps, what is needed
 * now, recent documents), the grid of actions, the plant's pulse and the completion inbox; an
 * action opens its form, and a finished action shows its result panel until the user goes back.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.QuickCompletion
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickNamed
import pro.zaldetra.m1.data.QuickOnAccount
import pro.zaldetra.m1.data.QuickResult
import pro.zaldetra.m1.ui.AppUiState

/**
 * Picks one view per composition in a fixed order: no data yet (spinner, error and retry), fast
 * path disabled for this account, a finished action's result, an open form, and otherwise the home
 * list. The result branch is checked before the form branch, so a completed action replaces its
 * form on screen even though openForm still holds the form's key.
 */
@Composable
fun QuickScreen(
    state: AppUiState,
    canSeeAllActions: Boolean,
    onRun: (action: String, payload: JSONObject) -> Unit,
    onRunSale: (payload: JSONObject, signature: ByteArray?) -> Unit,
    onUploadProof: (bytes: ByteArray, fileName: String, mimeType: String, partyId: String?, direction: String, amount: Double?, note: String?, captureSource: String, onDone: (Boolean, String?) -> Unit) -> Unit,
    onQuickAction: (action: String, payload: JSONObject, ok: (Boolean) -> Unit) -> Unit,
    onClearResult: () -> Unit,
    onOpenOnWebsite: () -> Unit,
    onReload: () -> Unit,
    onOpenWebModule: (path: String, title: String) -> Unit,
    onPrintPath: (path: String, title: String) -> Unit,
    onCreateParty: (kind: String, name: String, phone: String, onDone: (PartyOption?) -> Unit) -> Unit,
    onCreateCatalogItem: (name: String, unitCode: String, unitName: String, minimumPrice: Double?, onDone: (InventoryItem?) -> Unit) -> Unit,
    onOpenPaymentAllocation: (side: String, partyId: String?) -> Unit,
) {
    val data = state.quickData
    val context = LocalContext.current
    // rememberSaveable keeps the open form's key across configuration changes. showAll, on the
    // next line, uses plain remember, so a collapsed or expanded action grid resets when the
    // screen is recreated.
    var openForm by rememberSaveable { mutableStateOf<String?>(null) }
    val showAll = remember { mutableStateOf(false) }
    // Keyed on Unit, this runs once when the screen first enters composition. It asks for a reload
    // only when nothing is loaded and no load is already running. Later changes to data do not
    // rerun it; the retry button covers those cases.
    LaunchedEffect(Unit) { if (data == null && !state.isLoadingQuick) onReload() }

    val result = state.quickResult
    when {
        data == null -> Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (state.isLoadingQuick) CircularProgressIndicator()
            state.quickError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            OutlinedButton(onClick = onReload) { Text("إعادة المحاولة") }
        }
        !data.enabled -> Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("المسار السريع غير مفعّل لحسابك في هذه الشركة", fontWeight = FontWeight.Bold)
            Text("سجّل العمليات من بوابة النظام، أو اطلب تفعيل المسار السريع من مدير الشركة.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Button(onClick = onOpenOnWebsite) { Text("فتح بوابة النظام") }
        }
        // The result view scrolls as one column, so long document lists and accounting entries
        // stay reachable.
        result != null -> Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
            // Clearing both the result and openForm sends the user back to the home list. If
            // openForm were left set, the form that produced the result would open again.
            val back = { onClearResult(); openForm = null }
            // A result that carries a delivery note or invoice id is drawn as a sale step. Every
            // other result is drawn as a voucher.
            if (result.deliveryNoteId != null || result.invoiceId != null) {
                SaleStepResultContent(result, onPrintPath, onOpenWebModule, context, shareText(result))()
                Button(onClick = back, modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) { Text("عودة") }
            } else {
                // With a payment id of 42 the print path is "/app/finance/payments/42/print".
                // Without one it falls back to the payments list page.
                val printPath = result.paymentId?.let { "/app/finance/payments/$it/print" } ?: "/app/finance/payments"
                // QuickFormContent returns a composable lambda, which is invoked here in place.
                // The null argument and the shared back action link it to this result.
                QuickFormContent(result, null, back, onPrintPath, printPath, result.title, context, shareText(result)).invoke()
            }
            // Drawn after either branch. It emits nothing when the result has no accounting
            // entries.
            AccountingEntries(result)
        }
        // The delegated var cannot be smart-cast, so it is read again through let. The form title
        // falls back to the raw key when no action in data.actions has that key.
        openForm != null -> openForm?.let { key ->
            QuickActionForm(
                key, data.actions.firstOrNull { it.key == key }?.labelAr ?: key, data, state, onRun, onRunSale, onUploadProof,
                onCreateParty, onCreateCatalogItem, onBack = { openForm = null },
            )
        }
        else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Home sections come first. The completion inbox is appended to the same lazy list
            // only when data.completion is present.
            quickHome(data, state, showAll, canSeeAllActions, onOpenWebModule, context, onOpen = { openForm = it })
            data.completion?.let { quickInbox(it, data, onQuickAction, onOpenPaymentAllocation) }
        }
    }
}

/**
 * The title comes first, then one line per document. A title "T" with docs ["A", "B"] gives
 * "T\nA\nB".
 */
private fun shareText(result: QuickResult): String = (listOf(result.title) + result.docs).joinToString("\n")

@Composable
private fun AccountingEntries(result: QuickResult) {
    // An empty list returns before the header, so the section does not appear at all.
    if (result.accountingEntries.isEmpty()) return
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text("القيود المحاسبية", fontWeight = FontWeight.Bold)
        result.accountingEntries.forEach { e ->
            Text("${e.stepAr}: من ${e.debitAr} إلى ${e.creditAr} — ${e.amountMinor.egp()} ج.م", fontSize = 12.sp)
        }
    }
}

/**
 * Adds the home sections in this order: summary strip, setup steps, plant pulse, needed-now items,
 * the actions header and grid, recent documents, and a busy spinner. Each section is skipped when
 * its data is missing or empty.
 */
private fun LazyListScope.quickHome(
    data: QuickData,
    state: AppUiState,
    showAll: MutableState<Boolean>,
    canSeeAllActions: Boolean,
    onOpenWebModule: (String, String) -> Unit,
    context: android.content.Context,
    onOpen: (String) -> Unit,
) {
    val home = data.home
    home?.strip?.let { strip ->
        item {
            // Fixed dark card colours: secondary text is drawn in light greys, and highlighted
            // values are drawn in green instead of white.
            Surface(shape = RoundedCornerShape(16.dp), color = Color(0xFF142136), modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(strip.title, color = Color.White, fontWeight = FontWeight.Bold)
                    strip.cards.forEach { c ->
                        Row {
                            Text(c.label, color = Color(0xFFCBD5E1), modifier = Modifier.weight(1f), fontSize = 13.sp)
                            Text(c.value, color = if (c.highlight) Color(0xFF34D399) else Color.White, fontWeight = FontWeight.Bold)
                        }
                        if (c.hint.isNotBlank()) Text(c.hint, color = Color(0xFF94A3B8), fontSize = 11.sp)
                    }
                }
            }
        }
    }
    // The setup header shows only while at least one step is unfinished. Once it shows, every step
    // is listed, with finished ones marked ✓ and open ones ○.
    if (home != null && home.setupSteps.any { !it.isDone }) {
        item { Text("خطوات تجهيز الشركة", fontWeight = FontWeight.Bold) }
        home.setupSteps.forEach { s ->
            item { Text("${if (s.isDone) "✓" else "○"} ${s.step}. ${s.title} — ${s.hint}", fontSize = 13.sp) }
        }
    }
    data.pulse?.let { pulse -> item { with(QuickPulseItem(pulse)) { Content() } } }
    // orEmpty turns a missing home into an empty list, so the section is skipped.
    val needed = home?.neededNow.orEmpty()
    if (needed.isNotEmpty()) {
        item { Text("مطلوب الآن", fontWeight = FontWeight.Bold) }
        // Keys are stable per item id, for example "needed_7", so rows keep their state when the
        // list reorders. Tapping a row opens that item's actionKey form.
        items(
            count = needed.size,
            key = QuickHomeNeededKey({ "needed_${it.id}" }, needed),
            contentType = QuickHomeNeededContentType(QuickHomeNeededContentTypeDefault, needed),
        ) { index -> QuickHomeNeededContent(needed) { n -> onOpen(n.actionKey) }(this, index) }
    }
    item { with(QuickActionsHeader(data, showAll)) { Content() } }
    // Shows only the first six actions unless the user expanded the grid or the caller allows all
    // actions. For example, nine actions show six until expanded.
    val actions = if (showAll.value || canSeeAllActions) data.actions else data.actions.take(6)
    // Splits the actions into rows of two. Five actions become rows of 2, 2 and 1.
    val rows = actions.chunked(2)
    // Each row's key joins its action keys with "+", for example "sale+purchase".
    items(
        count = rows.size,
        key = QuickHomeRowKey({ row -> row.joinToString("+") { it.key } }, rows),
        contentType = QuickHomeRowContentType(QuickHomeRowContentTypeDefault, rows),
    ) { index -> QuickHomeRowContent(rows, { onOpen("photo") }) { def -> QuickActionClick(def, { onOpen("photo") }, onOpen)() }(this, index) }
    val recent = home?.recentDocs.orEmpty()
    if (recent.isNotEmpty()) {
        item { Text("آخر مستنداتي", fontWeight = FontWeight.Bold) }
        items(
            count = recent.size,
            key = QuickHomeSectionKey({ "doc_${it.id}" }, recent),
            contentType = QuickHomeSectionContentType(QuickHomeSectionContentTypeDefault, recent),
        ) { index -> QuickHomeItemContent(recent, onOpenWebModule, context)(this, index) }
    }
    // The spinner is the last list item, shown while a quick action is in progress.
    if (state.quickBusy) item { CircularProgressIndicator() }
}

/**
 * Appends the inbox in this order: a header with the total count, two summary texts, the
 * suggestion entries, three headed lists, and stale production orders.
 */
private fun LazyListScope.quickInbox(
    completion: QuickCompletion,
    data: QuickData,
    onQuickAction: (String, JSONObject, (Boolean) -> Unit) -> Unit,
    onOpenPaymentAllocation: (String, String?) -> Unit,
) {
    item {
        Surface(shape = RoundedCornerShape(12.dp), border = BorderStroke(1.dp, Color(0xFFFDE68A)), color = Color(0xFFFFFBEB), modifier = Modifier.fillMaxWidth()) {
            Text("صندوق الاستكمال (${completion.totalCount})", modifier = Modifier.padding(12.dp), fontWeight = FontWeight.Black)
        }
    }
    item { UninvoicedText(completion)(this) }
    item { PurchasesWithoutComparisonText(completion)(this) }
    // Builds the settle payload from the settlement and invoice ids. amountMinor is added only
    // when an amount is given; otherwise the key is left out. The completion callback passed to
    // onQuickAction ignores its result.
    val onSettle: QuickActionHandler = { account, invoice, amount ->
        val payload = JSONObject().put("settlementId", account.settlementId).put("invoiceId", invoice.id)
        amount?.let { payload.put("amountMinor", it) }
        onQuickAction("settle_on_account", payload) {}
    }
    // Concatenation sets the display order: on-account payments first, then uninvoiced documents,
    // drafts and self approvals.
    val suggestions: List<QuickSuggestion> = completion.onAccount + completion.uninvoiced + completion.draftDocs + completion.selfApprovals
    // On-account entries are keyed "acc_<settlementId>". Every other entry is cast to QuickNamed
    // and keyed "named_<id>_<number>".
    items(
        count = suggestions.size,
        key = CompletionItemsKey({ s -> if (s is QuickOnAccount) "acc_${s.settlementId}" else "named_${(s as QuickNamed).id}_${s.number}" }, suggestions),
        contentType = CompletionItemsContentType(CompletionItemsNoContentType, suggestions),
    ) { index ->
        val s = suggestions[index]
        // Only on-account entries get the allocation button. Kind "in" opens the customer side;
        // any other kind opens the supplier side.
        if (s is QuickOnAccount) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // this@items passes the lazy item scope rather than the Column's scope.
                CompletionItemsAccountContent(suggestions, data, onSettle)(this@items, index)
                OutlinedButton(onClick = { onOpenPaymentAllocation(if (s.kind == "in") "CUSTOMER" else "SUPPLIER", s.partyId) }, modifier = Modifier.fillMaxWidth()) {
                    Text("توزيع على الفواتير")
                }
            }
        } else {
            CompletionItemsNamedContent(suggestions)(this, index)
        }
    }
    // each list under its header; the headers are called in place, as a composable's reference can't be taken
    listOf(completion.qcHoldOutputs, completion.unpaidTickets, completion.myUnacknowledgedAlerts).forEachIndexed { header, list ->
        if (list.isEmpty()) return@forEachIndexed
        item {
            when (header) {
                0 -> QcHoldOutputsText(completion)(this)
                1 -> UnpaidTicketsText(completion)(this)
                else -> UnacknowledgedAlertsText(completion)(this)
            }
        }
        // These rows have no key, so they are identified by position.
        items(count = list.size, contentType = CompletionListContentTypes(CompletionListNoContentType, list)) { CompletionListItemContent(list)(this, it) }
    }
    // Stale orders get a header with their count and are drawn with the same row content as the
    // lists above.
    if (completion.staleOrders.isNotEmpty()) {
        item { Text("أوامر إنتاج متأخرة: ${completion.staleOrders.size}", fontWeight = FontWeight.Black) }
        items(count = completion.staleOrders.size) { CompletionListItemContent(completion.staleOrders)(this, it) }
    }
}
