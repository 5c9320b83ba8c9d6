/*
 * The setup of a plant: each section (sites, warehouses, reactors, machines, shifts, standards) with its entries as shown.
 */
package pro.zaldetra.m1.data

data class PlantSetupResponse(
    val sections: List<Pair<String, List<String>>>,
)
