/*
 * Adapts a per-item key function to an index lookup over items.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickNeededItem

class QuickHomeNeededKey(
    private val key: (QuickNeededItem) -> Any,
    private val items: List<QuickNeededItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws IndexOutOfBoundsException.
        return key(items[index])
    }
}
