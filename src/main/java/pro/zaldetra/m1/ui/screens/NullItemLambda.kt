/*
 * A function object that ignores its argument and always returns null.
 */
package pro.zaldetra.m1.ui.screens

internal object NullItemLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
