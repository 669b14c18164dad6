/*
 * Runs the audiobook player screen. It works out which title and chapter to play from the
 * launching intent, and sends the user to sign-in, settings or the library when the account, the
 * local record or the expiry state calls for it. Playback itself runs in PlaybackService, which
 * this screen drives with startService intents and a bound connection, while ChapterLoadTask
 * prepares chapters off the main thread. Service updates arrive through local broadcast receivers
 * and the binding; setProgress stores them and updateProgressDisplay draws them on a one-second
 * loop posted to a main-thread Handler. The sleep timer lives in a shared preference that this
 * screen writes before telling the service to start or stop it, and static accessors at the end
 * expose private state to the helper receivers, runnables and tasks.
 */
package com.norleno.acoustik.audio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.LandingActivity;
import com.norleno.acoustik.LoginActivity;
import com.norleno.acoustik.R;
import com.norleno.acoustik.SettingsActivity;
import com.norleno.acoustik.TabbedContentListActivity;
import com.norleno.acoustik.exceptions.AcoustikException;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.Bookmark;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.norleno.catalistdigital.mobile.core.util.ContentUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Implements the dialog, click, long-click and seek-bar listener interfaces itself. One
 * onClick(View) therefore dispatches every button by identity comparison, and
 * onClick(DialogInterface, int) serves only the sleep dialog's OK button.
 */
public class PlayerActivity extends SherlockActivity implements DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, View.OnClickListener, View.OnLongClickListener,
        SeekBar.OnSeekBarChangeListener {
    final String logTag = "PlayerActivity";

    public static final String USER_SEEK = "com.norleno.acoustik.USER_SEEK";

    /**
     * Must match the text of the radio buttons in the sleep timer layouts exactly, because the OK
     * handler maps the checked button's label to a duration by string equality; a label edited
     * without its constant stores no value.
     */
    public static final String SLEEP_1_OPTION = "1 Min";
    public static final String SLEEP_15_OPTION = "15 Mins";
    public static final String SLEEP_30_OPTION = "30 Mins";
    public static final String SLEEP_45_OPTION = "45 Mins";
    public static final String SLEEP_60_OPTION = "60 Mins";
    public static final String SLEEP_END_OF_CHAPTER_OPTION = "End of Chapter";
    /**
     * Values stored under the content.sleep preference: 0 means no timer and -1 means stop at the
     * end of the chapter. Any other value is an absolute deadline in epoch milliseconds (now plus
     * one of the durations below), so it can never collide with either marker.
     */
    public static final Long SLEEP_NOT_SET = 0l;
    /**
     * Durations in milliseconds, e.g. SLEEP_15 = 15 × 60 × 1000 = 900000.
     */
    public static final Long SLEEP_1 = 60000l;
    public static final Long SLEEP_15 = 900000l;
    public static final Long SLEEP_30 = 1800000l;
    public static final Long SLEEP_45 = 2700000l;
    public static final Long SLEEP_60 = 3600000l;
    public static final Long SLEEP_END_OF_CHAPTER = -1l;
    /**
     * Static, so the chapter outlives this activity instance and is shared with any other
     * instance; every path that starts a chapter load assigns it first.
     */
    private static MobileContentChapter currentChapter;

    private AcoustikMobileContent content;
    private ContentAction contentAction;
    /**
     * Static like currentChapter; each onCreate points it at the newly inflated view.
     */
    private static TextView elapsedText;
    private TextView durationText;
    private SeekBar progressBar;
    private ImageButton playButton, prevButton, nextButton, skipBackButton, sleepButton;
    private ImageView coverImage, bookmarkView;
    private TextView chapterText, titleText, sleepTimeText;
    private LinearLayout detailsToggle, infoLayout, detailsPanel;
    private LayoutInflater layoutInflater;
    private View sleepDialogView;

    private long chapterDuration;

    private float density;

    /**
     * isPlayingState mirrors the play/pause icon: when true, the pause icon shows and the next
     * play-button click sends PAUSE. updateProgressDisplay overwrites it from the service whenever
     * the service is bound.
     */
    private boolean chapterSwitchPending, bookmarkInProgress, isPlayingState;
    /**
     * Set when opening the sleep dialog paused playback, so the dialog's OK handler knows to
     * resume it.
     */
    private boolean pausedForSleepSetting;
    private BroadcastReceiver updateReceiver, playbackCompleteReceiver;
    private BroadcastReceiver closeReceiver = new CloseBroadcastReceiver(this);
    private BroadcastReceiver headsetReceiver = new PlayerNoisyReceiver(this);
    private RadioGroup sleepOptionsGroup;

    /**
     * True only between the service connection reporting a bind through setServiceBound and
     * onPause unbinding; playbackService is dereferenced only while this is true.
     */
    private boolean serviceBound;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private AudioManager audioManager;
    private PlayerActivity instance;
    private Bookmark lastBookmark;
    /**
     * Static and shared across instances. showLoadingDialog creates it lazily, and onPause sets it
     * back to null so the next show builds a dialog for the current activity.
     */
    private static ProgressDialog loadingDialog;
    private MenuItem bookmarkMenuItem;
    private Handler handler;
    /**
     * maxProgress and currentProgress are seek-bar values (chapter length and position), and
     * bufferProgress is a percentage from 0 to 100. longClickCount counts long presses on the
     * sleep button since the last ordinary click.
     */
    private int maxProgress, currentProgress, bufferProgress, longClickCount;
    private Runnable progressUpdater = new ProgressUpdateRunnable(this);
    private Runnable sleepUpdater = new SleepDisplayRunnable(this);
    private String uid, pwd;
    /**
     * -1 means no pending seek. PLAY_CHAPTER and PLAY_BOOKMARK launches set it from the SEEK_TO
     * extra, and helpers read and reset it through getSeekToOnStart and clearSeekToOnStart.
     */
    private int seekToOnStart = -1;
    /**
     * -1 means none. A LISTEN_NOW launch stores the last-location bookmark's offset here, exposed
     * through getSeekToBookmark and clearSeekToBookmark.
     */
    private int seekToBookmark = -1;
    private String isbn;

    private PlaybackService playbackService;

    /**
     * The intent that created the activity; onNewIntent neither replaces it nor calls setIntent,
     * so this field and getIntent keep the first launch.
     */
    private Intent launchIntent;
    private Bundle intentExtras;
    private boolean receiversRegistered;
    /**
     * Instantiated directly rather than started, only so savedProfile can be called on it.
     */
    private LoginActivity loginActivity;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs in a fixed order: fields, views and listeners first, then the account check, ISBN,
        // local record, chapter, download or expiry, and finally the launch action. Any step can
        // redirect and finish before the ChapterLoadTask is started at the end.
        super.onCreate(savedInstanceState);

        // initialize global instances
        instance = this;
        contentAction = new ContentAction(this);
        loginActivity = new LoginActivity();

        // get the intent and show content
        launchIntent = getIntent();
        // May be null when the intent has no extras; the ISBN read from it below is the only
        // source of the title to play.
        intentExtras = launchIntent.getExtras();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Created on the main thread, so it posts to the main looper; newChapter and the two
        // updaters rely on that to touch views.
        handler = new Handler();

        // get instance of audiomanager; set before any early return, since the sleep button uses it
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));

        // analytics context
        EasyTracker.getInstance().setContext(this);

        // set the content view
        setContentView(R.layout.activity_player);

        // create a receiver for updates
        updateReceiver = new PlaybackUpdateReceiver(this);
        playbackCompleteReceiver = new PlaybackCompleteReceiver(this);

        // initialize other stuff
        isPlayingState = true;
        seekToOnStart = -1;
        layoutInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        progressBar = (SeekBar) findViewById(R.id.progressBar);
        playButton = (ImageButton) findViewById(R.id.playButton);
        prevButton = (ImageButton) findViewById(R.id.prevButton);
        nextButton = (ImageButton) findViewById(R.id.nextButton);
        skipBackButton = (ImageButton) findViewById(R.id.skipBackButton);
        coverImage = (ImageView) findViewById(R.id.coverImage);

        // Inflated without a parent because onCreateOptionsMenu later installs it as the action
        // view of the bookmarks menu item.
        bookmarkView = (ImageView) layoutInflater.inflate(R.layout.bookmark_button_layout, null);
        bookmarkView.setOnClickListener(this);
        detailsToggle = (LinearLayout) findViewById(R.id.detailsToggle);
        infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
        sleepTimeText = (TextView) findViewById(R.id.sleepTimeText);
        sleepButton = (ImageButton) findViewById(R.id.sleepButton);
        detailsPanel = (LinearLayout) findViewById(R.id.detailsPanel);
        chapterText = (TextView) findViewById(R.id.chapterText);
        titleText = (TextView) findViewById(R.id.titleText);
        durationText = (TextView) findViewById(R.id.durationText);
        elapsedText = (TextView) findViewById(R.id.elapsedText);

        // set up buttons
        playButton.setImageResource(R.drawable.playerctrl_pause);
        prevButton.setImageResource(R.drawable.playerctrl_prev);
        nextButton.setImageResource(R.drawable.playerctrl_next);
        skipBackButton.setImageResource(R.drawable.playerctrl_rewind);
        bookmarkView.setImageResource(R.drawable.bookmark_btn);
        sleepButton.setImageResource(R.drawable.sleep_off);

        // set up listeners
        progressBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        skipBackButton.setOnClickListener(this);
        bookmarkView.setOnClickListener(this);
        detailsToggle.setOnClickListener(this);
        detailsPanel.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        sleepButton.setOnClickListener(this);
        sleepButton.setOnLongClickListener(this);

        final String incomingActionLog = "INCOMING ACTION: "
                + launchIntent.getAction();

        // check to see if this is an ACOUSTIK or AXIS360 request
        if (intentExtras != null) {
            if (intentExtras.containsKey("content.isbn.key")) {
                isbn = intentExtras.getString("content.isbn.key");
            }
        }
        // External request carrying credentials in the extras. With no saved profile, the ISBN and
        // credentials go to the landing screen and goToPlayer is set true before finishing. If the
        // cached profile's username and password both equal the supplied ones, the launch
        // continues. Any mismatch sends the same extras to the settings screen instead.
        if (intentExtras != null && intentExtras.getBoolean("acoustik.axis360") == true) {
            if (loginActivity.savedProfile(this) == false) {
                Intent changeActivity = new Intent(this, LandingActivity.class);
                changeActivity.putExtra("content.isbn.key",
                        intentExtras.getString("content.isbn.key"));
                changeActivity.putExtra("incoming.uid",
                        intentExtras.getString("login.uid"));
                changeActivity.putExtra("incoming.pwd",
                        intentExtras.getString("login.pwd"));
                changeActivity.putExtra("acoustik.axis360", intentExtras.getBoolean("acoustik.axis360"));
                preferences.edit().putBoolean("acoustik.goToPlayer", true).commit();
                startActivity(changeActivity);
                finish();
                return;
            } else if (LoginActivity.getCachedProfile(this).getUsername().equals(
                    intentExtras.getString("login.uid"))
                    && LoginActivity.getCachedProfile(this).getPassword().equals(
                    intentExtras.getString("login.pwd"))) {
                // Keep moving forward
            } else {
                Intent changeActivity = new Intent(this, SettingsActivity.class);
                changeActivity.putExtra("content.isbn.key",
                        intentExtras.getString("content.isbn.key"));
                changeActivity.putExtra("incoming.uid",
                        intentExtras.getString("login.uid"));
                changeActivity.putExtra("incoming.pwd",
                        intentExtras.getString("login.pwd"));
                changeActivity.putExtra("acoustik.axis360",
                        intentExtras.getBoolean("acoustik.axis360"));
                startActivity(changeActivity);
                finish();
                return;
            }
        }

        // Reached only when no redirect happened; this clears the flag that the landing-screen
        // path sets.
        preferences.edit().putBoolean("acoustik.goToPlayer", false).commit();

        // Without an ISBN there is no title to play.
        if (isbn == null) {
            Toast.makeText(instance, R.string.no_client, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // check for content and set up the player
        if (intentExtras != null) {
            // If there is an ISBN in the extras, check to see if the library is empty.
            if (isbn != null) {
                // If the library is empty, go to the library screen to populate it.  If the library has books.. keep going.
                if (contentAction.queryByISBN(isbn).getCount() == 0) {
                    final Bundle args = new Bundle();
                    final Intent changeActivity = new Intent(
                            this,
                            TabbedContentListActivity.class);
                    args.putString("content.isbn.key", isbn);
                    args.putString("login.uid", uid);
                    args.putString("login.pwd", pwd);
                    changeActivity.putExtras(args);
                    startActivity(changeActivity);
                    finish();
                    return;
                } else {
                    // get the content and store it in content
                    final Cursor cursor = contentAction.queryByISBN(isbn);
                    // Converts the ISBN query's record into the content model that every later
                    // step reads.
                    content = contentAction.cursorToAcoustikContent(cursor);

                    final String contentLog = "On create setting curContent to "
                            + content.getTitle();
                    final String downloadStateLog = "curContent download state is "
                            + content.getDownloadState();

                }
            } else {
                content = null;
            }

            // Get the chapter and set it up for playback
            if (intentExtras.containsKey("content.chapter.object")) {
                // A chapter passed in the extras takes precedence over the playlist's first
                // chapter.
                currentChapter = intentExtras.getParcelable("content.chapter.object");
                final String chapterLog = "THIS PlayerActivity got chapter "
                        + currentChapter.getContentId() + ": "
                        + currentChapter.getChapterId();
            } else {
                // Wait for content to be populated; with none there is nothing to play.
                if (!awaitPlaylist()) {
                    Toast.makeText(instance, R.string.no_client, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // Falls back to the first chapter of the playlist, which awaitPlaylist has just
                // guaranteed holds at least one entry.
                currentChapter = contentAction.getPlaylist(content.getContentId()).get(0);
            }
        }

        // Screen density picks the cover art size suffix: below 2.0 small, exactly 2.0 medium,
        // above that large. For example, 1.5 loads the small image and 3.0 the large one. The URL
        // is the book_cover_art string, then the content id, then the suffix, and Picasso shows
        // the placeholder while loading and on error.
        density = this.getApplicationContext().getResources().getDisplayMetrics().density;

        if (density < 2.0) {
            Picasso.with(this).load(getString(R.string.book_cover_art) + content.getContentId() + getString(R.string.cover_art_small))
                    .placeholder(R.drawable.album_art_player_placeholder)
                    .error(R.drawable.album_art_player_placeholder).into(coverImage);

        } else if (density == 2.0) {
            Picasso.with(this).load(getString(R.string.book_cover_art) + content.getContentId() + getString(R.string.cover_art_medium))
                    .placeholder(R.drawable.album_art_player_placeholder)
                    .error(R.drawable.album_art_player_placeholder).into(coverImage);
        } else {
            Picasso.with(this).load(getString(R.string.book_cover_art) + content.getContentId() + getString(R.string.cover_art_large))
                    .placeholder(R.drawable.album_art_player_placeholder)
                    .error(R.drawable.album_art_player_placeholder).into(coverImage);
        }

        // Fills in title, chapter and cover before the download and expiry checks, so the screen
        // shows the title even when the expired branch below returns and leaves the activity open.
        newChapter(content, currentChapter);

        // Download content if it isn't already downloaded.
        // Note: This also requires the user to have not expired the content from their account
        if (content.getDownloadState() == DownloadState.NOT_DOWNLOADED && !isExpired(isbn)) {
            Intent downloadIntent = new Intent(this, AudioDownloadService.class);
            downloadIntent.setAction("com.norleno.acoustik.action.QUEUE_DOWNLOAD");
            // Prefers the library ISBN and falls back to the retail one; when both are empty, the
            // intent carries no ISBN at all. The same choice recurs for every service intent in
            // this class.
            if (!content.getLibraryIsbn().equals("")) {
                downloadIntent.putExtra("content.isbn.key", content.getLibraryIsbn());
            } else if (!content.getRetailIsbn().equals("")) {
                downloadIntent.putExtra("content.isbn.key", content.getRetailIsbn());
            }
            startService(downloadIntent);
            // Updates the in-memory model right after queueing, so later checks on content in this
            // activity see DOWNLOADING.
            content.setDownloadState(DownloadState.DOWNLOADING);
        } else if (isExpired(isbn)) {
            // If content is expired and the expired extra isn't present, we need to add it and go back to the library.
            // Else we know the user came from the library, so we let them know the content is expired.
            if (intentExtras != null && intentExtras.containsKey("acoustik.content.expired")) {
                Toast.makeText(this, "Content is expired and is unable to be played.", Toast.LENGTH_SHORT).show();
                intentExtras.remove("acoustik.content.expired");
                // Returns without loading a chapter: the activity stays open with the cover and
                // titles shown, but nothing is played.
                return;
            } else if (intentExtras != null
                    && !intentExtras.containsKey("acoustik.content.expired")) {
                final Bundle args = new Bundle();
                final Intent changeActivity = new Intent(
                        this,
                        TabbedContentListActivity.class);
                args.putString("content.isbn.key", isbn);
                args.putString("login.uid", uid);
                args.putString("login.pwd", pwd);
                // Marks the redirect, so a launch that carries this flag takes the toast branch
                // above instead of redirecting again.
                args.putBoolean("acoustik.content.expired", true);
                changeActivity.putExtras(args);
                startActivity(changeActivity);
                finish();
            }
            return;
        }

        // The launch action decides the start position. LISTEN_NOW resumes from the saved
        // last-location bookmark, switching currentChapter to its chapter and storing its offset
        // in seekToBookmark. PLAY_CHAPTER and PLAY_BOOKMARK copy the SEEK_TO extra (default 0)
        // into seekToOnStart. NOW_PLAYING leaves the position unchanged.
        if ("com.norleno.acoustik.LISTEN_NOW".equals(launchIntent.getAction()) && isExpired(isbn) == false) {
            lastBookmark = loadLastLocation();
            if (lastBookmark != null) {
                currentChapter = contentAction.getChapter(lastBookmark.getContentId(),
                        lastBookmark.getPartNumber(), lastBookmark.getChapterNumber());
                // The bookmark keeps its offset as a string, and Integer.parseInt throws
                // NumberFormatException if that string is not a plain integer.
                seekToBookmark = Integer.parseInt(lastBookmark.getMilliseconds());
            }
        } else if ("com.norleno.acoustik.PLAY_CHAPTER".equals(launchIntent.getAction()) ||
                "com.norleno.acoustik.PLAY_BOOKMARK".equals(launchIntent.getAction()) && isExpired(isbn) == false) {
            seekToOnStart = intentExtras
                    .getInt("com.norleno.acoustik.SEEK_TO", 0);

        } else if ("com.norleno.acoustik.NOW_PLAYING".equals(launchIntent.getAction()) && isExpired(isbn) == false) {
            // DO NOTHING... return to current position in player
        } else if (isExpired(isbn) == true) {
            // Tell the user the content is expired
            Toast.makeText(this, "Content is expired and is unable to be played.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // DO NOTHING... unknown intent got here somehow
        }

        // Reset before loading; onResume sets receiversRegistered to true again once the receivers
        // are registered.
        receiversRegistered = false;
        chapterSwitchPending = false;
        if (currentChapter != null) {

            // From Honeycomb on, AsyncTask.execute runs tasks one after another on a single
            // background thread, so the thread pool executor is named to let this load run
            // alongside other tasks. The launch action is passed as the task's parameter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ChapterLoadTask(this, content, currentChapter).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, launchIntent.getAction());
            } else {
                new ChapterLoadTask(this, content, currentChapter).execute(launchIntent.getAction());
            }

            playButton.setImageResource(R.drawable.playerctrl_pause);
            isPlayingState = true;
        } else {
            Toast.makeText(instance, R.string.no_client, Toast.LENGTH_LONG).show();
        }

        // Draws progress once now; the call also schedules progressUpdater, which starts the
        // one-second refresh.
        updateProgressDisplay();
    }

    /**
     * Handles a new launch while this activity already exists. It repeats the onCreate checks on
     * the new extras but keeps the views, receivers and fields from the first launch. The ISBN
     * keeps its previous value when the new extras lack one, and unlike onCreate there is no exit
     * for a null ISBN.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onNewIntent(final Intent intent) {
        intentExtras = intent.getExtras();

        if (intentExtras != null) {
            if (intentExtras.containsKey("content.isbn.key")) {
                isbn = intentExtras.getString("content.isbn.key");
            }
        }

        if (intentExtras != null && intentExtras.getBoolean("acoustik.axis360") == true) {
            // Same account check as in onCreate: no saved profile leads to the landing screen, a
            // credential mismatch leads to settings.
            if (loginActivity.savedProfile(this) == false) {
                Intent changeActivity = new Intent(this, LandingActivity.class);
                changeActivity.putExtra("content.isbn.key",
                        intentExtras.getString("content.isbn.key"));
                changeActivity.putExtra("incoming.uid",
                        intentExtras.getString("login.uid"));
                changeActivity.putExtra("incoming.pwd",
                        intentExtras.getString("login.pwd"));
                changeActivity.putExtra("acoustik.axis360", intentExtras.getBoolean("acoustik.axis360"));
                preferences.edit().putBoolean("acoustik.goToPlayer", true).commit();
                startActivity(changeActivity);
                finish();
                return;
            } else if (LoginActivity.getCachedProfile(this).getUsername().equals(
                    intentExtras.getString("login.uid"))
                    && LoginActivity.getCachedProfile(this).getPassword().equals(
                    intentExtras.getString("login.pwd"))) {
                // Keep moving forward
            } else {
                Intent changeActivity = new Intent(this, SettingsActivity.class);
                changeActivity.putExtra("content.isbn.key",
                        intentExtras.getString("content.isbn.key"));
                changeActivity.putExtra("incoming.uid",
                        intentExtras.getString("login.uid"));
                changeActivity.putExtra("incoming.pwd",
                        intentExtras.getString("login.pwd"));
                changeActivity.putExtra("acoustik.axis360",
                        intentExtras.getBoolean("acoustik.axis360"));
                startActivity(changeActivity);
                finish();
                return;
            }
        }

        preferences.edit().putBoolean("acoustik.goToPlayer", false).commit();

        if (intentExtras != null) {
            if (isbn != null) {
                if (contentAction.queryByISBN(isbn).getCount() == 0) {
                    final Bundle args = new Bundle();
                    final Intent changeActivity = new Intent(
                            this,
                            TabbedContentListActivity.class);
                    args.putString("content.isbn.key", isbn);
                    args.putString("login.uid", uid);
                    args.putString("login.pwd", pwd);
                    changeActivity.putExtras(args);
                    startActivity(changeActivity);
                    finish();
                    return;
                }

                final Cursor cursor = contentAction.queryByISBN(isbn);
                // When the new ISBN resolves to a different title, the service is told to stop
                // playing the old one before content is replaced. The same title keeps the
                // existing model, including any download state set on it.
                if (!contentAction.cursorToAcoustikContent(cursor).getContentId().equals(content.getContentId())) {
                    Intent stopIntent = new Intent(this, PlaybackService.class);
                    stopIntent.setAction("com.norleno.acoustik.STOP_PLAYBACK");
                    startService(stopIntent);

                    content = contentAction.cursorToAcoustikContent(cursor);

                }

                final String contentLog = "On create setting curContent to "
                        + content.getTitle();
                final String downloadStateLog = "curContent download state is "
                        + content.getDownloadState();

            } else {
                content = null;
            }

            if (intentExtras.containsKey("content.chapter.object")) {
                currentChapter = intentExtras.getParcelable("content.chapter.object");
                final String chapterLog = "THIS PlayerActivity got chapter "
                        + currentChapter.getContentId() + ": "
                        + currentChapter.getChapterId();
            } else {
                // As in onCreate: wait for a sync still writing the playlist.
                if (!awaitPlaylist()) {
                    Toast.makeText(instance, R.string.no_client, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                currentChapter = contentAction.getPlaylist(content.getContentId()).get(0);
            }
        }

        density = this.getApplicationContext().getResources().getDisplayMetrics().density;

        if (density < 2.0) {
            Picasso.with(this).load(getString(R.string.book_cover_art) + content.getContentId() + getString(R.string.cover_art_small))
                    .placeholder(R.drawable.album_art_player_placeholder)
                    .error(R.drawable.album_art_player_placeholder).into(coverImage);
        } else if (density == 2.0) {
            Picasso.with(this).load(getString(R.string.book_cover_art) + content.getContentId() + getString(R.string.cover_art_medium))
                    .placeholder(R.drawable.album_art_player_placeholder)
                    .error(R.drawable.album_art_player_placeholder).into(coverImage);
        } else {
            Picasso.with(this).load(getString(R.string.book_cover_art) + content.getContentId() + getString(R.string.cover_art_large))
                    .placeholder(R.drawable.album_art_player_placeholder)
                    .error(R.drawable.album_art_player_placeholder).into(coverImage);
        }

        // Refreshes the display for the chapter chosen above before the download and expiry
        // checks, as onCreate does.
        newChapter(content, currentChapter);

        // Download content if it isn't already downloaded.
        if (content.getDownloadState() == DownloadState.NOT_DOWNLOADED && !isExpired(isbn)) {
            Intent downloadIntent = new Intent(this, AudioDownloadService.class);
            downloadIntent.setAction("com.norleno.acoustik.action.QUEUE_DOWNLOAD");
            if (!content.getLibraryIsbn().equals("")) {
                downloadIntent.putExtra("content.isbn.key", content.getLibraryIsbn());
            } else if (!content.getRetailIsbn().equals("")) {
                downloadIntent.putExtra("content.isbn.key", content.getRetailIsbn());
            }
            startService(downloadIntent);
            content.setDownloadState(DownloadState.DOWNLOADING);
        } else if (isExpired(isbn)) {
            // If content is expired and the expired extra isn't present, we need to add it and go back to the library.
            // Else we know the user came from the library, so we let them know the content is expired.
            if (intentExtras != null && intentExtras.containsKey("acoustik.content.expired")) {
                Toast.makeText(this, "Content is expired and is unable to be played.", Toast.LENGTH_SHORT).show();
                return;
            } else if (intentExtras != null
                    && !intentExtras.containsKey("acoustik.content.expired")) {
                final Bundle args = new Bundle();
                final Intent changeActivity = new Intent(
                        this,
                        TabbedContentListActivity.class);
                args.putString("content.isbn.key", isbn);
                args.putString("login.uid", uid);
                args.putString("login.pwd", pwd);
                args.putBoolean("acoustik.content.expired", true);
                changeActivity.putExtras(args);
                startActivity(changeActivity);
                finish();
            }
            return;
        }

        // Reads the new intent's action, not launchIntent, which still holds the first launch.
        if ("com.norleno.acoustik.LISTEN_NOW".equals(intent.getAction()) && isExpired(isbn) == false) {
            lastBookmark = loadLastLocation();
            if (lastBookmark != null) {
                currentChapter = contentAction.getChapter(lastBookmark.getContentId(),
                        lastBookmark.getPartNumber(), lastBookmark.getChapterNumber());
                seekToBookmark = Integer.parseInt(lastBookmark.getMilliseconds());
            }

        } else if ("com.norleno.acoustik.PLAY_CHAPTER".equals(intent.getAction()) ||
                "com.norleno.acoustik.PLAY_BOOKMARK".equals(intent.getAction()) && isExpired(isbn) == false) {
            // Reads the same SEEK_TO extra as onCreate, directly from the intent; 0 when absent.
            seekToOnStart = intent
                    .getIntExtra("com.norleno.acoustik.SEEK_TO", 0);

        } else if ("com.norleno.acoustik.NOW_PLAYING".equals(intent.getAction()) && isExpired(isbn) == false) {
            // DO NOTHING... return to current position in player
        } else if (isExpired(isbn) == true) {
            Toast.makeText(this, "Content is expired and is unable to be played.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // DO NOTHING... unknown intent got here somehow
        }

        // Starts the load for the resolved chapter with the new intent's action, using the same
        // executor choice as onCreate.
        if (currentChapter != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new ChapterLoadTask(this, content, currentChapter).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, intent.getAction());
            } else {
                new ChapterLoadTask(this, content, currentChapter).execute(intent.getAction());
            }

            playButton.setImageResource(R.drawable.playerctrl_pause);
            isPlayingState = true;
        } else {
            Toast.makeText(instance, R.string.no_client, Toast.LENGTH_LONG).show();
        }

        // get instance of audiomanager
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        updateProgressDisplay();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public int daysBetween(Date d1, Date d2) {
        return (int) (d2.getTime() - d1.getTime());
    }

    /**
     * Looks the title up by ISBN again and parses its expiration string as yyyy-MM-dd kk:mm:ss
     * (hours 1–24) in the default time zone. It counts as expired from that exact instant, so an
     * expiration equal to now already counts. A missing record, a missing date or a string that
     * fails to parse all count as not expired.
     */
    public boolean isExpired(String isbn) {
        boolean expired = false;

        try {
            final Cursor cursor = contentAction.queryByISBN(isbn);
            AcoustikMobileContent localContent = contentAction
                    .cursorToAcoustikContent(cursor);

            if (localContent != null && localContent.getExpirationDate() != null) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd" + " " + "kk:mm:ss");
                Date expirationDate = formatter.parse(localContent.getExpirationDate());
                Date currentDate = new Date();

                // compared as long so that far-off dates do not overflow
                final long date1MinusDate2 = currentDate.getTime() - expirationDate.getTime();
                if (date1MinusDate2 >= 0) {
                    expired = true;
                }
            }
        } catch (ParseException pe) {
            // do nothing
        }

        return expired;
    }

    @Override
    protected void onResume() {
        // Each resume rebinds the service, restores the seek bar from the last-location bookmark,
        // restarts the sleep and progress loops, shows the loading dialog and registers the
        // receivers. onPause undoes each of these, so the two methods must stay paired.
        super.onResume();

        EasyTracker.getInstance().activityStart(this);
        BugSenseHandler.leaveBreadcrumb("Player");

        // bind to service
        bindService(new Intent(getApplicationContext(), PlaybackService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);

        // initialize controls
        Bookmark bookmark = contentAction.getLastLocation(content.getContentId());
        // Requires content to be set. The bookmark's chapter replaces the displayed chapter, and
        // the chapter's duration and the bookmark's offset seed the seek bar until the service
        // reports; Integer.valueOf throws on non-numeric strings.
        if (bookmark != null) {
            final MobileContentChapter localChapter = contentAction.getChapter(
                    bookmark.getContentId(), bookmark.getPartNumber(), bookmark
                            .getChapterNumber());
            newChapter(content, localChapter);
            maxProgress = Integer.valueOf(localChapter.getDuration());
            currentProgress = Integer.valueOf(bookmark.getMilliseconds());
            bufferProgress = 0;
        }
        longClickCount = 0;

        // run handler for sleep/timeout
        handler.postDelayed(sleepUpdater, 1000);

        // start handler for progress updates
        handler.postDelayed(progressUpdater, 1000);

        // show a loading dialog
        showLoadingDialog();

        // register interest in any updates from the service
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,
                new IntentFilter("com.norleno.acoustik.UPDATE"));

        // Local broadcasts reach only receivers in this process; UPDATE, PLAYBACK_COMPLETE and
        // CLOSE each go to a helper receiver that holds this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackCompleteReceiver,
                new IntentFilter("com.norleno.acoustik.PLAYBACK_COMPLETE"));

        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter("com.norleno.acoustik.CLOSE"));

        receiversRegistered = true;

        // Headset plug changes are system broadcasts, so this receiver goes through
        // Context.registerReceiver rather than LocalBroadcastManager and must be unregistered the
        // same way.
        IntentFilter itFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, itFilter);

        try {
            // Offline with the current chapter not on disk means nothing can play, so the dialog
            // is dropped and the no-network path runs. Because && stops at the first false,
            // isChapterFileReadable is called only when offline.
            if (isNetworkConnected() == false && isChapterFileReadable(currentChapter) == false) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
                noNetworkNotifier();
            }
        } catch (AcoustikException ae) {
            Log.e(logTag, "Error:  " + ae.getMessage());
            ae.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Receivers come off only if onResume registered them, since Context.unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        if (receiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackCompleteReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);

            unregisterReceiver(headsetReceiver);

            receiversRegistered = false;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Nulled after dismissal so that showLoadingDialog builds a fresh dialog on the next
        // resume.
        loadingDialog = null;
        // Removing both loops stops runnables from touching the views while the activity is
        // paused; onResume posts them again.
        handler.removeCallbacks(progressUpdater);
        handler.removeCallbacks(sleepUpdater);
        // Unbinds only when bound; serviceBound is cleared at once, so updateProgressDisplay stops
        // calling the service.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A sync may still be writing the playlist: looks again every 100 ms for up to 3 s. True once
     * the content has a chapter.
     */
    private boolean awaitPlaylist() {
        // Polls at most 30 times: waited++ < 30 holds for waited 0 through 29, so the wait is at
        // most 30 sleeps of 100 ms, or 3 s. For example, a playlist that appears after 250 ms ends
        // the loop after the third sleep. The calling thread is blocked throughout, and in
        // onCreate and onNewIntent that is the main thread.
        int waited = 0;
        while (contentAction.getPlaylist(content.getContentId()).size() == 0 && waited++ < 30) {
            try {
                // An interrupt is ignored and the loop keeps waiting.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        // Checked once more after the last sleep, so a playlist written during that sleep still
        // counts.
        return contentAction.getPlaylist(content.getContentId()).size() > 0;
    }

    /**
     * Universally accessible function to update display for a new chapter.
     *
     * @param localContent
     * @param localChapter
     */
    public void newChapter(final AcoustikMobileContent localContent,
                           final MobileContentChapter localChapter) {
        // Both fields are set even when an argument is null. The view update is posted to the
        // handler, so this may be called from any thread, and it is skipped unless both values are
        // present.
        content = localContent;
        currentChapter = localChapter;

        if (localContent != null && localChapter != null) {
            handler.post(new PlayerUiUpdateRunnable(this, localChapter, localContent));
        }
    }

    public void updateProgressDisplay() {
        try {
            // Shows the loading dialog while the service is unbound, or while the service reports
            // buffering and the chapter file is on disk. Otherwise it hides the dialog and pushes
            // the stored values into the seek bar.
            if (!serviceBound || serviceBound
                    && playbackService.buffering() && isChapterFileReadable(currentChapter)) {
                showLoadingDialog();
            } else {
                if (loadingDialog != null) {
                    loadingDialog.hide();
                }
                progressBar.setEnabled(true);
                progressBar.setMax(maxProgress);
                progressBar.setProgress(currentProgress);
                // bufferProgress is a percentage of the seek bar's maximum: 40 with a maximum of
                // 600000 gives a secondary progress of 240000.
                progressBar.setSecondaryProgress((int) (bufferProgress
                        / 100.0 * progressBar.getMax()));
            }
        } catch (AcoustikException ae) {
            Log.e(logTag, "" + ae.getMessage());
        }

        // Elapsed time is redrawn on every pass, bound or not, from the stored position.
        String timeString = ContentUtils.getTimeString(currentProgress);
        elapsedText.setText(timeString);

        // While the service is bound, its state decides the icon: playing shows pause, anything
        // else shows play. While unbound, the icon and isPlayingState stay as the last click left
        // them.
        if (serviceBound && playbackService.isPlaying()) {
            playButton.setImageResource(R.drawable.playerctrl_pause);
            isPlayingState = true;
        } else if (serviceBound && (playbackService.isPaused() || playbackService.isPlaying() == false)) {
            playButton.setImageResource(R.drawable.playerctrl_play);
            isPlayingState = false;
        }

        // Removing before posting leaves exactly one pending refresh, however often this method is
        // called.
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 1000);
    }

    public void setProgress(final int max, final int current, final int buffered) {
        // Only stores the values; they reach the screen at the next updateProgressDisplay pass.
        maxProgress = max;
        currentProgress = current;
        bufferProgress = buffered;
    }

    /**
     * Created at field initialisation with this activity. The same object goes to bindService in
     * onResume and unbindService in onPause, as Android requires for a binding.
     */
    private ServiceConnection serviceConnection = new PlayerServiceConnection(this);

    /**
     * Method to display a progress dialog if we are stuck loading - synchronized
     * for threading
     */
    private synchronized void showLoadingDialog() {
        // Built once and then reused. Cancelling it goes to onCancel, which finishes the activity.
        // The method locks this instance, while the dialog field is static.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setTitle("");
            loadingDialog.setMessage(this.getString(R.string.in_process));
            loadingDialog.setIndeterminate(true);
            loadingDialog.setOnCancelListener(this);
        }
        loadingDialog.show();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {

        if (view == playButton) {

            // Play/pause: a chapter that is not downloaded needs the network, so when offline
            // nothing is sent and the no-network path runs instead.
            if (isNetworkConnected() == false && currentChapter.getDownloadState().equals(DownloadState.NOT_DOWNLOADED)) {
                noNetworkNotifier();
                return;
            }

            Intent localIntent = new Intent(this, PlaybackService.class);
            String clickLog = "Clicked Play/Pause button. playButtonisPause? "
                    + isPlayingState;

            // Not playing, so the service is asked to play from the seek bar's position. If the
            // chapter is not downloaded and the device is online and the title is current,
            // downloads are restarted and a chapter load starts too. An expired title stops here
            // with a toast and no play intent.
            if (isPlayingState == false) {
                localIntent.setAction("com.norleno.acoustik.PLAY_ENTRY");
                localIntent.putExtra("com.norleno.acoustik.SEEK_TO", progressBar.getProgress());

                if (currentChapter.getDownloadState().equals(DownloadState.NOT_DOWNLOADED) && isNetworkConnected() && !isExpired(isbn)) {

                    Intent downloadIntent = new Intent(this, AudioDownloadService.class);
                    downloadIntent.setAction("com.norleno.acoustik.action.RESTART_DOWNLOADS");
                    if (!content.getLibraryIsbn().equals("")) {
                        downloadIntent.putExtra("content.isbn.key", content.getLibraryIsbn());
                    } else if (!content.getRetailIsbn().equals("")) {
                        downloadIntent.putExtra("content.isbn.key", content.getRetailIsbn());
                    }
                    startService(downloadIntent);

                    content.setDownloadState(DownloadState.DOWNLOADING);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ChapterLoadTask(this, content, currentChapter).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, localIntent.getAction());
                    } else {
                        new ChapterLoadTask(this, content, currentChapter).execute(localIntent.getAction());
                    }
                } else if (isExpired(isbn)) {
                    Toast.makeText(this, "Content is expired and is unable to be played.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The icon and flag change before the service confirms; updateProgressDisplay
                // realigns them with the service state on its next pass.
                playButton.setImageResource(R.drawable.playerctrl_pause);
                isPlayingState = true;
                EasyTracker.getTracker().sendEvent("Content", "Play", null, null);
                EasyTracker.getTracker().sendEvent("Player", "Play", null, null);
                BugSenseHandler.leaveBreadcrumb("Play");
            } else {
                playButton.setImageResource(R.drawable.playerctrl_play);
                isPlayingState = false;

                // Asks the service for a bookmark flagged as the last location before the pause
                // intent is sent.
                Intent bookmarkIntent = new Intent(instance, PlaybackService.class);
                bookmarkIntent.setAction("com.norleno.acoustik.CREATE_BOOKMARK");
                bookmarkIntent.putExtra("com.norleno.acoustik.IS_LAST_LOCATION", true);
                startService(bookmarkIntent);
                EasyTracker.getTracker().sendEvent("Player", "Pause", null, null);
                BugSenseHandler.leaveBreadcrumb("Pause");

                localIntent.putExtra("com.norleno.acoustik.KEEP_AUDIO_FOCUS", true);
                localIntent.setAction("com.norleno.acoustik.PAUSE");
            }

            // Both the play and pause intents carry the ISBN (library first, then retail) and the
            // current chapter object.
            if (!content.getLibraryIsbn().equals("")) {
                localIntent.putExtra("content.isbn.key", content.getLibraryIsbn());
            } else if (!content.getRetailIsbn().equals("")) {
                localIntent.putExtra("content.isbn.key", content.getRetailIsbn());
            }
            localIntent.putExtra("content.chapter.object", currentChapter);
            startService(localIntent);

        } else if (view == nextButton) {
            MobileContentChapter chapter = null;
            try {
                // Only a readable next chapter is loaded. At the last chapter, or when the next
                // file is not on disk, nextAvailable returns null and the click only records
                // analytics.
                chapter = nextAvailable();
            } catch (AcoustikException ae) {
                Log.e(instance.logTag,
                        "Exception : " + ae.getMessage()
                                + " getting next chapter for content "
                                + content.getContentId());
                Toast.makeText(instance, R.string.cannot_get_next_chapter, Toast.LENGTH_LONG).show();
            }
            if (chapter != null) {
                // Clears the old chapter's values and shows the dialog before the load starts, so
                // the old position is not drawn against the new chapter.
                resetProgress();
                showLoadingDialog();
                currentChapter = chapter;
                chapterSwitchPending = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ChapterLoadTask(this, content, chapter).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, "com.norleno.acoustik.PLAY_CHAPTER");
                } else {
                    new ChapterLoadTask(this, content, chapter).execute("com.norleno.acoustik.PLAY_CHAPTER");
                }
                newChapter(content, chapter);
            }
            EasyTracker.getTracker().sendEvent("Player", "Next Chapter", null, null);
            BugSenseHandler.leaveBreadcrumb("Next Chapter");
        } else if (view == prevButton) {

            // More than 2 s into the chapter restarts it at 0 instead of stepping back. For
            // example, at 2500 ms the chapter restarts, while at 1500 ms the previous chapter
            // loads. The restart path returns before the analytics calls below.
            if (progressBar.getProgress() > 2000) {
                try {
                    resetProgress();
                    Intent localIntent = new Intent(this, PlaybackService.class);
                    localIntent.setAction("com.norleno.acoustik.PLAYBACK_RESTART");
                    localIntent.putExtra("com.norleno.acoustik.SEEK_TO", 0);
                    // Clears any pending start seek so it cannot move the restart away from 0.
                    seekToOnStart = -1;

                    if (!content.getLibraryIsbn().equals("")) {
                        localIntent.putExtra("content.isbn.key", content.getLibraryIsbn());
                    } else if (!content.getRetailIsbn().equals("")) {
                        localIntent.putExtra("content.isbn.key", content.getRetailIsbn());
                    }
                    localIntent.putExtra("content.chapter.object", currentChapter);
                    startService(localIntent);
                    return;
                } catch (Exception e) {
                    // Any exception on the restart path is logged and falls through to the
                    // analytics calls below.
                    Log.e(logTag, e.getMessage());
                }
            } else {
                MobileContentChapter chapter = null;
                try {
                    chapter = prevAvailable();
                } catch (AcoustikException ae) {
                    Toast.makeText(instance, R.string.cannot_get_prev_chapter, Toast.LENGTH_LONG).show();
                }
                if (chapter != null) {
                    resetProgress();
                    showLoadingDialog();
                    currentChapter = chapter;
                    chapterSwitchPending = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new ChapterLoadTask(this, content, chapter).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, "com.norleno.acoustik.PLAY_CHAPTER");
                    } else {
                        new ChapterLoadTask(this, content, chapter).execute("com.norleno.acoustik.PLAY_CHAPTER");
                    }
                    newChapter(content, chapter);
                }
            }
            EasyTracker.getTracker().sendEvent("Player", "Previous Chapter", null, null);
            BugSenseHandler.leaveBreadcrumb("Previous Chapter");
        } else if (view == skipBackButton) {
            EasyTracker.getTracker().sendEvent("Player", "Back 15", null, null);
            BugSenseHandler.leaveBreadcrumb("Back 15");
            Intent localIntent = new Intent(this, PlaybackService.class);
            // The rewind amount is decided by the service's BACK_30 handling; this screen sends no
            // offset.
            localIntent.setAction("com.norleno.acoustik.BACK_30");
            startService(localIntent);

        } else if (view == bookmarkView) {
            // The flag and the disabled state cover only this call. startService returns without
            // waiting for the service, so both are restored right after the request is queued.
            if (!bookmarkInProgress) {
                bookmarkView.setEnabled(false);
                EasyTracker.getTracker().sendEvent("Bookmark", "Create", null, null);
                BugSenseHandler.leaveBreadcrumb("Create");
                bookmarkInProgress = true;
                Intent i = new Intent(instance, PlaybackService.class);
                i.setAction("com.norleno.acoustik.CREATE_BOOKMARK");
                i.putExtra("com.norleno.acoustik.IS_LAST_LOCATION", false);
                instance.startService(i);
                Toast.makeText(instance, R.string.bookmark_create_msg,
                        Toast.LENGTH_LONG).show();
                bookmarkInProgress = false;
                bookmarkView.setEnabled(true);
            }
        } else if (view == detailsPanel || view == infoLayout) {

        } else if (view == detailsToggle) {

            if (detailsPanel.getVisibility() == View.INVISIBLE) {
                detailsPanel.setVisibility(View.VISIBLE);
            } else {
                detailsPanel.setVisibility(View.INVISIBLE);
            }
        } else if (view == sleepButton) {
            // A tap while a timer is set clears the timer; with no timer it opens the short list
            // of options.
            if (preferences.contains("content.sleep") && preferences.getLong("content.sleep", SLEEP_NOT_SET) != SLEEP_NOT_SET) {
                clearSleepTimer();
            } else {
                setSleepTimer(false);
            }
        }
        // Any ordinary click restarts the long-press count that onLongClick uses to open the long
        // sleep list.
        longClickCount = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Puts the bookmark button from onCreate into the action bar; its clicks still reach
        // onClick(View) because the listener is set on the view itself.
        bookmarkMenuItem = menu.add(R.string.bookmarks);
        bookmarkMenuItem
                .setActionView(bookmarkView)
                .setShowAsAction(
                        com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * Finds the current chapter in the playlist by chapter id and returns the next one only if its
     * file is on disk. It returns null when the current chapter is not in the playlist (after a
     * toast), at the last chapter, or when the next file cannot be read. An empty playlist shows a
     * toast and also returns null.
     */
    public MobileContentChapter nextAvailable() throws AcoustikException {
        MobileContentChapter next = null;
        boolean canGetChapter = false;
        ArrayList<MobileContentChapter> chapters = (ArrayList<MobileContentChapter>) contentAction.getPlaylist(content.getContentId());

        if (chapters != null && chapters.isEmpty() == false) {
            int locateIndex = -1;

            for (int i = 0; i < chapters.size(); i++) {

                if (chapters.get(i).getChapterId()
                        .equals(currentChapter.getChapterId())) {
                    locateIndex = i;
                    break;
                }
            }

            if (locateIndex == -1) {
                Log.e(logTag, "ERROR finding chapter "
                        + currentChapter.getChapterId());
                Toast.makeText(
                        this,
                        getResources().getString(R.string.error_locating_next) + currentChapter.getChapterNumber(),
                        Toast.LENGTH_LONG).show();
                next = null;
            } else if (chapters.size() > locateIndex + 1) {
                next = chapters.get(locateIndex + 1);
                canGetChapter = isChapterFileReadable(next);
            }
            if (!canGetChapter) {
                next = null;
            }
        } else {
            Toast.makeText(instance, R.string.no_client, Toast.LENGTH_LONG).show();
            return null;
        }
        return next;
    }

    /**
     * Mirror of nextAvailable: index 0 has no previous chapter and yields null, and the previous
     * chapter must also be readable on disk.
     */
    public MobileContentChapter prevAvailable() throws AcoustikException {
        MobileContentChapter prev = null;
        boolean canGetChapter = false;
        ArrayList<MobileContentChapter> chapters = (ArrayList<MobileContentChapter>) contentAction.getPlaylist(content.getContentId());
        int locateIndex = -1;

        if (chapters != null && chapters.isEmpty() == false) {
            for (int i = 0; i < chapters.size(); i++) {

                if (chapters.get(i).getChapterId()
                        .equals(currentChapter.getChapterId())) {
                    locateIndex = i;
                    break;
                }
            }

            if (locateIndex == -1) {
                Log.e(logTag, "ERROR finding chapter "
                        + currentChapter.getChapterId());
                Toast.makeText(
                        this,
                        getResources().getString(R.string.error_locating_next)
                                + currentChapter.getChapterNumber(),
                        Toast.LENGTH_LONG).show();
                prev = null;
            } else if (locateIndex > 0) {
                prev = chapters.get(locateIndex - 1);
                canGetChapter = isChapterFileReadable(prev);
            }
            if (!canGetChapter) {
                prev = null;
            }

        } else {
            Toast.makeText(instance, R.string.no_client, Toast.LENGTH_LONG).show();
            return null;
        }
        return prev;
    }

    /**
     * A chapter counts as available only when its local file exists and can be read.
     * getChapterFile may throw AcoustikException, which every caller catches.
     */
    private boolean isChapterFileReadable(MobileContentChapter chapter) throws AcoustikException {
        File localFile = AcoustikContentUtils.getChapterFile(this, chapter);
        return localFile.exists() && localFile.canRead();
    }

    /**
     * Requires content to be set; returns null when no last location is stored, which onCreate
     * checks for.
     */
    private Bookmark loadLastLocation() {
        return contentAction.getLastLocation(content.getContentId());
    }

    /**
     * Position changes reach the service only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress,
                                  final boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Stops the periodic refresh during a drag so it cannot move the thumb back under the
        // finger.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        EasyTracker.getTracker().sendEvent("Player", "Progress Search", null, null);
        BugSenseHandler.leaveBreadcrumb("Progress Search");

        // The seek bar's range is the chapter duration, so its progress is sent unchanged as the
        // seek target.
        final Intent localIntent = new Intent(this, PlaybackService.class);
        localIntent.setAction("com.norleno.acoustik.SEEK_TO");
        localIntent.putExtra("com.norleno.acoustik.SEEK_TO",
                seekBar.getProgress());
        startService(localIntent);
        // Restarts the refresh loop that onStartTrackingTouch stopped.
        handler.postDelayed(progressUpdater, 1000);
    }

    /**
     * Zeroed before a chapter switch or restart, so the bar starts from nothing until the next
     * values are stored.
     */
    private void resetProgress() {
        bufferProgress = 0;
        maxProgress = 0;
        currentProgress = 0;
    }

    public void updateSleepDisplay() {

        // Reads the stored sleep value on every pass. 0 hides the countdown, -1 counts down what
        // is left of the chapter on the seek bar, and anything else counts down to the stored
        // deadline. Under a minute shows whole seconds, otherwise whole minutes: 45000 ms left
        // shows 45 sec, and 90000 ms shows 01 min.
        final long sleepValue = preferences.getLong("content.sleep", SLEEP_NOT_SET);
        if (sleepValue == SLEEP_NOT_SET) {
            sleepButton.setImageResource(R.drawable.sleep_off);
            sleepTimeText.setText("00 min");
            sleepTimeText.setVisibility(View.INVISIBLE);
        } else {
            long timeRemaining = 0;
            if (sleepValue == SLEEP_END_OF_CHAPTER) {
                timeRemaining = (progressBar.getMax() - progressBar.getProgress());
            } else {
                timeRemaining = sleepValue - System.currentTimeMillis();
            }
            sleepButton
                    .setImageDrawable(getResources().getDrawable(R.drawable.sleep_on));
            if (timeRemaining < 0) {
                // PlaybackService stops playback and resets the timer; the next pass shows it off.
            } else if (timeRemaining < 60000) {
                final String timeString = String.format("%02d ",
                        TimeUnit.MILLISECONDS.toSeconds(timeRemaining))
                        + "sec";
                sleepTimeText.setText(timeString);
            } else {
                final String timeString = String.format("%02d ",
                        TimeUnit.MILLISECONDS.toMinutes(timeRemaining))
                        + "min";
                sleepTimeText.setText(timeString);
            }

            sleepTimeText.setVisibility(View.VISIBLE);
            // Only a set timer reposts the loop; once the value is back to 0, this method stops
            // rescheduling itself.
            handler.removeCallbacks(sleepUpdater);
            handler.postDelayed(sleepUpdater, 1000);
        }

    }

    private void clearSleepTimer() {
        // Tells the service to stop its timer, resets the display at once and writes 0, so the
        // next updateSleepDisplay and sleep-button tap see no timer.
        final Intent localIntent = new Intent(instance, PlaybackService.class);
        localIntent.setAction("com.norleno.acoustik.STOP_SLEEP_TIMER");
        startService(localIntent);
        sleepButton.setImageResource(R.drawable.sleep_off);
        sleepTimeText.setText("00 min");
        sleepTimeText.setVisibility(View.INVISIBLE);
        preferencesEditor = preferences.edit();
        preferencesEditor.putLong("content.sleep", SLEEP_NOT_SET);
        preferencesEditor.commit();
    }

    public void setSleepTimer(boolean longClick) {
        // If audio is playing, playback is paused while the dialog is open by simulating a
        // play-button click, which also sends the last-location bookmark request. The pause is
        // recorded so the OK handler can resume. longClick picks the layout with the longer option
        // list.
        pausedForSleepSetting = false;
        if (this.audioManager.isMusicActive() && isPlayingState == true) {
            this.onClick(playButton);
            pausedForSleepSetting = true;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Set Sleep Timer");

        if (longClick) {
            sleepDialogView = layoutInflater.inflate(R.layout.sleep_timer_long_layout, null);
        } else {
            sleepDialogView = layoutInflater.inflate(R.layout.sleep_timer_layout, null);
        }
        sleepOptionsGroup = (RadioGroup) sleepDialogView
                .findViewById(R.id.optionsGroup);
        alertDialog.setView(sleepDialogView);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            alertDialog.setInverseBackgroundForced(true);
        }
        // OK is handled by this activity's onClick(DialogInterface, int); Cancel goes to
        // SleepTimerCancelListener.
        alertDialog.setPositiveButton(getResources().getString(R.string.ok), this);
        alertDialog.setNegativeButton(getResources().getString(R.string.cancel),
                new SleepTimerCancelListener(this));
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    public boolean onLongClick(View v) {
        // Opens the long sleep list only on the second long press in a row with no timer set. The
        // first press, at count 0, just increments; the next, at count 1, resets to 0 and opens
        // the dialog. While a timer is set, long presses only increment.
        if (v == sleepButton) {
            if (preferences.contains("content.sleep") && preferences.getLong("content.sleep", SLEEP_NOT_SET) != SLEEP_NOT_SET
                    || longClickCount <= 0) {
                longClickCount++;
            } else {
                longClickCount = 0;
                setSleepTimer(true);
            }
        }
        // Returning true consumes the long press, so no ordinary click, and no reset of
        // longClickCount, follows it.
        return true;
    }

    /**
     * Method to set sleep timer or reject the operation
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // With no option checked, nothing is stored and no timer starts; playback paused for the
        // dialog also stays paused.
        if (sleepOptionsGroup.getCheckedRadioButtonId() != -1) {
            int id = sleepOptionsGroup.getCheckedRadioButtonId();
            View radioButton = sleepDialogView
                    .findViewById(id);
            String option = (String) ((RadioButton) radioButton)
                    .getText();

            // Timed options store an absolute deadline: choosing 15 Mins at time t stores t +
            // 900000. End of Chapter stores the -1 marker. A label matching no constant stores
            // nothing, though the start request below is still sent.
            preferencesEditor = preferences.edit();
            if (option.equals(SLEEP_1_OPTION)) {
                preferencesEditor.putLong("content.sleep", System.currentTimeMillis()
                        + SLEEP_1);
            } else if (option.equals(SLEEP_15_OPTION)) {
                preferencesEditor.putLong("content.sleep", System.currentTimeMillis()
                        + SLEEP_15);
            } else if (option.equals(SLEEP_30_OPTION)) {
                preferencesEditor.putLong("content.sleep", System.currentTimeMillis()
                        + SLEEP_30);
            } else if (option.equals(SLEEP_45_OPTION)) {
                preferencesEditor.putLong("content.sleep", System.currentTimeMillis()
                        + SLEEP_45);
            } else if (option.equals(SLEEP_60_OPTION)) {
                preferencesEditor.putLong("content.sleep", System.currentTimeMillis()
                        + SLEEP_60);
            } else if (option.equals(SLEEP_END_OF_CHAPTER_OPTION)) {
                preferencesEditor.putLong("content.sleep", SLEEP_END_OF_CHAPTER);
            }
            Intent intent = new Intent(instance, PlaybackService.class);
            intent.setAction("com.norleno.acoustik.START_SLEEP_TIMER");
            instance.startService(intent);

            preferencesEditor.commit();
            // Restarts the display loop at once, so the countdown appears within a second.
            handler.removeCallbacks(sleepUpdater);
            handler.postDelayed(sleepUpdater, 1000);

            // Resumes playback that setSleepTimer paused, again through the play-button click; the
            // flag is cleared before that click runs.
            if (pausedForSleepSetting) {
                pausedForSleepSetting = false;
                this.onClick(this.playButton);
            }
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Only the loading dialog is given this listener, so cancelling the wait closes the
        // player.
        dialog.dismiss();
        finish();
    }

    public void noNetworkNotifier() {
        // Shows the download problem, puts the controls into the paused state and reports a
        // download error for this title to the download service, with the library or retail ISBN.
        Toast.makeText(this, R.string.download_issue, Toast.LENGTH_SHORT).show();
        this.playButton.setImageResource(R.drawable.playerctrl_play);
        isPlayingState = false;

        Intent downloadIntent = new Intent(this, AudioDownloadService.class);
        downloadIntent.setAction("com.norleno.acoustik.action.DOWNLOAD_ERROR");
        Log.e("PlayerActivity", "DOWNLOAD ERROR");
        if (!content.getLibraryIsbn().equals("")) {
            downloadIntent.putExtra("content.isbn.key", content.getLibraryIsbn());
        } else if (!content.getRetailIsbn().equals("")) {
            downloadIntent.putExtra("content.isbn.key", content.getRetailIsbn());
        }
        startService(downloadIntent);
    }

    private boolean isNetworkConnected() {
        boolean isConnected = false;
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network counts as offline; otherwise the active network's isConnected decides.
        if (connectivityManager.getActiveNetworkInfo() == null) {
            isConnected = false;
        } else {
            isConnected = connectivityManager.getActiveNetworkInfo().isConnected();
        }

        return isConnected;
    }

    /**
     * Static accessors take the activity explicitly, giving helpers outside this class access to
     * its private fields.
     */
    public static void setAudioManager(PlayerActivity activity, AudioManager audioManager) {
        activity.audioManager = audioManager;
    }

    public static AudioManager getAudioManager(PlayerActivity activity) {
        return activity.audioManager;
    }

    public static boolean isPlayingState(PlayerActivity activity) {
        return activity.isPlayingState;
    }

    public static ImageButton getPlayButton(PlayerActivity activity) {
        return activity.playButton;
    }

    public static void resetPlayingState(PlayerActivity activity) {
        activity.isPlayingState = false;
    }

    /**
     * Returns the instance field, which onCreate sets to the activity itself.
     */
    public static PlayerActivity getInstance(PlayerActivity activity) {
        return activity.instance;
    }

    public static boolean isPausedForSleepSetting(PlayerActivity activity) {
        return activity.pausedForSleepSetting;
    }

    public static void clearPausedForSleepSetting(PlayerActivity activity) {
        activity.pausedForSleepSetting = false;
    }

    public static void setPlaybackService(PlayerActivity activity, PlaybackService playbackService) {
        activity.playbackService = playbackService;
    }

    /**
     * Should be set true only after setPlaybackService, because updateProgressDisplay calls the
     * service whenever this flag is true.
     */
    public static void setServiceBound(PlayerActivity activity, boolean serviceBound) {
        activity.serviceBound = serviceBound;
    }

    public static float getDensity(PlayerActivity activity) {
        return activity.density;
    }

    public static AcoustikMobileContent getContent(PlayerActivity activity) {
        return activity.content;
    }

    public static ImageView getCoverImage(PlayerActivity activity) {
        return activity.coverImage;
    }

    public static TextView getTitleText(PlayerActivity activity) {
        return activity.titleText;
    }

    public static TextView getChapterText(PlayerActivity activity) {
        return activity.chapterText;
    }

    public static TextView getDurationText(PlayerActivity activity) {
        return activity.durationText;
    }

    public static void setChapterDuration(PlayerActivity activity, long chapterDuration) {
        activity.chapterDuration = chapterDuration;
    }

    public static long getChapterDuration(PlayerActivity activity) {
        return activity.chapterDuration;
    }

    public static SeekBar getProgressBar(PlayerActivity activity) {
        return activity.progressBar;
    }

    public static ContentAction getContentAction(PlayerActivity activity) {
        return activity.contentAction;
    }

    public static boolean isNetworkAvailable(PlayerActivity activity) {
        return activity.isNetworkConnected();
    }

    public static int getSeekToOnStart(PlayerActivity activity) {
        return activity.seekToOnStart;
    }

    public static void clearSeekToOnStart(PlayerActivity activity) {
        // Puts back -1, the no-seek marker that the field starts with.
        activity.seekToOnStart = -1;
    }

    public static int getSeekToBookmark(PlayerActivity activity) {
        return activity.seekToBookmark;
    }

    public static void clearSeekToBookmark(PlayerActivity activity) {
        activity.seekToBookmark = -1;
    }
}
