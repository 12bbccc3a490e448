/*
 * Runs a four-step sorting flow in a swipeable pager: folder browsing, sort setup, file search and
 * sorting. A side drawer can swap the pager for other screens, share the app, or open settings and
 * info. Page changes push data forward. Reaching the search page feeds it the setup's templates,
 * formats and targets plus the browser's folder list. Reaching the sort page hands the search
 * results, file-type preference lists and storage tree URI to the sorting fragment. Flags,
 * tutorial progress, the tree URI and per-template sort counts go to shared preferences on pause
 * and are read back on resume.
 */
package ralvara.sort2folder;

import ralvara.sort2folder.Adapters.FixedViewPager;
import ralvara.sort2folder.Fragments.Caretaker;
import ralvara.sort2folder.Fragments.CloudStorages;
import ralvara.sort2folder.Fragments.FoldersBrowser;
import ralvara.sort2folder.Fragments.SearchFiles;
import ralvara.sort2folder.Fragments.SortFiles;
import ralvara.sort2folder.Fragments.SortSetup;
import ralvara.sort2folder.OtherActivities.ActivityInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Receives folders picked in folder-chooser dialogs through onFolderSelection, which routes each
 * one by the dialog's tag.
 */
public class MainActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback {

    /**
     * Search-inside-folders switch, saved under "searchinsidekey". Each change is pushed to
     * FoldersBrowser and SearchFiles together with this field.
     */
    public boolean isInsideFoldersEnabled = true;
    /**
     * When true, page 3 keeps the SortFiles floating button hidden, both when the page is selected
     * and when a touch is released.
     */
    public boolean isaftersort = false;

    private TextView[] dots;
    private LinearLayout dotsLayout;
    private FixedViewPager viewPager;
    ViewPagerAdapter adapter;
    private ImageButton btnBack;
    private ImageButton btnNext;
    /**
     * Page layout ids. Only the length (4) is used: it sizes the dots and bounds the Next step.
     */
    private int[] layouts;
    /**
     * Current snackbar, replaced by showInsideSnack and SnackBarAfterSort. The page listener
     * dismisses it on any page above 0, so one must exist before the first page change; onCreate
     * builds it first.
     */
    Snackbar mainSnack;

    /**
     * Default preferences, assigned in onCreate and read again by onPause, onResume and getDatas.
     */
    static SharedPreferences mSettings;

    private View snackbarView;
    Drawer resultD = null;

    /**
     * First-launch prompt flag; it is cleared after the prompt shows and saved under "tutorial" on
     * pause.
     */
    boolean tutorial = true;
    /**
     * Page-tutorial flag; it stays true until the page-3 prompt is hidden and is saved under
     * "tutorialSet".
     */
    boolean tutorialSetup = true;

    /**
     * Saved under "acces" on pause and read back in getDatas.
     */
    public boolean isAcces = false;
    public String secondaryPath;
    /**
     * Storage tree URI, saved as "url" and passed to SortFiles whenever page 3 opens.
     */
    public Uri uriTree = null;
    private ArrayList<String> selectedFolders;
    /**
     * Filled by getDatas from the "setthings" preferences. SortFiles is given these same list
     * objects, so a later refill in place is visible there too.
     */
    ArrayList<String> prefsMP3 = new ArrayList<String>();
    ArrayList<String> prefsJPG = new ArrayList<String>();

    /**
     * Added to the container view in setupViewPager, not to the pager. It also receives folders
     * chosen with the caretaker dialog tags.
     */
    Caretaker caretaker = new Caretaker();

    //statistics
    ArrayList<Integer> statistics = new ArrayList<>();
    int Current =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.setTitle("Sort2Folder");

        snackbarView = findViewById(R.id.forsnack);
        viewPager = (FixedViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        btnBack = (ImageButton) findViewById(R.id.btn_skip);
        btnNext = (ImageButton) findViewById(R.id.btn_next);

        // Preferences are read before the snackbar is built, because its text depends on the
        // inside-folders flag.
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        isInsideFoldersEnabled = mSettings.getBoolean("searchinsidekey", true);
        tutorial = mSettings.getBoolean("tutorial", true);
        tutorialSetup = mSettings.getBoolean("tutorialSet", true);

        // Built before the pager exists. Its action reads adapter only when tapped, by which time
        // setupViewPager has run.
        showInsideSnack();

        // Must precede the page-change listener below, whose field initialiser calls
        // adapter.getItem(3).
        setupViewPager(viewPager);

        layouts = new int[]{
                R.layout.browser_activity, R.layout.setup_activity, R.layout.search_activity, R.layout.sort_activity};

        // layouts is assigned on the line before because addBottomDots sizes the dots from its
        // length.
        addBottomDots(0);


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fragment indices are fixed by the order of addFragment calls in setupViewPager:
                // 0 browser, 1 setup, 2 search, 3 sort. Reordering them breaks these casts with
                // ClassCastException.
                SortSetup sortSetup = (SortSetup) adapter.getItem(1);
                SearchFiles searchFiles = (SearchFiles) adapter.getItem(2);
                // Both floating buttons are hidden before moving; onPageSelected shows the one
                // that belongs to the new page.
                sortSetup.FabAnimation(false);
                searchFiles.FabAnimation(false);

                // Example: on page 2 the step gives 3, which is below 4, so the pager moves. On
                // page 3 it gives 4 and nothing happens.
                int current = getItem(+1);
                if (current < layouts.length) {
                    viewPager.setCurrentItem(current);
                    // Re-enables Back, which the page listener dims on page 0.
                    btnBack.setAlpha(1.0f);
                    btnBack.setEnabled(true);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortSetup sortSetup = (SortSetup) adapter.getItem(1);
                SearchFiles searchFiles = (SearchFiles) adapter.getItem(2);

                sortSetup.FabAnimation(false);
                searchFiles.FabAnimation(false);

                // Only the upper bound is checked here; the page listener disables this button
                // when page 0 is selected.
                int current = getItem(-1);
                if (current < layouts.length) {
                    viewPager.setCurrentItem(current);
                }
            }

        });

        ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            // set once the sort page was reached, so the search page keeps its data when going back to it
            boolean dontUpdate = false;

            // Looked up once when the listener is built and reused for every page event that
            // follows.
            SortFiles sortFiles = (SortFiles) adapter.getItem(3);

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Repaints the dots so the selected page's dot is white.
                addBottomDots(position);

                // Moving past page 0 dismisses the search-inside snackbar, which only concerns the
                // browser page.
                if (position > 0) {
                    btnBack.setAlpha(1.0f);
                    btnBack.setEnabled(true);
                    mainSnack.dismiss();
                }

                // Alpha 0.43 with the button disabled is the dimmed look used throughout. Page 3
                // is the last page, so Next is dimmed there.
                if (position == 3) {
                    btnNext.setAlpha(0.43f);
                    btnNext.setEnabled(false);
                }
                if (position < 3) {
                    btnNext.setAlpha(1.0f);
                    btnNext.setEnabled(true);
                }
                if (position == 0) {
                    btnBack.setAlpha(0.43f);
                    btnBack.setEnabled(false);
                    // Coming back to the browser shows the snackbar again with the current switch
                    // state.
                    showInsideSnack();
                }
                if(position == 1) {
                    // On the setup page only its floating button is shown. ClearOldArraysToReturn
                    // and ClearOldStat are called each time this page is selected.
                    SortSetup sortSetup = (SortSetup) adapter.getItem(1);
                    sortSetup.ClearOldArraysToReturn();
                    sortSetup.FabAnimation(true);

                    SearchFiles searchFiles = (SearchFiles) adapter.getItem(2);
                    searchFiles.FabAnimation(false);
                    sortFiles.FabAnimation(false);

                    searchFiles.ClearOldStat();
                }

                if (position == 2) {
                    FoldersBrowser foldersBrowser = (FoldersBrowser) adapter.getItem(0);


                    SortSetup sortSetup = (SortSetup) adapter.getItem(1);
                    SearchFiles searchFiles = (SearchFiles) adapter.getItem(2);

                    // Templates, formats, folders and paths from SortSetup and the folder list
                    // from FoldersBrowser are pushed into SearchFiles, with the current
                    // inside-folders switch. This is skipped while dontUpdate is set.
                    if (!dontUpdate) {
                        searchFiles.MakeInfo(sortSetup.ReturnTemplates());
                        searchFiles.MakeFoldersInfo(foldersBrowser.ReturnArray());
                        searchFiles.MakeFormatsInfo(sortSetup.ReturnFormats(), sortSetup.ReturnFolders(),sortSetup.ReturnPathes());
                        searchFiles.setFoldersBrowser(foldersBrowser);
                        searchFiles.FillFullFormatsList();
                        searchFiles.MakeFormatsInfo1(new ArrayList<String>());
                        searchFiles.setIsinsidefolders(isInsideFoldersEnabled);
                    }

                    sortSetup.FabAnimation(false);
                    searchFiles.FabAnimation(true);
                    sortFiles.FabAnimation(false);

                }

                // Example: going 2 → 3 → 2 leaves dontUpdate true, so the search page keeps its
                // results. Going 2 → 1 → 2 clears it, and SearchFiles is rebuilt on arrival.
                if (position < 2) {
                    dontUpdate = false;
                }
                if (position == 3) {
                    dontUpdate = true;

                    SearchFiles searchFiles = (SearchFiles) adapter.getItem(2);

                    searchFiles.FabAnimation(false);
                    if (!isaftersort)
                        sortFiles.FabAnimation(true);

                    // Runs on every arrival at page 3, so the sorting fragment always gets the
                    // latest search result lists.
                    sortFiles.setData(searchFiles.finalpathes, searchFiles.finalfolders, searchFiles.finaltopathes, searchFiles.showfileslist, searchFiles.showfolderslist);
                    // Plain field assignments: SortFiles holds the same list and URI objects the
                    // activity holds.
                    sortFiles.prefsMP3=prefsMP3;
                    sortFiles.prefsJPG=prefsJPG;
                    sortFiles.uriTree=uriTree;
                    sortFiles.defaultFolders=searchFiles.defaultFolders;

                }


                // Page prompts appear on every visit to pages 1 to 3 while tutorialSetup is true.
                // The flag turns false only when the page-3 prompt is hidden.
                if (tutorialSetup && position == 1) {
                    new MaterialTapTargetPrompt.Builder(MainActivity.this)
                            .setTarget(dotsLayout)
                            .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                            .setPrimaryText(getResources().getString(R.string.slide2))
                            .setSecondaryText(getResources().getString(R.string.slide22))
                            .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                                @Override
                                public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                                    // Hiding the page-1 prompt chains into the setup fragment's
                                    // own tutorial.
                                    SortSetup sortSetup = (SortSetup) adapter.getItem(1);
                                    sortSetup.ShowTutorial();
                                }

                                @Override
                                public void onHidePromptComplete() {

                                }
                            }).show();
                }


                if (tutorialSetup && position == 2) {
                    new MaterialTapTargetPrompt.Builder(MainActivity.this)
                            .setTarget(dotsLayout)
                            .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                            .setPrimaryText(getResources().getString(R.string.slide3))
                            .setSecondaryText(getResources().getString(R.string.slide33)).show();

                }

                if (tutorialSetup && position == 3) {
                    new MaterialTapTargetPrompt.Builder(MainActivity.this)
                            .setTarget(dotsLayout)
                            .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                            .setPrimaryText(getResources().getString(R.string.slide4))
                            .setSecondaryText(getResources().getString(R.string.slide44))
                            .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                                @Override
                                public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                                    // Ends the page tutorials and moves on to the toolbar prompt;
                                    // onPause stores the false value.
                                    tutorialSetup = false;
                                    showTut();
                                }

                                @Override
                                public void onHidePromptComplete() {

                                }
                            }).show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // 20 dp gap between pages, converted to pixels for this screen's density.
        viewPager.setPageMargin(dpToPx(20));
        viewPager.setBackgroundColor(Color.parseColor("#fbf9fb"));


        // Returns false so the pager still processes the touch. While a finger moves all floating
        // buttons are hidden; on release, the one for the page then current is shown.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SortSetup sortSetup = (SortSetup) adapter.getItem(1);
                SearchFiles searchFiles = (SearchFiles) adapter.getItem(2);
                SortFiles sortFiles = (SortFiles) adapter.getItem(3);

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                    sortSetup.FabAnimation(false);
                    searchFiles.FabAnimation(false);
                    sortFiles.FabAnimation(false);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    if (viewPager.getCurrentItem() == 1) {
                        sortSetup.FabAnimation(true);
                        searchFiles.FabAnimation(false);
                        sortFiles.FabAnimation(false);
                    }
                    if (viewPager.getCurrentItem() == 2) {
                        sortSetup.FabAnimation(false);
                        searchFiles.FabAnimation(true);
                        sortFiles.FabAnimation(false);
                    }
                    if (viewPager.getCurrentItem() == 3) {
                        sortSetup.FabAnimation(false);
                        searchFiles.FabAnimation(false);
                        if (!isaftersort)
                            sortFiles.FabAnimation(true);

                    }
                }

                return false;
            }


        });


        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        setSupportActionBar(toolbar);

        // Below API 20 (KITKAT_WATCH) the toolbar colour is set in code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        // One fixed profile serves as the drawer header, and its profile list is turned off.
        AccountHeader headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)))
                .addProfiles(

                        new ProfileDrawerItem().withName("Sort2Folder").withEmail(getResources().getString(R.string.orderlogo))
                )
                .withProfileImagesVisible(false)
                .withSelectionListEnabledForSingleProfile(false)

                .build();


        // Items are given identifiers 1 to 8. The click handler further down tests list positions
        // instead, which follow the order items are added here.
        resultD = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(headerResult)

                .addDrawerItems(
                        new PrimaryDrawerItem().withName(getResources().getString(R.string.navsort)).withIdentifier(1).withSelectable(true).withIcon(R.drawable.ic_sort_variant_grey600_48dp)
                                .withSelectedIconColor(getResources().getColor(R.color.colorPrimary)).withIconTintingEnabled(true),
                        new PrimaryDrawerItem().withName(getResources().getString(R.string.navsoon)).withEnabled(false).withIdentifier(2).withSelectable(true).withIcon(R.drawable.ic_cloud_grey600_48dp)
                                .withSelectedIconColor(getResources().getColor(R.color.colorPrimary)).withIconTintingEnabled(true),

                        new PrimaryDrawerItem().withName(getResources().getString(R.string.navcaretaker)).withIdentifier(3).withSelectable(true).withIcon(R.drawable.ic_eye_grey600_48dp)
                                .withSelectedIconColor(getResources().getColor(R.color.colorPrimary)).withIconTintingEnabled(true),
                        new PrimaryDrawerItem().withName(getResources().getString(R.string.navshare)).withIdentifier(4).withSelectable(true).withIcon(R.drawable.ic_share_grey600_48dp)
                                .withSelectedIconColor(getResources().getColor(R.color.colorPrimary)).withIconTintingEnabled(true).withSelectable(false),
                        new PrimaryDrawerItem().withName("Telegram Group").withIdentifier(8).withSelectable(false).withIcon(R.drawable.ic_telegram_grey600_48dp)
                                .withSelectedIconColor(getResources().getColor(R.color.colorPrimary)).withIconTintingEnabled(true).withSelectable(false),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().withName(getResources().getString(R.string.navsettings)).withIdentifier(5).withSelectable(false).withIcon(R.drawable.ic_settings_grey600_48dp)
                                .withSelectedIconColor(getResources().getColor(R.color.colorPrimary)),
                        new PrimaryDrawerItem().withName(getResources().getString(R.string.navabout)).withIdentifier(6).withSelectable(false).withIcon(R.drawable.ic_help_circle_grey600_48dp)
                                .withSelectedIconColor(getResources().getColor(R.color.colorPrimary)),
                        new PrimaryDrawerItem().withName(getResources().getString(R.string.navrate)).withIdentifier(7).withSelectable(false).withIcon(R.drawable.ic_google_play_grey600_48dp)
                                .withSelectedIconColor(getResources().getColor(R.color.colorPrimary))
                )
                .build();


        resultD.setOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(final View view, int position, @NonNull IDrawerItem drawerItem) {

                if (drawerItem.equals(1)) {
                    dotsLayout.setVisibility(View.VISIBLE);
                    btnNext.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.VISIBLE);
                    final LinearLayout Container = (LinearLayout) findViewById(R.id.container);
                    Container.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                }

                if (drawerItem.equals(2)) {
                    dotsLayout.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                    final LinearLayout Container = (LinearLayout) findViewById(R.id.container);
                    Container.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    CloudStorages cloudStorages = new CloudStorages();
                    ft.add(R.id.container, cloudStorages, "cloudStorages");
                    ft.commit();
                }

                if (drawerItem.equals(3)) {
                    dotsLayout.setVisibility(View.GONE);
                    btnNext.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                    final LinearLayout Container = (LinearLayout) findViewById(R.id.container);
                    Container.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);

                    caretaker.showTutorial();
                }


                if (drawerItem.equals(4)) {
                    String shareBody = getResources().getString(R.string.sharetxt);
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.sharescreen), null, null));
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");

                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "Sort2Folder");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,
                            uri);
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }


                // Positions follow the item order above counting the first item as 1: 5 is the
                // group item, 6 the divider, 7 Settings, 8 About and 9 Rate.
                if (position == 5) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.me/examplegroup"));
                    startActivity(browserIntent);
                }
                if (position == 7) {
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);

                }

                if (position == 8) {
                    Intent intent = new Intent(MainActivity.this, ActivityInfo.class);
                    startActivity(intent);

                }

                if (position == 9) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.sort2folder")));
                }

                // Returning false leaves the drawer's own handling of the click in place.
                return false;
            }
        });


        // First-launch prompt over the dots. The cleared flag is saved only in onPause, so the
        // prompt appears again if the activity is recreated before it has paused once.
        if (tutorial) {
            new MaterialTapTargetPrompt.Builder(MainActivity.this)
                    .setTarget(dotsLayout)
                    .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                    .setPrimaryText(getResources().getString(R.string.slide1))
                    .setSecondaryText(getResources().getString(R.string.slide11)).show();

            tutorial = false;
        }


        // A separate "mysettings" file, not the default preferences, holds the flag for this
        // once-only dialog.
        boolean isShowed = getSharedPreferences("mysettings", MODE_PRIVATE).getBoolean("ISTGSHOWED", false);


        if (!isShowed) {

            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("Telegram Group")
                    .iconRes(R.drawable.ic_telegram_grey600_48dp)
                    .content(R.string.tg_content)

                    .positiveText("Join")
                    .negativeText("Ok")

                    .cancelable(true)

                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The flag is written on Join and in the cancel listener below, so
                            // either path stops the dialog appearing again.
                            SharedPreferences.Editor editor = getSharedPreferences("mysettings", MODE_PRIVATE).edit();
                            editor.putBoolean("ISTGSHOWED", true);
                            editor.apply();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.me/examplegroup"));
                            startActivity(browserIntent);
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SharedPreferences.Editor editor = getSharedPreferences("mysettings", MODE_PRIVATE).edit();
                            editor.putBoolean("ISTGSHOWED", true);
                            editor.apply();
                        }
                    })
                    .build();

            // LinkMovementMethod makes links inside the dialog's content text clickable.
            TextView textView = (TextView) dialog.getContentView();
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            dialog.show();
        }


    }


    /**
     * With false, both buttons are dimmed and swiping is turned off; with true, both are restored
     * along with swiping. On page 3, Next ends up disabled either way. For example,
     * ButtonBackChange(true) on page 3 enables Next and then dims it again.
     */
    public void ButtonBackChange(boolean enabled) {

        if (!enabled) {


            btnBack.setEnabled(false);
            btnBack.setAlpha(0.43f);
            btnNext.setEnabled(false);
            btnNext.setAlpha(0.43f);
            viewPager.setPagingEnabled(false);
        } else {

            btnBack.setEnabled(true);
            btnBack.setAlpha(1.0f);
            viewPager.setEnabled(true);
            btnNext.setEnabled(true);
            btnNext.setAlpha(1.0f);
            viewPager.setPagingEnabled(true);
        }


        if (viewPager.getCurrentItem() == 3) {
            btnNext.setEnabled(false);
            btnNext.setAlpha(0.43f);
        }
    }


    /**
     * Converts dp to pixels for the current density; for example, 20 dp at
     * density 2.0 gives 40.
     */
    private int dpToPx(int sizeInDP) {

        // The float result is truncated by the cast: 7 dp at density 1.5 gives 10.5 and then 10.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                sizeInDP, getApplicationContext().getResources()
                        .getDisplayMetrics());
        return pixels;
    }


    /**
     * Shows a long snackbar saying whether searching inside folders is on, with an action that
     * flips it. A flip updates the field, FoldersBrowser and SearchFiles at once; the new value
     * reaches preferences only in onPause.
     */
    private void showInsideSnack() {

        String snacktxt;
        String snackactionlabel;

        if (isInsideFoldersEnabled) {
            snacktxt = getResources().getString(R.string.searchenabled);
            snackactionlabel = getResources().getString(R.string.searchenabledl1);
        } else {
            snacktxt = getResources().getString(R.string.searchdisabled);
            snackactionlabel = getResources().getString(R.string.searchdisabled11);
        }

        // Kept in mainSnack so the page listener can dismiss it later.
        mainSnack = Snackbar.make(snackbarView, snacktxt, Snackbar.LENGTH_LONG);


        mainSnack.setAction(snackactionlabel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                FoldersBrowser fragment = (FoldersBrowser) adapter.getItem(0);
                SearchFiles searchFiles = (SearchFiles) adapter.getItem(2);

                // Example: with the switch on, a tap sets the browser, the field and the search
                // fragment to false. A tap on a later snackbar, which then shows the disabled
                // text, turns all three back on.
                if (isInsideFoldersEnabled) {
                    fragment.UpdateAdapterBool(false);
                    isInsideFoldersEnabled = false;

                    searchFiles.setIsinsidefolders(false);

                } else {
                    fragment.UpdateAdapterBool(true);
                    isInsideFoldersEnabled = true;

                    searchFiles.setIsinsidefolders(true);

                }


            }


        });


        // White action text
        mainSnack.setActionTextColor(Color.WHITE);
        mainSnack.show();


    }


    // Adds the caretaker fragment and the four pager pages.
    private void setupViewPager(ViewPager viewPager) {




        // Caretaker goes into the separate container view, which the drawer handler shows after
        // hiding the pager.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(R.id.container, caretaker, "Caretaker");
        ft.commit();

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Page order set here defines the indices every getItem cast in this class relies on.
        adapter.addFragment(new FoldersBrowser(), "");

        adapter.addFragment(new SortSetup(), "");

        adapter.addFragment(new SearchFiles(), "");

        adapter.addFragment(new SortFiles(), "");

        viewPager.setAdapter(adapter);
        // With a limit of 3 the pager keeps all three other pages alive beside the current one, so
        // all four fragments stay created while paging.
        viewPager.setOffscreenPageLimit(3);
        FoldersBrowser fragment = (FoldersBrowser) adapter.getItem(0);
        // Applies the switch read in onCreate to the browser as soon as the pages exist.
        fragment.UpdateAdapterBool(isInsideFoldersEnabled);
    }

    /**
     * One dot per page under the pager; the dot of the current page is white, the others light blue.
     */
    private void addBottomDots(int currentPage) {
        // Rebuilds every dot on each call. currentPage must lie in 0 to 3, otherwise the array
        // access below throws.
        dots = new TextView[layouts.length];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders as a bullet character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#90CAF9"));
            dotsLayout.addView(dots[i]);
        }
        dots[currentPage].setTextColor(Color.WHITE);
    }

    // The page that lies i steps from the current one.
    private int getItem(int i) {
        // Example: on page 1, getItem(+1) gives 2 and getItem(-1) gives 0. The result is not
        // clamped to the page range.
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Lets fragments lock swiping without changing the buttons, unlike ButtonBackChange.
     */
    public void offViewPager() {
        viewPager.setPagingEnabled(false); // Disable paging
    }

    public void onViewPager() {
        viewPager.setPagingEnabled(true); // Enable paging!
    }


    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        // pick the receiver by the tag of the dialog that chose the folder
        if (dialog.getTag().equals("selectfolderforformat")) {
            // "selectfolderforformat" sends the path to the setup page. The two caretaker tags
            // either add a folder or update its description. Any other tag is ignored.
            SortSetup fragment = (SortSetup) adapter.getItem(1);
            fragment.UpdateDescr(folder.getPath());
        } else if (dialog.getTag().equals("selectfolderforcaretaker")) {
            caretaker.AddFolder(folder.getPath());
        } else if (dialog.getTag().equals("selectfolderforformatcaretaker")) {
            caretaker.UpdateDescr(folder.getPath());
        }
    }

    public void setActionBarTitle(String title) {

        // Relies on the toolbar installed with setSupportActionBar in onCreate; before that call
        // getSupportActionBar gives no toolbar-backed bar.
        getSupportActionBar().setTitle(title);
    }



    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    public void onBackPressed() {
        // On the browser page the fragment decides whether to leave the activity.
        if (viewPager.getCurrentItem() == 0) {

            FoldersBrowser fragment = (FoldersBrowser) adapter.getItem(0);
            // The default back handling runs only when the fragment returns true; otherwise the
            // press ends here.
            boolean isBack = fragment.OnBackPressed();
            if (isBack)
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Public entry point that re-sends the current switch value to the browser page.
     */
    public void updateBrowserFr() {
        FoldersBrowser fragment = (FoldersBrowser) adapter.getItem(0);
        fragment.UpdateAdapterBool(isInsideFoldersEnabled);
    }


    /**
     * Shows a completion snackbar whose SHOW action opens a folder in a file manager. The folder
     * is the one entry of PathFoldersSys when it holds exactly one path. With zero or several, it
     * falls back to the external storage root.
     */
    public void SnackBarAfterSort() {


        String path = "";

        SearchFiles fragment = (SearchFiles) adapter.getItem(2);

        if (fragment.PathFoldersSys.size() == 1)
            path = fragment.PathFoldersSys.get(0);


        if (path.equals(""))
            path = Environment.getExternalStorageDirectory().getPath();


        mainSnack = Snackbar.make(snackbarView, getResources().getString(R.string.sortcompleted), Snackbar.LENGTH_LONG);

        final String finalPath = path;
        mainSnack.setAction("SHOW", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri selectedUri = Uri.parse(finalPath);

                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setDataAndType(selectedUri, "resource/folder");

                // startActivity would throw ActivityNotFoundException if no app handles this
                // folder view intent, so a handler is looked up first.
                if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                    startActivity(intent);

                } else {
                    // if you reach this place, it means there is no any file
                    // explorer app installed on your device
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.usefileexplorer), Toast.LENGTH_SHORT).show();
                }


            }


        });


        // White action text
        mainSnack.setActionTextColor(Color.WHITE);
        mainSnack.show();
    }



    @Override
    protected void onPause() {
        super.onPause();


        // Saves the switch, both tutorial flags and the access flag. The tree URI is written only
        // when set, so an earlier stored value survives otherwise.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean("searchinsidekey", isInsideFoldersEnabled);
        editor.putBoolean("tutorial", tutorial);
        editor.putBoolean("tutorialSet", tutorialSetup);
        editor.putBoolean("acces", isAcces);
        if (uriTree != null)
            editor.putString("url", uriTree.toString());
        // Counts are stored as Arrays.toString text, for example "[2, 0, 5]", then cleared from
        // memory; onResume parses them back.
        editor.putString("statistics", Arrays.toString(statistics.toArray()));
        statistics.clear();


        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the switch, so a value written to this key while the activity was paused is
        // picked up.
        isInsideFoldersEnabled = mSettings.getBoolean("searchinsidekey", true);

        // Example: "[2, 0, 5]" splits on commas and their surrounding spaces into "[2", "0" and
        // "5]"; removing brackets gives 2, 0, 5. An empty list is stored as "[]", and a missing
        // key gives "", and both end as "", which is skipped.
        String[] tmp = mSettings.getString("statistics", "").split("\\s*,\\s*");
        statistics.clear();

        for (int i = 0; i < tmp.length; ++i) {
            tmp[i] = tmp[i].replace("[]", "");
            tmp[i] = tmp[i].replace("[", "");
            tmp[i] = tmp[i].replace("]", "");
            if (tmp[i].equals(""))
                continue;
            if (tmp[i].equals(" "))
                continue;
            statistics.add(i, Integer.parseInt(tmp[i]));
        }


        // The inside-folders snackbar belongs to the browser page only.
        if (viewPager.getCurrentItem() == 0)
            showInsideSnack();


        // The browser is updated after the reload so it matches the stored switch.
        FoldersBrowser fragment = (FoldersBrowser) adapter.getItem(0);
        fragment.UpdateAdapterBool(isInsideFoldersEnabled);


        // The file-type lists and tree URI are refreshed on every resume.
        getDatas();
    }

    /**
     * Rebuilds both preference lists from the "setthings" file. sizeMP3 and sizeJPG give the
     * counts, and entry i is taken only if its flag key (name + "B" + i) is true. For example,
     * sizeMP3 = 3 with flags true, false, true adds entries 0 and 2. It also reloads the access
     * flag and the tree URI from the default preferences.
     */
    public void getDatas() {
        // Cleared in place rather than replaced, so SortFiles, which shares these list objects,
        // sees the refilled contents.
        prefsMP3.clear();
        prefsJPG.clear();

        final String APP_PREFERENCES = "setthings";
        SharedPreferences mSettings1 = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        // Key names start with the file name, giving keys such as "setthingssizeMP3" for the count
        // and "setthingssizeMP30" for entry 0.
        int sizemp3 = mSettings1.getInt(APP_PREFERENCES+"sizeMP3", 0);
        int sizejpg = mSettings1.getInt(APP_PREFERENCES+"sizeJPG", 0);
        for (int i=0; i<sizemp3; i++) {
            if(mSettings1.getBoolean(APP_PREFERENCES+"sizeMP3B"+i, false)) {
                prefsMP3.add(mSettings1.getString(APP_PREFERENCES + "sizeMP3" + i, ""));
            }
        }
        for (int i=0; i<sizejpg; i++) {
            if(mSettings1.getBoolean(APP_PREFERENCES+"sizeJPGB"+i, false))

                prefsJPG.add(mSettings1.getString(APP_PREFERENCES + "sizeJPG" + i, ""));
        }

        isAcces = mSettings.getBoolean("acces", false);

        try {
            // When no "url" was saved, the fallback text is parsed instead, so uriTree is not null
            // after this runs.
            uriTree = Uri.parse(mSettings.getString("url", "defaultString"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }


    // ViewPager with 4 Fragments:
    // 1. folderbrowser, 2. sortsetup, 3. searchfiles, 4. sortfiles
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Index i of both lists holds one page and its title; addFragment appends to both.
         */
        private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
        private final List<String> mFragmentTitleList = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, which is how the activity reaches page fragments
            // directly through getItem.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void removeFragment(Fragment fragment, String title) {
            mFragmentList.remove(fragment);
            mFragmentTitleList.remove(title);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE, for a fragment no longer in the list, tells the pager to drop that
            // page on the next notifyDataSetChanged. A listed fragment keeps its list index.
            int index = mFragmentList.indexOf(object);
            if (index == -1)
                return POSITION_NONE;
            else
                return index;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page is added with an empty title, so this returns "" for each position.
            return mFragmentTitleList.get(position);
        }
    }


    public void AddStatisticsLine(int counterchanges){
    }

    public void RemoveStatisticsLine(int counterchanges){
    }


    //compares sorted files with templates and keeps info of statistics
    public void ReadAndSaveStats(ArrayList<String> TagsOfSortedFiles) {

        // tagsofsortedfiles has duplicates
        // templatenames to compare used for storing statistics
        SortSetup sortSetup = (SortSetup) adapter.getItem(1);
        // Templates are matched by position: statistics slot i accumulates files sorted under
        // template i.
        ArrayList<String> templ = sortSetup.getTemplateNames();
        for(int i=0;i<templ.size();i++){
            // find how many elements from curr array of templates is in tagsofsortedfiles
            int tmp = Collections.frequency(TagsOfSortedFiles, templ.get(i));
            // a template with no saved line yet starts from 0
            if (statistics.size() <= i)
                statistics.add(0);
            // Example: templates [A, B], tags [A, A, B, A] and stored [1] give counts 3 and 1. B's
            // slot is first added as 0, and the result is [4, 1].
            statistics.set(i, statistics.get(i)+tmp);
        }

        // Empties the caller's list so the same tags are not counted again on a later call.
        TagsOfSortedFiles.clear();
    }


    //tutorial
    public void showTut(){

        // The prompt targets child 1 of the toolbar view. Hiding it opens the drawer and keeps the
        // page tutorials off.
        Toolbar tb = (Toolbar) findViewById(R.id.appbar_toolbar);

        new MaterialTapTargetPrompt.Builder(MainActivity.this)
                .setTarget(tb.getChildAt(1))
                .setIcon(R.drawable.ic_menu_black_24dp)
                .setIconDrawableColourFilter(getResources().getColor(R.color.colorPrimary))
                .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                .setPrimaryText(getResources().getString(R.string.slidenav))
                .setSecondaryText(getResources().getString(R.string.slidenavv))
                .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                    @Override
                    public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                        resultD.openDrawer();
                        tutorialSetup = false;
                    }

                    @Override
                    public void onHidePromptComplete() {

                    }
                }).show();
    }

}
