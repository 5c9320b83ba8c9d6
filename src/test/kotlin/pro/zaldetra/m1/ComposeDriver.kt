package pro.zaldetra.m1

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf

/** Reads and drives the Compose content of every window through its semantics tree (ui-test is not served). */
object ComposeDriver {
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    private fun composeRoots(view: View): List<RootForTest> = when {
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::flatten)

    fun nodes(): List<SemanticsNode> = windows().flatMap(::composeRoots).flatMap { flatten(it.semanticsOwner.rootSemanticsNode) }

    fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Every text on screen, in tree order. */
    fun shown(): List<String> = nodes().flatMap(::texts)

    fun isShown(text: String) = shown().any { text in it }

    /**
     * Runs the main looper's work and 100 ms of its clock (recomposition, animations), then measures
     * and lays out each Compose root, which a device does when it draws and Robolectric does not.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun idle() {
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(100))
        windows().flatMap(::composeRoots).forEach { it.measureAndLayoutForTest() }
        looper.idle()
    }

    /** Lets the main looper and the app's IO work run until condition holds (10 s at most). */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what; shown: ${shown()}")
    }

    fun waitFor(text: String) = waitUntil("\"$text\"") { isShown(text) }

    private fun find(text: String, having: (SemanticsNode) -> Boolean): SemanticsNode? =
        nodes().firstOrNull { n -> having(n) && texts(n).any { it == text } }
            ?: nodes().firstOrNull { n -> having(n) && texts(n).any { text in it } }

    /** The node showing text (waiting for it, as a user waits for a screen to load). */
    private fun node(text: String, having: (SemanticsNode) -> Boolean): SemanticsNode {
        var found: SemanticsNode? = null
        runCatching { waitUntil("\"$text\"") { find(text, having)?.also { found = it } != null } }
        return found ?: throw AssertionError("no node \"$text\"; shown: ${shown()}")
    }

    fun click(text: String) {
        node(text) { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Scrolls the screen's list down by dy pixels, as a user's swipe does. */
    fun scrollDown(dy: Float = 600f) {
        nodes().first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }.config[SemanticsActions.ScrollBy].action!!(0f, dy)
        idle()
    }

    /** Types into the text field whose label (or current text) is label. */
    fun type(label: String, value: String) {
        node(label) { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        idle()
    }

    /** Opens a chooser's menu from its field and picks the option, as a user does. */
    fun pick(label: String, option: String) {
        click(label)
        waitFor(option)
        click(option)
    }
}
