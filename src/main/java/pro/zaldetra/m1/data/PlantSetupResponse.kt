/*
 * The setup of a plant.
 */
package pro.zaldetra.m1.data

data class PlantSetupResponse(
    val sites: List<String>,
)
