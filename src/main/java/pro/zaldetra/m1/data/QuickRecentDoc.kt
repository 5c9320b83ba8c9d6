/*
 * One of the employee's recent documents.
 */
package pro.zaldetra.m1.data

data class QuickRecentDoc(
    val id: String,
    val typeLabel: String,
    val number: String,
    val statusLabel: String,
    val date: String,
    val summary: String,
)
