package ralvara.sort2folder;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ralvara.sort2folder.Adapters.FixedViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private MaterialDialog telegramDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void firstStartShowsPagesDotsAndTheTelegramDialog() {
        MainActivity activity = start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.appbar_toolbar);
        assertEquals("Sort2Folder", toolbar.getTitle().toString());
        FixedViewPager pager = (FixedViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.layoutDots)).getChildCount());
        MaterialDialog dialog = telegramDialog();
        assertNotNull(dialog);
        assertEquals("Telegram Group", dialog.getTitleView().getText().toString());
    }
}
