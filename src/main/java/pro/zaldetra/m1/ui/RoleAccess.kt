/*
 * Maps a role string to its Arabic title, to which navigation tabs it may open, to its
 * quick-action shortcuts and to the KPI cards built from order, inventory and delivery lists.
 * Every public check first passes the role through normalize, so callers may pass raw, null or
 * mixed-case values. canOpen combines the role-group predicates with isPlantContext; plant tabs
 * need both a plant context and a role in the matching plant set. quickActions and kpis test OWNER
 * and COMPANY_ADMIN before the wider finance group, which also contains those two roles, so that
 * order picks the fuller owner layout.
 */
package pro.zaldetra.m1.ui

import java.util.Locale
import pro.zaldetra.m1.data.DealsSummary
import pro.zaldetra.m1.data.DeliveryNoteItem
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.data.KpiMetric
import pro.zaldetra.m1.data.OrderStatus
import pro.zaldetra.m1.data.PurchasingOrder
import pro.zaldetra.m1.data.SalesOrder

/**
 * صلاحيات الوصول لكل الأدوار: التبويبات المسموحة، الإجراءات السريعة ومؤشرات الأداء.
 */
object RoleAccess {
    /**
     * Null becomes an empty string, then surrounding whitespace is removed and letters are
     * upper-cased, so " sales_rep " and "SALES_REP" compare equal; an empty result matches none of
     * the role sets.
     */
    fun normalize(role: String?): String = role.orEmpty().trim().uppercase()

    /**
     * The finance group includes OWNER and COMPANY_ADMIN, so any branch that must treat those two
     * differently has to test them before calling this.
     */
    fun isFinance(role: String?): Boolean = normalize(role) in setOf(
        "OWNER", "GROUP_FINANCE", "COMPANY_ADMIN", "COMPANY_ACCOUNTANT", "CFO",
    )

    fun isSales(role: String?): Boolean = normalize(role) in setOf("SALES_MANAGER", "SALES_REP")

    fun isPurchasing(role: String?): Boolean = normalize(role) == "PURCHASING"

    fun isStore(role: String?): Boolean = normalize(role) == "STORE_KEEPER"

    /**
     * Both the short and the _PORTAL spellings count, so either form from the caller is treated as
     * an external portal user.
     */
    fun isPortal(role: String?): Boolean = normalize(role) in setOf(
        "CUSTOMER", "SUPPLIER", "CUSTOMER_PORTAL", "SUPPLIER_PORTAL",
    )

    /**
     * Matching uses the normalized role, so lower-case input still finds its title. An unknown
     * role falls to the else branch: null or whitespace-only input gets the generic system-user
     * title, and any other unmatched text gets the operations-employee title.
     */
    fun roleTitleAr(role: String?): String = when (normalize(role)) {
        "OWNER" -> "المالك العام"
        "GROUP_FINANCE" -> "المالية المركزية"
        "COMPANY_ADMIN" -> "مدير الشركة"
        "COMPANY_ACCOUNTANT" -> "محاسب الشركة"
        "CFO" -> "المدير المالي (CFO)"
        "STATION_MANAGER" -> "مدير المحطة"
        "SALES_MANAGER" -> "مدير المبيعات"
        "SALES_REP" -> "مندوب المبيعات"
        "PURCHASING" -> "مسؤول المشتريات"
        "STORE_KEEPER" -> "أمين المخزن"
        "PLANT_MANAGER" -> "مدير المصنع"
        "MAINTENANCE_TECH" -> "فني الصيانة"
        "QUALITY_INSPECTOR" -> "مراقب الجودة"
        "PRODUCTION_OPERATOR" -> "مشغّل الإنتاج"
        "DRIVER" -> "سائق التوصيل"
        "WEIGHBRIDGE_CLERK" -> "أمين الميزان"
        "COMPANY_PARTNER" -> "شريك الشركة"
        "AUDITOR" -> "مراجع الحسابات"
        "CUSTOMER_PORTAL" -> "بوابة العميل"
        "CUSTOMER" -> "بوابة العميل"
        "SUPPLIER_PORTAL" -> "بوابة المورد"
        "SUPPLIER" -> "بوابة المورد"
        else -> if (role.isNullOrBlank()) "مستخدم النظام" else "موظف التشغيل"
    }

    /** هل يُسمح للدور بفتح التبويب؟ تبويبات المصنع تتطلب سياق مصنع ودوراً مناسباً. */
    fun canOpen(
        tab: AppNavTab,
        role: String?,
        companyId: String? = null,
        isPlantFlag: Boolean = false,
    ): Boolean {
        // Normalized once here for the plant-set membership tests; the group predicates normalize
        // again on their own.
        val r = normalize(role)
        // This when is an expression over the enum with no else, so adding an AppNavTab value
        // stops compilation until it is given a rule here.
        return when (tab) {
            AppNavTab.DEALS ->
                isFinance(role)
            AppNavTab.CHART_OF_ACCOUNTS, AppNavTab.ADVISOR, AppNavTab.FINANCE ->
                isFinance(role)
            AppNavTab.SALES ->
                isFinance(role) || isSales(role)
            AppNavTab.PURCHASING ->
                isFinance(role) || isPurchasing(role)
            // Inventory is the widest business tab: finance, store, purchasing and sales roles all
            // open it.
            AppNavTab.INVENTORY ->
                isFinance(role) || isStore(role) || isPurchasing(role) || isSales(role)
            // Both conditions must hold. For example, OWNER with companyId "comp_1" and no flag
            // has no plant context, so it is refused here even though it is in PLANT_ADMIN; the
            // same OWNER with isPlantFlag true is allowed. PLANT_MANAGER gets its context from the
            // role alone.
            AppNavTab.PRODUCTION_ORDERS, AppNavTab.QUALITY ->
                isPlantContext(role, companyId, isPlantFlag) &&
                    r in (PLANT_ADMIN + setOf("PLANT_MANAGER", "PRODUCTION_OPERATOR", "QUALITY_INSPECTOR"))
            AppNavTab.SCRAP_SCALE ->
                isPlantContext(role, companyId, isPlantFlag) &&
                    r in (PLANT_ADMIN + setOf("PLANT_MANAGER", "WEIGHBRIDGE_CLERK"))
            AppNavTab.MAINTENANCE, AppNavTab.HSE ->
                isPlantContext(role, companyId, isPlantFlag) &&
                    r in (PLANT_ADMIN + setOf("PLANT_MANAGER", "MAINTENANCE_TECH"))
            AppNavTab.CONTROL_ROOM ->
                isPlantContext(role, companyId, isPlantFlag) &&
                    r in (PLANT_ADMIN + setOf("PLANT_MANAGER", "PRODUCTION_OPERATOR", "MAINTENANCE_TECH"))
            // Only the two admin roles may open plant setup, and still only inside a plant
            // context.
            AppNavTab.PLANT_SETUP ->
                isPlantContext(role, companyId, isPlantFlag) &&
                    r in PLANT_ADMIN
            // Adding a single String to a Set yields a new Set that also holds that element, so
            // PLANT_ADMIN itself is left unchanged.
            AppNavTab.PRODUCTION_STANDARDS ->
                isPlantContext(role, companyId, isPlantFlag) &&
                    r in (PLANT_ADMIN + "PLANT_MANAGER")
            AppNavTab.TANKS_PACKS ->
                isPlantContext(role, companyId, isPlantFlag) &&
                    r in (PLANT_ADMIN + setOf("PLANT_MANAGER", "PRODUCTION_OPERATOR"))
            // Every non-portal role opens these tabs, including null and unknown roles, because
            // isPortal is false for them.
            AppNavTab.COLLAB, AppNavTab.QUICK, AppNavTab.DOCUMENT_SCAN ->
                !isPortal(role)
            // Open to every caller, portal users and a null role included.
            AppNavTab.HELP, AppNavTab.DASHBOARD, AppNavTab.WEB_MODULE ->
                true
        }
    }

    /** تبويبات المصنع. */
    val PLANT_TABS: List<AppNavTab> = listOf(
        AppNavTab.PLANT_SETUP,
        AppNavTab.CONTROL_ROOM,
        AppNavTab.PRODUCTION_ORDERS,
        AppNavTab.TANKS_PACKS,
        AppNavTab.PRODUCTION_STANDARDS,
        AppNavTab.QUALITY,
        AppNavTab.SCRAP_SCALE,
        AppNavTab.MAINTENANCE,
        AppNavTab.HSE,
    )

    /**
     * Admin roles allowed on every plant tab, provided isPlantContext also holds.
     */
    private val PLANT_ADMIN = setOf("OWNER", "COMPANY_ADMIN")

    /**
     * Always returns false, so isPlantContext never takes its first early return and depends only
     * on company, flag or role.
     */
    fun isPlantApp(): Boolean = false

    /** سياق المصنع: تطبيق المصنع، أو شركة مصنع معروفة، أو علامة صريحة، أو دور من أدوار المصنع. */
    fun isPlantContext(
        role: String? = null,
        companyId: String? = null,
        isPlantFlag: Boolean = false,
    ): Boolean {
        // Checks run in order and the first one that passes returns true; role is consulted only
        // when the others fail.
        if (isPlantApp()) return true
        // The company ids are compared as exact strings, so a different case or extra whitespace
        // does not match, unlike role values.
        if (companyId == "comp_5" || companyId == "comp_6" || isPlantFlag) return true
        // Only these operational plant roles give a context by themselves; OWNER and COMPANY_ADMIN
        // do not appear here and need a matching company id or the flag.
        return normalize(role) in setOf(
            "PLANT_MANAGER",
            "PRODUCTION_OPERATOR",
            "WEIGHBRIDGE_CLERK",
            "MAINTENANCE_TECH",
            "QUALITY_INSPECTOR",
        )
    }

    /**
     * One shortcut card. webPath and webTitle are filled only on entries that target
     * AppNavTab.WEB_MODULE, and stay null for native tabs.
     */
    data class QuickAction(
        val title: String,
        val subtitle: String,
        val tab: AppNavTab,
        val iconKey: String,
        val webPath: String? = null,
        val webTitle: String? = null,
    )

    /**
     * Picks one fixed list per role group in the when order below. Roles that match no group,
     * including portal roles and null, get the two-item fallback list.
     */
    fun quickActions(role: String?): List<QuickAction> {
        val r = normalize(role)
        return when {
            // Tested before isFinance because the finance group also contains these roles;
            // reversing the branches would give owners the shorter finance list.
            r in setOf("OWNER", "COMPANY_ADMIN") -> listOf(
                QuickAction("الصفقات والربحية", "متابعة تكلفة كل شحنة وربحها", AppNavTab.DEALS, "deals"),
                QuickAction(
                    "إدارة المبيعات والعملاء (CRM)",
                    "العملاء المحتملون والفرص البيعية",
                    AppNavTab.WEB_MODULE,
                    "crm",
                    webPath = "/app/leads",
                    webTitle = "إدارة المبيعات والعملاء (CRM)",
                ),
                QuickAction("أوامر التوريد والمبيعات", "طلبات العملاء والفواتير", AppNavTab.SALES, "sales"),
                QuickAction("المالية والخزينة", "السندات والمدفوعات البنكية", AppNavTab.FINANCE, "finance"),
                QuickAction("المشتريات والموردون", "أوامر الشراء والالتزامات", AppNavTab.PURCHASING, "purchasing"),
                QuickAction("المخازن والأصناف", "الأرصدة وأذون الصرف والاستلام", AppNavTab.INVENTORY, "inventory"),
                QuickAction("شجرة المصروفات والإيرادات", "البنود وكشوف الحسابات", AppNavTab.CHART_OF_ACCOUNTS, "tree"),
                QuickAction("التواصل الميداني", "غرف العمليات والمحادثات", AppNavTab.COLLAB, "chat"),
            )
            // List order matters: finance roles see treasury first, while the owner list leads
            // with deals.
            isFinance(role) -> listOf(
                QuickAction("المالية والخزينة", "السندات النقدية والبنكية", AppNavTab.FINANCE, "finance"),
                QuickAction("الصفقات والربحية", "تكلفة كل شحنة وصافي ربحها", AppNavTab.DEALS, "deals"),
                QuickAction("شجرة المصروفات والإيرادات", "البنود وكشوف الحسابات", AppNavTab.CHART_OF_ACCOUNTS, "tree"),
                QuickAction(
                    "إدارة المبيعات والعملاء (CRM)",
                    "العملاء المحتملون والفرص البيعية",
                    AppNavTab.WEB_MODULE,
                    "crm",
                    webPath = "/app/leads",
                    webTitle = "إدارة المبيعات والعملاء (CRM)",
                ),
                QuickAction("أوامر التوريد والمبيعات", "عقود العملاء والتحصيل", AppNavTab.SALES, "sales"),
                QuickAction("المشتريات والموردون", "فواتير ومستحقات الموردين", AppNavTab.PURCHASING, "purchasing"),
            )
            isSales(role) -> listOf(
                QuickAction(
                    "إدارة المبيعات والعملاء (CRM)",
                    "العملاء المحتملون والفرص البيعية",
                    AppNavTab.WEB_MODULE,
                    "crm",
                    webPath = "/app/leads",
                    webTitle = "إدارة المبيعات والعملاء (CRM)",
                ),
                QuickAction("أوامر التوريد والمبيعات", "عقود وطلبات العملاء", AppNavTab.SALES, "sales"),
                QuickAction("المخازن والأرصدة المتاحة", "الأرصدة الجاهزة للبيع", AppNavTab.INVENTORY, "inventory"),
                QuickAction("التواصل الميداني", "غرف العمليات والمبيعات", AppNavTab.COLLAB, "chat"),
            )
            isPurchasing(role) -> listOf(
                QuickAction("طلبات وأوامر الشراء", "الموردون وأوامر التوريد", AppNavTab.PURCHASING, "purchasing"),
                QuickAction("المخازن والاستلام", "أرصدة المخازن والمستلم", AppNavTab.INVENTORY, "inventory"),
                QuickAction("التواصل الميداني", "غرف العمليات والمشتريات", AppNavTab.COLLAB, "chat"),
                QuickAction("الدليل والمساعدة", "دليل التشغيل والدعم", AppNavTab.HELP, "help"),
            )
            isStore(role) -> listOf(
                QuickAction("المخازن والأصناف", "الأرصدة وأذون الصرف والاستلام", AppNavTab.INVENTORY, "inventory"),
                QuickAction("التواصل الميداني", "غرف العمليات والمخزن", AppNavTab.COLLAB, "chat"),
                QuickAction("الدليل والمساعدة", "دليل التشغيل والدعم", AppNavTab.HELP, "help"),
            )
            else -> listOf(
                QuickAction("التواصل الميداني", "غرف العمليات والموقع", AppNavTab.COLLAB, "chat"),
                QuickAction("الدليل والمساعدة", "الدليل والدعم الفني", AppNavTab.HELP, "help"),
            )
        }
    }

    /**
     * Aggregates are computed once up front, then a role-specific set of KpiMetric cards is
     * assembled. Each card holds an id, an Arabic label, a value text, a subtitle and a trailing
     * Boolean computed from the metric, for example true only when nothing is owed to suppliers.
     */
    fun kpis(
        role: String?,
        sales: List<SalesOrder>,
        purchases: List<PurchasingOrder>,
        inventory: List<InventoryItem>,
        deliveries: List<DeliveryNoteItem>,
        dealsSummary: DealsSummary?,
    ): List<KpiMetric> {
        val r = normalize(role)
        // Counts orders that are neither PAID nor DELIVERED. For example, statuses PAID, DELIVERED
        // and one other give 1.
        val pendingSales = sales.count { it.status != OrderStatus.PAID && it.status != OrderStatus.DELIVERED }
        val salesTotal = sales.sumOf { it.totalAmount }
        val poTotal = purchases.sumOf { it.totalAmount }
        // Remaining balances on all purchase orders summed; with empty input this is 0.0, so the
        // payable flag comes out true.
        val payable = purchases.sumOf { it.remainingAmount }
        // An order is counted as unpaid only while its remaining amount is strictly positive.
        val unpaidPo = purchases.count { it.remainingAmount > 0 }
        val lowStock = inventory.count { it.isLowStock }
        // The same rule as pendingSales, applied to purchase orders.
        val pendingPo = purchases.count { it.status != OrderStatus.PAID && it.status != OrderStatus.DELIVERED }
        // Every delivery note passed in is counted; no status filter is applied.
        val pendingDn = deliveries.size

        // Locale.US fixes comma grouping and a dot decimal regardless of device locale, so
        // 1234567.5 becomes "1,234,567.50" followed by the currency suffix.
        fun egp(v: Double): String = "%,.2f ج.م".format(Locale.US, v)

        val list = mutableListOf<KpiMetric>()
        when {
            // Checked before isFinance for the same reason as in quickActions.
            r in setOf("OWNER", "COMPANY_ADMIN") -> {
                list += KpiMetric("sales", "إجمالي المبيعات والتوريد", egp(salesTotal), "${sales.size} أمر (${pendingSales} قيد التنفيذ)", true)
                // A plus-assign inside let returns Unit, not null, so the elvis fallback runs only
                // when dealsSummary is null. Minor units are divided by 100.0, so profitMinor
                // 1234500 shows as 12,345.00, and the flag is true when profit is zero or
                // positive.
                dealsSummary?.let { ds ->
                    list += KpiMetric(
                        "profit",
                        "صافي ربح الصفقات",
                        egp(ds.profitMinor / 100.0),
                        "${ds.dealsCount} صفقة • مخزون ${egp(ds.remainingValueMinor / 100.0)}",
                        ds.profitMinor >= 0,
                    )
                } ?: list.add(KpiMetric("profit", "صافي ربح الصفقات", "0.00 ج.م", "افتح الصفقات للتفاصيل", true))
                // The flag is true only when the total payable is zero or below.
                list += KpiMetric("payable", "المستحق للموردين", egp(payable), "${unpaidPo} أمر شراء لم يُسدَّد", payable <= 0)
                // The subtitle changes with stock state: with 3 low items it reports those 3; with
                // none it reports the delivery-note count instead.
                list += KpiMetric(
                    "stock",
                    "المخزون وأذون الصرف",
                    "${inventory.size} صنف",
                    if (lowStock > 0) "$lowStock صنف تحت الحد الأدنى" else "$pendingDn إذن صرف مُسلَّم",
                    lowStock == 0,
                )
            }
            // Finance roles get totals in currency, whereas the sales branch shows order counts as
            // the main value and the amount in the subtitle.
            isFinance(role) -> {
                list += KpiMetric("sales", "أوامر التوريد والمبيعات", egp(salesTotal), "${sales.size} أمر توريد", true)
                list += KpiMetric("po", "مشتريات من الموردين", egp(poTotal), "${purchases.size} أمر شراء", true)
                list += KpiMetric("payable", "المستحق للموردين", egp(payable), "${unpaidPo} أمر لم يُسدَّد بالكامل", payable <= 0)
                dealsSummary?.let { ds ->
                    list += KpiMetric(
                        "profit",
                        "صافي ربح الصفقات",
                        egp(ds.profitMinor / 100.0),
                        "${ds.dealsCount} صفقة • المخزون ${egp(ds.remainingValueMinor / 100.0)}",
                        ds.profitMinor >= 0,
                    )
                } ?: list.add(KpiMetric("profit", "صافي ربح الصفقات", "0.00 ج.م", "اضغط على «الصفقات» للتفاصيل", true))
            }
            isSales(role) -> {
                list += KpiMetric("sales", "أوامر التوريد", "${sales.size} أمر", "بقيمة ${egp(salesTotal)}", true)
                list += KpiMetric("open", "أوامر قيد التنفيذ", "$pendingSales أمر", "لم تُسلَّم أو تُسدَّد بعد", pendingSales == 0)
                list += KpiMetric("dn", "أذون الصرف للعملاء", "$pendingDn إذن", "تم تسليمها فعلياً", true)
                list += KpiMetric("stock", "أصناف تحت الحد الأدنى", "$lowStock صنف", "راجع المخزون قبل الوعد بالتسليم", lowStock == 0)
            }
            isPurchasing(role) -> {
                list += KpiMetric("po", "أوامر الشراء", "${purchases.size} أمر", "بقيمة ${egp(poTotal)}", true)
                list += KpiMetric("payable", "المستحق للموردين", egp(payable), "${unpaidPo} أمر لم يُسدَّد", payable <= 0)
                list += KpiMetric("stock", "أصناف تحت الحد الأدنى", "$lowStock صنف", "تحتاج إعادة توريد", lowStock == 0)
                list += KpiMetric("items", "إجمالي الأصناف", "${inventory.size} صنف", "في كل المخازن", true)
            }
            isStore(role) -> {
                list += KpiMetric("stock", "أصناف تحت الحد الأدنى", "$lowStock صنف", "تحتاج إعادة توريد", lowStock == 0)
                list += KpiMetric("items", "إجمالي الأصناف", "${inventory.size} صنف", "بأرصدة المخازن", true)
                list += KpiMetric("dn", "أذون الصرف الصادرة", "$pendingDn إذن", "تم صرفها للعملاء", true)
                list += KpiMetric("po", "توريدات بانتظار الاستلام", "$pendingPo أمر", "راجع الشحنات الواردة", pendingPo == 0)
            }
            // Returns early with no cards, so portal users never see internal totals.
            isPortal(role) -> {
                return emptyList()
            }
            else -> {
                // The fallback branch covers plant roles, drivers, auditors, unknown roles and a
                // null role, and shows only item and delivery-note counts.
                list += KpiMetric("items", "الأصناف المتاحة", "${inventory.size} صنف", if (lowStock > 0) "$lowStock تحت الحد الأدنى" else "الأرصدة مستقرة", lowStock == 0)
                list += KpiMetric("dn", "أذون الصرف المسجلة", "$pendingDn إذن", "حركة التشغيل والتسليم", true)
            }
        }
        // Card order in the list follows the order in which the chosen branch adds them.
        return list
    }
}
