/*
 * Turns a key selector over tickets into an index-based one; indexes outside items throw.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.YardTicketDto

internal class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<YardTicketDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
