/*
 * An inbox entry: built with its number and hint, shown as its title and detail.
 */
package pro.zaldetra.m1.data

data class QuickNamed(
    val id: String,
    val number: String,
    val hint: String,
) {
    val title: String get() = number
    val detail: String get() = hint
}
