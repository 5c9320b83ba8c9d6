/*
 * What the daily fast-path forms choose from; every list may be empty.
 */
package pro.zaldetra.m1.data

data class QuickDailyContext(
    val receipts: List<QuickParty> = emptyList(),
    val deliveryNotes: List<QuickParty> = emptyList(),
    val receiptDocs: List<QuickSourceDoc> = emptyList(),
    val deliveryNoteDocs: List<QuickSourceDoc> = emptyList(),
    val cheques: List<QuickParty> = emptyList(),
    val bankAccounts: List<QuickParty> = emptyList(),
    val pendingApprovals: List<QuickPendingApprovalItem> = emptyList(),
    val correctionReasons: List<QuickParty> = emptyList(),
)
