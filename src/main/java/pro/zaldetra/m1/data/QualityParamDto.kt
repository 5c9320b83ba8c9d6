/*
 * One parameter of a quality spec with its limits; a null limit is not checked.
 */
package pro.zaldetra.m1.data

data class QualityParamDto(
    val key: String,
    val nameAr: String,
    val unit: String,
    val min: Double?,
    val max: Double?,
)
