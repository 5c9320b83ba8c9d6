/*
 * A storage tank.
 */
package pro.zaldetra.m1.data

data class PlantTankDto(
    val id: String,
)
