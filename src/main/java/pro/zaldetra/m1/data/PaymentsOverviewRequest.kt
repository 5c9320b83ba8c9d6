/*
 * The payments overview: each customer's open invoices and each supplier's open bills with what
 * they still owe, and the parties of both sides.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/**
 * One reader serves both customer invoices and supplier bills. agingBucket defaults to "current",
 * and partyKind defaults to "CUSTOMER" whenever the field is absent, even for a bill. Amounts are
 * minor units as Long, 0 when missing.
 */
private fun JSONObject.toOpenInvoice() = OpenInvoiceItem(
    id = optString("id"), invoiceNumber = optString("invoiceNumber"), partyId = optString("partyId"), partyName = optString("partyName"),
    dueDate = optString("dueDate"), daysOverdue = optInt("daysOverdue"), agingBucket = optString("agingBucket", "current"),
    totalMinor = optLong("totalMinor"), paidMinor = optLong("paidMinor"), remainingMinor = optLong("remainingMinor"),
    isPartiallyPaid = optBoolean("isPartiallyPaid"), salesOrderId = optNonNullString("salesOrderId"), partyKind = optString("partyKind", "CUSTOMER"),
)

/**
 * The four arrays are read independently, and the two party lists reuse toPartyOption from the
 * initial data reader.
 */
suspend fun ApiClient.fetchPaymentsOverview(): Result<PaymentsOverviewData> =
    requestJson("GET", "/api/payments/overview", null, "تعذر تحميل الفواتير المفتوحة").map { j ->
        PaymentsOverviewData(
            openCustomerInvoices = j.optJSONArray("openCustomerInvoices").objects().map { it.toOpenInvoice() },
            openSupplierBills = j.optJSONArray("openSupplierBills").objects().map { it.toOpenInvoice() },
            customers = j.optJSONArray("customers").objects().map { it.toPartyOption() },
            suppliers = j.optJSONArray("suppliers").objects().map { it.toPartyOption() },
        )
    }
