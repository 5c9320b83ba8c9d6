/*
 * Which role handles an operation of a given kind, for requesting it from that role or telling a
 * user that the operation is not theirs.
 */
package pro.zaldetra.m1.ui

object OperationLookup {
    fun assignedRole(opKind: String): String = when (opKind.trim().lowercase()) {
        "payment", "receipt", "disbursement", "voucher", "expense", "invoice" -> "COMPANY_ACCOUNTANT"
        "purchase_order", "purchase", "goods_receipt" -> "PURCHASING"
        "sales_order", "quote", "delivery_note" -> "SALES_MANAGER"
        "stock_transfer", "stock_correction", "stock_issue" -> "STORE_KEEPER"
        else -> "COMPANY_ADMIN"
    }
}
