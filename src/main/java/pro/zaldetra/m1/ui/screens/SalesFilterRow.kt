/*
 * Shows a horizontal row of filter chips inside a lazy list item, with one set of chips for the
 * orders tab and another for the invoices tab. Each chip reads and writes MutableState objects
 * passed in by the caller, so the enclosing screen owns the filter values and recomposes when they
 * change. On the orders tab, the awaiting-billing flag and the order status filter exclude each
 * other, so choosing one clears the other. On the invoices tab, a single nullable string holds the
 * chosen status, and null means all.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import pro.zaldetra.m1.data.OrderStatus
import pro.zaldetra.m1.ui.AppUiState

/**
 * These state holders belong to the caller and are only mutated here. awaitingBillingCount is a
 * fixed value that is only shown in a chip label.
 */
internal class SalesFilterRow(
    private val state: AppUiState,
    private val awaitingBillingCount: Int,
    private val activeTab: MutableState<SalesSectionTab>,
    private val selectedOrderFilter: MutableState<OrderStatus?>,
    private val filterAwaitingBilling: MutableState<Boolean>,
    private val selectedInvoiceFilter: MutableState<String?>,
) {
    @Composable
    fun LazyItemScope.invoke() {
        // Any tab other than ORDERS falls through to the invoice chips.
        if (activeTab.value == SalesSectionTab.ORDERS) {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item {
                    // Selected only when both filters are cleared. Tapping it always resets both,
                    // so it cannot be toggled off.
                    FilterChip(
                        selected = selectedOrderFilter.value == null && !filterAwaitingBilling.value,
                        onClick = {
                            selectedOrderFilter.value = null
                            filterAwaitingBilling.value = false
                        },
                        label = { orderAllFilterLabel(state) },
                    )
                }
                item {
                    // Turning the flag on clears the status filter. Turning it off leaves the
                    // status still null, so the All chip becomes selected again.
                    FilterChip(
                        selected = filterAwaitingBilling.value,
                        onClick = {
                            filterAwaitingBilling.value = !filterAwaitingBilling.value
                            if (filterAwaitingBilling.value) {
                                selectedOrderFilter.value = null
                            }
                        },
                        label = { awaitingBillingFilterLabel(awaitingBillingCount) },
                    )
                }
                item {
                    // Tapping sets DRAFT and clears the awaiting-billing flag. If APPROVED was
                    // active, it becomes DRAFT. Tapping again while DRAFT is active sets the
                    // filter to null, which selects All.
                    FilterChip(
                        selected = selectedOrderFilter.value == OrderStatus.DRAFT,
                        onClick = {
                            filterAwaitingBilling.value = false
                            selectedOrderFilter.value =
                                if (selectedOrderFilter.value == OrderStatus.DRAFT) null else OrderStatus.DRAFT
                        },
                        label = { draftFilterLabel() },
                    )
                }
                item {
                    // Follows the same toggle and flag-clearing pattern as the DRAFT chip.
                    FilterChip(
                        selected = selectedOrderFilter.value == OrderStatus.PENDING_ADMIN_APPROVAL,
                        onClick = {
                            filterAwaitingBilling.value = false
                            selectedOrderFilter.value =
                                if (selectedOrderFilter.value == OrderStatus.PENDING_ADMIN_APPROVAL) null else OrderStatus.PENDING_ADMIN_APPROVAL
                        },
                        label = { pendingFilterLabel() },
                    )
                }
                item {
                    // Follows the same toggle pattern, and reuses the approved label that the
                    // invoice tab also uses.
                    FilterChip(
                        selected = selectedOrderFilter.value == OrderStatus.APPROVED,
                        onClick = {
                            filterAwaitingBilling.value = false
                            selectedOrderFilter.value =
                                if (selectedOrderFilter.value == OrderStatus.APPROVED) null else OrderStatus.APPROVED
                        },
                        label = { approvedFilterLabel() },
                    )
                }
            }
        } else {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item {
                    // Selected whenever no invoice status is chosen, and tapping it clears any
                    // choice.
                    FilterChip(
                        selected = selectedInvoiceFilter.value == null,
                        onClick = { selectedInvoiceFilter.value = null },
                        label = { invoiceAllFilterLabel(state) },
                    )
                }
                // Tapping an already selected chip clears the invoice filter.
                item {
                    // Unlike the order chips, these store plain string literals, so the filter
                    // value is exactly "paid", "approved" or "partially_paid", or null.
                    FilterChip(
                        selected = selectedInvoiceFilter.value == "paid",
                        onClick = { selectedInvoiceFilter.value = if (selectedInvoiceFilter.value == "paid") null else "paid" },
                        label = { paidFilterLabel() },
                    )
                }
                item {
                    FilterChip(
                        selected = selectedInvoiceFilter.value == "approved",
                        onClick = { selectedInvoiceFilter.value = if (selectedInvoiceFilter.value == "approved") null else "approved" },
                        label = { approvedFilterLabel() },
                    )
                }
                item {
                    FilterChip(
                        selected = selectedInvoiceFilter.value == "partially_paid",
                        onClick = { selectedInvoiceFilter.value = if (selectedInvoiceFilter.value == "partially_paid") null else "partially_paid" },
                        label = { partiallyPaidFilterLabel() },
                    )
                }
            }
        }
    }
}
