/*
 * One fast-path action: its key and its Arabic label.
 */
package pro.zaldetra.m1.data

data class QuickActionDef(
    val key: String,
    val labelAr: String,
)
