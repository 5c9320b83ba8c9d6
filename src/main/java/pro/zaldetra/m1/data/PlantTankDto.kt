/*
 * A storage tank and the volume its last dip gives.
 */
package pro.zaldetra.m1.data

data class PlantTankDto(
    val id: String,
    val name: String = "",
    val levelCm: Double = 0.0,
    val volumeLiters: Double = 0.0,
    val capacityLiters: Double = 0.0,
)
