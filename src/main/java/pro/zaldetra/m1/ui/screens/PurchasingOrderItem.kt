/*
 * Shows one purchasing order from a shared list as a full-width, rounded elevated card in a lazy
 * list, and hands the card body to PurchasingOrderContent. The list, callbacks and context are
 * fixed once in the constructor and reused for every row.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.PurchasingOrder

class PurchasingOrderItem(
    private val items: List<PurchasingOrder>,
    private val onRecordPayment: (PurchasingOrder) -> Unit,
    private val onAddExpense: (PurchasingOrder) -> Unit,
    private val onPrintPath: (List<PurchasingOrder>, Context) -> Unit,
    private val context: Context
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be in 0 until items.size, or the list lookup throws.
        val order = items[index]

        // The callbacks and context are handed to the content unchanged, so this card only adds
        // the shape and the surface color.
        ElevatedCard(
            modifier = Modifier
                .fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surface),
            content = {
                PurchasingOrderContent(
                    order = order,
                    onRecordPayment = onRecordPayment,
                    onAddExpense = onAddExpense,
                    onPrintPath = onPrintPath,
                    context = context
                )
            }
        )
    }
}
