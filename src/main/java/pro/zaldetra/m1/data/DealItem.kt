/*
 * Describes one deal row for reporting: quantities are Double, every money amount is a Long in
 * minor units, and margin and contribution are Double percentages. It holds no logic, so all
 * figures, including the nested per-site remainders and partner shares, are computed before
 * construction.
 */
package pro.zaldetra.m1.data

/**
 * Omitted arguments fall back to kind po, no list price, empty site and partner lists and a zero
 * share total. The constructor checks nothing: partnersShareBp, in basis points, is not matched
 * against partners, e.g. shares of 2500 and 7500 give 10000, the whole deal.
 */
data class DealItem(
    val id: String,
    val poNumber: String,
    val itemId: String,
    val itemName: String,
    val supplierName: String,
    val status: String,
    val kind: String = "po",              // po = استلام مشتريات · OB = رصيد افتتاحي (ربح بلا تكلفة) · c/c = بيع مباشر بلا مخزون
    val orderedQty: Double,
    val receivedQty: Double,
    val purchaseCostMinor: Long,          // تكلفة البضاعة (مشتريات)
    val landedCostMinor: Long,            // مصروف إضافي مرتبط (موزّع بالكمية)
    val totalCostMinor: Long,             // إجمالي سعر الصفقة (الكمية × التكلفة)
    val avgCostPerUnitMinor: Long,
    val listPriceMinor: Long? = null,     // السعر المعلن في الأمر (مقارنة بالبيع الفعلي)
    val soldQty: Double,                  // المُباع من دفعة الشحنة (سنة حالية)
    val soldQtyLifetime: Double,          // إجمالي المُباع لهذا الصنف من مشتريات هذه الصفقة (عمر كامل)
    val unbilledQty: Double,              // كميات مستلمة غير مفوترة بالكامل
    val revenueMinor: Long,               // إجمالي سعر البيع الفعلي لكمية الشحنة
    val avgSellPriceMinor: Long,          // متوسط سعر بيع الوحدة
    val cogsMinor: Long,                  // تكلفة البضاعة المباعة (الشحنة)
    val otherLossMinor: Long,             // خسارة أخرى (بلا فاتورة بيع ضمن coverage)
    val sellingCostMinor: Long,           // كلفة إضافية عند البيع
    val profitMinor: Long,                // صافي الربح الإجمالي
    val marginPct: Double,                // هامش الربح
    val contributionPct: Double,          // نسبة المساهمة في إجمالي ربح السنة
    val remainingQty: Double,             // كمية مستلمة غير مباعة (عمر كامل)
    val remainingValueMinor: Long,        // قيمة المتبقي (تكلفة تقديرية)
    val remainingBySite: List<RemainingBySite> = emptyList(), // توزيع المتبقي حسب الموقع
    val partners: List<DealPartner> = emptyList(), // شركاء الصفقة وأنصبتهم
    val partnersShareBp: Int = 0                  // إجمالي حصص الشركاء (نقطة أساس)
)
