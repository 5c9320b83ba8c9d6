/*
 * One stage of the documentary cycle; tab names the AppNavTab that shows its documents.
 */
package pro.zaldetra.m1.data

data class DocumentaryStage(
    val key: String,
    val title: String,
    val tab: String,
)
