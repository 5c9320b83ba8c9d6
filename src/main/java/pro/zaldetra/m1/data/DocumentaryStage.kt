/*
 * One stage of the documentary cycle.
 */
package pro.zaldetra.m1.data

data class DocumentaryStage(
    val key: String,
    val title: String,
)
