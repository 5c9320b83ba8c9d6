/*
 * Turns a row index into a content type by applying contentType to the row stored at that index in
 * items.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.QuickActionDef

class QuickHomeRowContentType(
    private val contentType: (List<QuickActionDef>) -> Any?,
    private val items: List<List<QuickActionDef>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
