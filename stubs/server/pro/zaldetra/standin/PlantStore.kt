/*
 * Part of the stand-in server (see StandIn.kt): the plant company's state (standards, machines,
 * production orders, alerts and what the plant forms record), seeded for comp_5.
 */
package pro.zaldetra.standin

/** A production standard: its input item, hourly capacity and expected yield of each output in basis points. */
class Standard(val id: String, val companyId: String, val code: String, val name: String, val inputItemId: String, val kgPerHour: Double, val outputs: Map<String, Int>, var status: String)

class Machine(val id: String, val companyId: String, val name: String, val isReactor: Boolean, var lastKwh: Double = 0.0, var hours: Double = 0.0) {
    /** Live readings: temperature °C, pressure MPa, current A. */
    var tempC = 150.0
    var pressureMpa = 0.03
    var amps = 42.0
}

/** An alarm raised when a reading passed its limit. */
class PlantAlarm(val id: String, val machineId: String, val sensor: String, val value: Double, val limit: Double, var state: String = "open", var notes: String = "")

/** A tank whose volume follows its dip: litersPerCm for each centimetre of level. */
class Tank(val id: String, val companyId: String, val name: String, val litersPerCm: Double, val capacityLiters: Double, var levelCm: Double)

class Pack(val id: String, val companyId: String, val bagNumber: Int, val qrCode: String, val itemId: String, val netKg: Double, val tareKg: Double, val orderNumber: String?)

class WorkOrder(val id: String, val companyId: String, val number: String, val assetId: String, val title: String, val priority: String, val description: String, var status: String = "open", var work: String = "")

class HseEvent(val companyId: String, val siteId: String, val kind: String, val title: String, val severity: String, val description: String?, val actions: String?,
    val readingParam: String?, val readingValue: Double?)

/** A production order: planned, running (its input consumed) or closed (its outputs booked). */
class ProductionOrder(val id: String, val companyId: String, val number: String, val standardId: String, var inputKg: Double, var status: String = "running") {
    val startedAt: java.time.LocalDateTime = java.time.LocalDateTime.now()
    val outputs = mutableMapOf<String, Double>()
    var plannedKg = inputKg
    var plantSiteId = ""
    var warehouseSiteId = ""
    var reactorId = ""
    var notes: String? = null
    var stage: String? = "loading"
    var stageLossKg = 0.0
    var transferLossKg = 0.0
}

class PlantAlert(val id: String, val companyId: String, val title: String, val message: String, var state: String = "open", var note: String = "")

/** What a plant or stock form recorded: its kind, number and fields, on the day it was made. */
class PlantRecord(val kind: String, val number: String, val companyId: String, val fields: Map<String, Any?>) {
    val date: java.time.LocalDate = java.time.LocalDate.now()
}

/** A stock correction waiting for approval: the line of sourceId for itemId should read qty. */
class StockCorrection(val id: String, val companyId: String, val number: String, val sourceType: String, val sourceId: String, val itemId: String, val qty: Double, val reason: String, var state: String = "pending")

class PlantStore {
    val standards = mutableListOf(
        Standard("std_1", "comp_5", "STD-TIRE", "تكسير الإطارات", "item_4", 500.0, mapOf("item_5" to 6000, "item_6" to 2000), "active"),
        Standard("std_2", "comp_5", "STD-FINE", "بودرة ناعمة", "item_4", 300.0, mapOf("item_5" to 5500), "draft"),
    )
    val machines = mutableListOf(
        Machine("rc_1", "comp_5", "مفاعل التكسير 1", isReactor = true, lastKwh = 1200.0),
        Machine("mc_1", "comp_5", "مكبس الإطارات", isReactor = false, lastKwh = 800.0),
    )
    val orders = mutableListOf<ProductionOrder>()
    val alerts = mutableListOf(PlantAlert("al_1", "comp_5", "ارتفاع حرارة المفاعل 1", "تجاوزت الحرارة 180° لمدة 10 دقائق"))
    val records = mutableListOf<PlantRecord>()
    val corrections = mutableListOf<StockCorrection>()
    val plantAlarms = mutableListOf<PlantAlarm>()
    val tanks = mutableListOf(Tank("tank_1", "comp_5", "خزان الزيت 1", 120.0, 36_000.0, 100.0))
    val packs = mutableListOf<Pack>()
    val workOrders = mutableListOf<WorkOrder>()
    val hseEvents = mutableListOf<HseEvent>()
}
