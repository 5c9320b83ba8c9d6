/*
 * Deals (each shipment bought, with what was sold of it and what it earned) and the chart of
 * expense and revenue items with their statements.
 */
package pro.zaldetra.m1.data

import org.json.JSONArray
import org.json.JSONObject

/** The deals of a date range, their summary and the trade report. */
data class DealsPage(val deals: List<DealItem>, val summary: DealsSummary, val report: TradeReport)

/**
 * soldQtyLifetime reads the same "soldQty" key as soldQty, so the two always hold the same value.
 * unbilledQty, otherLossMinor and sellingCostMinor are set to zero here, not read from the reply.
 * A missing kind is taken as "po".
 */
private fun JSONObject.toDeal() = DealItem(
    id = optString("id"), poNumber = optString("poNumber"), itemId = optString("itemId"), itemName = optString("itemName"),
    supplierName = optString("supplierName"), status = optString("status"), kind = optString("kind", "po"),
    orderedQty = optDouble("orderedQty", 0.0), receivedQty = optDouble("receivedQty", 0.0), purchaseCostMinor = optLong("purchaseCostMinor"),
    landedCostMinor = optLong("landedCostMinor"), totalCostMinor = optLong("totalCostMinor"), avgCostPerUnitMinor = optLong("avgCostPerUnitMinor"),
    soldQty = optDouble("soldQty", 0.0), soldQtyLifetime = optDouble("soldQty", 0.0), unbilledQty = 0.0, revenueMinor = optLong("revenueMinor"),
    avgSellPriceMinor = optLong("avgSellPriceMinor"), cogsMinor = optLong("cogsMinor"), otherLossMinor = 0, sellingCostMinor = 0,
    profitMinor = optLong("profitMinor"), marginPct = optDouble("marginPct", 0.0), contributionPct = optDouble("contributionPct", 0.0),
    remainingQty = optDouble("remainingQty", 0.0), remainingValueMinor = optLong("remainingValueMinor"),
    remainingBySite = optJSONArray("remainingBySite").objects().map { RemainingBySite(it.optString("siteName"), it.optDouble("qty", 0.0), it.optLong("valueMinor")) },
    partners = optJSONArray("partners").objects().map { DealPartner(it.optString("name"), it.optInt("shareBp")) },
    partnersShareBp = optInt("partnersShareBp"),
)

/**
 * from and to go into the query string as given, without encoding. A reply without a summary gives
 * zero totals, and a missing report gives an empty list.
 */
suspend fun ApiClient.fetchDeals(from: String, to: String): Result<DealsPage> =
    requestJson("GET", "/api/deals?from=$from&to=$to", null, "تعذر تحميل الصفقات").map { j ->
        val s = j.optJSONObject("summary") ?: JSONObject()
        // The arguments are positional: the deals, then the summary, then the report lines.
        DealsPage(
            j.optJSONArray("deals").objects().map { it.toDeal() },
            DealsSummary(s.optLong("profitMinor"), s.optInt("dealsCount"), s.optLong("remainingValueMinor")),
            TradeReport(j.optJSONArray("report")?.let { a -> (0 until a.length()).map(a::optString) }.orEmpty()),
        )
    }

/**
 * Each of the four arrays maps to its line type, with missing numbers read as 0; a failed request
 * keeps requestJson's failure.
 */
suspend fun ApiClient.fetchDealDetail(dealId: String): Result<DealDetail> =
    requestJson("GET", "/api/deals/$dealId", null, "تعذر تحميل الصفقة").map { j ->
        DealDetail(
            receipts = j.optJSONArray("receipts").objects().map { DealReceiptLine(it.optString("date"), it.optString("siteName"), it.optDouble("qty", 0.0), it.optLong("unitCostMinor")) },
            sales = j.optJSONArray("sales").objects().map { DealSaleLine(it.optString("date"), it.optString("noteNumber"), it.optDouble("qty", 0.0)) },
            landedCosts = j.optJSONArray("landedCosts").objects().map { DealLandedCost(it.optString("date"), it.optString("kind"), it.optLong("amountMinor"), it.optString("status")) },
            statement = j.optJSONArray("statement").objects().map { DealStatementLine(it.optString("date"), it.optString("description"), it.optLong("amountMinor"), it.optLong("balanceMinor")) },
        )
    }

/**
 * The body has the shape {"partners":[{"name":…,"shareBp":…}]}. shareBp is in basis points, so
 * 2500 is a 25% share. Success carries no data.
 */
suspend fun ApiClient.saveDealPartners(dealId: String, partners: List<DealPartner>): Result<Unit> =
    requestJson("PUT", "/api/deals/$dealId/partners", JSONObject().put("partners", JSONArray(partners.map { JSONObject().put("name", it.name).put("shareBp", it.shareBp) })), "تعذر حفظ الشركاء")
        .map { }

/**
 * The node recurses through its children, so the whole subtree is built from one reply. A missing
 * type reads as "", not the data class default "expense".
 */
private fun JSONObject.toChartNode(): ChartTreeNode = ChartTreeNode(
    optString("id"), optString("name"), optString("type"), optLong("totalMinor"), optLong("prevTotalMinor"),
    optJSONArray("children").objects().map { it.toChartNode() },
)

/** The tree of one type (expense or revenue) with its totals for this period and the previous one. */
suspend fun ApiClient.fetchChartTree(type: String): Result<Triple<List<ChartTreeNode>, Long, Long>> =
    requestJson("GET", "/api/chart?type=$type", null, "تعذر تحميل الشجرة").map { j ->
        Triple(j.optJSONArray("roots").objects().map { it.toChartNode() }, j.optLong("totalMinor"), j.optLong("prevTotalMinor"))
    }

/**
 * The statement lines are mapped in the reply's order; a missing amount reads 0.
 */
suspend fun ApiClient.fetchChartStatement(itemId: String): Result<ChartItemStatementResponse> =
    requestJson("GET", "/api/chart/items/$itemId/statement", null, "تعذر تحميل الكشف").map { j ->
        ChartItemStatementResponse(j.optString("itemId"), j.optString("name"),
            j.optJSONArray("lines").objects().map { ChartStatementLine(it.optString("date"), it.optString("description"), it.optLong("amountMinor")) })
    }

/**
 * org.json's put with a null value removes the key, so a root item sends JSONObject.NULL to keep
 * parentId present as JSON null.
 */
suspend fun ApiClient.createChartItem(parentId: String?, type: String, nameAr: String, nameEn: String): Result<Unit> =
    requestJson("POST", "/api/chart/items", JSONObject().put("parentId", parentId ?: JSONObject.NULL).put("type", type).put("nameAr", nameAr).put("nameEn", nameEn), "تعذر إنشاء البند")
        .map { }
