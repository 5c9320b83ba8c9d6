/*
 * The control room's units at one moment.
 */
package pro.zaldetra.m1.data

data class ControlRoomSnapshotDto(
    val reactors: List<ControlRoomReactorDto>,
)
