/*
 * Function object that maps every item, null included, to a null key.
 */
package pro.zaldetra.m1.ui.screens

data object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
