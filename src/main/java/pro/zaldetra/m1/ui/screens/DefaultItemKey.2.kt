/*
 * Key function that maps every item to null, whatever its value.
 */
package pro.zaldetra.m1.ui.screens

private object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
