/*
 * Loads the signed-in shell's data for the session's company in one request (GET /api/app/initial)
 * and reads each list into its data class. Missing lists read as empty.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/**
 * Short reader for optional text fields, returning a String? from optNonNullString, where
 * optString would give "" for an absent key.
 */
private fun JSONObject.str(key: String): String? = optNonNullString(key)

/**
 * Matches the exact enum name, so case counts; an unknown or empty status such as "draft" or ""
 * falls back to DRAFT. Both sales and purchase orders use it.
 */
private fun orderStatus(name: String): OrderStatus =
    OrderStatus.entries.firstOrNull { it.name == name } ?: OrderStatus.DRAFT

/**
 * An unknown or absent type reads as INFO. isUnread defaults to true when the key is absent,
 * isActionable to false. reconciliationId uses optString, so it is "" rather than null when
 * absent, unlike the other ids here.
 */
internal fun JSONObject.toAppNotification() = AppNotification(
    id = optString("id"), title = optString("title"), description = optString("description"),
    timestamp = optString("timestamp"),
    type = NotificationType.entries.firstOrNull { it.name == optString("type") } ?: NotificationType.INFO,
    referenceCode = str("referenceCode"), amountFormatted = str("amountFormatted"),
    isUnread = optBoolean("isUnread", true), isActionable = optBoolean("isActionable"),
    actionTitle = str("actionTitle"), pendingApprovalKind = str("pendingApprovalKind"),
    pendingApprovalId = str("pendingApprovalId"), reconciliationId = optString("reconciliationId"),
    notificationRecordId = str("notificationRecordId"), alertId = str("alertId"),
)

/**
 * When str gives null, orderSource becomes "written_po" and deliveryMethod becomes
 * "company_delivery", while totalAmount becomes 0.0. Each direct expense keeps its amount in minor
 * units as a Long, 0 when absent.
 */
internal fun JSONObject.toSalesOrder() = SalesOrder(
    id = optString("id"), code = optString("code"), customerName = optString("customerName"),
    partyId = optString("partyId"), totalAmount = optDouble("totalAmount", 0.0),
    status = orderStatus(optString("status")), date = optString("date"), itemCount = optInt("itemCount"),
    orderSource = str("orderSource") ?: "written_po", customerPoRef = str("customerPoRef"),
    deliveryMethod = str("deliveryMethod") ?: "company_delivery", deliveryAddress = str("deliveryAddress"),
    notes = str("notes"), linkedInvoiceId = str("linkedInvoiceId"), linkedInvoiceNumber = str("linkedInvoiceNumber"),
    directExpenses = optJSONArray("directExpenses").objects().map { DirectExpense(it.optString("id"), it.optString("kind"), it.optLong("amountMinor")) },
)

internal fun JSONObject.toPurchasingOrder(): PurchasingOrder {
    // Read once because it also serves as the default for remainingAmount: totalAmount 1500 with
    // no remainingAmount and no paidAmount reads as paid 0.0 and remaining 1500, that is, fully
    // unpaid.
    val total = optDouble("totalAmount", 0.0)
    return PurchasingOrder(
        id = optString("id"), code = optString("code"), supplierName = optString("supplierName"),
        partyId = optString("partyId"), totalAmount = total, status = orderStatus(optString("status")),
        date = optString("date"), itemCount = optInt("itemCount"), paidAmount = optDouble("paidAmount", 0.0),
        remainingAmount = optDouble("remainingAmount", total),
    )
}

/**
 * Prices and stock read 0.0 when absent, and isLowStock reads false. createCatalogItem also uses
 * this reader for the item the server returns.
 */
internal fun JSONObject.toInventoryItem() = InventoryItem(
    id = optString("id"), nameArabic = optString("nameArabic"), code = str("code"), unit = optString("unit"),
    purchasePriceEgp = optDouble("purchasePriceEgp", 0.0), unitPriceEgp = optDouble("unitPriceEgp", 0.0),
    currentStock = optDouble("currentStock", 0.0), isLowStock = optBoolean("isLowStock"),
)

/**
 * Shared by the initial data, the payments overview and createParty. The id and name read "" when
 * absent, and the phone is nullable.
 */
internal fun JSONObject.toPartyOption() = PartyOption(optString("id"), optString("name"), str("phone"))

/**
 * The Result from requestJson is mapped, so a failed request passes through unchanged and only a
 * successful body is read. The local list helper keeps each key's array lookup in one place.
 */
suspend fun ApiClient.fetchInitialData(): Result<InitialData> =
    requestJson("GET", "/api/app/initial", null, "تعذر تحميل البيانات").map { j ->
        fun list(key: String) = j.optJSONArray(key).objects()
        // The lists go through list(key), while branding, brief and dealsSummary are single
        // objects that stay null when their key is absent.
        InitialData(
            companies = list("companies").map { Company(it.optString("id"), it.optString("name")) },
            branding = j.optJSONObject("branding")?.let {
                // Only nameAr and nameEn are non-null, as "" when absent; every contact and print
                // field is optional.
                CompanyBranding(
                    companyId = it.optString("companyId"), nameAr = it.optString("nameAr"), nameEn = it.optString("nameEn"),
                    phone = it.str("phone"), email = it.str("email"), website = it.str("website"),
                    address = it.str("address"), bio = it.str("bio"), printFooterNote = it.str("printFooterNote"),
                )
            },
            demoRoles = list("demoRoles").map { DemoRole(it.optString("role"), it.optString("label")) },
            salesOrders = list("salesOrders").map { it.toSalesOrder() },
            salesInvoices = list("salesInvoices").map {
                // Unlike sales orders, status, saleChannel and deliveryMethod stay raw strings
                // here, with no enum or default value applied.
                SalesInvoiceItem(
                    id = it.optString("id"), invoiceNumber = it.optString("invoiceNumber"), partyId = it.optString("partyId"),
                    customerName = it.optString("customerName"), netAmount = it.optDouble("netAmount", 0.0),
                    taxAmount = it.optDouble("taxAmount", 0.0), totalAmount = it.optDouble("totalAmount", 0.0),
                    status = it.optString("status"), saleChannel = it.optString("saleChannel"),
                    deliveryMethod = it.optString("deliveryMethod"), customerPoRef = it.str("customerPoRef"),
                    dueDate = it.optString("dueDate"), date = it.optString("date"),
                )
            },
            purchasingOrders = list("purchasingOrders").map { it.toPurchasingOrder() },
            inventory = list("inventory").map { it.toInventoryItem() },
            deliveryNotes = list("deliveryNotes").map { DeliveryNoteItem(it.optString("id"), it.optString("number")) },
            vouchers = list("vouchers").map { FinanceVoucher(it.optString("id"), it.optString("typeArabic"), it.optDouble("amount", 0.0), it.optString("date")) },
            notifications = list("notifications").map { it.toAppNotification() },
            channels = list("channels").map { TeamChannel(it.optString("id"), it.optString("name")) },
            customers = list("customers").map { it.toPartyOption() },
            suppliers = list("suppliers").map { it.toPartyOption() },
            people = list("people").map { RecipientPerson(it.optString("id"), it.optString("name"), it.str("jobAr"), it.str("departmentAr")) },
            documentaryStages = list("documentaryStages").map { DocumentaryStage(it.optString("key"), it.optString("title"), it.optString("tab")) },
            brief = j.optJSONObject("brief")?.let { b ->
                OpsBriefSummary(
                    title = b.optString("title"), jobTitleAr = b.optString("jobTitleAr"),
                    cards = b.optJSONArray("cards").objects().map { OpsBriefCardDto(it.optString("label"), it.optString("value"), it.optString("hint")) },
                    cashTotalEgp = b.optDouble("cashTotalEgp", 0.0), bankTotalEgp = b.optDouble("bankTotalEgp", 0.0),
                )
            },
            dealsSummary = j.optJSONObject("dealsSummary")?.let {
                // The arguments are positional: profit and remaining value are in minor units as
                // Long, and any missing number reads 0.
                DealsSummary(it.optLong("profitMinor"), it.optInt("dealsCount"), it.optLong("remainingValueMinor"))
            },
        )
    }
