/*
 * Holds the plant and warehouse site identifiers, the default standard, reactor and shift codes,
 * and lists of QuickParty options, plus standard and order detail records.
 */
package pro.zaldetra.m1.data

/**
 * The five strings and the six lists through openAlerts must always be supplied; the seven lists
 * after them default to empty lists, so callers may omit them and never get null.
 */
data class QuickPlantContext(
    val warehouseSiteId: String,
    val plantSiteId: String,
    val defaultStandardId: String,
    val defaultReactorId: String,
    val defaultShiftCode: String,
    val standards: List<QuickParty>,
    val reactors: List<QuickParty>,
    val machines: List<QuickParty>,
    val openOrders: List<QuickParty>,
    val openWorkOrders: List<QuickParty>,
    val openAlerts: List<QuickParty>,
    val standardDetails: List<QuickStandardDetail> = emptyList(),
    val orderDetails: List<QuickOrderOutputDetail> = emptyList(),
    val draftStandards: List<QuickParty> = emptyList(),
    val plantSites: List<QuickParty> = emptyList(),
    val warehouseSites: List<QuickParty> = emptyList(),
    val bays: List<QuickParty> = emptyList(),
    val shifts: List<QuickParty> = emptyList()
)
