/*
 * Content-type function that gives every item the same null type.
 */
package pro.zaldetra.m1.ui.screens

object CompletionListNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
