/*
 * Tests the style dialog that the face tab's style button opens. It picks entries in the dialog's
 * preset and text-alignment menus and keeps them with the positive button or reverts them with the
 * neutral one, then tries each layout radio button. A tagged MP3 with lyrics and a cover image
 * beside it is played first, so the face background, the first lyrics line and the album-art pager
 * all have content to check. openStyle returns the single ViewStyleDialogFragment's AlertDialog,
 * menu clicks an entry in the list that a menu opens, and firstList finds that list. Each action
 * is followed by host.idle() so queued work runs before the assertions.
 */
package com.selmenia.android.medoly

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.selmenia.android.medoly.presentation.dialog.ViewStyleDialogFragment
import com.selmenia.android.medoly.presentation.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The face tab's style button, the style dialog's menus, and the chosen style on the face tab. */
@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ViewStyleTest {
    private lateinit var host: Host
    private lateinit var activity: MainActivity

    /**
     * Depth-first search in child order: returns the view itself if it is a ListView, else the
     * first ListView among its descendants, or null when the tree holds none.
     */
    private fun firstList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstList(view.getChildAt(it)) }
        else -> null
    }

    /** The style dialog's menu [layoutId], then the entry [position] of the list that it opens. */
    private fun menu(style: AlertDialog, layoutId: Int, position: Int) {
        style.findViewById<View>(layoutId)!!.performClick()
        host.idle()
        // The menu opens as a new dialog, so the list is searched from the latest dialog's decor
        // view and not from the style dialog's views.
        val list = firstList(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Passing the adapter's view and id to performItemClick calls the list's item-click
        // listener as a tap would; in the preset menu index 1 gives the light colour and index 0
        // the dark one, as the assertions below check.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        host.idle()
    }

    private fun openStyle(): AlertDialog {
        activity.findViewById<View>(R.id.viewStyleImageButton).performClick()
        host.idle()
        // single() fails the test if no ViewStyleDialogFragment, or more than one, is attached.
        return activity.supportFragmentManager.fragments.filterIsInstance<ViewStyleDialogFragment>().single().dialog as AlertDialog
    }

    private val face get() = activity.findViewById<View>(R.id.faceLayout)
    private val line get() = activity.findViewById<LinearLayout>(R.id.lyricsLayout).getChildAt(0) as TextView

    @Test
    fun viewStyle() {
        host = Host()
        // The lyrics "la la" give the lyrics layout a first line whose gravity can be read.
        val file = TestMedia.mp3(File(host.app.cacheDir, "song.mp3"), 5, "Song", "Artist", "Album", 1, "la la")
        // a cover beside the media
        TestMedia.png(File(host.app.cacheDir, "song.png"), Color.BLUE)
        activity = host.playFromQueue(file)
        val dark = ContextCompat.getColor(host.app, R.color.lyrics_background_color_default_dark)
        val light = ContextCompat.getColor(host.app, R.color.lyrics_background_color_default_light)

        // the light preset and right alignment, kept with OK
        var style = openStyle()
        menu(style, R.id.viewStylePresetLayout, 1)
        menu(style, R.id.viewStyleTextAlignLayout, 2)
        style.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
        assertEquals(light, (face.background as ColorDrawable).color)
        // Masking keeps only the horizontal gravity bits, so any vertical gravity on the line does
        // not affect the check.
        assertEquals(Gravity.RIGHT, line.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)

        // the dark preset shows at once, and cancel goes back
        style = openStyle()
        menu(style, R.id.viewStylePresetLayout, 0)
        // The dark preset reaches the face before the dialog is closed.
        assertEquals(dark, (face.background as ColorDrawable).color)
        style.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        host.idle()
        // After the neutral button the face shows the light colour that the earlier OK kept.
        assertEquals(light, (face.background as ColorDrawable).color)

        // the layouts "Left" (the pager padded on the left), "Right", "Top" and "Overlay": the current cover page stays in the pager's area
        val pager = activity.findViewById<ViewGroup>(R.id.albumArtViewPager)
        for (layout in listOf(R.id.viewStyleLeftRadioButton, R.id.viewStyleRightRadioButton,
                R.id.viewStyleTopRadioButton, R.id.viewStyleOverlayRadioButton)) {
            style = openStyle()
            style.findViewById<View>(layout)!!.performClick()
            style.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.idle()
            // The current page is the child whose left edge equals the pager's left padding plus
            // its scroll offset; zero translation on both axes means the chosen layout has not
            // shifted that page.
            val cover = pager.children.single { it.left == pager.paddingLeft + pager.scrollX }
            assertEquals(listOf(0f, 0f), listOf(cover.translationX, cover.translationY))
        }
    }
}
