/*
 * What the signed-in shell loads at once for the selected company: the company and its branding,
 * the lists behind the dashboard, the sheets and the tabs, and the demo roles for quick login.
 */
package pro.zaldetra.m1.data

data class InitialData(
    val companies: List<Company>,
    val branding: CompanyBranding?,
    val demoRoles: List<DemoRole>,
    val salesOrders: List<SalesOrder>,
    val salesInvoices: List<SalesInvoiceItem>,
    val purchasingOrders: List<PurchasingOrder>,
    val inventory: List<InventoryItem>,
    val deliveryNotes: List<DeliveryNoteItem>,
    val vouchers: List<FinanceVoucher>,
    val notifications: List<AppNotification>,
    val channels: List<TeamChannel>,
    val customers: List<PartyOption>,
    val suppliers: List<PartyOption>,
    val people: List<RecipientPerson>,
    val documentaryStages: List<DocumentaryStage>,
    val brief: OpsBriefSummary?,
    val dealsSummary: DealsSummary?,
)
