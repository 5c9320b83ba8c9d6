/*
 * Callback that lowers an item's quantity, starting from the count n captured at construction.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class DecrementQtyAction(
    private val n: Int,
    private val qty: SnapshotStateMap<String, Int>,
    private val itemId: String,
) : () -> Unit {
    override fun invoke() {
        // When n is 1 or less, the entry is removed instead of storing zero.
        if (n > 1) qty[itemId] = n - 1 else qty.remove(itemId)
    }
}
