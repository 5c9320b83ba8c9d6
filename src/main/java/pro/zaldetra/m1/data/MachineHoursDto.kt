/*
 * A machine and its running hours.
 */
package pro.zaldetra.m1.data

data class MachineHoursDto(
    val id: String,
    val name: String,
    val hours: Double,
)
