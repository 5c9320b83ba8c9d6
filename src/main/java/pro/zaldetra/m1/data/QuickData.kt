/*
 * Bundles one snapshot of flags, action definitions, party lists, stock, items and open invoices;
 * every field except enabled has a default, so sparse payloads still construct.
 */
package pro.zaldetra.m1.data

/**
 * Among the optional parts, only dailyContext defaults to a fresh instance instead of null, so it
 * can be read without a null check.
 */
data class QuickData(
    val enabled: Boolean,
    val isPlant: Boolean = false,
    // VAT rate in percent, defaults to 14.
    val vatRatePct: Int = 14,
    val actions: List<QuickActionDef> = emptyList(),
    val home: QuickHome? = null,
    val pulse: QuickPulse? = null,
    val plantContext: QuickPlantContext? = null,
    val dailyContext: QuickDailyContext = QuickDailyContext(),
    val wallets: List<QuickParty> = emptyList(),
    val customers: List<QuickParty> = emptyList(),
    val suppliers: List<QuickParty> = emptyList(),
    val sites: List<QuickParty> = emptyList(),
    val stock: List<QuickStock> = emptyList(),
    val items: List<QuickItem> = emptyList(),
    val openInvoices: List<QuickOpenInvoice> = emptyList(),
    val completion: QuickCompletion? = null,
)
