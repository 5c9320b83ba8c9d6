/*
 * Renders the finance dashboard from one AppUiState snapshot, recomputing its totals from the
 * voucher and purchasing-order lists on every recomposition. The result is a scrolling column of
 * header, summary cards, action buttons and the voucher list. The screen keeps no state of its
 * own: every action goes out through a callback, mostly onAddVoucher with an entry-type string. It
 * changes only when the caller supplies a new state. A floating button sits over the list inside
 * the same Box.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.PostAdd
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.RequestQuote
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.AssistChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.AppUiState

/**
 * Stateless composable, so callers must hoist all finance data into state and handle navigation or
 * voucher creation in the passed lambdas.
 */
@Composable
fun FinanceScreen(
    state: AppUiState,
    onOpenSupplierPaymentBreakdown: () -> Unit,
    onNewVoucher: () -> Unit,
    onVoucherConfirm: (String, String) -> Unit = { _, _ -> },
    onAddVoucher: (String) -> Unit = { },
    onOpenScanExpense: () -> Unit = {}
) {
    // Today's vouchers whose typeArabic contains either of the two Arabic keywords count as
    // receipts; a voucher containing both is still summed once because filter keeps each element
    // at most once.
    val today = java.time.LocalDate.now().toString()
    val receiptTotal = state.financeVouchers.filter { it.date.startsWith(today) && (it.typeArabic.contains("قبض") || it.typeArabic.contains("تحصيل")) }.sumOf { it.amount }
    // Complement of the receipt keywords, of any day: amounts 100 (keyword match) and 50 (no
    // match) give otherTotal 50.
    val otherTotal = state.financeVouchers.filter { !it.typeArabic.contains("قبض") && !it.typeArabic.contains("تحصيل") }.sumOf { it.amount }
    // Sums remainingAmount over every purchasing order with no filtering; an empty list yields
    // zero, which still renders as a formatted value.
    val outstandingTotal = state.purchasingOrders.sumOf { it.remainingAmount }
    // Box stacks its children, so the FloatingActionButton declared after the LazyColumn draws on
    // top of it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The 96dp bottom content padding lets the last rows scroll clear of the floating button
        // anchored at the bottom end.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 96.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text("المالية", style = MaterialTheme.typography.headlineSmall, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.fillMaxWidth())
                    Text("السندات ودفعات الموردين من مشتريات الأصناف", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.fillMaxWidth())
                    // A LazyRow with a single chip, so more quick actions can be added as further
                    // items and will scroll horizontally.
                    LazyRow {
                        item {
                            AssistChip(
                                onClick = onOpenScanExpense,
                                label = { Text("مسح فاتورة بالكاميرا", maxLines = 1, overflow = TextOverflow.Ellipsis) },
                                leadingIcon = { Icon(Icons.Outlined.PhotoCamera, contentDescription = null) }
                            )
                        }
                    }
                }
            }
            item {
                ExpressiveCard(contentPadding = PaddingValues(18.dp)) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("حركة مالية أخرى", style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.fillMaxWidth())
                        Text(
                            "للنشاط غير المرتبط مباشرةً بمشتريات الأصناف والفواتير.",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
            // weight(1f) on both cards splits the row width evenly regardless of how long each
            // formatted amount is.
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Both summary cards append the same currency suffix to formatCurrency output,
                    // so any change of currency must touch both lines and the outstanding card
                    // below.
                    FinanceCard("قبض اليوم", "${formatCurrency(receiptTotal)} د.ع", Icons.Outlined.RequestQuote, FinanceTone.Good, Modifier.weight(1f))
                    FinanceCard("أخرى", "${formatCurrency(otherTotal)} د.ع", Icons.AutoMirrored.Outlined.ReceiptLong, FinanceTone.Neutral, Modifier.weight(1f))
                }
            }
            // Only displays the purchasing-order balance; it has no click handler, and its
            // subtitle points users to the purchasing tab, where those balances are managed.
            item {
                FinanceCardRow(
                    title = "مستحقات الموردين من الأصناف",
                    value = "${formatCurrency(outstandingTotal)} د.ع",
                    subtitle = "يُدار من تبويب المشتريات → مشتريات الأصناف",
                    icon = Icons.Outlined.ShoppingCart,
                    tone = FinanceTone.Alert
                )
            }
            // The button labels map to entry types here: the expense voucher sends SUPPLIER and
            // the receipt voucher sends CUSTOMER.
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    SecondaryButton(text = "سند مصروف", icon = Icons.Outlined.PostAdd, modifier = Modifier.weight(1f)) {
                        onAddVoucher(FinanceEntryType.SUPPLIER)
                    }
                    SecondaryButton(text = "سند قبض", icon = Icons.AutoMirrored.Outlined.ReceiptLong, modifier = Modifier.weight(1f)) {
                        onAddVoucher(FinanceEntryType.CUSTOMER)
                    }
                }
            }
            // Both buttons in this row call onAddVoucher with MANUAL, so the caller cannot tell
            // which one was pressed.
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    PrimaryButton(
                        text = "مستلزمات وحسابات ثابتة",
                        icon = Icons.Outlined.RequestQuote,
                        modifier = Modifier.weight(1f),
                        onClick = { onAddVoucher(FinanceEntryType.MANUAL) }
                    )
                    SecondaryButton(
                        text = "حسابات وأقساط",
                        icon = Icons.Outlined.ReceiptLong,
                        modifier = Modifier.weight(1f),
                        onClick = { onAddVoucher(FinanceEntryType.MANUAL) }
                    )
                }
            }
            item {
                ExpressiveCard {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("آخر الحركات المالية", style = MaterialTheme.typography.titleMedium, modifier = Modifier.fillMaxWidth(), maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(
                            "${state.financeVouchers.size} حركة مسجلة في الجهاز",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            }
            // Shows a single empty-state item instead of the list when there are no vouchers, and
            // the count card above then reads zero.
            if (state.financeVouchers.isEmpty()) {
                item { EmptyState("لا توجد سندات مسجلة", "اضغط تسجيل حركة أو أضف دفعة مورد بتاريخ من تبويب المشتريات.") }
            } else {
                // Keying by id keeps each row's composition attached to its voucher when the list
                // reorders; Compose throws if two vouchers share an id, so ids must be unique.
                items(state.financeVouchers, key = { it.id }) { voucher ->
                    FinanceVoucherRow(voucher = voucher)
                }
            }
        }
        FloatingActionButton(
            onClick = { onAddVoucher(FinanceEntryType.CUSTOMER) },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(20.dp),
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
        ) {
            // Icon and label sit in a Row inside the FAB, making it an extended-style button whose
            // width follows the label text.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(Icons.Outlined.RequestQuote, contentDescription = null)
                Text("تسجيل حركة")
            }
        }
    }
}
