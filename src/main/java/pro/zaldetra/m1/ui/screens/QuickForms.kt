/*
 * The fast path's forms for selling, buying and money: the four-step sale wizard, the purchase,
 * receipts and disbursements, cheques, wallets, a photo for the archive and a bank statement.
 * Each checks what it needs before it sends, and sends through the quick tab's callbacks.
 */
package pro.zaldetra.m1.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.QuickData
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.ui.AppUiState

/**
 * Each pair is a unit code and its label. The order matters because newItemUnitIdx selects by
 * index and starts at 0, so a new item defaults to "pcs".
 */
private val UNIT_OPTIONS = listOf("pcs" to "قطعة", "kg" to "كجم", "m" to "متر", "ton" to "طن", "box" to "كرتونة")

/**
 * The three strings are passed through unchanged, and the callback later receives the created
 * PartyOption or null.
 */
private typealias CreateParty = (String, String, String, (PartyOption?) -> Unit) -> Unit
/**
 * This is like CreateParty with an optional Double added; the callback receives the created
 * InventoryItem or null.
 */
private typealias CreateItem = (String, String, String, Double?, (InventoryItem?) -> Unit) -> Unit

/** The form of one fast-path action; onBack returns to the tab's home. */
@Composable
internal fun QuickActionForm(
    key: String, title: String, data: QuickData, state: AppUiState,
    onRun: (String, JSONObject) -> Unit, onRunSale: (JSONObject, ByteArray?) -> Unit,
    onUploadProof: (ByteArray, String, String, String?, String, Double?, String?, String, (Boolean, String?) -> Unit) -> Unit,
    onCreateParty: CreateParty, onCreateCatalogItem: CreateItem, onBack: () -> Unit,
) {
    // Keying remember on key resets the error, the form and the plant state whenever a different
    // action opens. Recompositions under the same key keep what was typed, and later changes to
    // data do not rebuild the state.
    val error = remember(key) { mutableStateOf<String?>(null) }
    val form = remember(key) { QuickFormState(data) }
    val plant = remember(key) { PlantFormState(data) }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Row {
                Text(title, fontSize = 17.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                TextButton(onClick = onBack) { Text("عودة") }
            }
        }
        // always one item, so the fields below keep their places (and their state) when a message comes or goes
        item { (error.value ?: state.quickError)?.let { msg -> Text(msg, color = MaterialTheme.colorScheme.error) } }
        // Each key routes to one builder that adds its own items. A key that no branch lists falls
        // to the message saying the action is recorded from the system portal.
        when (key) {
            "sale" -> saleWizard(form, data, state, onRunSale, onCreateParty, onCreateCatalogItem, error)
            "purchase" -> purchaseForm(form, data, state, onRun, onCreateParty, onCreateCatalogItem, error)
            "in", "out", "wallet_collect", "wallet_pay" -> moneyForm(key, form, data, state, onRun, onCreateParty, error)
            "cheque_deposit", "cheque_collect", "cheque_bounce" -> chequeForm(key, form, data, state, onRun, error)
            "bank_statement_photo" -> bankStatementForm(form, data, state, onRun, error)
            "photo" -> item { PhotoForm(form, data, onUploadProof, error) }
            "maintenance_wo", "customer_return", "supplier_return", "pending_approvals", "start_order", "close_order", "approve_standard",
            "meter_reading", "quality_result", "report_stop", "scrap_purchase", "run_hours_calculator", "review_alerts", "stock_correction",
            -> plantForm(key, plant, data, state, onRun, onCreateParty, error)
            else -> item { Text("يُسجَّل هذا الإجراء من بوابة النظام", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
}

/** Everything a fast-path form holds while it is filled. */
internal class QuickFormState(data: QuickData) {
    /**
     * saleWizard reads steps[step - 1], so step must stay between 1 and 4; the Next and Previous
     * buttons only move it by one inside that range.
     */
    val step = mutableStateOf(1)
    val partyId = mutableStateOf("")
    /**
     * The site defaults to the first site's id, or to an empty string when data has no sites.
     */
    val siteId = mutableStateOf(data.sites.firstOrNull()?.id.orEmpty())
    /**
     * The map is keyed by item id. Every key, even one with a count of 0, gets a line row and is
     * checked for a price by checkLines.
     */
    val qty: SnapshotStateMap<String, Int> = mutableStateMapOf()
    val price: SnapshotStateMap<String, String> = mutableStateMapOf()
    val createdParties: SnapshotStateList<QuickParty> = mutableStateListOf()
    /**
     * Each Triple holds the id, the name and a quantity, in the same shape that itemRows builds
     * for catalog items.
     */
    val createdItems: SnapshotStateList<Triple<String, String, Double>> = mutableStateListOf()
    val showInlineAddItem = mutableStateOf(false)
    val newItemName = mutableStateOf("")
    val newItemUnitIdx = mutableStateOf(0)
    val newItemPrice = mutableStateOf("")
    val creatingItem = mutableStateOf(false)
    val method = mutableStateOf("cash")
    val amount = mutableStateOf("")
    val walletId = mutableStateOf("")
    val ref = mutableStateOf("")
    val bank = mutableStateOf("")
    val chequeDueDate = mutableStateOf("")
    val chequeId = mutableStateOf("")
    val bankAccountId = mutableStateOf("")
    val issueInvoice = mutableStateOf(true)
    /**
     * The VAT rate starts from the data's rate and can then be changed on the form.
     */
    val vatPct = mutableStateOf(data.vatRatePct)
    val notes = mutableStateOf("")
    val receiverName = mutableStateOf("")
    val receiverPhone = mutableStateOf("")
    /**
     * Each inner list is one stroke of the signature. canvasSize holds the size of the surface the
     * strokes were drawn on, and both are passed to submitSale together.
     */
    val strokes = mutableStateOf<List<List<Offset>>>(emptyList())
    val canvasSize = mutableStateOf(IntSize.Zero)
    val showPreview = mutableStateOf(false)
    val scannedText = mutableStateOf("")
    /**
     * This is set only by PhotoForm: progress text while uploading, a done message on success, and
     * null on failure.
     */
    val status = mutableStateOf<String?>(null)

    /**
     * Created items come first, then catalog items. Each catalog quantity sums every stock row for
     * that item across all sites, so rows of 3 and 2 give 5.
     */
    fun itemRows(data: QuickData): List<Triple<String, String, Double>> =
        createdItems + data.items.map { i -> Triple(i.itemId, i.itemName, data.stock.filter { it.itemId == i.itemId }.sumOf { it.qty }) }

    /**
     * Each entry adds its price in minor units times its count. If toMinor turns a price into 1250
     * and the count is 3, the entry adds 3750. A zero count adds nothing, and a missing price goes
     * in as an empty string.
     */
    fun netMinor(): Long = qty.entries.sumOf { (id, n) -> toMinor(price[id].orEmpty()) * n }

    /**
     * Only counts above 0 become lines. Each line carries itemId, qty and unitPriceMinor, with the
     * price converted the same way as in netMinor.
     */
    fun linesJson() = JSONArray(qty.filterValues { it > 0 }.map { (id, n) -> JSONObject().put("itemId", id).put("qty", n).put("unitPriceMinor", toMinor(price[id].orEmpty())) })
}

/** The chosen items with their quantity and unit price, and the picker that adds them. */
private fun LazyListScope.lineItems(form: QuickFormState, data: QuickData, state: AppUiState, onCreateCatalogItem: CreateItem, priceLabel: String) {
    // The picker row comes first; it adds to qty and, for new items, to createdItems and price.
    item {
        QuickFormCreateItemRow(
            form.itemRows(data), form.qty, form.showInlineAddItem, onCreateCatalogItem, form.newItemName, UNIT_OPTIONS,
            form.newItemUnitIdx, form.newItemPrice, form.creatingItem, form.createdItems, form.price,
        )
    }
    // The rows are computed once per build and only used to turn ids into names; an unknown id is
    // shown as the raw id.
    val rows = form.itemRows(data)
    // Iterating over a copy of the entries reads a stable list while the map changes. The key
    // "line_<id>" keeps each line's state with its item when other lines are removed.
    form.qty.entries.toList().forEach { (itemId, n) ->
        item(key = "line_$itemId") {
            // This runs once when a line first appears and fills a price only if the field is
            // blank, so a typed price is never overwritten. Whether the cost or the sale price is
            // used depends on priceLabel containing "تكلفة": purchaseForm passes "سعر التكلفة" and
            // the sale wizard passes "سعر البيع". A catalog price of 0 or less leaves the field
            // empty.
            LaunchedEffect(itemId) {
                if (form.price[itemId].isNullOrBlank()) {
                    state.catalogItems.firstOrNull { it.id == itemId }?.let { c ->
                        val p = if (priceLabel.contains("تكلفة")) c.purchasePriceEgp else c.unitPriceEgp
                        if (p > 0) form.price[itemId] = formatQty(p)
                    }
                }
            }
            androidx.compose.foundation.layout.Column {
                Row {
                    Text(rows.firstOrNull { it.first == itemId }?.second ?: itemId, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    // The quantity actions get the count n captured when this line was built, not
                    // a value read when they are clicked.
                    TextButton(onClick = DecrementQtyAction(n, form.qty, itemId)) { Text("−") }
                    Text("$n")
                    TextButton(onClick = IncrementQtyAction(form.qty, itemId, n)) { Text("+") }
                    TextButton(onClick = RemoveQtyAction(form.qty, itemId)) { Text("حذف") }
                }
                OutlinedTextField(
                    value = form.price[itemId].orEmpty(), onValueChange = SetPriceAction(form.price, itemId),
                    label = { Text("$priceLabel — ${rows.firstOrNull { it.first == itemId }?.second.orEmpty()}") }, singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * The checks run in order: first at least one count above 0, then a positive price for every key
 * in qty, including keys whose count is 0.
 */
private fun checkLines(form: QuickFormState): String? = when {
    form.qty.none { it.value > 0 } -> "أضف صنفاً واحداً على الأقل"
    form.qty.keys.any { toMinor(form.price[it].orEmpty()) <= 0 } -> "أدخل سعر كل صنف"
    else -> null
}

private fun LazyListScope.saleWizard(
    form: QuickFormState, data: QuickData, state: AppUiState, onRunSale: (JSONObject, ByteArray?) -> Unit,
    onCreateParty: CreateParty, onCreateCatalogItem: CreateItem, error: MutableState<String?>,
) {
    // The step is read once per build, so changing it rebuilds the wizard's items for the new
    // step.
    val step = form.step.value
    val steps = listOf("العميل", "الأصناف", "السداد", "المراجعة والتوقيع")
    item { Text("الخطوة $step من 4: ${steps[step - 1]}", fontWeight = FontWeight.Bold) }
    val net = form.netMinor()
    // The VAT is net times the rate over 100: a net of 10000 at 14 gives 1400 and a grand total of
    // 11400.
    val vat = net * form.vatPct.value / 100
    val grand = net + vat
    when (step) {
        1 -> {
            // Parties created in this session are appended to the customers, so a party just added
            // can be picked at once.
            item { SaleFourStepWizardPartyItem(data.customers + form.createdParties, onCreateParty, form.partyId, error, form.createdParties)(this) }
            item { PartyChooser(data.sites, form.siteId.value, { form.siteId.value = it }, "المخزن") }
        }
        2 -> lineItems(form, data, state, onCreateCatalogItem, "سعر البيع")
        3 -> {
            item { PaymentMethodItem(form.method) }
            // The amount field is hidden for credit; every other method asks for it.
            if (form.method.value != "credit") item { QuickFormAmountField(form.amount)(this) }
            if (form.method.value == "wallet") item { WalletItem(data, form.walletId) }
            if (form.method.value == "bank_transfer" || form.method.value == "cheque") item { BankItem(form.bank) }
            if (form.method.value == "cheque") item {
                OutlinedTextField(value = form.chequeDueDate.value, onValueChange = { form.chequeDueDate.value = it }, label = { Text("تاريخ استحقاق الشيك") }, singleLine = true, modifier = Modifier.fillMaxWidth())
            }
            item { QuickFormRefField(form.ref)(this) }
            item { IssueInvoiceItem(form.issueInvoice) }
        }
        else -> {
            // The name is looked up among customers and created parties; if the id is not found,
            // the summary gets an empty name.
            val customer = (data.customers + form.createdParties).firstOrNull { it.id == form.partyId.value }?.name.orEmpty()
            item { SaleFourStepWizardSummary(customer, net, vat, grand, form.method, form.amount, form.showPreview, form.vatPct, form.issueInvoice, form.bank)(this) }
            item { SaleWizardReceiverSurface(form.receiverName, form.receiverPhone) }
            item { SaleWizardSignatureItem(form.strokes, form.canvasSize) }
            item { SaleFourStepWizardNotesField(form.notes)(this) }
            item {
                // This passes grand from this build, not a recomputed value, along with the form's
                // fields and true as the last argument.
                Button(onClick = {
                    submitSale(form.qty, onRunSale, form.partyId, form.siteId, form.price, form.issueInvoice, form.vatPct, form.notes, form.receiverName,
                        form.receiverPhone, form.method, form.amount, grand, form.walletId, form.ref, form.bank, form.chequeDueDate, form.strokes, form.canvasSize, true)
                }, enabled = !state.quickBusy, modifier = Modifier.fillMaxWidth()) { Text("تسجيل البيع وإصدار المستندات") }
            }
            item { SaleWizardSubmitItem(state, form.vatPct, grand, onRunSale, form.qty, form.partyId, form.siteId, form.price, form.issueInvoice, form.notes, form.receiverName, form.receiverPhone, form.method, form.amount, form.walletId, form.ref, form.bank, form.chequeDueDate, form.strokes, form.canvasSize) }
        }
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Going back clears the error and skips validation.
            if (step > 1) OutlinedButton(onClick = { error.value = null; form.step.value = step - 1 }) { Text("السابق") }
            // Each step is checked before moving on: step 1 needs a customer, step 2 runs
            // checkLines, and step 3 only checks that a wallet is picked for the wallet method, so
            // the amount is not checked here. The step advances only when no error is set.
            if (step < 4) Button(onClick = {
                error.value = when (step) {
                    1 -> if (form.partyId.value.isBlank()) "اختر العميل أولاً" else null
                    2 -> checkLines(form)
                    else -> if (form.method.value == "wallet" && form.walletId.value.isBlank()) "اختر المحفظة" else null
                }
                if (error.value == null) form.step.value = step + 1
            }) { Text("التالي") }
        }
    }
}

private fun LazyListScope.purchaseForm(
    form: QuickFormState, data: QuickData, state: AppUiState, onRun: (String, JSONObject) -> Unit,
    onCreateParty: CreateParty, onCreateCatalogItem: CreateItem, error: MutableState<String?>,
) {
    item { QuickSupplierChooser(data, onCreateParty, form.partyId)(this) }
    item { PartyChooser(data.sites, form.siteId.value, { form.siteId.value = it }, "مخزن الاستلام") }
    lineItems(form, data, state, onCreateCatalogItem, "سعر التكلفة")
    item { with(NotesFieldItem(form.notes)) { Content() } }
    item {
        // The supplier check comes before the line checks, so only the first problem is shown.
        Button(onClick = {
            error.value = if (form.partyId.value.isBlank()) "اختر المورد أولاً" else checkLines(form)
            if (error.value == null) onRun("purchase", JSONObject().put("partyId", form.partyId.value).put("siteId", form.siteId.value).put("lines", form.linesJson()).put("notes", form.notes.value.trim()))
        }, enabled = !state.quickBusy, modifier = Modifier.fillMaxWidth()) { Text("تسجيل الاستلام") }
    }
}

private fun LazyListScope.moneyForm(
    key: String, form: QuickFormState, data: QuickData, state: AppUiState, onRun: (String, JSONObject) -> Unit,
    onCreateParty: CreateParty, error: MutableState<String?>,
) {
    // Only "in" and "wallet_collect" count as collecting. This picks the party list, the
    // missing-party message and the button text.
    val collect = key == "in" || key == "wallet_collect"
    item { QuickFormPartyField(collect, data, onCreateParty, form.partyId)(this) }
    // Wallet keys show a wallet picker instead of the method dropdown. The payload then sends
    // "wallet" as the method while form.method keeps its old value.
    if (key.startsWith("wallet")) item { QuickFormWalletField(data, form.walletId)(this) }
    else item {
        // The dropdown offers only cash, bank transfer and cheque out of PAYMENT_METHOD_OPTIONS.
        SimpleDropdownBox(PAYMENT_METHOD_OPTIONS.filter { it.first in setOf("cash", "bank_transfer", "cheque") }.map { QuickParty(it.first, it.second) },
            form.method.value, { form.method.value = it }, "طريقة السداد", Icons.Default.Payments)
    }
    item { QuickFormAmountField(form.amount)(this) }
    item { QuickFormRefField(form.ref)(this) }
    item { with(NotesFieldItem(form.notes)) { Content() } }
    item {
        Button(onClick = {
            error.value = when {
                form.partyId.value.isBlank() -> if (collect) "اختر العميل" else "اختر المورد"
                key.startsWith("wallet") && form.walletId.value.isBlank() -> "اختر المحفظة"
                // Any amount that toMinor turns into 0 or less is refused, including blank text.
                toMinor(form.amount.value) <= 0 -> "أدخل المبلغ"
                else -> null
            }
            if (error.value == null) onRun(key, JSONObject().put("partyId", form.partyId.value).put("amountMinor", toMinor(form.amount.value))
                .put("method", if (key.startsWith("wallet")) "wallet" else form.method.value).put("walletId", form.walletId.value)
                .put("reference", form.ref.value.trim()).put("notes", form.notes.value.trim()))
        }, enabled = !state.quickBusy, modifier = Modifier.fillMaxWidth()) { Text(if (collect) "تسجيل التحصيل" else "تسجيل السداد") }
    }
}

private fun LazyListScope.chequeForm(key: String, form: QuickFormState, data: QuickData, state: AppUiState, onRun: (String, JSONObject) -> Unit, error: MutableState<String?>) {
    item { ChequeChooserItem(data.dailyContext, form.chequeId) }
    // Only a deposit asks for a bank account, and only a bounce asks for a reason.
    if (key == "cheque_deposit") item { BankAccountChooserItem(data.dailyContext, form.bankAccountId) }
    if (key == "cheque_bounce") item { DocReasonFieldItem(form.notes) { Text("سبب الارتداد") } }
    item {
        Button(onClick = {
            error.value = when {
                form.chequeId.value.isBlank() -> "اختر الشيك"
                key == "cheque_deposit" && form.bankAccountId.value.isBlank() -> "اختر حساب البنك"
                else -> null
            }
            if (error.value == null) onRun(key, JSONObject().put("chequeId", form.chequeId.value).put("bankAccountId", form.bankAccountId.value).put("reason", form.notes.value.trim()))
        }, enabled = !state.quickBusy, modifier = Modifier.fillMaxWidth()) { Text("تنفيذ") }
    }
}

private fun LazyListScope.bankStatementForm(form: QuickFormState, data: QuickData, state: AppUiState, onRun: (String, JSONObject) -> Unit, error: MutableState<String?>) {
    item { BankAccountChooserItem(data.dailyContext, form.bankAccountId) }
    item { ScannedTextFieldItem(form.scannedText) { Text("نص الكشف: التاريخ | البيان | المبلغ") } }
    item {
        Button(onClick = {
            error.value = when {
                // The account is checked before the text. The text is sent as typed, without
                // trimming.
                form.bankAccountId.value.isBlank() -> "اختر حساب البنك"
                form.scannedText.value.isBlank() -> "الصق نص الكشف أولاً"
                else -> null
            }
            if (error.value == null) onRun("bank_statement_photo", JSONObject().put("bankAccountId", form.bankAccountId.value).put("text", form.scannedText.value))
        }, enabled = !state.quickBusy, modifier = Modifier.fillMaxWidth()) { Text("استيراد الكشف") }
    }
}

@Composable
private fun PhotoForm(
    form: QuickFormState, data: QuickData,
    onUploadProof: (ByteArray, String, String, String?, String, Double?, String?, String, (Boolean, String?) -> Unit) -> Unit,
    error: MutableState<String?>,
) {
    val context = LocalContext.current
    // A cancelled pick gives a null uri and returns without any message.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri ?: return@rememberLauncherForActivityResult
        // The whole file is read into memory. A null stream shows the read error and sends
        // nothing.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        if (bytes == null) { error.value = "تعذرت قراءة الملف"; return@rememberLauncherForActivityResult }
        // When the resolver gives no type, the upload goes out as "image/jpeg".
        val mime = context.contentResolver.getType(uri) ?: "image/jpeg"
        form.status.value = "جاري الرفع..."
        // A blank party and a blank note are sent as null. The file name comes from the uri's last
        // segment and may be empty. On failure the status is cleared and the callback's message,
        // possibly null, becomes the error.
        onUploadProof(bytes, uri.lastPathSegment.orEmpty(), mime, form.partyId.value.ifBlank { null }, "archive", null, form.notes.value.ifBlank { null }, "gallery") { ok, message ->
            form.status.value = if (ok) "تمت أرشفة المستند" else null
            error.value = if (ok) null else message
        }
    }
    androidx.compose.foundation.layout.Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        PartyChooser(data.customers + data.suppliers, form.partyId.value, { form.partyId.value = it }, "الطرف (اختياري)")
        OutlinedTextField(value = form.notes.value, onValueChange = { form.notes.value = it }, label = { Text("ملاحظة") }, modifier = Modifier.fillMaxWidth())
        Button(onClick = { pick.launch("image/*") }, modifier = Modifier.fillMaxWidth()) { Text("اختيار صورة المستند") }
        form.status.value?.let { Text(it, fontWeight = FontWeight.Bold) }
    }
}
