/*
 * Holds one audit warning; severity defaults to warning, other fields to empty.
 */
package pro.zaldetra.m1.data

data class AuditWarningDto(
    val severity: String = "warning",
    val code: String = "",
    val messageAr: String = ""
)
