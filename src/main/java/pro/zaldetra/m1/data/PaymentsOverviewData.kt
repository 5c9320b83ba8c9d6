/*
 * Bundles open customer invoices, supplier bills and party options; each list defaults to empty.
 */
package pro.zaldetra.m1.data

data class PaymentsOverviewData(
    val openCustomerInvoices: List<OpenInvoiceItem> = emptyList(),
    val openSupplierBills: List<OpenInvoiceItem> = emptyList(),
    val customers: List<PartyOption> = emptyList(),
    val suppliers: List<PartyOption> = emptyList(),
)
