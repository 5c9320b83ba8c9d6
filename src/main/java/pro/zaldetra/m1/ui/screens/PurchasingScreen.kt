/*
 * Shows a company's purchase orders as a searchable list filtered by status, and hosts a bottom
 * sheet for building a purchase order with several lines. The sheet's work survives closing
 * because it is kept as a JSON draft for each company. PurchasingScreen handles list filtering,
 * the floating add button and the success dialog. MultiLinePurchaseOrderBottomSheet handles
 * supplier and item picking, the cart, VAT and totals, and reports back only through callbacks.
 * Both read and write the same DraftStore entry, key "po_sheet_draft" under the selected company,
 * so the button's draft badge matches what the sheet last saved. The sheet must restore its draft
 * before it saves, which a flag enforces, and the caller's submit result decides whether the draft
 * is cleared and the new order's code shown.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MenuAnchorType as ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import org.json.JSONObject
import pro.zaldetra.m1.data.DraftStore
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.OrderStatus
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.amber100
import pro.zaldetra.m1.ui.theme.amber500
import pro.zaldetra.m1.ui.theme.amber600
import pro.zaldetra.m1.util.VoiceCoachToggleIcon
import pro.zaldetra.m1.util.VoiceGuardrailCoach
import pro.zaldetra.m1.util.rememberVoiceGuardrailCoach

/**
 * Every data operation goes through the callback parameters. Their defaults either do nothing or
 * answer their completion callback with null, so a caller that omits onCreateSupplier,
 * onCreateCatalogItem or onSubmitPurchaseOrder sees every such attempt report failure.
 * onSubmitPurchaseOrder finishes with a pair: the first part is shown as the order code and the
 * second is passed on with it to build a payment draft. Null means the submission failed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PurchasingScreen(
    state: AppUiState,
    onAddExpense: (PurchasingOrder) -> Unit,
    onRecordPayment: (PurchasingOrder) -> Unit,
    onClose: () -> Unit = {},
    onCreateSupplier: (name: String, phone: String, onCreated: (PartyOption?) -> Unit) -> Unit = { _, _, cb -> cb(null) },
    onCreateCatalogItem: (nameArabic: String, unit: String, unitLabel: String, purchasePriceEgp: Double?, onCreated: (InventoryItem?) -> Unit) -> Unit = { _, _, _, _, cb -> cb(null) },
    onSubmitPurchaseOrder: (
        supplierId: String,
        lines: List<pro.zaldetra.m1.data.DirectSaleLineInput>,
        notes: String?,
        onDone: (Pair<String, String>?) -> Unit
    ) -> Unit = { _, _, _, cb -> cb(null) },
    onDraftPicked: (String, String) -> Unit = { _, _ -> },
    onNewOrder: () -> Unit = {},
) {
    val context = LocalContext.current
    // One DraftStore is kept per context across recompositions. The sheet builds its own with the
    // same context and reaches the same entry because both use this company id and the same key.
    val draftStore = remember(context) { DraftStore(context) }
    // The selected company scopes every draft read and write, so switching company switches to
    // that company's draft.
    val companyId = state.selectedCompanyId
    // Search text for the order list; blank means no text filter.
    val search = remember { mutableStateOf("") }
    // A null status stands for all statuses.
    val statusFilter = remember { mutableStateOf<OrderStatus?>(null) }
    // Controls whether the sheet is in composition at all, and also re-keys the draft check below.
    val isSheetVisible = remember { mutableStateOf(false) }
    // Holds the created order's pair while the success dialog is showing. Null hides the dialog,
    // and each of the dialog's exits resets it to null.
    val poCreatedOrderCode = remember { mutableStateOf<Pair<String, String>?>(null) }
    // Recomputed from storage when the company changes and each time the sheet opens or closes, so
    // the badge reflects whatever the sheet last saved or cleared. While the sheet is open, its
    // callbacks overwrite this value directly.
    val sheetHasDraft = remember(companyId, isSheetVisible.value) {
        mutableStateOf(draftStore.hasDraft(companyId, DraftStore.KEY_PO_SHEET))
    }

    // Rebuilt only when the order list, the search text or the status filter changes. A blank
    // search matches every order; otherwise the text must appear, ignoring case, in the supplier
    // name or the order code, so "po-1" matches code "PO-12". A null status passes every order,
    // and an order is kept only when both tests pass.
    val filteredOrders = remember(state.purchasingOrders, search.value, statusFilter.value) {
        state.purchasingOrders.filter { order ->
            val matchSearch =
                search.value.isBlank() ||
                        order.supplierName.contains(search.value, ignoreCase = true) ||
                        order.code.contains(search.value, ignoreCase = true)
            val matchStatus = statusFilter.value == null || order.status == statusFilter.value
            matchSearch && matchStatus
        }
    }

    // The box stacks the floating button, the sheet and the dialog over the list.
    Box(modifier = Modifier.fillMaxSize()) {
        // The 80 dp bottom content padding leaves scroll room, so the last row can be scrolled
        // above the floating button anchored in the bottom corner.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(top = 8.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The search field writes straight into the search state, which re-keys the filtered
            // list above.
            item {
                OutlinedTextField(
                    value = search.value,
                    onValueChange = { search.value = it },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                    modifier = Modifier.fillMaxWidth(),
                    label = {},
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                )
            }
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        // This header button only forwards to onNewOrder, while the floating
                        // button below opens the sheet on this screen.
                        Button(
                            onClick = { onNewOrder() },
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                            shape = RoundedCornerShape(12.dp),
                        ) {
                            Icon(
                                Icons.Filled.Add,
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                            )
                            Spacer(modifier = Modifier.size(6.dp))
                            Text("أمر شراء جديد", style = MaterialTheme.typography.labelLarge)
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The first chip means all statuses and clears the filter to null. The
                        // others come from OrderStatus.entries, so a new enum constant gets its
                        // own chip with no change here, and exactly one chip is selected at a
                        // time.
                        FilterChip(
                            selected = statusFilter.value == null,
                            onClick = { statusFilter.value = null },
                            label = {},
                        )
                        OrderStatus.entries.forEach { status ->
                            FilterChip(
                                selected = statusFilter.value == status,
                                onClick = { statusFilter.value = status },
                                label = { Text(status.titleArabic) },
                            )
                        }
                    }
                }
            }
            // Rows are keyed by order id, which keeps each row's composition attached to its order
            // as filtering changes the list. Compose requires these keys to be unique within the
            // list. Opening details forwards the row's code together with the order id through
            // onDraftPicked, the same callback the success dialog uses.
            items(filteredOrders, key = { it.id }) { order ->
                PurchasingOrderRow(
                    order = order,
                    onAddPayment = { onRecordPayment(order) },
                    onAddExpense = { onAddExpense(order) },
                    onOpenDetails = { code -> onDraftPicked(code, order.id) },
                    context = context,
                )
            }
        }

        // Floating Action Button with draft indicator
        FloatingActionButton(
            onClick = { isSheetVisible.value = true },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(20.dp),
            containerColor = amber500,
            contentColor = MaterialTheme.colorScheme.surface,
        ) {
            // The badge is layered over the add icon in the same box and is shown only while
            // sheetHasDraft is true.
            Box(contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.Add, contentDescription = null)
                if (sheetHasDraft.value) {
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .background(amber600, RoundedCornerShape(50))
                            .align(Alignment.TopEnd),
                        contentAlignment = Alignment.Center,
                    ) { Text("!", fontSize = 7.sp, fontWeight = FontWeight.ExtraBold, color = MaterialTheme.colorScheme.surface) }
                }
            }
        }

        // The sheet is composed only while visible, so hiding it drops all of its remembered form
        // state. Whatever should survive must already be in the draft store, which is why both
        // dismissal and onDraftChanged re-read hasDraft from storage rather than trusting the
        // sheet's fields.
        if (isSheetVisible.value) {
            MultiLinePurchaseOrderBottomSheet(
                state = state,
                onDismiss = {
                    sheetHasDraft.value = draftStore.hasDraft(companyId, DraftStore.KEY_PO_SHEET)
                    isSheetVisible.value = false
                },
                onDraftChanged = { sheetHasDraft.value = draftStore.hasDraft(companyId, DraftStore.KEY_PO_SHEET) },
                onCreateSupplier = onCreateSupplier,
                onCreateCatalogItem = onCreateCatalogItem,
                onSubmitPurchaseOrder = { supplierId, lines, notes, onDone ->
                    onSubmitPurchaseOrder(supplierId, lines, notes) { result ->
                        onDone(result != null)
                        // Success path. The sheet's own completion runs first with true, which
                        // ends its spinner. Then the stored draft is cleared, the badge reset and
                        // the sheet hidden before the dialog state is set. A null result only
                        // reports false to the sheet, which stays open with its draft intact.
                        if (result != null) {
                            // Clear draft and close sheet
                            draftStore.clear(companyId, DraftStore.KEY_PO_SHEET)
                            sheetHasDraft.value = false
                            isSheetVisible.value = false
                            // Show result dialog
                            poCreatedOrderCode.value = result
                        }
                    }
                },
            )
        }

        // Post-creation dialog with order code + draft picker
        poCreatedOrderCode.value?.let { info ->
            val (poCode, poId) = info
            // Shown whenever a created-order pair is held. Dismissing, the close button and the
            // payment button all set it back to null.
            AlertDialog(
                onDismissRequest = { poCreatedOrderCode.value = null },
                confirmButton = {
                    TextButton(onClick = { poCreatedOrderCode.value = null }) { Text("إغلاق") }
                },
                icon = { Icon(Icons.Filled.CheckCircle, contentDescription = null) },
                title = {},
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            text = "رقم أمر الشراء",
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontWeight = FontWeight.Bold,
                        )
                        // The order code taken from the first part of the pair.
                        Text(
                            text = poCode,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.primary,
                        )
                        Text(
                            text = "أمر الشراء أُنشئ بنجاح، لكنك تملك الآن فاتورة شراء مسودة تحتاج إلى مراجعة واعتماد محاسبي لإدراجها كقيد فعلي في الميزان العمومي.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            lineHeight = 16.sp,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                        // With a non-blank id, the button builds a payment draft from the code and
                        // id and hands its name and detail to onDraftPicked before closing the
                        // dialog. A blank id shows a note about manual review instead of the
                        // button.
                        if (poId.isNotBlank()) {
                            Button(
                                onClick = {
                                    val draft = pro.zaldetra.m1.data.purchaseOrderPaymentDraft(poCode, poId)
                                    onDraftPicked(draft.name, draft.detail)
                                    poCreatedOrderCode.value = null
                                },
                                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                                shape = RoundedCornerShape(12.dp),
                                contentPadding = PaddingValues(vertical = 14.dp),
                            ) {
                                Text("فتح سند دفع مُوجَّه → ربط بأمر هذا الشراء", style = MaterialTheme.typography.labelLarge)
                            }
                            Text(
                                "لن يتم تغيير أي حقل — يُفتح سند دفع مُعبَّأ مسبقاً؛ تراجع وأدخل العميل وطريقة الدفع ثم أرسل.",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(top = 4.dp)
                            )
                        } else {
                            Text(
                                "لم يتم حفظ الربط التلقائي تلقائياً. راجع القيد التلقائي يدوياً في قسم دليل الأستاذ ولوحة معيار الربط المؤجل.",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(top = 8.dp)
                            )
                        }
                    }
                },
            )
        }
    }
}

/**
 * Edits a whole purchase order inside a modal sheet. Form state is restored from and saved to the
 * draft store as it changes. A valid line left in the item form counts toward totals and
 * submission even before it is added to the cart. The outcome goes back only as a Boolean through
 * onDone, so clearing the draft and closing the sheet are left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MultiLinePurchaseOrderBottomSheet(
    state: AppUiState,
    onDismiss: () -> Unit,
    onDraftChanged: () -> Unit,
    onCreateSupplier: (name: String, phone: String, onCreated: (PartyOption?) -> Unit) -> Unit,
    onCreateCatalogItem: (nameArabic: String, unit: String, unitLabel: String, purchasePriceEgp: Double?, onCreated: (InventoryItem?) -> Unit) -> Unit,
    onSubmitPurchaseOrder: (
        supplierId: String,
        lines: List<pro.zaldetra.m1.data.DirectSaleLineInput>,
        notes: String?,
        onDone: (Boolean) -> Unit
    ) -> Unit,
) {

    // Merges suppliers from three sources: the state's supplier list, the quick data's suppliers
    // and the parties on existing orders. Entries from the last two that have a blank id or name
    // are dropped. distinctBy keeps the first entry for each id, so state.suppliers wins over
    // quick data, which wins over orders. If id s1 is named X in the supplier list and Y on an
    // order, X is kept. The merged list is then sorted by name.
    val availableSuppliers = remember(
        state.suppliers,
        state.quickData,
        state.purchasingOrders
    ) {
        val base = state.suppliers
        val fromOrders = state.purchasingOrders
            .filter { it.partyId.isNotBlank() && it.supplierName.isNotBlank() }
            .map { PartyOption(id = it.partyId, name = it.supplierName) }
        val qs = state.quickData?.suppliers.orEmpty()
            .filter { it.id.isNotBlank() && it.name.isNotBlank() }
            .map { PartyOption(id = it.id, name = it.name) }
        (base + qs + fromOrders)
            .distinctBy { it.id }
            .sortedBy { it.name }
    }
    // Catalog entries come first, so when both lists hold the same id the catalog entry is kept.
    // The list is sorted by Arabic name for the picker.
    val orderableItems = remember(state.catalogItems, state.inventoryItems) {
        val catalog = state.catalogItems
        val stocked = state.inventoryItems
        (catalog + stocked).distinctBy { it.id }
            .sortedBy { it.nameArabic }
    }
    val context = LocalContext.current
    // The coach speaks validation warnings and next-step hints, and its toggle sits in the header.
    val coach = rememberVoiceGuardrailCoach()
    // Draft persistence
    val draftStore = remember(context) { DraftStore(context) }
    val companyId = state.selectedCompanyId

    // These remember calls have no keys, so the starting values come once from the lists at first
    // composition. If the supplier list is empty, the id and the query both start empty, and later
    // list updates do not refill them. The restore step below may overwrite both.
    val selectedSupplierId = remember { mutableStateOf(availableSuppliers.firstOrNull()?.id.orEmpty()) }
    val supplierPickerExpanded = remember { mutableStateOf(false) }
    val supplierPickerQuery = remember { mutableStateOf(availableSuppliers.firstOrNull()?.name.orEmpty()) }
    val showInlineAddSupplier = remember { mutableStateOf(false) }
    val newSupplierDraftName = remember { mutableStateOf("") }
    val newSupplierDraftPhone = remember { mutableStateOf("") }
    val creatingSupplier = remember { mutableStateOf(false) }
    // The item picker is defaulted the same way: the first orderable item is preselected and its
    // name placed in the query. No unit cost is filled in, so the pending line stays invalid until
    // a cost is typed or an item is picked from the menu.
    val selectedItemId = remember { mutableStateOf(orderableItems.firstOrNull()?.id.orEmpty()) }
    val itemPickerExpanded = remember { mutableStateOf(false) }
    val itemPickerQuery = remember { mutableStateOf(orderableItems.firstOrNull()?.nameArabic.orEmpty()) }
    val quantityText = remember { mutableStateOf("1") }
    val unitCostText = remember { mutableStateOf("") }
    val showInlineAddItem = remember { mutableStateOf(false) }
    val newItemDraftName = remember { mutableStateOf("") }
    // Index into itemUnits for the new-item form. It is only ever set to 0 or to an index produced
    // while iterating itemUnits, so direct indexing with it stays in range.
    val newItemUnitIdx = remember { mutableStateOf(0) }
    val newItemDraftPrice = remember { mutableStateOf("") }
    val creatingItem = remember { mutableStateOf(false) }
    // Each change replaces the cart with a new list instead of mutating it. The state object then
    // holds an unequal value, so both recomposition and the draft-saving effect are triggered.
    val cartLines = remember { mutableStateOf<List<PoLineDraft>>(emptyList()) }
    // The chips offer only 0 and 14, and 14 is the only value the total calculation turns into
    // tax.
    val vatPct = remember { mutableStateOf(0) }
    val poNotes = remember { mutableStateOf("") }
    val isSubmitting = remember { mutableStateOf(false) }
    // draftRestoredBanner shows the restored-draft notice. draftRestored is the gate that stops
    // the save effect from writing before the restore has run.
    val draftRestoredBanner = remember { mutableStateOf(false) }
    val draftRestored = remember { mutableStateOf(false) }

    // Each pair is a unit code, sent as the new item's unit, and the Arabic label shown in the
    // menu and sent as unitLabel. List order defines the indices stored in newItemUnitIdx.
    val itemUnits = listOf(
        "PCS" to "قطعة",
        "KG" to "كجم",
        "TON" to "طن",
        "L" to "لتر",
        "M" to "متر",
        "BOX" to "علبة",
    )

    // Restore saved PO draft
    LaunchedEffect(companyId) {
        // Runs when the sheet enters composition and again if the company changes. Missing keys
        // fall back field by field: the supplier fields keep their current defaults, the item
        // fields become empty, quantity becomes "1", VAT 0 and notes empty.
        val saved = draftStore.loadJson(companyId, DraftStore.KEY_PO_SHEET)
        if (saved != null) {
            selectedSupplierId.value = saved.optString("selectedSupplierId", selectedSupplierId.value)
            supplierPickerQuery.value = saved.optString("supplierPickerQuery", supplierPickerQuery.value)
            selectedItemId.value = saved.optString("selectedItemId", "")
            itemPickerQuery.value = saved.optString("itemPickerQuery", "")
            quantityText.value = saved.optString("quantityText", "1")
            unitCostText.value = saved.optString("unitCostText", "")
            vatPct.value = saved.optInt("vatPct", 0)
            poNotes.value = saved.optString("notes", "")
            // Stored lines without an itemId are dropped. Missing fields default to the generic
            // unit label, quantity 1.0 and unit cost 0.0. The rebuilt list then replaces the cart
            // wholesale.
            val arr = saved.optJSONArray("cartLines") ?: org.json.JSONArray()
            val restoredLines = mutableListOf<PoLineDraft>()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val itemId = obj.optString("itemId", "")
                if (itemId.isNotBlank()) {
                    restoredLines += PoLineDraft(
                        itemId,
                        obj.optString("itemName", ""),
                        obj.optString("unit", "وحدة"),
                        obj.optDouble("quantity", 1.0),
                        obj.optDouble("unitCostEgp", 0.0),
                    )
                }
            }
            cartLines.value = restoredLines
            // The banner appears only when a stored draft actually existed.
            draftRestoredBanner.value = true
        }
        // Set whether or not a draft was found, and only after every restored value is assigned,
        // which opens the save effect. Without this gate, the save effect's first run could
        // overwrite the stored draft with the default field values.
        draftRestored.value = true
    }

    // Save draft on any state change (after initial restore)
    LaunchedEffect(
        draftRestored.value,
        selectedSupplierId.value,
        supplierPickerQuery.value,
        selectedItemId.value,
        itemPickerQuery.value,
        quantityText.value,
        unitCostText.value,
        cartLines.value,
        vatPct.value,
        poNotes.value,
    ) {
        // The effect restarts whenever any keyed field changes, which means on every keystroke.
        // Passes that run before the restore finishes are skipped by the flag.
        if (!draftRestored.value) return@LaunchedEffect
        // When cart, notes, unit cost and supplier id are all blank, nothing is written and the
        // stored entry is left as it was. A supplier is preselected whenever the list is
        // non-empty, so this mostly happens when no supplier exists or the picker text has been
        // edited.
        if (cartLines.value.isEmpty() && poNotes.value.isBlank() &&
            unitCostText.value.isBlank() && selectedSupplierId.value.isBlank()
        ) return@LaunchedEffect
        // These keys must match the ones the restore step reads, and notes are stored under
        // "notes". The pending form fields are saved alongside the cart, so a half-entered line
        // comes back too.
        val j = JSONObject().apply {
            put("selectedSupplierId", selectedSupplierId.value)
            put("supplierPickerQuery", supplierPickerQuery.value)
            put("selectedItemId", selectedItemId.value)
            put("itemPickerQuery", itemPickerQuery.value)
            put("quantityText", quantityText.value)
            put("unitCostText", unitCostText.value)
            put("vatPct", vatPct.value)
            put("notes", poNotes.value)
            val arr = org.json.JSONArray()
            cartLines.value.forEach { line ->
                arr.put(JSONObject().apply {
                    put("itemId", line.itemId)
                    put("itemName", line.itemName)
                    put("unit", line.unit)
                    put("quantity", line.quantity)
                    put("unitCostEgp", line.unitCostEgp)
                })
            }
            put("cartLines", arr)
        }
        // Each save replaces the whole stored object, then notifies the parent so its badge flag
        // is re-read from storage.
        draftStore.saveJson(companyId, DraftStore.KEY_PO_SHEET, j)
        onDraftChanged()
    }

    // Derived on each composition from the text fields. Text that does not parse, including "" and
    // "1.2.3", counts as 0.0, so a line is valid only when an item is selected and both quantity
    // and cost parse above zero.
    val selectedItem = orderableItems.firstOrNull { it.id == selectedItemId.value }
    val draftLineQuantity = quantityText.value.toDoubleOrNull() ?: 0.0
    val draftUnitCostEgp = unitCostText.value.toDoubleOrNull() ?: 0.0
    val canAddDraftLine = selectedItem != null && draftLineQuantity > 0.0 && draftUnitCostEgp > 0.0
    // Speaks a warning only when a field has text that is not above zero: "0", "." and "1.2.3"
    // trigger it, while an empty field does not. The effect restarts on each change of either
    // field, so every edit is checked.
    LaunchedEffect(quantityText.value, unitCostText.value) {
        if ((quantityText.value.isNotBlank() && draftLineQuantity <= 0.0) ||
            (unitCostText.value.isNotBlank() && draftUnitCostEgp <= 0.0)
        ) {
            coach.speakWarning("الكمية وتكلفة الوحدة يجب أن يكونا أكبر من الصفر")
        }
    }
    // Totals and submission use the cart plus the pending form line when that line is valid. With
    // one cart line and a form holding quantity 2 at cost 50 for a selected item, this list has
    // two lines. Adding the pending line to the cart clears the form, so the line is not counted
    // twice.
    val effectiveCartLines = remember(cartLines.value, selectedItem, canAddDraftLine, draftLineQuantity, draftUnitCostEgp) {
        val withDraft = if (canAddDraftLine && selectedItem != null) {
            cartLines.value + PoLineDraft(
                itemId = selectedItem.id,
                itemName = selectedItem.nameArabic,
                unit = selectedItem.unit.ifBlank { "وحدة" },
                quantity = draftLineQuantity,
                unitCostEgp = draftUnitCostEgp,
            )
        } else {
            cartLines.value
        }
        withDraft
    }
    // The subtotal sums each line's lineNetEgp. VAT is 14% of it only when vatPct is exactly 14: a
    // subtotal of 1000 gives 140 tax and a grand total of 1140. Any other percentage gives zero
    // tax.
    val subtotal = effectiveCartLines.sumOf { it.lineNetEgp }
    val vatAmount = if (vatPct.value == 14) subtotal * 0.14 else 0.0
    val grandTotal = subtotal + vatAmount

    // While a submission is running, outside taps and swipes are ignored, and the close button
    // below is disabled too. skipPartiallyExpanded opens the sheet fully rather than at half
    // height.
    ModalBottomSheet(
        onDismissRequest = { if (!isSubmitting.value) onDismiss() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 6.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // ── Header ────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "أمر شراء جديد متعدد الأصناف",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Text(
                        text = "اختر المورد وأضف صنفاً أو أكثر لاعتماد أمر الشراء مباشرة",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Lets the user switch the spoken coaching on or off.
                VoiceCoachToggleIcon(coach)
                IconButton(onClick = onDismiss, enabled = !isSubmitting.value) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }

            // ── Draft restored banner ─────────────────────────────────
            if (draftRestoredBanner.value) {
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = amber100,
                    border = BorderStroke(1.dp, amber600.copy(alpha = 0.4f)),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Outlined.Info,
                            contentDescription = null,
                            tint = amber600,
                            modifier = Modifier.size(14.dp),
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "تم استعادة مسودة أمر الشراء السابقة.",
                            style = MaterialTheme.typography.labelSmall,
                            color = amber600,
                            modifier = Modifier.weight(1f),
                        )
                        // Discarding the restored draft clears the stored entry and resets the
                        // cart, item form, VAT and notes, but keeps the chosen supplier. Because
                        // the supplier stays set, the save effect triggered by these changes
                        // writes a fresh draft holding that supplier and an empty cart.
                        IconButton(
                            onClick = {
                                draftStore.clear(companyId, DraftStore.KEY_PO_SHEET)
                                cartLines.value = emptyList()
                                selectedItemId.value = ""
                                itemPickerQuery.value = ""
                                quantityText.value = "1"
                                unitCostText.value = ""
                                vatPct.value = 0
                                poNotes.value = ""
                                draftRestoredBanner.value = false
                                onDraftChanged()
                            },
                            modifier = Modifier.size(24.dp),
                        ) {
                            Icon(Icons.Filled.Close, contentDescription = null, modifier = Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }

            HorizontalDivider(color = MaterialTheme.colorScheme.outline)

            // ── Supplier section ──────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("المورد *", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                // Shows or hides the inline new-supplier form, and the button text changes to
                // match.
                TextButton(onClick = { showInlineAddSupplier.value = !showInlineAddSupplier.value }) {
                    Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(16.dp), tint = amber600)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = if (showInlineAddSupplier.value) "إغلاق إضافة المورد" else "+ إضافة مورد جديد",
                        color = amber600,
                    )
                }
            }

            if (showInlineAddSupplier.value) {
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Text(
                            "بيانات المورد الجديد",
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        OutlinedTextField(
                            value = newSupplierDraftName.value,
                            onValueChange = { newSupplierDraftName.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("اسم المورد *", fontSize = 11.sp) },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                        )
                        OutlinedTextField(
                            value = newSupplierDraftPhone.value,
                            onValueChange = { newSupplierDraftPhone.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("هاتف المورد (اختياري)", fontSize = 11.sp) },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                        )
                        // A blank name returns early, and the button is disabled in that case
                        // anyway. Name and phone are trimmed before sending, and creatingSupplier
                        // keeps the button disabled until the callback answers. On success, the
                        // new supplier is selected by id and name at once, even before it appears
                        // in availableSuppliers, and the form is emptied and closed. On null, the
                        // typed values stay for another try.
                        Button(
                            onClick = {
                                if (newSupplierDraftName.value.isBlank()) return@Button
                                creatingSupplier.value = true
                                onCreateSupplier(
                                    newSupplierDraftName.value.trim(),
                                    newSupplierDraftPhone.value.trim(),
                                ) { created ->
                                    creatingSupplier.value = false
                                    if (created != null) {
                                        selectedSupplierId.value = created.id
                                        supplierPickerQuery.value = created.name
                                        newSupplierDraftName.value = ""
                                        newSupplierDraftPhone.value = ""
                                        showInlineAddSupplier.value = false
                                    }
                                }
                            },
                            enabled = !creatingSupplier.value && newSupplierDraftName.value.isNotBlank(),
                            colors = ButtonDefaults.buttonColors(containerColor = amber500),
                            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
                            shape = RoundedCornerShape(12.dp),
                        ) {
                            Text(
                                if (creatingSupplier.value) "جاري الحفظ..." else "حفظ المورد وربطه بأمر الشراء",
                                fontSize = 11.sp,
                            )
                        }
                    }
                }
            }

            // Editable supplier search. Typing clears the selected id, which blocks submission
            // until a supplier is picked from the menu, and reopens the menu for the new text.
            ExposedDropdownMenuBox(
                expanded = supplierPickerExpanded.value,
                onExpandedChange = { supplierPickerExpanded.value = it },
                modifier = Modifier.fillMaxWidth(),
            ) {
                OutlinedTextField(
                    value = supplierPickerQuery.value,
                    onValueChange = {
                        supplierPickerQuery.value = it
                        supplierPickerExpanded.value = true
                        selectedSupplierId.value = ""
                    },
                    modifier = Modifier
                        .menuAnchor()
                        .fillMaxWidth(),
                    label = { Text("اختر المورد *", fontSize = 11.sp) },
                    placeholder = { Text("ابحث عن المورد...") },
                    singleLine = true,
                    trailingIcon = { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null) },
                    shape = RoundedCornerShape(12.dp),
                )
                // The popup is not focusable, so the text field keeps keyboard focus while the
                // menu is open. Suppliers are filtered by name, ignoring case, and a blank query
                // lists all of them.
                DropdownMenu(
                    expanded = supplierPickerExpanded.value,
                    onDismissRequest = { supplierPickerExpanded.value = false },
                    properties = PopupProperties(focusable = false),
                ) {
                    val matchingSuppliers = availableSuppliers.filter { supplier ->
                        supplierPickerQuery.value.isBlank() ||
                                supplier.name.contains(supplierPickerQuery.value, ignoreCase = true)
                    }
                    // When nothing matches, a disabled empty entry is shown so the open menu has
                    // at least one row.
                    if (matchingSuppliers.isEmpty()) {
                        DropdownMenuItem(
                            text = {},
                            onClick = {},
                            enabled = false,
                        )
                    }
                    // Picking a supplier sets the id and the visible name together and closes the
                    // menu.
                    matchingSuppliers.forEach { supplier ->
                        DropdownMenuItem(
                            text = { Text(supplier.name) },
                            onClick = {
                                selectedSupplierId.value = supplier.id
                                supplierPickerQuery.value = supplier.name
                                supplierPickerExpanded.value = false
                            },
                        )
                    }
                }
            }

            // ── Items list (cart) ────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "أصناف أمر الشراء (يمكنك إضافة أكثر من صنف) *",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
                // Shows or hides the inline new-item form, and the button text changes to match.
                TextButton(onClick = { showInlineAddItem.value = !showInlineAddItem.value }) {
                    Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(16.dp), tint = amber600)
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = if (showInlineAddItem.value) "إغلاق إضافة الصنف" else "+ إضافة صنف جديد",
                        color = amber600,
                    )
                }
            }

            if (showInlineAddItem.value) {
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        Text(
                            "بيانات الصنف الجديد",
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        OutlinedTextField(
                            value = newItemDraftName.value,
                            onValueChange = { newItemDraftName.value = it },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("اسم الصنف الجديد *", fontSize = 11.sp) },
                            singleLine = true,
                            shape = RoundedCornerShape(12.dp),
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // The unit menu's open state is local to this row and is remembered
                            // only while the inline form is shown. getOrNull guards the label
                            // lookup with a fallback label.
                            var itemUnitExpanded by remember { mutableStateOf(false) }
                            val selectedItemUnitLabel = itemUnits.getOrNull(newItemUnitIdx.value)?.second ?: "قطعة"
                            ExposedDropdownMenuBox(
                                expanded = itemUnitExpanded,
                                onExpandedChange = { itemUnitExpanded = it },
                                modifier = Modifier.weight(1f),
                            ) {
                                OutlinedTextField(
                                    value = selectedItemUnitLabel,
                                    onValueChange = {},
                                    modifier = Modifier
                                        .menuAnchor(type = ExposedDropdownMenuAnchorType.PrimaryNotEditable, enabled = true)
                                        .fillMaxWidth(),
                                    readOnly = true,
                                    label = { Text("الوحدة", fontSize = 11.sp) },
                                    trailingIcon = { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null) },
                                    shape = RoundedCornerShape(12.dp),
                                )
                                DropdownMenu(
                                    expanded = itemUnitExpanded,
                                    onDismissRequest = { itemUnitExpanded = false },
                                    properties = PopupProperties(focusable = false),
                                ) {
                                    itemUnits.forEachIndexed { index, (_, label) ->
                                        DropdownMenuItem(
                                            text = { Text(label) },
                                            onClick = {
                                                newItemUnitIdx.value = index
                                                itemUnitExpanded = false
                                            },
                                        )
                                    }
                                }
                            }
                            // Only digits and dots are kept. The price is optional, and blank or
                            // unparsable text such as "1.2.3" reaches onCreateCatalogItem as null.
                            OutlinedTextField(
                                value = newItemDraftPrice.value,
                                onValueChange = { newItemDraftPrice.value = it.filter { ch -> ch.isDigit() || ch == '.' } },
                                modifier = Modifier.weight(1f),
                                label = { Text("سعر الشراء المرجعي", fontSize = 11.sp) },
                                placeholder = { Text("اختياري") },
                                singleLine = true,
                                shape = RoundedCornerShape(12.dp),
                            )
                        }
                        // Works like the supplier form. A blank name returns early, the chosen
                        // unit is sent as both its code and its label, and creatingItem blocks
                        // repeat presses until the callback answers. On success, the new item is
                        // selected and the form reset to the first unit, but no unit cost is
                        // filled in, so the user still enters one. A null result keeps the typed
                        // values.
                        Button(
                            onClick = {
                                if (newItemDraftName.value.isBlank()) return@Button
                                creatingItem.value = true
                                onCreateCatalogItem(
                                    newItemDraftName.value.trim(),
                                    itemUnits[newItemUnitIdx.value].first,
                                    itemUnits[newItemUnitIdx.value].second,
                                    newItemDraftPrice.value.toDoubleOrNull(),
                                ) { createdItem ->
                                    creatingItem.value = false
                                    if (createdItem != null) {
                                        selectedItemId.value = createdItem.id
                                        itemPickerQuery.value = createdItem.nameArabic
                                        newItemDraftName.value = ""
                                        newItemDraftPrice.value = ""
                                        newItemUnitIdx.value = 0
                                        showInlineAddItem.value = false
                                    }
                                }
                            },
                            enabled = !creatingItem.value && newItemDraftName.value.isNotBlank(),
                            colors = ButtonDefaults.buttonColors(containerColor = amber500),
                            contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
                            shape = RoundedCornerShape(12.dp),
                        ) {
                            Text(
                                if (creatingItem.value) "جاري الحفظ..." else "حفظ الصنف وربطه بأمر الشراء",
                                fontSize = 11.sp,
                            )
                        }
                    }
                }
            }

            // ── Item picker form ──────────────────────────────────────
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.65f),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
            ) {
                Column(
                    modifier = Modifier.padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Item search behaves like the supplier picker: typing clears the selected
                    // item, which makes the pending line invalid until an item is picked.
                    ExposedDropdownMenuBox(
                        expanded = itemPickerExpanded.value,
                        onExpandedChange = { itemPickerExpanded.value = it },
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        OutlinedTextField(
                            value = itemPickerQuery.value,
                            onValueChange = {
                                itemPickerQuery.value = it
                                itemPickerExpanded.value = true
                                selectedItemId.value = ""
                            },
                            modifier = Modifier
                                .menuAnchor()
                                .fillMaxWidth(),
                            label = { Text("الصنف", fontSize = 11.sp) },
                            placeholder = { Text("اختر الصنف...") },
                            singleLine = true,
                            trailingIcon = { Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null) },
                            shape = RoundedCornerShape(10.dp),
                        )
                        DropdownMenu(
                            expanded = itemPickerExpanded.value,
                            onDismissRequest = { itemPickerExpanded.value = false },
                            properties = PopupProperties(focusable = false),
                        ) {
                            // An item matches when its Arabic name or its unit contains the query,
                            // ignoring case, and a blank query matches all.
                            val matchingItems = orderableItems.filter { item ->
                                itemPickerQuery.value.isBlank() ||
                                        item.nameArabic.contains(itemPickerQuery.value, ignoreCase = true) ||
                                        item.unit.contains(itemPickerQuery.value, ignoreCase = true)
                            }
                            if (matchingItems.isEmpty()) {
                                DropdownMenuItem(text = {}, onClick = {}, enabled = false)
                            }
                            // Picking an item prefills the unit cost from its purchase price via
                            // Double.toString, so 12.5 becomes "12.5" and 12.0 becomes "12.0", and
                            // resets quantity to "1". A purchase price of 0.0 yields "0.0", which
                            // the warning effect flags and which keeps the line from being added.
                            matchingItems.forEach { item ->
                                DropdownMenuItem(
                                    text = {
                                        Column {
                                            Text(item.nameArabic)
                                            Text(
                                                "${item.unit.ifBlank { "وحدة" }} | تكلفة مبدئية ${formatPoNum(item.purchasePriceEgp)} ج.م",
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                                style = MaterialTheme.typography.labelSmall,
                                            )
                                        }
                                    },
                                    onClick = {
                                        selectedItemId.value = item.id
                                        itemPickerQuery.value = item.nameArabic
                                        unitCostText.value = item.purchasePriceEgp.toString()
                                        quantityText.value = "1"
                                        itemPickerExpanded.value = false
                                    },
                                )
                            }
                        }
                    }

                    // Both fields keep only digits and dots, so minus signs and letters never get
                    // in. Several dots can still get through, and such text then counts as 0.0.
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth()) {
                        OutlinedTextField(
                            value = quantityText.value,
                            onValueChange = { quantityText.value = it.filter { ch -> ch.isDigit() || ch == '.' } },
                            label = { Text("الكمية", fontSize = 11.sp) },
                            singleLine = true,
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(10.dp),
                        )
                        OutlinedTextField(
                            value = unitCostText.value,
                            onValueChange = { unitCostText.value = it.filter { ch -> ch.isDigit() || ch == '.' } },
                            label = { Text("تكلفة الوحدة", fontSize = 11.sp) },
                            singleLine = true,
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(10.dp),
                        )
                    }

                    // Same condition as canAddDraftLine, recomputed here to enable the add button.
                    val availableToAdd = selectedItem != null && draftLineQuantity > 0.0 && draftUnitCostEgp > 0.0
                    TextButton(
                        onClick = {
                            val item = selectedItem ?: return@TextButton
                            if (availableToAdd) {
                                // Appends the pending line as a new list. The same item can be
                                // added more than once and stays as separate lines.
                                cartLines.value = cartLines.value + PoLineDraft(
                                    itemId = item.id,
                                    itemName = item.nameArabic,
                                    unit = item.unit.ifBlank { "وحدة" },
                                    quantity = draftLineQuantity,
                                    unitCostEgp = draftUnitCostEgp,
                                )
                                // Clearing the form, selected id included, makes the pending line
                                // invalid again, so effectiveCartLines does not count it a second
                                // time.
                                itemPickerQuery.value = ""
                                quantityText.value = "1"
                                unitCostText.value = ""
                                selectedItemId.value = ""
                            }
                        },
                        enabled = availableToAdd,
                    ) {
                        Icon(Icons.Filled.Add, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.onSurface)
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            "+ إضافة للسلة",
                            fontSize = 11.sp,
                            fontWeight = FontWeight.ExtraBold,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
            }

            // ── Cart summary ─────────────────────────────────────────
            if (cartLines.value.isNotEmpty()) {
                // Lists only lines already in the cart. A valid pending line counts in the totals
                // but has no row here, so the line count below can be one higher than the rows
                // shown.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    cartLines.value.forEachIndexed { index, line ->
                        Surface(
                            shape = RoundedCornerShape(12.dp),
                            color = MaterialTheme.colorScheme.surface,
                            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                        ) {
                            Row(
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(line.itemName, fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.bodySmall)
                                    Text(
                                        "${formatPoNum(line.quantity)} ${line.unit} × ${formatPoNum(line.unitCostEgp)} = ${formatPoNum(line.lineNetEgp)} ج.م",
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                        style = MaterialTheme.typography.labelSmall,
                                    )
                                }
                                // Removes by position from a copy, so the state receives a new
                                // list and the save effect runs.
                                IconButton(
                                    onClick = { cartLines.value = cartLines.value.toMutableList().also { it.removeAt(index) } },
                                ) {
                                    Icon(Icons.Filled.Close, contentDescription = null, tint = MaterialTheme.colorScheme.error, modifier = Modifier.size(14.dp))
                                }
                            }
                        }
                    }
                }
            }

            // ── VAT section ──────────────────────────────────────────
            Text("ضريبة القيمة المضافة", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            // Only the two rates the total calculation knows are offered, and picking one replaces
            // the other.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                FilterChip(
                    selected = vatPct.value == 0,
                    onClick = { vatPct.value = 0 },
                    label = { Text("لا توجد") },
                )
                FilterChip(
                    selected = vatPct.value == 14,
                    onClick = { vatPct.value = 14 },
                    label = { Text("14%") },
                )
            }

            // ── Totals ───────────────────────────────────────────────
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
            ) {
                Column(
                    modifier = Modifier.padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The count comes from effectiveCartLines, so it includes a valid pending
                    // line.
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text("عدد البنود: ", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        Text(effectiveCartLines.size.toString(), fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.bodySmall)
                    }
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text("المجموع قبل الضريبة: ", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        Text("${formatPoNum(subtotal)} ج.م", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.bodySmall)
                    }
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // The label prints vatPct as stored, next to the tax that was actually
                        // computed.
                        Text("قيمة الضريبة (${vatPct.value}%): ", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        Text("${formatPoNum(vatAmount)} ج.م", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.bodySmall)
                    }
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text("الإجمالي: ", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
                        Text("${formatPoNum(grandTotal)} ج.م", fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }

            // ── Notes ─────────────────────────────────────────────────
            OutlinedTextField(
                value = poNotes.value,
                onValueChange = { poNotes.value = it },
                label = {},
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )

            // ── Submit button ─────────────────────────────────────────
            val canSubmit = selectedSupplierId.value.isNotBlank() && effectiveCartLines.isNotEmpty() && !isSubmitting.value
            // canSubmit only dims the button colour. The button stays enabled unless a submission
            // is running, so a press with missing data reaches the checks in onClick and gets a
            // spoken warning. Each effective line, including a valid pending one, becomes a
            // DirectSaleLineInput carrying the sheet-wide VAT percentage. Notes are trimmed and
            // sent as null when blank. isSubmitting is set before the call and cleared in its
            // callback.
            Button(
                onClick = {
                    val block = when {
                        // The supplier is checked first, so when both supplier and lines are
                        // missing only the supplier warning is spoken.
                        selectedSupplierId.value.isBlank() -> "اختر المورد أولاً قبل اعتماد أمر الشراء"
                        effectiveCartLines.isEmpty() -> "أضف صنفاً واحداً بكمية وتكلفة صحيحة على الأقل"
                        else -> null
                    }
                    if (block != null) {
                        coach.speakWarning(block)
                        return@Button
                    }
                    val input = effectiveCartLines.map { line ->
                        pro.zaldetra.m1.data.DirectSaleLineInput(
                            line.itemId,
                            line.quantity,
                            line.unitPriceMinor,
                            vatPct.value,
                            line.itemName,
                            line.unit,
                        )
                    }
                    isSubmitting.value = true
                    onSubmitPurchaseOrder(
                        selectedSupplierId.value,
                        input,
                        poNotes.value.trim().ifBlank { null },
                    ) { success ->
                        isSubmitting.value = false
                        // Only success is spoken here; the parent closes the sheet on success. On
                        // failure the sheet stays open with its draft and inputs intact.
                        if (success) {
                            coach.speakNextStep("تم إصدار أمر الشراء بنجاح. يمكنك الآن طباعة الأمر.")
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = !isSubmitting.value,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (canSubmit) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                ),
            ) {
                // While submitting, a spinner replaces the label inside the same button.
                if (isSubmitting.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        strokeWidth = 2.5.dp,
                        color = MaterialTheme.colorScheme.surface,
                    )
                } else {
                    Text(
                        "تأكيد وإصدار أمر الشراء",
                        fontWeight = FontWeight.ExtraBold,
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.surface,
                    )
                }
            }

            // Leaves space below the submit button at the end of the scrolled content.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Whole numbers print without decimals and anything else with two. 5.0 gives "5", 2.5 gives
 * "2.50", and 1234.567 gives "1234.57" with no grouping. Locale.US keeps the dot as decimal
 * separator whatever the device locale.
 */
internal fun formatPoNum(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else "%.2f".format(java.util.Locale.US, value)

/**
 * Builds a plain-text summary of an order and offers it, through the system chooser, to any app
 * that accepts shared text. Any exception from starting the chooser is caught and dropped, so the
 * call returns without feedback if the chooser cannot open.
 */
internal fun sharePurchaseOrder(context: Context, order: PurchasingOrder) {
    val text = buildString {
        appendLine("أمر شراء رقم: ${order.code}")
        appendLine("المورد: ${order.supplierName}")
        appendLine("التاريخ: ${order.date}")
        // "%,.2f" here uses the default locale, so grouping and decimal separators follow the
        // device, unlike formatPoNum. Under an English locale, 1234.5 reads "1,234.50".
        appendLine("الإجمالي: ${"%,.2f".format(order.totalAmount)} ج.م")
        appendLine("المدفوع: ${"%,.2f".format(order.paidAmount)} ج.م")
        appendLine("المتبقي: ${"%,.2f".format(order.remainingAmount)} ج.م")
        appendLine("الحالة: ${order.status.titleArabic}")
    }
    // An ACTION_SEND text/plain intent; the subject carries the order code and the body carries
    // the summary.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, "أمر شراء ${order.code}")
        putExtra(Intent.EXTRA_TEXT, text)
    }
    runCatching { context.startActivity(Intent.createChooser(intent, "مشاركة أمر الشراء")) }
}
