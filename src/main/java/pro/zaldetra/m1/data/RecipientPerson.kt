/*
 * A person a message or document may go to.
 */
package pro.zaldetra.m1.data

data class RecipientPerson(
    val id: String,
    val name: String,
    val jobAr: String?,
    val departmentAr: String?,
)
