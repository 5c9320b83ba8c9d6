package pro.zaldetra.m1.data

/** عميل أو مورد. */
data class PartyOption(
    val id: String,
    val name: String,
    val phone: String? = null,
)
