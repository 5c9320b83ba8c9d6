/*
 * When invoked as a no-argument handler, shares one order through shareSalesOrder with the given
 * Context.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context

import pro.zaldetra.m1.data.SalesOrder

internal class ShareOrderAction(
    private val context: Context,
    private val order: SalesOrder,
) : () -> Unit {
    override fun invoke() {
        shareSalesOrder(context, order)
    }
}
