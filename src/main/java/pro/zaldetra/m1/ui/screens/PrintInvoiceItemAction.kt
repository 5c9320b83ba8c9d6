/*
 * Prints one invoice item by building its print path from the id and titling it with the invoice
 * number.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.SalesInvoiceItem

internal class PrintInvoiceItemAction(
    private val onPrintPath: (String, String) -> Unit,
    private val inv: SalesInvoiceItem,
) : () -> Unit {
    override fun invoke() {
        onPrintPath("/app/sales/invoicing/${inv.id}/print", "فاتورة ${inv.invoiceNumber}")
    }
}
