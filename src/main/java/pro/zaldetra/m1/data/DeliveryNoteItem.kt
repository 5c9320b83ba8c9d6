/*
 * A delivery note.
 */
package pro.zaldetra.m1.data

data class DeliveryNoteItem(
    val id: String,
    val number: String,
)
