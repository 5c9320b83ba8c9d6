/*
 * An operation a conversation refers to: its kind, its code and the tab that shows its document.
 */
package pro.zaldetra.m1.ui

data class OperationDetails(
    val kind: String,
    val code: String,
    val targetTab: AppNavTab?,
)
