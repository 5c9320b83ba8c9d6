/*
 * The maintenance data of a plant.
 */
package pro.zaldetra.m1.data

data class MaintenanceDataResponse(
    val workOrders: List<String>,
)
