/*
 * A request waiting for approval; type says which kind (stock_correction, goods_return, bank_draft_entry, party).
 */
package pro.zaldetra.m1.data

data class QuickPendingApprovalItem(
    val type: String,
    val id: String,
    val title: String,
    val subtitle: String,
    val reconciliationId: String = "",
)
