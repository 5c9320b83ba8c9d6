/*
 * The document a card in a conversation stands for: its kind, number, status, party and amount,
 * and the actions (key to label) that it still offers.
 */
package pro.zaldetra.m1.data

data class DocCardData(
    val id: String,
    val type: String,
    val number: String,
    val status: String = "",
    val partyName: String = "",
    val amount: Double = 0.0,
    val actions: List<Pair<String, String>> = emptyList(),
)
