/*
 * The plant's work orders and its machines with their running hours.
 */
package pro.zaldetra.m1.data

data class MaintenanceDataResponse(
    val workOrders: List<WorkOrderDto>,
    val machines: List<MachineHoursDto>,
)
