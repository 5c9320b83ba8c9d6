/*
 * A production standard with its expected outputs.
 */
package pro.zaldetra.m1.data

data class QuickStandardDetail(
    val id: String,
    val code: String,
    val name: String,
    val inputItemId: String,
    val status: String,
    val outputs: List<QuickStandardOutput>,
)
