/*
 * An alarm raised when a reading passed its limit; state open or acknowledged.
 */
package pro.zaldetra.m1.data

data class PlantAlarmDto(
    val id: String,
    val unitName: String,
    val sensor: String,
    val value: Double,
    val limit: Double,
    val state: String,
)
