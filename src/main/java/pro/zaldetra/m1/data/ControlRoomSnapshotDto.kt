/*
 * The control room's units and their alarms at one moment.
 */
package pro.zaldetra.m1.data

data class ControlRoomSnapshotDto(
    val reactors: List<ControlRoomReactorDto>,
    val alarms: List<PlantAlarmDto> = emptyList(),
)
