/*
 * Click handler that builds a text summary of one order from inputLabel and itemNameById, then
 * passes it to sharePlantText with a title carrying the order number.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import pro.zaldetra.m1.data.ProductionOrderDto
import pro.zaldetra.m1.ui.components.sharePlantText

internal class ShareAction(
    val order: ProductionOrderDto,
    val inputLabel: String,
    val itemNameById: Map<String, String>,
    val context: Context,
) : () -> Unit {
    override fun invoke() {
        val shareText = buildOrderShareText(order, inputLabel, itemNameById)

        sharePlantText(
            context,
            "أمر إنتاج ${order.orderNumber}",
            shareText,
        )
    }
}
