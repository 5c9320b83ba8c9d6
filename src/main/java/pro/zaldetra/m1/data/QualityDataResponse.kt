/*
 * Quality specs and results.
 */
package pro.zaldetra.m1.data

data class QualityDataResponse(
    val specs: List<QualitySpecDto>,
    val results: List<QualityResultDto>,
)
