/*
 * One item that needs the employee now; actionKey names the fast-path action that handles it.
 */
package pro.zaldetra.m1.data

data class QuickNeededItem(
    val id: String,
    val kind: String,
    val title: String,
    val subtitle: String,
    val badge: String,
    val actionKey: String,
)
