/*
 * Binds one order to the add-expense callback so it works as a no-argument click handler.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.SalesOrder

internal class AddExpenseAction(
    private val onAddExpense: (SalesOrder?) -> Unit,
    private val order: SalesOrder,
) : () -> Unit {
    override fun invoke() {
        onAddExpense(order)
    }
}
