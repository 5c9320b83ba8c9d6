/*
 * Part of the stand-in server (see StandIn.kt): its in-memory state, seeded at start with two
 * companies, a user for each role of ui/RoleAccess.kt, parties, items, sites, orders, open
 * invoices and notifications.
 */
package pro.zaldetra.standin

import org.json.JSONObject

class User(val id: String, var email: String, val password: String, var name: String, val role: String, val companyIds: List<String>, var phone: String = "")

class Company(val id: String, val nameAr: String, val nameEn: String, val isPlant: Boolean, val phone: String, val email: String, val website: String, val address: String)

class Party(val id: String, val companyId: String, val name: String, val kind: String, val phone: String = "")

class Item(val id: String, val companyId: String, val name: String, val unit: String, val priceMinor: Long, var stock: Double, val minStock: Double = 10.0)

class Site(val id: String, val companyId: String, val name: String)

/** A sales invoice (side CUSTOMER) or a supplier invoice (side SUPPLIER). */
class Invoice(val id: String, val companyId: String, val number: String, val side: String, val partyId: String, val totalMinor: Long, var paidMinor: Long = 0, var approved: Boolean = true) {
    val remainingMinor: Long get() = totalMinor - paidMinor
}

class SalesOrder(val id: String, val companyId: String, val code: String, val partyId: String, val totalMinor: Long, var status: String, val date: String, val itemCount: Int) {
    /** itemId to (quantity, unit price in minor units). */
    val lines = mutableMapOf<String, Pair<Double, Long>>()
    var invoiceId: String? = null
    val expenses = mutableListOf<Triple<String, String, Long>>()
}

class PurchaseOrder(val id: String, val companyId: String, val code: String, val partyId: String, val totalMinor: Long, var status: String, val date: String, val itemCount: Int, var paidMinor: Long = 0)

class DeliveryNote(val id: String, val companyId: String, val number: String, val orderId: String, val partyId: String, val date: String, var invoiceId: String? = null) {
    /** itemId to quantity delivered (less what came back). */
    val lines = mutableMapOf<String, Double>()
}

/** A goods receipt (GRN) from a supplier: itemId to quantity received (less what went back). */
class GoodsReceipt(val id: String, val companyId: String, val number: String, val partyId: String, val poId: String = "", val date: String = java.time.LocalDate.now().toString()) {
    val lines = mutableMapOf<String, Double>()

    /** itemId to unit cost in minor units. */
    val unitCosts = mutableMapOf<String, Long>()
}

/** A cost charged to a purchase order on top of its goods (freight, customs…). */
class LandedCost(val poId: String, val date: String, val kind: String, val amountMinor: Long, val status: String = "posted")

/** An item of the chart of expenses and revenues. */
class ChartItem(val id: String, val companyId: String, val parentId: String?, val type: String, val nameAr: String, val nameEn: String)

/** An amount booked on a chart item. */
class ChartPosting(val itemId: String, val date: java.time.LocalDate, val description: String, val amountMinor: Long)

/** A notification; an actionable one asks to approve the document named by approvalKind and approvalId. */
class Notification(
    val id: String, val companyId: String, val title: String, val description: String, val timestamp: String,
    val type: String, val approvalKind: String? = null, val approvalId: String? = null, var state: String = "open",
)

/** A customer's cheque: in_hand, deposited, collected or bounced. */
class Cheque(val id: String, val companyId: String, val number: String, val partyId: String, val amountMinor: Long, val dueDate: String, var status: String = "in_hand")

/** A line read from a bank statement, waiting for approval before it is posted. */
class BankDraft(val id: String, val companyId: String, val bankAccountId: String, val date: String, val description: String, val amountMinor: Long, var state: String = "pending")

/** A question put to the advisor, its answer and the user's rating of it. */
class AdvisorExchange(val id: String, val companyId: String, val question: String, val answer: String, var rating: String? = null)

class Inquiry(val ticketNumber: String, val userId: String, val topic: String, val priority: String, val message: String)

class Allocation(val invoiceId: String, val amountMinor: Long)

class Payment(
    val id: String, val companyId: String, val voucherNumber: String, val side: String, val partyId: String,
    val amountMinor: Long, val method: String, val date: String, val allocations: List<Allocation>,
    var unallocatedMinor: Long, val referenceNumber: String, val notes: String,
)

class Attachment(val id: String, val fileName: String, val contentType: String, val bytes: ByteArray, val captureSource: String)

class Store {
    val companies = listOf(
        Company("comp_4", "ORB للتوريدات العمومية والصناعية", "ORB Industrial & General Supplies", false, "+20 100 000 0000", "info@orbtrade.example", "https://orbtrade.example", "المنطقة الصناعية، مصر"),
        Company("comp_5", "جرين بلانت تكنولوجي لإعادة التدوير", "Green Plant Technology Co. for Recycling", true, "+201000000001", "info@greenplant-eg.example", "https://greenplant.example", "مصنع A1:A5، القطاع الصناعي"),
    )
    val users = listOf(
        "OWNER", "COMPANY_ADMIN", "COMPANY_ACCOUNTANT", "CFO", "SALES_MANAGER", "SALES_REP", "PURCHASING", "STORE_KEEPER",
        "PLANT_MANAGER", "MAINTENANCE_TECH", "QUALITY_INSPECTOR", "PRODUCTION_OPERATOR", "WEIGHBRIDGE_CLERK", "DRIVER",
    ).mapIndexed { i, role ->
        val companies = when (role) {
            "OWNER", "COMPANY_ADMIN", "COMPANY_ACCOUNTANT", "CFO" -> listOf("comp_4", "comp_5")
            "PLANT_MANAGER", "MAINTENANCE_TECH", "QUALITY_INSPECTOR", "PRODUCTION_OPERATOR", "WEIGHBRIDGE_CLERK" -> listOf("comp_5")
            else -> listOf("comp_4")
        }
        User("user_${i + 1}", "${role.lowercase()}@orbtrade.example", "demo1234", "مستخدم ${role.lowercase()}", role, companies, "0100000%04d".format(i + 1))
    }
    val parties = mutableListOf(
        Party("cust_1", "comp_4", "شركة النيل للمقاولات", "CUSTOMER", "01000000011"),
        Party("cust_2", "comp_4", "مؤسسة الدلتا التجارية", "CUSTOMER", "01000000012"),
        Party("sup_1", "comp_4", "مصنع القاهرة للصلب", "SUPPLIER", "01000000021"),
        Party("sup_2", "comp_4", "الشركة المصرية للكابلات", "SUPPLIER", "01000000022"),
        Party("sup_3", "comp_5", "مورد الخردة المتحد", "SUPPLIER", "01000000031"),
        Party("cust_3", "comp_5", "مصنع الوقود البديل", "CUSTOMER", "01000000032"),
    )
    val items = mutableListOf(
        Item("item_1", "comp_4", "سلك نحاس 2 مم", "متر", 15_000, 500.0),
        Item("item_2", "comp_4", "حديد تسليح 12 مم", "طن", 3_800_000, 40.0),
        Item("item_3", "comp_4", "كابل ألومنيوم 16 مم", "متر", 9_000, 8.0, minStock = 50.0),
        Item("item_4", "comp_5", "خردة إطارات", "كجم", 300, 12_000.0),
        Item("item_5", "comp_5", "بودرة مطاط", "كجم", 1_200, 2_000.0),
        Item("item_6", "comp_5", "زيت الإطارات", "لتر", 900, 0.0, minStock = 0.0),
    )
    val sites = mutableListOf(
        Site("site_1", "comp_4", "المخزن الرئيسي"),
        Site("site_2", "comp_5", "ساحة الخامات"),
    )
    val invoices = mutableListOf(
        Invoice("inv_1", "comp_4", "INV-1001", "CUSTOMER", "cust_1", 5_000_000),
        Invoice("inv_2", "comp_4", "INV-1002", "CUSTOMER", "cust_1", 3_000_000),
        Invoice("inv_3", "comp_4", "INV-1003", "CUSTOMER", "cust_2", 1_200_000),
        Invoice("sinv_1", "comp_4", "SINV-2001", "SUPPLIER", "sup_1", 4_000_000),
    )
    val salesOrders = mutableListOf(
        SalesOrder("so_1", "comp_4", "SO-0901", "cust_1", 5_000_000, "APPROVED", "2026-12-01", 2).apply { lines["item_1"] = 200.0 to 25_000L },
        SalesOrder("so_2", "comp_4", "SO-0902", "cust_2", 1_200_000, "DRAFT", "2026-12-10", 1).apply { invoiceId = "inv_3" },
    )
    val purchaseOrders = mutableListOf(
        PurchaseOrder("po_1", "comp_4", "PO-0901", "sup_1", 4_000_000, "DRAFT", "2026-12-05", 1),
    )
    val deliveryNotes = mutableListOf(
        DeliveryNote("dn_1", "comp_4", "DN-0901", "so_1", "cust_1", "2026-12-02").apply { lines["item_1"] = 20.0 },
        DeliveryNote("dn_2", "comp_4", "DN-0902", "so_2", "cust_2", "2026-11-25", invoiceId = "inv_3").apply { lines["item_2"] = 4.0 },
    )
    val receipts = mutableListOf(GoodsReceipt("grn_1", "comp_4", "GRN-0901", "sup_1", "po_1", "2026-11-20").apply { lines["item_2"] = 10.0; unitCosts["item_2"] = 3_500_000 })
    val landedCosts = mutableListOf(LandedCost("po_1", "2026-11-21", "freight", 200_000))

    /** Partners' shares of each deal (a deal is a goods receipt): name to basis points. */
    val dealPartners = mutableMapOf<String, List<Pair<String, Int>>>()
    private val month = java.time.LocalDate.now().withDayOfMonth(1)
    val chartItems = mutableListOf(
        ChartItem("exp_root", "comp_4", null, "expense", "المصروفات", "Expenses"),
        ChartItem("exp_freight", "comp_4", "exp_root", "expense", "شحن ونقل", "Freight"),
        ChartItem("exp_salaries", "comp_4", "exp_root", "expense", "رواتب وأجور", "Salaries"),
        ChartItem("rev_root", "comp_4", null, "revenue", "الإيرادات", "Revenues"),
        ChartItem("rev_sales", "comp_4", "rev_root", "revenue", "مبيعات", "Sales"),
    )
    val chartPostings = mutableListOf(
        ChartPosting("exp_freight", month.plusDays(1), "نقل شحنة حديد", 200_000),
        ChartPosting("exp_salaries", month.plusDays(2), "رواتب الشهر", 1_500_000),
        ChartPosting("exp_salaries", month.minusMonths(1).plusDays(2), "رواتب الشهر السابق", 1_400_000),
        ChartPosting("rev_sales", month.plusDays(3), "مبيعات نقدية", 5_000_000),
    )
    val notifications = mutableListOf(
        Notification("ntf_1", "comp_4", "أمر شراء بانتظار الاعتماد", "PO-0901 من مصنع القاهرة للصلب بقيمة 40,000.00 ج.م", "2026-12-05 10:00", "APPROVAL", "purchase_order", "po_1"),
        Notification("ntf_2", "comp_4", "انخفاض مخزون", "كابل ألومنيوم 16 مم تحت الحد الأدنى", "2026-12-06 08:30", "ALERT"),
    )
    val inquiries = mutableListOf<Inquiry>()
    val advisorExchanges = mutableListOf<AdvisorExchange>()
    val plant = PlantStore()
    val quality = QualityStore()
    val weighbridge = WeighbridgeStore()
    val collab = CollabStore()
    val cheques = mutableListOf(Cheque("ch_1", "comp_4", "CHQ-5501", "cust_2", 1_200_000, "2026-12-20"))
    val bankDrafts = mutableListOf<BankDraft>()
    // a receipt from 2026-12-08 whose whole amount still waits on account
    val payments = mutableListOf(
        Payment("pay_seed", "comp_4", "RV-0100", "CUSTOMER", "cust_1", 2_000_000, "cash", "2026-12-08", emptyList(), 2_000_000, "", ""),
    )
    val attachments = mutableListOf<Attachment>()

    /** What each attachment proves: its party, kind, vehicle plate, amount and note. */
    val attachmentLinks = mutableMapOf<String, JSONObject>()

    /** Credit left on account per party: paid beyond what was allocated to invoices. */
    val credits = mutableMapOf("cust_1" to 2_000_000L)

    private val counters = mutableMapOf<String, Int>()

    /** The next number of a series: "RV" gives RV-0001, RV-0002, … */
    fun nextNumber(prefix: String): String = "$prefix-%04d".format(counters.merge(prefix, 1, Int::plus))

    /** A new id of a kind; from 101 on, clear of the seeded ids. */
    fun nextId(prefix: String): String = "${prefix}_${100 + counters.merge("id:$prefix", 1, Int::plus)!!}"
}
