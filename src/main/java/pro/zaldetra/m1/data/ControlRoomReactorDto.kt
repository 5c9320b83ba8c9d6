/*
 * Live readings of one unit (a reactor, or a mechanical line); a missing reading is null.
 */
package pro.zaldetra.m1.data

data class ControlRoomReactorDto(
    val id: String,
    val name: String,
    val tempC: Double?,
    val pressureMpa: Double?,
    val ampsL1: Double?,
    val isMechanical: Boolean = false,
    val zoneCode: String = "",
)
