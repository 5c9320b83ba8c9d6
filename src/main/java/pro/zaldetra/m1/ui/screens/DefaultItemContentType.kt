/*
 * Content-type function that returns null for any item given.
 */
package pro.zaldetra.m1.ui.screens

private object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
