/*
 * Adapts a per-row key function to an index lookup over items.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickActionDef

class QuickHomeRowKey(
    private val key: (List<QuickActionDef>) -> Any,
    private val items: List<List<QuickActionDef>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(items[index])
    }
}
