/*
 * Robolectric tests of MainActivity's start-up screen. They cover the toolbar title, the four-page
 * pager with one dot per page, the Telegram group dialog, the next and skip buttons, and the
 * snackbar action. The dialog tests start the activity a second time within one test to check that
 * either dialog button stops the dialog from showing on later starts.
 */
package ralvara.sort2folder;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralvara.sort2folder.Adapters.FixedViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvara.sort2folder.Screens.start;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The Telegram-group dialog that the last start left showing, or null. */
    private MaterialDialog telegramDialog() {
        Dialog dialog = Screens.dialog();
        // The latest dialog may be another kind or may already be closed, so only a MaterialDialog
        // that is still showing counts.
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void firstStartShowsPagesDotsAndTheTelegramDialog() {
        MainActivity activity = start().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.appbar_toolbar);
        assertEquals("Sort2Folder", toolbar.getTitle().toString());
        FixedViewPager pager = (FixedViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.layoutDots)).getChildCount());
        assertEquals("Telegram Group", telegramDialog().getTitleView().getText().toString());

        activity.findViewById(R.id.btn_next).performClick();
        // Next moves from page 0 to page 1, and skip goes back to 0.
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.btn_skip).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void okCancelsTheDialogAndIsRemembered() {
        start();
        telegramDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        // Idling runs the work queued by the button before the second start.
        Screens.idle();
        start();
        assertNull(telegramDialog());
    }

    @Test
    public void joinOpensTheGroupAndIsRemembered() {
        MainActivity activity = start().get();
        telegramDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Join starts an ACTION_VIEW activity, which the shadow records as the next started
        // intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        start();
        assertNull(telegramDialog());
    }

    @Test
    public void theSnackbarActionFlipsSearchInsideFolders() {
        MainActivity activity = start().get();
        // Searching inside folders is on at start, and the snackbar's action button turns it off.
        assertTrue(activity.isInsideFoldersEnabled);
        activity.mainSnack.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertFalse(activity.isInsideFoldersEnabled);
    }
}
