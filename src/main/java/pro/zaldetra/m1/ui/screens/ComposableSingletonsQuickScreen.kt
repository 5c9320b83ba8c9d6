/*
 * Keeps fixed composable blocks for the screens package: icons, section headers, unit suffixes,
 * button labels, and list rows and cards filled with sample text. Each val is built once when the
 * object is first touched and is then read by name. None of the blocks reads outside state, so the
 * same instance is handed over on every recomposition and Compose can treat that content parameter
 * as unchanged. Typography and colours come from MaterialTheme when a block runs, so they follow
 * whatever theme encloses the caller. The receiver type of each val limits which slots accept it,
 * and every block must run inside composition.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material.icons.twotone.CheckCircle
import androidx.compose.material.icons.twotone.Done
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Composable lambdas without captured state, shared by the quick screen.
internal object `ComposableSingletons$QuickScreenKt` {

    /**
     * A RowScope receiver means this block only fits a parameter typed RowScope.() -> Unit, such
     * as Button content or app-bar actions. contentDescription = null marks the search icon as
     * decorative, so accessibility services pass over it.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null
        )
    }

    /**
     * IconButton supplies the clickable area, the ripple and the minimum touch size, and the icon
     * inside only draws. The handler is fixed inside this shared value, so every place that
     * renders it gets the same handler.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        IconButton(
            onClick = {   },
        ) {
            // IconButton has no text of its own, so this description is what a screen reader
            // announces for the button.
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "Add product"
            )
        }
    }

    /**
     * A LazyItemScope receiver matches the content lambda of a LazyListScope item call, so this
     * header can be passed directly as a list item.
     */
    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black
        )
    }

    /**
     * The explicit fontWeight overrides the weight inside titleSmall, because Text parameters take
     * precedence over the style. FontWeight.Black is weight 900, the heaviest standard weight.
     */
    internal val lambda_4: @Composable RowScope.() -> Unit = {
        Text(
            text = "Product",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * This has the same look as lambda_4 but is a separate instance. Lambdas are compared by
     * identity, so it is not interchangeable with lambda_4 for skipping.
     */
    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text(
            text = "Category",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * A plain () -> Unit fits untyped composable slots. It cannot go where a RowScope receiver is
     * required, because (RowScope) -> Unit and () -> Unit are different function types.
     */
    internal val lambda_6: @Composable () -> Unit = {
        Text(
            text = "Price",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * onSurfaceVariant gives this unit suffix lower emphasis than the default onSurface text. Both
     * the colour and bodySmall are looked up in the current MaterialTheme each time the block
     * runs.
     */
    internal val lambda_7: @Composable () -> Unit = {
        Text(
            text = "/kg",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * This uses the same titleSmall plus Black pairing as the other column headers, so the headers
     * stay visually identical.
     */
    internal val lambda_8: @Composable () -> Unit = {
        Text(
            text = "Count",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * This suffix is styled like lambda_7, so per-unit suffixes share one look. The spaces inside
     * the string are part of the drawn text.
     */
    internal val lambda_9: @Composable () -> Unit = {
        Text(
            text = "/ stk",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * No IconButton wraps this Delete icon, unlike lambda_2, so it has no click handling of its
     * own. Any tap behaviour comes from the slot that hosts it.
     */
    internal val lambda_10: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Remove product"
        )
    }

    /**
     * The leading space is part of the rendered text and shows as a gap before the word.
     */
    internal val lambda_11: @Composable () -> Unit = {
        Text(" Item")
    }

    /**
     * With enabled = false, IconButton ignores taps and draws its content in the disabled content
     * colour, so the onClick lambda is never invoked.
     */
    internal val lambda_12: @Composable () -> Unit = {
        IconButton(
            onClick = {   },
            enabled = false
        ) {
            Icon(
                imageVector = Icons.Default.Done,
                contentDescription = "Choose category"
            )
        }
    }

    internal val lambda_13: @Composable () -> Unit = {
        Text(
            text = "Storage (m\u00b3)",
            style = MaterialTheme.typography.labelMedium
        )
    }

    /**
     * labelMedium with no weight override keeps the normal label weight, in contrast to the Black
     * headers.
     */
    internal val lambda_14: @Composable () -> Unit = {
        Text(
            text = "Category",
            style = MaterialTheme.typography.labelMedium
        )
    }

    /**
     * A bare Icon with no wrapper has no click handling, so it fits slots that add their own, such
     * as a navigation item.
     */
    internal val lambda_15: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = "User / Profile"
        )
    }

    /**
     * Icons.Default is an alias for Icons.Filled, so this draws the filled Home glyph.
     */
    internal val lambda_16: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Home,
            contentDescription = "Storages"
        )
    }

    /**
     * AddCircle differs from the plain Add used in lambda_2 by the surrounding ring.
     */
    internal val lambda_17: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.AddCircle,
            contentDescription = "Add product"
        )
    }

    /**
     * This description is the text announced for the notifications icon, because the icon has no
     * visible label.
     */
    internal val lambda_18: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Notifications,
            contentDescription = "Notifications",
        )
    }

    internal val lambda_19: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = "User / Profile"
        )
    }

    /**
     * Unlike lambda_17, this block holds the whole FloatingActionButton, so the caller only places
     * it. Size, elevation and container colour come from the FloatingActionButton defaults under
     * the current theme.
     */
    internal val lambda_20: @Composable RowScope.() -> Unit = {
        FloatingActionButton(
            onClick = {   },
        ) {
            Icon(
                imageVector = Icons.Default.AddCircle,
                contentDescription = "Add product"
            )
        }
    }

    /**
     * In the default scale headlineSmall is 24 sp, which sets this title above the 16 sp
     * titleMedium section labels in this object.
     */
    internal val lambda_21: @Composable RowScope.() -> Unit = {
        Text(
            text = "Filters",
            style = MaterialTheme.typography.headlineSmall
        )
    }

    /**
     * titleMedium is not given a weight override here, so the theme's medium title weight applies.
     */
    internal val lambda_22: @Composable RowScope.() -> Unit = {
        Text(
            text = "Availability",
            style = MaterialTheme.typography.titleMedium
        )
    }

    /**
     * This is the same text as lambda_6, but titleMedium without Black makes it larger and lighter
     * than that header.
     */
    internal val lambda_23: @Composable () -> Unit = {
        Text(
            text = "Price",
            style = MaterialTheme.typography.titleMedium
        )
    }

    /**
     * No colour is given here, unlike lambda_7. The text therefore takes LocalContentColor from
     * its container.
     */
    internal val lambda_24: @Composable () -> Unit = {
        Text(
            text = "/kg",
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * This section label uses the same 16 sp titleMedium as lambda_22, so the filter sections
     * match.
     */
    internal val lambda_25: @Composable () -> Unit = {
        Text(
            text = "Categories",
            style = MaterialTheme.typography.titleMedium
        )
    }

    /**
     * Text with no style falls back to LocalTextStyle. A Material3 Button provides labelLarge
     * there, so the hosting container decides the look.
     */
    internal val lambda_26: @Composable () -> Unit = {
        Text(
            text = "Get Results",
        )
    }

    /**
     * This label is unstyled, like lambda_26, and inherits both its style and its colour from the
     * slot that renders it.
     */
    internal val lambda_27: @Composable () -> Unit = {
        Text(
            text = "All Categories",
        )
    }

    /**
     * The text is shown exactly as written, including the parenthesised suffix.
     */
    internal val lambda_28: @Composable () -> Unit = {
        Text(
            text = "virtual_device.QuickScreen (SE1)",
        )
    }

    /**
     * This differs from lambda_28 only in the suffix text, and it is still a separate instance.
     */
    internal val lambda_29: @Composable () -> Unit = {
        Text(
            text = "virtual_device.QuickScreen (SE2)",
        )
    }

    /**
     * This has the same content as lambda_11 but is its own instance, so the two are not equal by
     * reference.
     */
    internal val lambda_30: @Composable () -> Unit = {
        Text(" Item")
    }

    /**
     * A bare Done icon with a non-null description, so accessibility services announce it.
     */
    internal val lambda_31: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Done,
            contentDescription = "Done",
        )
    }

    /**
     * This is the same icon as lambda_31, but the LazyItemScope receiver lets it serve as list
     * item content, where a plain lambda cannot.
     */
    internal val lambda_32: @Composable LazyItemScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Done,
            contentDescription = "Done",
        )
    }

    /**
     * The description gives screen readers the text for this icon, since nothing else labels it.
     */
    internal val lambda_33: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Done,
            contentDescription = "Done Quick Screen",
        )
    }

    /**
     * titleMedium plus Black makes this Price heading both larger and heavier than the titleSmall
     * Price in lambda_6.
     */
    internal val lambda_34: @Composable () -> Unit = {
        Text(
            text = "Price",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * titleMedium without a weight override keeps the theme weight.
     */
    internal val lambda_35: @Composable () -> Unit = {
        Text(
            text = "Storable",
            style = MaterialTheme.typography.titleMedium,
        )
    }

    /**
     * titleSmall without Black, so this Product label is lighter than lambda_4.
     */
    internal val lambda_36: @Composable () -> Unit = {
        Text(
            text = "Product",
            style = MaterialTheme.typography.titleSmall,
        )
    }

    /**
     * This matches lambda_36 in look, while its LazyItemScope receiver makes it usable as item
     * content.
     */
    internal val lambda_37: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Product",
            style = MaterialTheme.typography.titleSmall,
        )
    }

    /**
     * This Price header uses the same titleSmall plus Black pairing as lambda_6.
     */
    internal val lambda_38: @Composable () -> Unit = {
        Text(
            text = "Price",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * labelMedium is 12 sp, so this suffix is the same size as bodySmall's 12 sp but uses the
     * label letter spacing and weight.
     */
    internal val lambda_39: @Composable () -> Unit = {
        Text(
            text = "/kg",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * The same Storage header look as lambda_3, but as a plain lambda.
     */
    internal val lambda_40: @Composable () -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * ListItem lays out its headline, supporting and trailing slots for you. widthIn(max = 600.dp)
     * only caps the width: on a 900 dp parent the row is held to at most 600 dp, while on a 400 dp
     * parent the 400 dp limit applies. The vertical padding comes after the cap and adds 8 dp
     * above and below, so a 56 dp item takes 72 dp.
     */
    internal val lambda_41: @Composable () -> Unit = {
        ListItem(
            headlineContent = {
                Text("Freezer")
            },
            modifier = Modifier
                .widthIn(max = 600.dp)
                .padding(vertical = 8.dp),
            supportingContent = {
                Text(
                    text = "109.60 m\u00b3 / 215.15 m\u00b3",
                )
            },
            trailingContent = {
                Icon(
                    imageVector = Icons.Outlined.Done,
                    contentDescription = "The storage is already added."
                )
            },
        )
    }

    /**
     * labelLarge (14 sp) with Black gives a compact but heavy chip-like label.
     */
    internal val lambda_42: @Composable () -> Unit = {
        Text(
            text = "Meat",
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * The look matches lambda_42, and the LazyItemScope receiver lets it go straight into an item
     * call.
     */
    internal val lambda_43: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Bread",
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * leadingContent places the outlined check before the headline, whereas lambda_41 puts its
     * marker in trailingContent after the text.
     */
    internal val lambda_44: @Composable () -> Unit = {
        ListItem(
            headlineContent = {
                Text("M1 PRO")
            },
            modifier = Modifier
                .widthIn(max = 600.dp)
                .padding(vertical = 8.dp),
            supportingContent = {
                Text(
                    text = "Dairy",
                )
            },
            leadingContent = {
                Icon(
                    imageVector = Icons.Outlined.CheckCircle,
                    contentDescription = "The category is already added."
                )
            },
        )
    }

    /**
     * This uses the same header pairing as the other titleSmall Black labels, so row names and
     * column headers match.
     */
    internal val lambda_45: @Composable () -> Unit = {
        Text(
            text = "M1 PRO",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * This is identical in look to lambda_67 and lambda_46, each as a separate instance.
     */
    internal val lambda_46: @Composable () -> Unit = {
        Text(
            text = "Bread",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * An unstyled value text that takes LocalTextStyle from its host, for example a text field's
     * value area.
     */
    internal val lambda_47: @Composable () -> Unit = {
        Text(
            text = "Milk",
        )
    }

    /**
     * The number is plain text, so nothing here parses or formats it.
     */
    internal val lambda_48: @Composable () -> Unit = {
        Text(
            text = "1000",
        )
    }

    /**
     * The trailing slot holds text instead of an icon, so price and location align to the row's
     * end.
     */
    internal val lambda_49: @Composable () -> Unit = {
        ListItem(
            headlineContent = {
                Text("product192")
            },
            modifier = Modifier
                .widthIn(max = 600.dp)
                .padding(vertical = 8.dp),
            supportingContent = {
                Text(
                    text = "Bread",
                )
            },
            trailingContent = {
                Text(
                    text = "1.50$ in Freezer Storage",
                )
            },
        )
    }

    /**
     * An unstyled Text that inherits style and colour from its host slot.
     */
    internal val lambda_50: @Composable () -> Unit = {
        Text(
            text = "Freezer",
        )
    }

    /**
     * The value is a literal string. Any numeric formatting happened before it was written here.
     */
    internal val lambda_51: @Composable () -> Unit = {
        Text(
            text = "1.50",
        )
    }

    /**
     * The description is what accessibility services read for this confirm icon.
     */
    internal val lambda_52: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Done,
            contentDescription = "Done Storage Form"
        )
    }

    /**
     * An unstyled label that adopts the placeholder or label style of the slot it is placed in.
     */
    internal val lambda_53: @Composable () -> Unit = {
        Text(
            text = "Search Storages",
        )
    }

    /**
     * The storage name uses the header pairing, matching the other bold row titles.
     */
    internal val lambda_54: @Composable () -> Unit = {
        Text(
            text = "Freezer",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * This is unstyled, unlike lambda_54, so it can sit inside an input field or menu without
     * forcing bold text.
     */
    internal val lambda_55: @Composable () -> Unit = {
        Text(
            text = "Freezer",
        )
    }

    /**
     * This has the same headline and supporting text as lambda_41, but the trailing slot shows a
     * number instead of the done icon.
     */
    internal val lambda_56: @Composable () -> Unit = {
        ListItem(
            headlineContent = {
                Text("Freezer")
            },
            modifier = Modifier
                .widthIn(max = 600.dp)
                .padding(vertical = 8.dp),
            supportingContent = {
                Text(
                    text = "109.60 m\u00b3 / 215.15 m\u00b3",
                )
            },
            trailingContent = {
                Text(
                    text = "215.15",
                )
            },
        )
    }

    /**
     * headlineSmall plus Black makes this the heaviest and largest title in this object, at 24 sp
     * and weight 900.
     */
    internal val lambda_57: @Composable () -> Unit = {
        Text(
            text = "Storages",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * An unstyled search label, inherited from the host slot like lambda_53.
     */
    internal val lambda_58: @Composable () -> Unit = {
        Text(
            text = "Search Categories",
        )
    }

    /**
     * Plain text whose style comes entirely from the container.
     */
    internal val lambda_59: @Composable () -> Unit = {
        Text(
            text = "Frozen",
        )
    }

    /**
     * The category name in the bold header pairing, matching lambda_60's siblings lambda_67 and
     * lambda_88.
     */
    internal val lambda_60: @Composable () -> Unit = {
        Text(
            text = "Dairy",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * Unstyled sample text shown as written.
     */
    internal val lambda_61: @Composable () -> Unit = {
        Text(
            text = "My Frozen Storage",
        )
    }

    /**
     * An unstyled label, so the enclosing field controls its typography.
     */
    internal val lambda_62: @Composable () -> Unit = {
        Text(
            text = "Storage ID",
        )
    }

    /**
     * The width cap and spacing sit on the Card, not on the ListItem, so they shape the card
     * outline and the list item is laid out inside it.
     */
    internal val lambda_63: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier
                .widthIn(max = 600.dp)
                .padding(vertical = 8.dp),
        ) {
            // MiddleEllipsis keeps the start and end of the supporting text and replaces the
            // middle with an ellipsis when it does not fit. minLines = 1 still reserves one line
            // of height even for empty text.
            ListItem(
                headlineContent = {
                    Text("G\u0101ze")
                },
                supportingContent = {
                    Text("Milk, Grater", overflow = TextOverflow.MiddleEllipsis, minLines = 1)
                },
            )
        }
    }

    /**
     * The RowScope receiver limits this Add icon to row-typed slots, and its description names the
     * form it opens for screen readers.
     */
    internal val lambda_64: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Add Category Group Form",
        )
    }

    /**
     * Same glyph as lambda_64, but with a shorter spoken description.
     */
    internal val lambda_65: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Add"
        )
    }

    /**
     * This title uses the same headline pairing as lambda_57, so both section titles match.
     */
    internal val lambda_66: @Composable () -> Unit = {
        Text(
            text = "Categories",
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * This repeats the Bread header look as its own instance.
     */
    internal val lambda_67: @Composable () -> Unit = {
        Text(
            text = "Bread",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * Same text as lambda_58, kept as a separate value.
     */
    internal val lambda_68: @Composable () -> Unit = {
        Text(
            text = "Search Categories",
        )
    }

    /**
     * Unstyled sample text.
     */
    internal val lambda_69: @Composable () -> Unit = {
        Text(
            text = "Category #2",
        )
    }

    /**
     * Same text as lambda_53, kept as a separate value.
     */
    internal val lambda_70: @Composable () -> Unit = {
        Text(
            text = "Search Storages",
        )
    }

    /**
     * This sample label is unstyled, like lambda_69.
     */
    internal val lambda_71: @Composable () -> Unit = {
        Text(
            text = "Category #1",
        )
    }

    /**
     * Another unstyled category label, shown exactly as written.
     */
    internal val lambda_72: @Composable () -> Unit = {
        Text(
            text = "Category #3",
        )
    }

    /**
     * AddCircle with a RowScope receiver, so it only fits row-typed slots such as button or action
     * content.
     */
    internal val lambda_73: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.AddCircle,
            contentDescription = "Add storage"
        )
    }

    /**
     * Unstyled, so a hosting Button's labelLarge and content colour apply.
     */
    internal val lambda_74: @Composable () -> Unit = {
        Text(
            text = "Submit",
        )
    }

    /**
     * The RowScope receiver matches Button content, which is typed RowScope.() -> Unit.
     */
    internal val lambda_75: @Composable RowScope.() -> Unit = {
        Text(
            text = "Delete",
        )
    }

    /**
     * The LazyItemScope receiver lets this label be passed directly as an item's content.
     */
    internal val lambda_76: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Cancel",
        )
    }

    /**
     * bodyLarge is 16 sp. Ellipsis takes effect only when the available space or a line limit cuts
     * the text.
     */
    internal val lambda_77: @Composable () -> Unit = {
        Text(
            text = "Milk, Water",
            style = MaterialTheme.typography.bodyLarge,
            overflow = TextOverflow.Ellipsis,
            minLines = 1
        )
    }

    /**
     * This has the same card shape as lambda_63, but without minLines, and the headline text has
     * no escape.
     */
    internal val lambda_78: @Composable () -> Unit = {
        Card(
            modifier = Modifier
                .widthIn(max = 600.dp)
                .padding(vertical = 8.dp),
        ) {
            ListItem(
                headlineContent = {
                    Text(
                        text = "Gaze",
                    )
                },
                supportingContent = {
                    Text(
                        text = "Milk, Grater",
                        overflow = TextOverflow.MiddleEllipsis,
                    )
                },
            )
        }
    }

    /**
     * The TwoTone Done draws a second, lighter tone, so it can be told apart from the filled Done
     * used elsewhere.
     */
    internal val lambda_79: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.TwoTone.Done,
            contentDescription = "Link product(s) to storage."
        )
    }

    /**
     * Filled Done, matching lambda_31 in glyph and description.
     */
    internal val lambda_80: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Done,
            contentDescription = "Done",
        )
    }

    internal val lambda_81: @Composable () -> Unit = {
        Text(
            text = "Max Volume (m\u00b3)",
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The RowScope receiver ties this label to row-typed content slots.
     */
    internal val lambda_82: @Composable RowScope.() -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The same content as lambda_81, kept as a separate value.
     */
    internal val lambda_83: @Composable () -> Unit = {
        Text(
            text = "Max Volume (m\u00b3)",
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The Storage header in the bold pairing, like lambda_40.
     */
    internal val lambda_84: @Composable () -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * This has no space after the slash, unlike lambda_9, and the suffix is drawn as written in
     * the low-emphasis colour.
     */
    internal val lambda_85: @Composable () -> Unit = {
        Text(
            text = "/stk",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * requiredWidth(200.dp) ignores the incoming constraints. On a 150 dp parent the text still
     * measures 200 dp and is centred, spilling 25 dp past each side, and on a 300 dp parent it
     * still takes 200 dp.
     */
    internal val lambda_86: @Composable () -> Unit = {
        Text(
            text = "Max Volume (m\u00b3)",
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier.requiredWidth(200.dp)
        )
    }

    /**
     * This label is identical in content and style to lambda_95 and lambda_103.
     */
    internal val lambda_87: @Composable () -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The Meat name in the header pairing, heavier than the labelLarge version in lambda_42.
     */
    internal val lambda_88: @Composable () -> Unit = {
        Text(
            text = "Meat",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * The TwoTone CheckCircle is the two-tone member of the three check variants here, next to the
     * outlined one in lambda_99 and the filled one in lambda_107.
     */
    internal val lambda_89: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.TwoTone.CheckCircle,
            contentDescription = "Link product(s) to category."
        )
    }

    /**
     * Same as lambda_34, as a separate instance.
     */
    internal val lambda_90: @Composable () -> Unit = {
        Text(
            text = "Price",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * A plain () -> Unit Add icon, unlike the RowScope one in lambda_64, so it fits untyped slots.
     */
    internal val lambda_91: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Add Storage Group Form",
        )
    }

    /**
     * Both lines use Black, so the headline and supporting text share one weight. fillMaxSize
     * stretches the supporting text to the full width and height that the slot offers.
     */
    internal val lambda_92: @Composable () -> Unit = {
        Card(
            modifier = Modifier
                .widthIn(max = 600.dp)
                .padding(vertical = 8.dp),
        ) {
            ListItem(
                headlineContent = {
                    Text(
                        text = "Gaze",
                        fontWeight = FontWeight.Black,
                    )
                },
                supportingContent = {
                    Text(
                        text = "Milk, Grater",
                        overflow = TextOverflow.MiddleEllipsis,
                        fontWeight = FontWeight.Black,
                        modifier = Modifier.fillMaxSize()
                    )
                },
            )
        }
    }

    /**
     * This Storage header matches lambda_84.
     */
    internal val lambda_93: @Composable () -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * requiredWidth(300.dp) forces a 300 dp width. Inside a 200 dp slot it overhangs 50 dp on each
     * side, because the forced size is centred.
     */
    internal val lambda_94: @Composable () -> Unit = {
        Text(
            text = "/+0.25",
            modifier = Modifier.requiredWidth(300.dp)
        )
    }

    /**
     * labelMedium keeps this smaller than the titleSmall Storage headers.
     */
    internal val lambda_95: @Composable () -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The same suffix look as lambda_85.
     */
    internal val lambda_96: @Composable () -> Unit = {
        Text(
            text = "/stk",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * The Count header in the bold pairing, like lambda_8.
     */
    internal val lambda_97: @Composable () -> Unit = {
        Text(
            text = "Count",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * Unstyled, so it inherits style and colour from its host.
     */
    internal val lambda_98: @Composable () -> Unit = {
        Text(
            text = "Storage",
        )
    }

    /**
     * The Outlined CheckCircle draws only the ring and the check stroke, which sets it apart from
     * the filled variant in lambda_107.
     */
    internal val lambda_99: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.CheckCircle,
            contentDescription = "Link product(s) to category."
        )
    }

    /**
     * titleSmall without Black, so this is lighter than the other Storage headers.
     */
    internal val lambda_100: @Composable () -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.titleSmall,
        )
    }

    /**
     * This suffix is drawn like lambda_7, in bodySmall and onSurfaceVariant.
     */
    internal val lambda_101: @Composable () -> Unit = {
        Text(
            text = "/buc",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Another Count header, identical in look to lambda_97.
     */
    internal val lambda_102: @Composable () -> Unit = {
        Text(
            text = "Count",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * The same label look as lambda_95.
     */
    internal val lambda_103: @Composable () -> Unit = {
        Text(
            text = "Storage",
            style = MaterialTheme.typography.labelMedium
        )
    }

    /**
     * bodySmall with no colour, so LocalContentColor applies, as in lambda_24.
     */
    internal val lambda_104: @Composable () -> Unit = {
        Text(
            text = "/+",
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * This header repeats the Count look.
     */
    internal val lambda_105: @Composable () -> Unit = {
        Text(
            text = "Count",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * With no style, the weight and ellipsis settings apply on top of LocalTextStyle. minLines = 1
     * reserves a single line of height.
     */
    internal val lambda_106: @Composable () -> Unit = {
        Text(
            text = "Storage",
            fontWeight = FontWeight.Black,
            overflow = TextOverflow.Ellipsis,
            minLines = 1
        )
    }

    /**
     * A filled CheckCircle behind a RowScope receiver, for row-typed slots.
     */
    internal val lambda_107: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = "Link product(s) to category."
        )
    }

    /**
     * This Price header uses the header pairing, usable where a RowScope receiver is required.
     */
    internal val lambda_108: @Composable RowScope.() -> Unit = {
        Text(
            text = "Price",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Black,
        )
    }

    /**
     * labelLarge is 14 sp, the same size Material3 buttons use for their labels.
     */
    internal val lambda_109: @Composable RowScope.() -> Unit = {
        Text(
            text = "Add",
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * The same labelLarge size as lambda_109, but as a plain lambda.
     */
    internal val lambda_110: @Composable () -> Unit = {
        Text(
            text = "/+",
            style = MaterialTheme.typography.labelLarge
        )
    }

    internal val lambda_111: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = "User / Profile",
        )
    }

    /**
     * ExitToApp sits behind a RowScope receiver, so it fits action rows. Its description supplies
     * the spoken label.
     */
    internal val lambda_112: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ExitToApp,
            contentDescription = "Sign out"
        )
    }

    /**
     * Edit icon with a description that names what it edits for screen readers.
     */
    internal val lambda_113: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit product",
        )
    }

    /**
     * The Settings glyph with its own spoken description.
     */
    internal val lambda_114: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = "Profile Settings",
        )
    }

    /**
     * This is the same Edit glyph as lambda_113, with a shorter description.
     */
    internal val lambda_115: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit"
        )
    }

    internal val lambda_116: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Home,
            contentDescription = "User / Profile",
        )
    }

    /**
     * labelMedium makes this Price label 12 sp, smaller than every Price header above.
     */
    internal val lambda_117: @Composable () -> Unit = {
        Text(
            text = "Price",
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
