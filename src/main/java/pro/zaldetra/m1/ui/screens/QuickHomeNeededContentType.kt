/*
 * Turns an index into a content type by applying contentType to the needed item stored at that
 * index in items.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickNeededItem

class QuickHomeNeededContentType(
    private val contentType: (QuickNeededItem) -> Any?,
    private val items: List<QuickNeededItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
