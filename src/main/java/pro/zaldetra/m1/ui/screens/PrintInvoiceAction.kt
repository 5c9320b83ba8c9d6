/*
 * Prints an invoice by id by building its print path and a title whose number part is empty when
 * null.
 */
package pro.zaldetra.m1.ui.screens

internal class PrintInvoiceAction(
    private val onPrintPath: (String, String) -> Unit,
) : (String, String?) -> Unit {
    override fun invoke(invoiceId: String, invoiceNumber: String?) {
        onPrintPath("/app/sales/invoicing/$invoiceId/print", "فاتورة ${invoiceNumber ?: ""}")
    }
}
