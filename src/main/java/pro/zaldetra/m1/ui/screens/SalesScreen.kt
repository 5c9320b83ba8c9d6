/*
 * Sales: orders and invoices with their filters and actions (convert an approved order to its
 * invoice, add an expense, print, share, collect), and the sheet for a new order or a direct
 * invoice whose draft is kept in DraftStore until it is sent or cleared. A sent sale shows its
 * delivery note and invoice.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.DirectSaleLineInput
import pro.zaldetra.m1.data.DraftStore
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.OrderStatus
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.data.SalesInvoiceItem
import pro.zaldetra.m1.data.SalesOrder
import pro.zaldetra.m1.ui.AppUiState

/**
 * Prices are shown with the same formatting as quantities, so picking a catalog item fills the
 * price field through the same formatter used for quantities.
 */
fun formatPriceInput(value: Double): String = formatQty(value)

/**
 * The count in the label is the size of the whole order list, whatever filter is active.
 */
@Composable internal fun orderAllFilterLabel(state: AppUiState) = Text("الكل (${state.salesOrders.size})")
@Composable internal fun awaitingBillingFilterLabel(count: Int) = Text("بانتظار الفوترة ($count)")
@Composable internal fun draftFilterLabel() = Text(OrderStatus.DRAFT.titleArabic)
@Composable internal fun pendingFilterLabel() = Text(OrderStatus.PENDING_ADMIN_APPROVAL.titleArabic)
@Composable internal fun approvedFilterLabel() = Text(OrderStatus.APPROVED.titleArabic)
@Composable internal fun invoiceAllFilterLabel(state: AppUiState) = Text("كل الفواتير (${state.salesInvoices.size})")
@Composable internal fun paidFilterLabel() = Text("مسددة")
@Composable internal fun partiallyPaidFilterLabel() = Text("سداد جزئي")

/**
 * The shared text holds three lines: the order code, the customer name, then the total with the
 * currency and the status title.
 */
internal fun shareSalesOrder(context: Context, order: SalesOrder) =
    shareVoucherText(context, "أمر توريد ${order.code}\n${order.customerName}\n${formatCurrency(order.totalAmount)} ج.م — ${order.status.titleArabic}")

internal fun shareSalesInvoice(context: Context, inv: SalesInvoiceItem) =
    shareVoucherText(context, "فاتورة ${inv.invoiceNumber}\n${inv.customerName}\n${formatCurrency(inv.totalAmount)} ج.م")

/**
 * Every amount on this screen goes through this helper, so totals, cards and the result card all
 * carry the same currency suffix.
 */
private fun money(v: Double) = "${formatCurrency(v)} ج.م"

/** The sheet's fields, kept in DraftStore under sales_sheet_draft while they are filled. */
private class SalesSheet {
    /**
     * When true, submitting creates a direct invoice; when false, it creates an order. The sheet
     * title and the payment chips also follow this flag.
     */
    val isDirectInvoiceMode = mutableStateOf(false)
    val partyId = mutableStateOf("")
    /**
     * This default and the other defaults below are also the fallbacks in restore, so a draft
     * missing a key comes back the same as a fresh sheet.
     */
    val channelOrSource = mutableStateOf("written_po")
    val deliveryMethod = mutableStateOf("company_delivery")
    val customerPoRef = mutableStateOf("")
    val deliveryAddress = mutableStateOf("")
    val notes = mutableStateOf("")
    /**
     * This is a whole percent, not a fraction. For example, 14 means 14%, and the total applies it
     * as (100 + 14) / 100.
     */
    val vatPct = mutableStateOf(14)
    val paymentMethod = mutableStateOf("cash")

    /** The direct invoice's payment: null is on credit. */
    val paymentChoice = mutableStateOf<String?>("cash")
    /**
     * These are lines already added to the cart. The item picker, quantity and price fields below
     * hold only the line still being entered.
     */
    val cartLines = mutableStateOf<List<CartLineDraft>>(emptyList())
    val selectedItemId = mutableStateOf("")
    val itemPickerQuery = mutableStateOf("")
    val quantityText = mutableStateOf("1")
    val unitPriceText = mutableStateOf("")
    /**
     * restore sets this flag, so the banner appears only on a sheet filled from a saved draft.
     */
    val showRestoredBanner = mutableStateOf(false)

    /** While the order or invoice is being sent (not kept in the draft). */
    val isSubmitting = mutableStateOf(false)

    /**
     * The whole sheet is written as one object on every save. A null paymentChoice is stored as
     * the string "credit", so the key is never missing. isSubmitting and showRestoredBanner are
     * left out.
     */
    fun toJson() = JSONObject().put("paymentChoice", paymentChoice.value ?: "credit").put("isDirectInvoiceMode", isDirectInvoiceMode.value).put("partyId", partyId.value).put("channelOrSource", channelOrSource.value)
        .put("deliveryMethod", deliveryMethod.value).put("customerPoRef", customerPoRef.value).put("deliveryAddress", deliveryAddress.value)
        .put("notes", notes.value).put("vatPct", vatPct.value).put("paymentMethod", paymentMethod.value).put("selectedItemId", selectedItemId.value)
        .put("itemPickerQuery", itemPickerQuery.value).put("quantityText", quantityText.value).put("unitPriceText", unitPriceText.value)
        .put("cartLines", JSONArray(cartLines.value.map { JSONObject().put("itemId", it.itemId).put("itemName", it.itemName).put("unit", it.unit).put("quantity", it.quantity).put("unitPriceEgp", it.unitPriceEgp) }))

    /**
     * Missing keys fall back to the same defaults the fields start with. For example, a draft
     * without vatPct restores 14, and one without quantityText restores "1".
     */
    fun restore(j: JSONObject) {
        isDirectInvoiceMode.value = j.optBoolean("isDirectInvoiceMode"); partyId.value = j.optString("partyId"); channelOrSource.value = j.optString("channelOrSource", "written_po")
        deliveryMethod.value = j.optString("deliveryMethod", "company_delivery"); customerPoRef.value = j.optString("customerPoRef"); deliveryAddress.value = j.optString("deliveryAddress")
        notes.value = j.optString("notes"); vatPct.value = j.optInt("vatPct", 14); paymentMethod.value = j.optString("paymentMethod", "cash")
        selectedItemId.value = j.optString("selectedItemId"); itemPickerQuery.value = j.optString("itemPickerQuery"); quantityText.value = j.optString("quantityText", "1")
        unitPriceText.value = j.optString("unitPriceText")
        // This reverses the mapping in toJson: a stored "credit" becomes null, meaning on credit.
        // Any other value, such as "cash", is kept as it is.
        paymentChoice.value = j.optString("paymentChoice", "cash").takeIf { it != "credit" }
        val lines = j.optJSONArray("cartLines") ?: JSONArray()
        // The cart lines are rebuilt in their stored order, so the index keys used for the line
        // rows line up with the draft.
        cartLines.value = (0 until lines.length()).map { i -> lines.getJSONObject(i).let { CartLineDraft(it.optString("itemId"), it.optString("itemName"), it.optString("unit"), it.optDouble("quantity"), it.optDouble("unitPriceEgp")) } }
        showRestoredBanner.value = true
    }
}

@Composable
fun SalesScreen(
    state: AppUiState,
    onAddExpense: (SalesOrder?) -> Unit,
    onOpenQuotes: () -> Unit,
    onCreateOrderWithSelection: (partyId: String, lines: List<DirectSaleLineInput>) -> Unit,
    onCreateOrderWithPrices: (partyId: String, lines: List<DirectSaleLineInput>) -> Unit,
    onCreateOrder: (partyId: String, lines: List<DirectSaleLineInput>, source: String, quoteId: String?, delivery: String, plate: String?, note: String?, onComplete: (Boolean) -> Unit) -> Unit,
    onCreateDirectInvoice: (partyId: String, lines: List<DirectSaleLineInput>, channel: String, delivery: String, plate: String?, driver: String?, proofArtifactId: String?, termDays: Int, paymentAccountId: String?, captureSource: String, onComplete: (Boolean) -> Unit) -> Unit,
    onConvertOrderToInvoice: (String) -> Unit,
    onClearResult: () -> Unit,
    onCreateCustomer: (name: String, phone: String, onDone: (PartyOption?) -> Unit) -> Unit,
    onCreateCatalogItem: (String, String, String, Double?, (InventoryItem?) -> Unit) -> Unit,
    onOpenCrm: () -> Unit,
    onPrintOrder: (SalesOrder) -> Unit,
    onPrintPath: (path: String, title: String) -> Unit,
    onOpenPaymentAllocation: (partyId: String?, invoiceId: String) -> Unit,
    onUploadProof: (ByteArray, String, String, String?, String?, String?, String, (Boolean, String?) -> Unit) -> Unit,
) {
    val context = LocalContext.current
    // The store is remembered once per composition of this screen. All reads, saves and clears
    // below are scoped by the selected company id.
    val drafts = remember { DraftStore(context) }
    val company = state.selectedCompanyId
    val activeTab = remember { mutableStateOf(SalesSectionTab.ORDERS) }
    val orderFilter = remember { mutableStateOf<OrderStatus?>(null) }
    val awaitingBilling = remember { mutableStateOf(false) }
    val invoiceFilter = remember { mutableStateOf<String?>(null) }
    val sheetOpen = remember { mutableStateOf(false) }
    // The sheet is held in state so that assigning a new SalesSheet resets every field in one
    // step. This happens after a successful submit and each time the sheet is opened.
    val sheet = remember { mutableStateOf(SalesSheet()) }
    val error = remember { mutableStateOf<String?>(null) }
    // This remembers the customer of the last submitted sale, so a proof uploaded from the result
    // card is attached to that customer.
    val lastPartyId = remember { mutableStateOf<String?>(null) }
    // An order awaits billing only when it has no linked invoice and is APPROVED or DELIVERED.
    // Both the awaiting count and the convert button are driven by this list.
    val awaitingOrders = state.salesOrders.filter { it.linkedInvoiceId == null && (it.status == OrderStatus.APPROVED || it.status == OrderStatus.DELIVERED) }
    val result = state.latestSaleResult

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Validation and add-to-cart errors appear here, at the top of the list, whether or not
        // the sheet is open.
        item { error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) } }
        if (result != null) {
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(result.message.ifBlank { "تم التسجيل" }, fontWeight = FontWeight.Black)
                        // listOfNotNull shows only the document numbers this result has. For
                        // example, a direct invoice without a voucher shows only its invoice and
                        // delivery note numbers.
                        listOfNotNull(result.orderNumber, result.deliveryNoteNumber, result.invoiceNumber, result.voucherNumber).forEach { Text(it, fontWeight = FontWeight.Bold) }
                        Text("الإجمالي: ${money(result.totalAmount)}")
                        // The print path is built from the delivery note id. The button appears
                        // only when the result has that id.
                        result.deliveryNoteId?.let { id -> OutlinedButton(onClick = { onPrintPath("/app/sales/delivery-notes/$id/print", "إذن تسليم ${result.deliveryNoteNumber.orEmpty()}") }) { with(DeliveryNoteContent(result)) { invoke() } } }
                        result.invoiceId?.let { id -> OutlinedButton(onClick = { PrintInvoiceAction(onPrintPath)(id, result.invoiceNumber) }) { with(PrintInvoiceContent(result)) { invoke() } } }
                        SaleProofActions(lastPartyId.value, onUploadProof)
                        Button(onClick = onClearResult) { Text("تم") }
                    }
                }
            }
        }
        // While the sheet is open, it replaces the action buttons, tabs, filters and cards. The
        // result card and the error line above stay visible.
        if (sheetOpen.value) salesSheet(sheet.value, state, drafts, company, error, onCreateCustomer,
            onSubmit = { s ->
                val lines = s.cartLines.value.map { DirectSaleLineInput(it.itemId, it.quantity, it.unitPriceMinor, s.vatPct.value, it.itemName, it.unit) }
                error.value = when {
                    // The customer is checked before the lines, so with both missing only the
                    // customer message shows.
                    s.partyId.value.isBlank() -> "اختر العميل"
                    lines.isEmpty() -> "أضف صنفاً واحداً على الأقل"
                    else -> null
                }
                if (error.value == null) {
                    lastPartyId.value = s.partyId.value
                    s.isSubmitting.value = true
                    // On failure, the sheet stays open with its fields and saved draft intact so
                    // the user can retry. On success, the draft is cleared, the sheet closes and a
                    // fresh SalesSheet replaces this one.
                    val done: (Boolean) -> Unit = { ok -> s.isSubmitting.value = false; if (ok) { drafts.clear(company, DraftStore.KEY_SALES_SHEET); sheetOpen.value = false; sheet.value = SalesSheet() } }
                    // The payment choice decides the terms. A null choice, meaning credit, sends
                    // 30 term days with "credit" as the payment account. A choice such as "cash"
                    // sends 0 days and that value.
                    if (s.isDirectInvoiceMode.value) onCreateDirectInvoice(s.partyId.value, lines, s.channelOrSource.value, s.deliveryMethod.value, null, null, null,
                        if (s.paymentChoice.value == null) 30 else 0, s.paymentChoice.value ?: "credit", "none", done)
                    else onCreateOrder(s.partyId.value, lines, s.channelOrSource.value, null, s.deliveryMethod.value, null, s.notes.value.ifBlank { null }, done)
                }
            },
            onClose = { sheetOpen.value = false })
        else {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each open starts from a fresh sheet and loads any saved draft for this
                    // company into it. If a draft exists, restore also raises the restored banner.
                    Button(onClick = {
                        sheet.value = SalesSheet().also { s -> drafts.loadJson(company, DraftStore.KEY_SALES_SHEET)?.let(s::restore) }
                        error.value = null
                        sheetOpen.value = true
                    }) { Text("أمر أو فاتورة جديدة") }
                    OutlinedButton(onClick = onOpenQuotes) { Text("عروض الأسعار") }
                    OutlinedButton(onClick = onOpenCrm) { Text("CRM") }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(selected = activeTab.value == SalesSectionTab.ORDERS, onClick = { activeTab.value = SalesSectionTab.ORDERS }, label = { Text("الأوامر") })
                    FilterChip(selected = activeTab.value == SalesSectionTab.INVOICES, onClick = { activeTab.value = SalesSectionTab.INVOICES }, label = { Text("الفواتير") })
                }
            }
            item { with(SalesFilterRow(state, awaitingOrders.size, activeTab, orderFilter, awaitingBilling, invoiceFilter)) { invoke() } }
            if (activeTab.value == SalesSectionTab.ORDERS) {
                // Both filters apply together. With awaiting billing on and orderFilter set to
                // APPROVED, only approved orders with no linked invoice remain. With both off,
                // every order is listed.
                val orders = state.salesOrders.filter { o -> (!awaitingBilling.value || o in awaitingOrders) && (orderFilter.value == null || o.status == orderFilter.value) }
                orders.forEach { order ->
                    item(key = "so_${order.id}") {
                        Card(Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text("${order.code} · ${order.customerName}", fontWeight = FontWeight.Bold)
                                Text("${money(order.totalAmount)} · ${order.status.titleArabic}" + (order.linkedInvoiceNumber?.let { " · فاتورة $it" } ?: ""), fontSize = 13.sp)
                                order.directExpenses.forEach { Text("مصروف ${it.kind}: ${egp(it.amountMinor)} ج.م", fontSize = 12.sp) }
                                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                    // The convert action is offered only for orders in
                                    // awaitingOrders, so an order that already has a linked
                                    // invoice never shows it.
                                    if (order in awaitingOrders) TextButton(onClick = ConvertOrderAction(onConvertOrderToInvoice, order)) { Text("تحويل ${order.code} لفاتورة") }
                                    TextButton(onClick = AddExpenseAction(onAddExpense, order)) { Text("مصروف على ${order.code}") }
                                    TextButton(onClick = PrintOrderAction(onPrintOrder, order)) { Text("طباعة") }
                                    TextButton(onClick = ShareOrderAction(context, order)) { Text("مشاركة") }
                                }
                            }
                        }
                    }
                }
            } else {
                // A null filter lists every invoice. Otherwise an invoice's status must equal the
                // filter string exactly.
                val invoices = state.salesInvoices.filter { invoiceFilter.value == null || it.status == invoiceFilter.value }
                invoices.forEach { inv ->
                    item(key = "inv_${inv.id}") {
                        Card(Modifier.fillMaxWidth()) {
                            Column(Modifier.padding(12.dp)) {
                                Text("${inv.invoiceNumber} · ${inv.customerName}", fontWeight = FontWeight.Bold)
                                Text(money(inv.totalAmount), fontSize = 13.sp)
                                Row {
                                    TextButton(onClick = PrintInvoiceItemAction(onPrintPath, inv)) { Text("طباعة") }
                                    TextButton(onClick = OpenPaymentAllocationAction(onOpenPaymentAllocation, inv)) { Text("تحصيل") }
                                    TextButton(onClick = ShareInvoiceAction(context, inv)) { Text("مشاركة") }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * This is built as an extension of the parent list's scope, so each item it adds is a row of the
 * screen's LazyColumn and not a separate scrolling list.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.salesSheet(
    s: SalesSheet, state: AppUiState, drafts: DraftStore, company: String, error: MutableState<String?>,
    onCreateCustomer: (String, String, (PartyOption?) -> Unit) -> Unit, onSubmit: (SalesSheet) -> Unit, onClose: () -> Unit,
) {
    // Each call writes the whole sheet as one JSON object, replacing the previous draft for this
    // company.
    val save = { drafts.saveJson(company, DraftStore.KEY_SALES_SHEET, s.toJson()) }
    item {
        Row {
            Text(if (s.isDirectInvoiceMode.value) "فاتورة مباشرة" else "أمر توريد جديد", fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
            TextButton(onClick = onClose) { Text("إغلاق") }
        }
    }
    // The banner gets the sheet's state holders directly, so changes it makes land in this sheet's
    // fields.
    if (s.showRestoredBanner.value) item {
        SalesRestoredDraftBanner(drafts, company, {}, s.isDirectInvoiceMode, s.channelOrSource, s.deliveryMethod, s.customerPoRef, s.deliveryAddress, s.notes,
            s.vatPct, s.paymentMethod, s.cartLines, s.selectedItemId, s.itemPickerQuery, s.quantityText, s.unitPriceText, s.showRestoredBanner)
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Switching mode saves at once, so a restored draft reopens in the same mode.
            FilterChip(selected = !s.isDirectInvoiceMode.value, onClick = { s.isDirectInvoiceMode.value = false; save() }, label = { Text("أمر توريد") })
            FilterChip(selected = s.isDirectInvoiceMode.value, onClick = { s.isDirectInvoiceMode.value = true; save() }, label = { Text("فاتورة مباشرة") })
        }
    }
    item {
        // Without a key, remember keeps the customer name found when this item first composed.
        // After that, only the picker menu and the new-customer dialog change the query.
        val query = remember { mutableStateOf(state.customers.firstOrNull { it.id == s.partyId.value }?.name.orEmpty()) }
        val expanded = remember { mutableStateOf(false) }
        val showNewCustomer = remember { mutableStateOf(false) }
        // the menu sets the customer itself: the draft follows each choice
        LaunchedEffect(s.partyId.value) { if (s.partyId.value.isNotBlank()) save() }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The picker menu writes the chosen id straight into s.partyId, which triggers the
            // LaunchedEffect above to save the draft.
            ExposedDropdownMenuBox(expanded.value, { expanded.value = it }, Modifier.weight(1f)) { CustomerPickerMenu(state.customers, s.partyId, query, expanded) }
            TextButton(onClick = { showNewCustomer.value = true }) { PartyChooserNewButtonText("customer")(this) }
        }
        // When a new customer is created, it becomes the selected customer, and its name fills the
        // search text so the picker shows it.
        if (showNewCustomer.value) NewPartyDialog("customer", { _, name, phone, done -> onCreateCustomer(name, phone, done) }, { showNewCustomer.value = false }) { p ->
            showNewCustomer.value = false
            s.partyId.value = p.id
            query.value = p.name
        }
    }
    item {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The source chips also receive the delivery method state, along with the three fixed
            // source codes and their labels.
            with(SourceChoiceFilterChips(listOf("written_po" to "أمر كتابي", "walk_in" to "عميل مباشر", "direct_walk_in" to "بيع فوري"), s.channelOrSource, s.deliveryMethod)) { Content() }
        }
    }
    item {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            with(DeliveryChoiceFilterChips(listOf("company_delivery" to "توصيل الشركة", "pickup" to "استلام من المخزن"), s.deliveryMethod)) { Content() }
        }
    }
    item {
        // Choosing an item pre-fills the price field from the catalog price. For example, a
        // unitPriceEgp of 25.0 becomes whatever formatQty gives for 25.0. The user can still edit
        // that price before adding the line.
        PartyChooser(state.catalogItems.map { QuickParty(it.id, it.nameArabic) }, s.selectedItemId.value, { id ->
            s.selectedItemId.value = id
            state.catalogItems.firstOrNull { it.id == id }?.let { s.unitPriceText.value = formatPriceInput(it.unitPriceEgp) }
            save()
        }, "الصنف")
    }
    item {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            OutlinedTextField(value = s.quantityText.value, onValueChange = { s.quantityText.value = it; save() }, label = { Text("الكمية") }, singleLine = true, modifier = Modifier.weight(1f))
            OutlinedTextField(value = s.unitPriceText.value, onValueChange = { s.unitPriceText.value = it; save() }, label = { UnitPriceLabel("sale") }, singleLine = true, modifier = Modifier.weight(1f))
        }
    }
    item {
        // The item, quantity and price are checked in that order, and only the first failure is
        // shown. A line is added only when all three pass.
        OutlinedButton(onClick = {
            val item = state.catalogItems.firstOrNull { it.id == s.selectedItemId.value }
            val qty = s.quantityText.value.toDoubleOrNull() ?: 0.0
            val price = s.unitPriceText.value.replace(",", "").toDoubleOrNull() ?: 0.0
            error.value = when { item == null -> "اختر الصنف"; qty <= 0 -> "أدخل الكمية"; price <= 0 -> "أدخل السعر"; else -> null }
            if (item != null && error.value == null) {
                s.cartLines.value = s.cartLines.value + CartLineDraft(item.id, item.nameArabic, item.unit, qty, price)
                // After each add, the entry fields reset: no item, quantity "1" and an empty
                // price. This is ready for the next line.
                s.selectedItemId.value = ""; s.quantityText.value = "1"; s.unitPriceText.value = ""
                save()
            }
        }) { Text("إضافة للسلة") }
    }
    // Rows are keyed by their position, so removing a line shifts the keys of every row after it.
    s.cartLines.value.forEachIndexed { i, line -> item(key = "line_$i") { SalesLineRowContent(i, line, s.cartLines) } }
    item {
        val net = s.cartLines.value.sumOf { it.lineNetEgp }
        // The shown total is the net sum of the cart lines with VAT added on top. For example, a
        // net of 1000 at 14% gives 1000 * 114 / 100 = 1140.
        Text("الإجمالي: ${money(net * (100 + s.vatPct.value) / 100)} (شامل ضريبة ${s.vatPct.value}%)", fontWeight = FontWeight.Bold)
    }
    // The payment chips are offered only for a direct invoice, so an order is submitted without a
    // payment choice.
    if (s.isDirectInvoiceMode.value) item {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            with(PaymentMethodFilterChips(s.paymentChoice)) { Content() }
        }
    }
    item { OutlinedTextField(value = s.notes.value, onValueChange = { s.notes.value = it; save() }, label = { Text("ملاحظات") }, modifier = Modifier.fillMaxWidth()) }
    // The button is disabled only while the app state is loading. isSubmitting just changes what
    // the button shows.
    item { Button(onClick = { onSubmit(s) }, enabled = !state.isLoading, modifier = Modifier.fillMaxWidth()) { with(SubmitButtonContent(s.isSubmitting, s.isDirectInvoiceMode)) { Content() } } }
}

/** Opens the camera on a new file under the cache's proofs folder; the file is kept for the upload. */
internal fun launchCameraCapture(context: Context, cameraLauncher: androidx.activity.compose.ManagedActivityResultLauncher<android.net.Uri, Boolean>, pendingPhotoFile: MutableState<java.io.File?>) {
    // mkdirs creates the proofs folder if needed. The file name uses the current time in
    // milliseconds, so each capture gets its own file.
    val file = java.io.File(java.io.File(context.cacheDir, "proofs").apply { mkdirs() }, "proof_${System.currentTimeMillis()}.jpg")
    // The file is stored before launching, because the camera result gives back only a boolean.
    // The result handler reads this file to find the photo.
    pendingPhotoFile.value = file
    // The file is shared through the FileProvider authority. The folder under the cache directory
    // must be one of the paths configured for that authority, or getUriForFile throws.
    cameraLauncher.launch(androidx.core.content.FileProvider.getUriForFile(context, "pro.zaldetra.m1.fileprovider", file))
}

@Composable
internal fun SaleResultCameraButtonContent(isUploading: MutableState<Boolean>) = Text(if (isUploading.value) "جاري الرفع..." else "تصوير المستند")

@Composable
internal fun SaleResultGalleryButtonContent() = Text("من المعرض")

/** The signed delivery proof of the last sale: taken with the camera or picked, then uploaded and attached to the customer. */
@Composable
private fun SaleProofActions(partyId: String?, onUploadProof: (ByteArray, String, String, String?, String?, String?, String, (Boolean, String?) -> Unit) -> Unit) {
    val context = LocalContext.current
    // These four states are owned here and passed to the actions content. The upload result shows
    // through success and proofError.
    val success = remember { mutableStateOf(false) }
    val proofError = remember { mutableStateOf<String?>(null) }
    val uploading = remember { mutableStateOf(false) }
    val pendingFile = remember { mutableStateOf<java.io.File?>(null) }
    fun upload(bytes: ByteArray?, name: String, mime: String, source: String) {
        // Unreadable bytes never reach the upload; the user sees an error message instead.
        if (bytes == null) { proofError.value = "تعذرت قراءة الصورة"; return }
        uploading.value = true
        // The proof is uploaded as "delivery_proof" for the customer of the last submitted sale.
        // That id is null when no sale was submitted in this screen's lifetime.
        onUploadProof(bytes, name, mime, partyId, "delivery_proof", null, source) { ok, message ->
            uploading.value = false
            success.value = ok
            proofError.value = if (ok) null else message
        }
    }
    val camera = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.TakePicture()) { taken ->
        val file = pendingFile.value
        // Only a confirmed capture whose file exists on disk is uploaded. A cancelled capture
        // leaves the file reference in place without uploading.
        if (taken && file != null) upload(file.takeIf { it.exists() }?.readBytes(), file.name, "image/jpeg", "camera")
    }
    // The camera opens only after the permission is granted. A refusal shows an error message and
    // launches nothing.
    val permission = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCameraCapture(context, camera, pendingFile) else proofError.value = "لا يمكن التصوير بدون إذن الكاميرا"
    }
    val gallery = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) upload(context.contentResolver.openInputStream(uri)?.use { it.readBytes() }, uri.lastPathSegment ?: "proof.jpg", context.contentResolver.getType(uri) ?: "image/jpeg", "gallery")
    }
    // The launchers and state holders are handed to the actions builder, and the composable it
    // returns is invoked here.
    SaleResultDocumentsActions(success, proofError, context, camera, permission, gallery, uploading, pendingFile)()
}
