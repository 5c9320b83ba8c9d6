/*
 * The completion inbox: what is left unfinished, with the counters' total.
 */
package pro.zaldetra.m1.data

data class QuickCompletion(
    val alertDays: Int,
    val uninvoiced: List<QuickNamed>,
    val onAccount: List<QuickOnAccount>,
    val draftDocs: List<QuickNamed>,
    val selfApprovals: List<QuickNamed>,
    val purchasesWithoutComparison: Int,
    val staleOrders: List<QuickNamed>,
    val qcHoldOutputs: List<QuickNamed>,
    val unpaidTickets: List<QuickNamed>,
    val myUnacknowledgedAlerts: List<QuickNamed>,
    val totalCount: Int,
)
