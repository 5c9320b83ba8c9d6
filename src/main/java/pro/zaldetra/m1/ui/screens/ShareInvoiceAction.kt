/*
 * Shares one invoice through shareSalesInvoice with the given Context, and works as a no-argument
 * click handler.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context

import pro.zaldetra.m1.data.SalesInvoiceItem

internal class ShareInvoiceAction(
    private val context: Context,
    private val inv: SalesInvoiceItem,
) : () -> Unit {
    override fun invoke() {
        shareSalesInvoice(context, inv)
    }
}
