/*
 * Renders a modal bottom sheet where the user records one customer receipt or supplier payment and
 * splits it across that party's open invoices. Party choices and invoice rows come from the passed
 * AppUiState. Per-invoice selections and amounts are kept as raw text in two state maps keyed by
 * invoice id, and are converted to minor units on every recomposition to drive validation. Three
 * effects share this state: the first restores a saved draft or applies a preselection, the second
 * backfills values once data arrives, and the third autosaves a JSON draft. The autosave waits
 * until the first effect has finished, so a half-restored form is never saved. Submission hands
 * validated minor-unit values to onSubmit and waits for its callback.
 */
package pro.zaldetra.m1.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import pro.zaldetra.m1.data.DraftStore
import pro.zaldetra.m1.data.OpenInvoiceItem
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.PaymentAllocationInput
import pro.zaldetra.m1.data.PaymentCommitResult
import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.screens.formatCurrency
import pro.zaldetra.m1.ui.theme.Amber100
import pro.zaldetra.m1.ui.theme.Amber600
import pro.zaldetra.m1.ui.theme.Rose600
import pro.zaldetra.m1.util.VoiceCoachToggleIcon
import pro.zaldetra.m1.util.rememberVoiceGuardrailCoach
import kotlin.math.roundToLong

/**
 * initialSide chooses the starting list, and the preselected ids can force a party and a single
 * invoice. onSubmit receives the total and each allocation in minor units, plus the trimmed
 * optional texts or null. It must call onResult, because only that call clears the submitting flag
 * that locks dismissal and the submit button.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun PaymentAllocationBottomSheet(
    state: AppUiState,
    initialSide: String,
    preselectedPartyId: String?,
    preselectedInvoiceId: String?,
    onDismiss: () -> Unit,
    onSubmit: (
        side: String,
        partyId: String,
        totalAmountMinor: Long,
        paymentMethod: String,
        allocations: List<PaymentAllocationInput>,
        referenceNumber: String?,
        bankName: String?,
        dueDate: String?,
        notes: String?,
        onResult: (Boolean) -> Unit,
    ) -> Unit,
) {
    val context: Context = LocalContext.current
    val coach = rememberVoiceGuardrailCoach()
    // The store is remembered per Context, so recompositions reuse one DraftStore instance.
    val draftStore = remember(context) { DraftStore(context) }
    // Drafts are keyed by this company id together with draftType, so each company keeps its own
    // drafts.
    val companyId = state.selectedCompanyId
    // Any value that is not "SUPPLIER" (compared without case) becomes "CUSTOMER". For example,
    // "supplier" gives SUPPLIER, and "" or "x" gives CUSTOMER. Keying remember on initialSide
    // resets side when the caller passes a different value.
    val sideState = remember(initialSide) {
        mutableStateOf(if (initialSide.equals("SUPPLIER", true)) "SUPPLIER" else "CUSTOMER")
    }
    var side by sideState
    // Each side has its own draft slot, so switching sides never overwrites the other side's saved
    // draft.
    val draftType = if (side == "SUPPLIER") DraftStore.KEY_PAYMENT_SUPPLIER else DraftStore.KEY_PAYMENT_CUSTOMER
    val overview = state.paymentsOverview

    // When the overview is null, as it is before payments data loads, this list is empty.
    val openInvoices = remember(overview, side) {
        when {
            side == "SUPPLIER" -> overview?.openSupplierBills.orEmpty()
            else -> overview?.openCustomerInvoices.orEmpty()
        }
    }

    // Parties are merged from server lists, quick data, orders and open invoices, in that order.
    // Entries with a blank id or name are dropped. distinctBy keeps the first entry for each id,
    // so a server-provided name wins over later sources. The result is sorted by name for the
    // dropdown.
    val partyOptions = remember(side, overview, state.customers, state.suppliers, state.quickData, state.salesOrders, state.purchasingOrders, openInvoices) {
        val fromServer = if (side == "SUPPLIER") state.suppliers + (overview?.suppliers.orEmpty()) else state.customers + (overview?.customers.orEmpty())
        val fromQuickData = if (side == "SUPPLIER") state.quickData?.suppliers.orEmpty().map { PartyOption(it.id, it.name) } else state.quickData?.customers.orEmpty().map { PartyOption(it.id, it.name) }
        val fromOrders = if (side == "SUPPLIER") state.purchasingOrders.filter { it.partyId.isNotBlank() }.map { PartyOption(it.partyId, it.supplierName) } else state.salesOrders.filter { it.partyId.isNotBlank() }.map { PartyOption(it.partyId, it.customerName) }
        val fromInvoices = openInvoices.filter { it.partyId.isNotBlank() }.map { PartyOption(it.partyId, it.partyName) }
        (fromServer + fromQuickData + fromOrders + fromInvoices).filter { it.id.isNotBlank() && it.name.isNotBlank() }.distinctBy { it.id }.sortedBy { it.name }
    }

    // A preselected party is applied immediately so the invoice list can render before the effects
    // run.
    val partyIdState = remember { mutableStateOf(preselectedPartyId.orEmpty()) }
    var partyId by partyIdState
    val partyQueryState = remember { mutableStateOf("") }
    var partyQuery by partyQueryState
    var paymentMethod by remember { mutableStateOf("cash") }
    val totalAmountTextState = remember { mutableStateOf("") }
    var totalAmountText by totalAmountTextState
    // True once the user has typed in the total field. While true, checking an invoice no longer
    // overwrites the total.
    val userEditedTotalState = remember { mutableStateOf(false) }
    var userEditedTotal by userEditedTotalState
    var referenceNumber by remember { mutableStateOf("") }
    var bankName by remember { mutableStateOf("") }
    var dueDate by remember { mutableStateOf("") }
    var notes by remember { mutableStateOf("") }
    // Controls the amber banner that offers to discard a restored draft.
    var draftRestored by remember { mutableStateOf(false) }
    // Stays false until the restore/preselect effect finishes. The autosave effect does nothing
    // until then.
    var draftReady by remember { mutableStateOf(false) }
    // Set just before onSubmit and cleared in its callback. It blocks dismissal, the close button
    // and the submit button.
    var submitting by remember { mutableStateOf(false) }
    val partyMenuState = remember { mutableStateOf(false) }
    var partyMenu by partyMenuState
    // Both maps are keyed by invoice id. Amounts stay as user text and are parsed where they are
    // used, so partial input such as "12." survives editing.
    val checked = remember { mutableStateMapOf<String, Boolean>() }
    val amounts = remember { mutableStateMapOf<String, String>() }

    // Reruns when the side or either preselection changes. Switching side therefore loads the
    // other side's draft.
    LaunchedEffect(side, preselectedPartyId, preselectedInvoiceId) {
        // Lowered first so the autosave effect cannot write the transient state produced while
        // fields are being reassigned.
        draftReady = false
        // A saved draft is restored only when nothing was preselected.
        if (preselectedPartyId.isNullOrBlank() && preselectedInvoiceId.isNullOrBlank()) {
            // The draft is looked up by company and the current side's draftType.
            val draft = draftStore.loadJson(companyId, draftType)
            if (draft != null) {
                partyId = draft.optString("partyId", "")
                partyQuery = draft.optString("partyQuery", "")
                // A saved blank method falls back to cash, so exactly one method chip is always
                // selected.
                paymentMethod = draft.optString("paymentMethod", "cash").ifBlank { "cash" }
                totalAmountText = draft.optString("totalAmountText", "")
                userEditedTotal = draft.optBoolean("userEditedTotal", false)
                referenceNumber = draft.optString("referenceNumber", "")
                bankName = draft.optString("bankName", "")
                dueDate = draft.optString("dueDate", "")
                notes = draft.optString("notes", "")
                // The maps are cleared before refilling so selections from the previous side or
                // session don't mix with the draft.
                checked.clear()
                amounts.clear()
                // A missing array counts as empty. Entries that are not objects, or that have a
                // blank invoiceId, are skipped. Every restored entry is marked checked.
                val arr = draft.optJSONArray("allocations") ?: JSONArray()
                for (i in 0 until arr.length()) {
                    val entry = arr.optJSONObject(i) ?: continue
                    val invoiceId = entry.optString("invoiceId", "")
                    if (invoiceId.isNotBlank()) {
                        checked[invoiceId] = true
                        amounts[invoiceId] = entry.optString("amountText", "")
                    }
                }
                draftRestored = true
            } else {
                // With no draft, the selections are reset so a side switch starts clean.
                checked.clear()
                amounts.clear()
                draftRestored = false
            }
            draftReady = true
            // Skips the preselection branch below, which only applies when something was
            // preselected.
            return@LaunchedEffect
        }
        // The party is resolved in this order: the explicit party id, then the party of the
        // preselected invoice, then empty. If the overview has not loaded yet, the invoice lookup
        // finds nothing, and the second effect fills the gap later.
        val resolvedPartyId = preselectedPartyId?.takeIf { it.isNotBlank() }
            ?: openInvoices.firstOrNull { it.id == preselectedInvoiceId }?.partyId
            ?: ""
        if (resolvedPartyId.isNotBlank()) {
            partyId = resolvedPartyId
            // The current query is kept when no option matches the resolved id yet.
            partyQuery = partyOptions.firstOrNull { it.id == resolvedPartyId }?.name ?: partyQuery
        }
        // A preselected invoice becomes the only checked one even if it is not found yet. Its
        // amount and the total are filled only when it is found.
        if (!preselectedInvoiceId.isNullOrBlank()) {
            val target = openInvoices.firstOrNull { it.id == preselectedInvoiceId }
            checked.clear()
            amounts.clear()
            checked[preselectedInvoiceId] = true
            if (target != null) {
                // The full remaining balance is the default amount. For example, remainingMinor
                // 12550 passes 125.5 to formatMoneyInput, and the same text fills the total.
                val value = formatMoneyInput(target.remainingMinor / 100.0)
                amounts[preselectedInvoiceId] = value
                totalAmountText = value
                userEditedTotal = false
            }
        }
        // A preselection always hides the restore banner, since no draft was loaded.
        draftRestored = false
        draftReady = true
    }

    // Catches up once partyOptions or openInvoices load after the first effect has already run.
    LaunchedEffect(partyOptions, partyId, openInvoices) {
        // The query is filled only when it is blank, so text the user typed is never replaced. If
        // no party option matches, the name is taken from an open invoice of that party.
        if (partyId.isNotBlank() && partyQuery.isBlank()) {
            partyQuery = partyOptions.firstOrNull { it.id == partyId }?.name ?: openInvoices.firstOrNull { it.partyId == partyId }?.partyName.orEmpty()
        }
        // Backfills the amount of a preselected invoice that was checked before its data arrived.
        // The total is set only if it is still blank.
        if (!preselectedInvoiceId.isNullOrBlank() && checked[preselectedInvoiceId] == true) {
            openInvoices.firstOrNull { it.id == preselectedInvoiceId }?.let { target ->
                if ((amounts[preselectedInvoiceId].isNullOrBlank())) {
                    val value = formatMoneyInput(target.remainingMinor / 100.0)
                    amounts[preselectedInvoiceId] = value
                    if (totalAmountText.isBlank()) totalAmountText = value
                }
            }
        }
    }

    // Most overdue first, then by due date.
    val partyInvoices = remember(openInvoices, partyId) {
        // With no party selected there are no rows, and allocations below is empty.
        if (partyId.isBlank()) {
            emptyList()
        } else {
            openInvoices.filter { it.partyId == partyId }
                .sortedWith(compareByDescending<OpenInvoiceItem> { it.daysOverdue }.thenBy { it.dueDate })
        }
    }

    // Recomputed on every recomposition from the current party's invoices only. Checked ids that
    // do not belong to this party are ignored here. Blank or unparsable text counts as 0. For
    // example, "12.5" becomes 1250.
    val allocations = partyInvoices.mapNotNull { invoice ->
        if (checked[invoice.id] == true) {
            val value = amounts[invoice.id]?.toDoubleOrNull() ?: 0.0
            invoice to (value * 100.0).roundToLong()
        } else null
    }
    // Negative entries add 0 to the sum. They are still caught by anyInvoiceInvalidAmount.
    val allocationSumMinor = allocations.sumOf { it.second.coerceAtLeast(0L) }
    // An unparsable or blank total gives 0, which blocks submission.
    val totalMinor = ((totalAmountText.toDoubleOrNull() ?: 0.0) * 100.0).roundToLong()
    // Requires a positive total, so an empty total never raises the over-allocation warning.
    val isOverAllocated = totalMinor > 0 && allocationSumMinor > totalMinor
    val anyInvoiceExceeded = allocations.any { it.second > it.first.remainingMinor }
    // True for any checked invoice whose amount is blank, zero, negative or non-numeric.
    val anyInvoiceInvalidAmount = allocations.any { it.second <= 0 }
    // The part of the total that no invoice receives. For example, a total of 20000 with 15000
    // allocated shows 5000 as unallocated.
    val suggestedCreditMinor = if (totalMinor > allocationSumMinor) totalMinor - allocationSumMinor else 0L

    // The maps are not effect keys themselves. Their changes reach this effect through
    // checked.size and allocationSumMinor.
    LaunchedEffect(
        draftReady, side, partyId, partyQuery, paymentMethod, totalAmountText, userEditedTotal,
        referenceNumber, bankName, dueDate, notes, allocationSumMinor, checked.size,
    ) {
        // Does nothing while a restore or preselection is still being applied.
        if (!draftReady) return@LaunchedEffect
        val hasAny = partyId.isNotBlank() || totalAmountText.isNotBlank() || referenceNumber.isNotBlank() || notes.isNotBlank() || checked.values.any { it }
        // An untouched sheet writes nothing, so opening and closing it leaves no draft behind.
        if (!hasAny) return@LaunchedEffect
        val payload = JSONObject().apply {
            put("side", side)
            put("partyId", partyId)
            put("partyQuery", partyQuery)
            put("paymentMethod", paymentMethod)
            put("totalAmountText", totalAmountText)
            put("userEditedTotal", userEditedTotal)
            put("referenceNumber", referenceNumber)
            put("bankName", bankName)
            put("dueDate", dueDate)
            put("notes", notes)
            put(
                "allocations",
                JSONArray().apply {
                    // Only ids whose value is true are saved. Unchecked entries stored as false
                    // are dropped, and a missing amount is saved as "".
                    checked.forEach { (invoiceId, isChecked) ->
                        if (isChecked) {
                            put(JSONObject().put("invoiceId", invoiceId).put("amountText", amounts[invoiceId].orEmpty()))
                        }
                    }
                }
            )
        }
        // Overwrites this company's draft for the current side on every tracked change.
        draftStore.saveJson(companyId, draftType, payload)
    }

    // Runs when either flag changes. An invoice overage takes precedence over total
    // over-allocation, so only one warning is passed to the coach.
    LaunchedEffect(isOverAllocated, anyInvoiceExceeded) {
        when {
            anyInvoiceExceeded -> coach.speakWarning("تنبيه: المبلغ المخصص لأحد الفواتير يتجاوز الرصيد المتبقي عليها.")
            isOverAllocated -> coach.speakWarning("تنبيه: مجموع مبالغ التخصيص يتجاوز إجمالي السند المدخل.")
        }
    }

    // The sheet opens fully expanded instead of stopping at the half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Swipe or scrim dismissals are ignored while a submission is pending.
    ModalBottomSheet(
        onDismissRequest = { if (!submitting) onDismiss() },
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
    ) {
        // Scrolls as one column, so long invoice lists and the submit button stay reachable.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        if (side == "SUPPLIER") "سداد فواتير الموردين" else "تحصيل فواتير العملاء",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                    )
                    Text("ربط السند بفاتورة واحدة أو عدة فواتير (كلي أو جزئي)", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                VoiceCoachToggleIcon(coach)
                // Disabled during submission, matching the guard on onDismissRequest.
                IconButton(onClick = onDismiss, enabled = !submitting) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }

            // Shown only after a draft was loaded. Tapping it deletes the stored draft and resets
            // every field except side and paymentMethod.
            if (draftRestored) {
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = Amber100,
                    border = BorderStroke(1.dp, Amber600.copy(alpha = 0.4f)),
                ) {
                    Text(
                        "تم استرجاع مسودة تحصيل سابقة. اضغط هنا لإلغاء الاسترجاع.",
                        modifier = Modifier.fillMaxWidth().clickable {
                            draftStore.clear(companyId, draftType)
                            draftRestored = false
                            partyId = ""
                            partyQuery = ""
                            referenceNumber = ""
                            bankName = ""
                            dueDate = ""
                            notes = ""
                            totalAmountText = ""
                            userEditedTotal = false
                            checked.clear()
                            amounts.clear()
                        }.padding(10.dp),
                        color = MaterialTheme.colorScheme.onSecondaryContainer,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // The side chips are hidden when an invoice is preselected, so the sheet stays on the
            // list that contains that invoice.
            if (preselectedInvoiceId.isNullOrBlank()) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    FilterChip(
                        selected = side == "CUSTOMER",
                        onClick = {
                            if (side != "CUSTOMER") {
                                // A side change clears the party, allocations and total. Because
                                // side is a key of the first effect, that effect then reruns and
                                // may restore the other side's draft.
                                side = "CUSTOMER"; partyId = ""; partyQuery = ""; checked.clear(); amounts.clear(); totalAmountText = ""; userEditedTotal = false
                            }
                        },
                        label = { Text("عملاء") },
                        modifier = Modifier.weight(1f),
                        leadingIcon = { Icon(Icons.Default.Person, contentDescription = null) },
                    )
                    FilterChip(
                        selected = side == "SUPPLIER",
                        onClick = {
                            if (side != "SUPPLIER") {
                                side = "SUPPLIER"; partyId = ""; partyQuery = ""; checked.clear(); amounts.clear(); totalAmountText = ""; userEditedTotal = false
                            }
                        },
                        label = { Text("موردين") },
                        modifier = Modifier.weight(1f),
                        leadingIcon = { Icon(Icons.Default.ShoppingCart, contentDescription = null) },
                    )
                }
            }

            HorizontalDivider(color = MaterialTheme.colorScheme.outline)

            Text(if (side == "SUPPLIER") "المورد *" else "العميل *", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            // The party field is an editable dropdown. Typing filters the options by name or phone, and
            // picking an option fixes the id.
            ExposedDropdownMenuBox(
                expanded = partyMenu,
                onExpandedChange = { partyMenu = it },
                modifier = Modifier.fillMaxWidth(),
            ) {
                PartyDropdownBoxContent(
                    partyOptions, partyIdState, partyQueryState, partyMenuState, sideState, checked, amounts,
                    userEditedTotalState, totalAmountTextState, openInvoices,
                )
            }

            // Loading is shown only when there are no rows yet. A refresh over existing rows shows
            // no bar.
            if (state.isLoadingPaymentsOverview && partyInvoices.isEmpty()) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }

            if (partyId.isNotBlank()) {
                // The empty message appears once a party is set but has no open invoices, which
                // includes the time while they are still loading.
                if (partyInvoices.isEmpty()) {
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
                    ) {
                        Text(
                            "لا توجد فواتير مفتوحة لهذا الاختيار",
                            modifier = Modifier.fillMaxWidth().padding(12.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                } else {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("الفواتير المفتوحة (${partyInvoices.size})", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                        // The party's total outstanding balance in minor units, shown as major
                        // units in the header.
                        val openTotalMinor = partyInvoices.sumOf { it.remainingMinor }
                        Text("إجمالي المتبقي: ${String.format("%,.2f", openTotalMinor / 100.0)} ج.م", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                        // Checks every invoice at its full remaining balance and sets the total to
                        // their sum. userEditedTotal is reset so later checkbox changes may update
                        // the total again.
                        OutlinedButton(
                            onClick = {
                                partyInvoices.forEach { invoice ->
                                    checked[invoice.id] = true
                                    amounts[invoice.id] = formatMoneyInput(invoice.remainingMinor / 100.0)
                                }
                                userEditedTotal = false
                                totalAmountText = formatMoneyInput(partyInvoices.sumOf { it.remainingMinor } / 100.0)
                            },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(10.dp),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                        ) {
                            Text("تحديد الكل")
                        }
                        // Uses totalMinor as captured at this recomposition. All existing
                        // selections are discarded before the amounts are spread.
                        OutlinedButton(
                            onClick = {
                                // Spread the entered total over the invoices in their listed order.
                                var budgetMinor = totalMinor
                                if (budgetMinor <= 0L) {
                                    // With no positive total, the budget becomes the full
                                    // outstanding balance, and that value is written back to the
                                    // total field.
                                    budgetMinor = partyInvoices.sumOf { it.remainingMinor }
                                    totalAmountText = formatMoneyInput(budgetMinor / 100.0)
                                }
                                checked.clear()
                                amounts.clear()
                                var leftMinor = budgetMinor
                                for (invoice in partyInvoices) {
                                    if (leftMinor > 0L) {
                                        // Each invoice takes the smaller of the budget left and
                                        // its remaining balance. For example, a budget of 15000
                                        // over invoices of 10000 and 8000 gives 10000 and then
                                        // 5000. A third invoice stays unchecked because the maps
                                        // were cleared.
                                        val takeMinor = minOf(leftMinor, invoice.remainingMinor)
                                        checked[invoice.id] = true
                                        amounts[invoice.id] = formatMoneyInput(takeMinor / 100.0)
                                        leftMinor -= takeMinor
                                    }
                                }
                                if (budgetMinor == 0L) {
                                    // Reached only when the budget is still 0, which means there
                                    // was no total and nothing outstanding, so no invoice was
                                    // checked.
                                    coach.speakWarning("أدخل إجمالي مبلغ السند أولاً للتوزيع التلقائي على الأقدم.")
                                }
                            },
                            modifier = Modifier.weight(1f),
                            shape = RoundedCornerShape(10.dp),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 8.dp),
                        ) {
                            Text("توزيع تلقائي")
                        }
                    }
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (invoice in partyInvoices) {
                            // Row values are read from the maps on each recomposition, so edits
                            // update the border and hint at once.
                            val isChecked = checked[invoice.id] == true
                            val amountText = amounts[invoice.id] ?: ""
                            val enteredMinor = ((amountText.toDoubleOrNull() ?: 0.0) * 100.0).roundToLong()
                            // An unchecked row is never flagged, even if stale text remains in its
                            // amount.
                            val isOverInvoice = isChecked && enteredMinor > invoice.remainingMinor
                            // The balance left after this allocation, never below 0. For example,
                            // remaining 10000 with 4000 entered shows 6000.
                            val remainingAfterMinor = (invoice.remainingMinor - enteredMinor).coerceAtLeast(0L)
                            Surface(
                                shape = RoundedCornerShape(14.dp),
                                color = if (isChecked) MaterialTheme.colorScheme.primary.copy(alpha = 0.05f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f),
                                border = BorderStroke(
                                    if (isChecked) 1.5.dp else 1.dp,
                                    when {
                                        // An overage gets the red border, which takes precedence
                                        // over the checked highlight.
                                        isOverInvoice -> Rose600
                                        isChecked -> MaterialTheme.colorScheme.primary
                                        else -> MaterialTheme.colorScheme.outline
                                    },
                                ),
                            ) {
                                Column(modifier = Modifier.fillMaxWidth().padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Checking a row whose amount is blank fills in its full
                                        // remaining balance. Unchecking blanks the amount, so
                                        // re-checking fills the full balance again.
                                        Checkbox(checked = isChecked, onCheckedChange = { value ->
                                            checked[invoice.id] = value
                                            if (value && amounts[invoice.id].isNullOrBlank()) {
                                                val defaultAmount = invoice.remainingMinor / 100.0
                                                amounts[invoice.id] = formatMoneyInput(defaultAmount)
                                                // Unless the user typed the total, the total becomes
                                                // the sum over all checked rows: those already
                                                // allocated and this one.
                                                if (totalAmountText.isBlank() || !userEditedTotal) totalAmountText = formatMoneyInput((allocationSumMinor + invoice.remainingMinor) / 100.0)
                                            }
                                            if (!value) amounts[invoice.id] = ""
                                        })
                                        Spacer(modifier = Modifier.width(8.dp))
                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(invoice.partyName, color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold)
                                            Text("التاريخ: ${invoice.dueDate} | متأخر: ${invoice.daysOverdue} يوم", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                                        }
                                        Text(String.format("%,.2f ج.م", invoice.remainingMinor / 100.0), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                                    }
                                    // The field is read-only while the row is unchecked. Any
                                    // accepted edit also marks the row checked.
                                    OutlinedTextField(
                                        modifier = Modifier.fillMaxWidth(),
                                        readOnly = !isChecked,
                                        value = amountText,
                                        onValueChange = {
                                            amounts[invoice.id] = it
                                            if (checked[invoice.id] != true) checked[invoice.id] = true
                                        },
                                        label = { Text("مبلغ التخصيص من هذه الفاتورة") },
                                        supportingText = {
                                            Text(
                                                if (isOverInvoice) "الحد الأقصى للفاتورة: ${String.format("%,.2f ج.م", invoice.remainingMinor / 100.0)}"
                                                else "الرصيد المتبقي على الفاتورة: ${String.format("%,.2f ج.م", remainingAfterMinor / 100.0)}"
                                            )
                                        },
                                        isError = isOverInvoice,
                                        singleLine = true,
                                    )
                                }
                            }
                        }
                    }
                }
            }

            HorizontalDivider(color = MaterialTheme.colorScheme.outline)

            // Any typing here sets userEditedTotal, which stops checkbox changes from overwriting
            // the entered total.
            OutlinedTextField(
                value = totalAmountText,
                onValueChange = {
                    totalAmountText = it
                    userEditedTotal = true
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("إجمالي المبلغ") },
                placeholder = { Text("0.00") },
                leadingIcon = { Text("ج.م") },
                isError = isOverAllocated,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )

            // A red border appears when the checked amounts exceed a positive total.
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
                border = BorderStroke(1.dp, if (isOverAllocated) Rose600 else MaterialTheme.colorScheme.outline),
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The count is the number of checked rows for the current party, and the sum
                    // excludes negative amounts.
                    Text(
                        "مجموع التخصيص: ${String.format("%,.2f", allocationSumMinor / 100.0)} ج.م (${allocations.size})",
                        color = if (isOverAllocated) Rose600 else MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Bold,
                    )
                    // Shown only when part of the total is left unallocated.
                    if (suggestedCreditMinor > 0L) {
                        Text(
                            "رصيد غير مخصص: ${String.format("%,.2f", suggestedCreditMinor / 100.0)} ج.م",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }

            Text("طريقة الدفع", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The positional arguments are selected, onClick and label. Exactly one chip
                // matches, since paymentMethod is always one of these three values.
                FilterChip(paymentMethod == "cash", { paymentMethod = "cash" }, { Text("نقدي") })
                FilterChip(paymentMethod == "bank_transfer", { paymentMethod = "bank_transfer" }, { Text("تحويل بنكي") })
                FilterChip(paymentMethod == "cheque", { paymentMethod = "cheque" }, { Text("شيك") })
            }

            // Cash shows only a receipt reference. Transfer and cheque show a bank name and a
            // reference. Hidden fields keep their values, and those values are still saved and
            // submitted.
            if (paymentMethod != "bank_transfer" && paymentMethod != "cheque") {
                OutlinedTextField(value = referenceNumber, onValueChange = { referenceNumber = it }, modifier = Modifier.fillMaxWidth(), label = { Text("رقم الإيصال (اختياري)") }, singleLine = true, shape = RoundedCornerShape(12.dp))
            } else {
                OutlinedTextField(value = bankName, onValueChange = { bankName = it }, modifier = Modifier.fillMaxWidth(), label = { Text(if (paymentMethod == "cheque") "البنك" else "اسم البنك المحول إليه") }, singleLine = true, shape = RoundedCornerShape(12.dp))
                OutlinedTextField(value = referenceNumber, onValueChange = { referenceNumber = it }, modifier = Modifier.fillMaxWidth(), label = { Text(if (paymentMethod == "cheque") "رقم الشيك" else "رقم الإشعار (اختياري)") }, singleLine = true, shape = RoundedCornerShape(12.dp))
            }
            // The due-date field appears only for cheques, but an entered value persists after
            // switching methods.
            if (paymentMethod == "cheque") {
                OutlinedTextField(value = dueDate, onValueChange = { dueDate = it }, modifier = Modifier.fillMaxWidth(), label = { Text("تاريخ الاستحقاق (اختياري)") }, placeholder = { Text("مثال: 2026-03-31") }, singleLine = true, shape = RoundedCornerShape(12.dp))
            }

            OutlinedTextField(value = notes, onValueChange = { notes = it }, modifier = Modifier.fillMaxWidth(), label = { Text("ملاحظة (تظهر في كشف الحساب)") }, singleLine = true, shape = RoundedCornerShape(12.dp))

            // A cheque needs both a cheque number (in referenceNumber) and a bank name.
            val chequeDetailsMissing = paymentMethod == "cheque" && (referenceNumber.isBlank() || bankName.isBlank())
            // canSubmit only dims the button colour. The button stays enabled unless a submission
            // is pending, so taps on an invalid form reach onClick, which reports the first failed
            // check.
            val canSubmit = partyId.isNotBlank() && totalMinor > 0L && !isOverAllocated && !anyInvoiceExceeded && !anyInvoiceInvalidAmount && !chequeDetailsMissing && !submitting
            Button(
                onClick = {
                    when {
                        // The checks run in this order, and only the first failure is reported.
                        // For example, a missing party hides every later problem.
                        partyId.isBlank() -> coach.speakWarning(if (side == "SUPPLIER") "اختر المورد أولاً" else "اختر العميل أولاً")
                        totalMinor <= 0L -> coach.speakWarning("أدخل مبلغاً صحيحاً أكبر من الصفر")
                        anyInvoiceExceeded -> coach.speakWarning("المبلغ المخصص يتجاوز المتبقي على الفاتورة")
                        isOverAllocated -> coach.speakWarning("مجموع التخصيصات يتجاوز إجمالي السند")
                        anyInvoiceInvalidAmount -> coach.speakWarning("أدخل مبلغاً أكبر من الصفر لكل فاتورة محددة")
                        chequeDetailsMissing -> coach.speakWarning("أدخل رقم الشيك واسم البنك")
                        else -> {
                            // Amounts are sent in minor units, taken only from checked rows of the
                            // current party.
                            val inputs = allocations.map { PaymentAllocationInput(it.first.id, it.second) }
                            // Set before calling onSubmit so a second tap or a dismissal cannot
                            // start another submission before onResult arrives.
                            submitting = true
                            onSubmit(
                                side,
                                partyId,
                                totalMinor,
                                paymentMethod,
                                inputs,
                                referenceNumber.trim().ifBlank { null },
                                bankName.trim().ifBlank { null },
                                dueDate.trim().ifBlank { null },
                                notes.trim().ifBlank { null },
                            ) { ok ->
                                submitting = false
                                // Success only clears the stored draft. The sheet does not dismiss
                                // itself, and after a failure every field stays filled for a
                                // retry.
                                if (ok) {
                                    draftStore.clear(companyId, draftType)
                                    coach.speakNextStep("تم ترحيل السند بنجاح. يمكنك الآن طباعة إيصال الدفع.")
                                }
                            }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = !submitting,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (canSubmit) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                ),
            ) {
                // The label reflects the pending state, while the colour reflects canSubmit.
                Text(if (submitting) "جاري الربط..." else "ربط وترحيل")
            }
            // Extra bottom space so the submit button is not flush with the sheet's edge when
            // scrolled to the end.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

internal fun formatMoneyInput(value: Double): String {
    // For example, 250.0 gives "250" and 12.5 gives "12.50". Locale.US keeps a dot as the decimal
    // separator on any device.
    return if (value % 1.0 == 0.0) value.toLong().toString() else String.format(Locale.US, "%.2f", value)
}

// Shares a text summary of a committed payment; amounts are stored in minor units (1/100).
internal fun sharePaymentSummary(context: Context, result: PaymentCommitResult) {
    val lines = buildString {
        appendLine(result.message)
        if (result.voucherNumber.isNotBlank()) appendLine("رقم السند: ${result.voucherNumber}")
        // For example, 123456 minor units becomes "1,234.56". This format call passes no locale,
        // so the separators follow the device's default locale.
        appendLine("الإجمالي: ${String.format("%,.2f", result.totalMinor / 100.0)} ج.م")
        // The allocated and unallocated lines appear only when their amount is positive. A zero
        // amount is left out.
        if (result.allocatedMinor > 0) appendLine("المخصص للفواتير: ${String.format("%,.2f", result.allocatedMinor / 100.0)} ج.م")
        if (result.unallocatedCreditMinor > 0) appendLine("دفعة تحت الحساب: ${String.format("%,.2f", result.unallocatedCreditMinor / 100.0)} ج.م")
    }
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // The subject uses the voucher number even when it is blank, unlike the body line above.
        putExtra(Intent.EXTRA_SUBJECT, "سند ${result.voucherNumber}")
        putExtra(Intent.EXTRA_TEXT, lines)
    }
    // Any exception thrown while starting the chooser is discarded, so sharing fails silently
    // without crashing.
    runCatching { context.startActivity(Intent.createChooser(intent, "مشاركة السند")) }
}

@Composable
fun PaymentCommitResultDialog(
    result: PaymentCommitResult,
    onDismiss: () -> Unit,
    onPrintReceipt: (paymentId: String, voucherNo: String) -> Unit,
) {
    // The context is read here in composable scope because a composition local cannot be read
    // inside the onClick lambda that later uses it.
    val context = LocalContext.current
    // Tapping outside or pressing back calls onDismiss directly, with no saving check.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.CheckCircle, contentDescription = null) },
        title = {
            Text("Payment result")
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                Text(result.message, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                Surface(
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                ) {
                    PaymentResultDetails(result = result, modifier = Modifier.padding(10.dp))
                }
                // The print action needs a payment id, so a result without one offers no receipt.
                // The voucher number is passed along unchecked and may be blank.
                if (result.paymentId.isNotBlank()) {
                    Button(
                        onClick = { onPrintReceipt(result.paymentId, result.voucherNumber) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                    ) {
                        Icon(
                            Icons.Default.Print,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                        )
                        Spacer(Modifier.width(8.dp))
                        // A failed result still offers printing, labelled as an error receipt.
                        Text(if (result.success) "Print receipt" else "Print error receipt")
                    }
                }
                // Sharing is offered for every result, success or failure, using the context
                // captured above.
                OutlinedButton(
                    onClick = { sharePaymentSummary(context, result) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Icon(
                        Icons.Default.Share,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                    Text("Share")
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onDismiss,
            ) { Text("OK", fontWeight = FontWeight.Bold) }
        },
    )
}

/** The committed payment's figures: voucher, total, what was allocated and what stays on account. */
@Composable
private fun PaymentResultDetails(result: PaymentCommitResult, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        if (result.voucherNumber.isNotBlank()) Text("رقم السند: ${result.voucherNumber}", fontWeight = FontWeight.Bold)
        Text("الإجمالي: ${formatCurrency(result.totalMinor / 100.0)} ج.م")
        Text("المخصص للفواتير: ${formatCurrency(result.allocatedMinor / 100.0)} ج.م")
        if (result.unallocatedCreditMinor > 0) Text("تحت الحساب: ${formatCurrency(result.unallocatedCreditMinor / 100.0)} ج.م")
    }
}
