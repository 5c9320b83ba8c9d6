/*
 * Builds lazy-list content made of one full-width, horizontally scrolling row of finance shortcut
 * chips. The returned lambda is applied to an outer lazy list's scope, so the whole row counts as
 * a single item there. One chip hands control to the scan-expense callback. Each other chip passes
 * a route path and a screen title to the web-module callback.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Not composable itself: it only captures the two callbacks and returns the builder, so nothing is
 * laid out until the returned lambda runs inside a lazy list's content block.
 */
fun FinanceChipsItem(
    onOpenScanExpense: () -> Unit,
    onOpenWebModule: (String, String) -> Unit,
): LazyListScope.() -> Unit = {
        item {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The scan callback is passed as the click handler itself and takes no arguments,
                // unlike the web-module chips below.
                item {
                    // Every chip icon has a null content description, so accessibility services
                    // read only the label text.
                    AssistChip(
                        onClick = onOpenScanExpense,
                        label = { Text("مسح مصروف") },
                        leadingIcon = { Icon(Icons.Filled.PhotoCamera, contentDescription = null) },
                    )
                }
                item {
                    // The first argument is a path under /app/finance and the second is the title;
                    // for this chip the title equals the label text.
                    AssistChip(
                        onClick = { onOpenWebModule("/app/finance/cheques", "حافظة الشيكات") },
                        label = { Text("حافظة الشيكات") },
                        leadingIcon = { Icon(Icons.Filled.Payments, contentDescription = null) },
                    )
                }
                item {
                    AssistChip(
                        onClick = { onOpenWebModule("/app/finance/bank-reconciliation", "التسوية البنكية") },
                        label = { Text("التسوية البنكية") },
                        leadingIcon = { Icon(Icons.Filled.AccountBalance, contentDescription = null) },
                    )
                }
                item {
                    AssistChip(
                        onClick = { onOpenWebModule("/app/finance/wallets", "المحافظ الإلكترونية") },
                        label = { Text("المحافظ الإلكترونية") },
                        leadingIcon = { Icon(Icons.Filled.Wallet, contentDescription = null) },
                    )
                }
                // The title sent to the callback is longer than the chip's label, so the opened
                // screen's title need not match the chip; the reports chip below does the same.
                item {
                    AssistChip(
                        onClick = { onOpenWebModule("/app/finance/statements", "كشوف الحسابات والأعمار") },
                        label = { Text("كشوف الحسابات") },
                        leadingIcon = { Icon(Icons.Filled.ReceiptLong, contentDescription = null) },
                    )
                }
                item {
                    AssistChip(
                        onClick = { onOpenWebModule("/app/finance/reports", "القوائم والتقارير المالية") },
                        label = { Text("القوائم والتقارير") },
                        leadingIcon = { Icon(Icons.Filled.BarChart, contentDescription = null) },
                    )
                }
            }
        }
}
