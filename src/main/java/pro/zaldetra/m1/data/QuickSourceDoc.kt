/*
 * A recent receipt or delivery note with its lines, the source of a return or correction.
 */
package pro.zaldetra.m1.data

data class QuickSourceDoc(
    val id: String,
    val number: String,
    val lines: List<QuickDocLine>,
)
