/*
 * Holds one sales order as an immutable data-class value, with structural equality and copy().
 */
package pro.zaldetra.m1.data

/**
 * Callers must pass the fields that lack defaults; the others default, so orderSource becomes
 * written_po and directExpenses an empty list.
 */
data class SalesOrder(
    val id: String,
    val code: String,
    val customerName: String,
    val partyId: String = "",
    val totalAmount: Double,
    val status: OrderStatus,
    val date: String,
    val itemCount: Int,
    val directExpenses: List<DirectExpense> = emptyList(),
    val orderSource: String = "written_po",
    val customerPoRef: String? = null,
    val deliveryMethod: String = "company_delivery",
    val deliveryAddress: String? = null,
    val notes: String? = null,
    val linkedInvoiceId: String? = null,
    val linkedInvoiceNumber: String? = null,
)
