/*
 * Plays chapter audio as a started and bound Android service built around one MediaPlayer.
 * Commands arrive as intents that onStartCommand queues onto a worker-thread handler, and
 * onHandleIntent then prepares chapters, pauses, seeks, saves bookmarks and stops. From there the
 * player's callbacks drive the flow: prepareAndPlay prepares a loopback URL, onPrepared may seek
 * first, and play starts output and posts the ongoing notification. Buffering updates broadcast
 * progress and save a last-location bookmark, and completion queues the next downloaded chapter,
 * waits for a download, or schedules a stop. The flags prepared, preparing, paused, pausedByUser,
 * pausedByFocus and stopAfterPrepare carry the state that these paths share.
 */
package com.norleno.acoustik.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.R;
import com.norleno.acoustik.exceptions.AcoustikException;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.NowPlaying;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.acoustik.util.AcoustikPhoneStateListener;
import com.norleno.catalistdigital.mobile.core.model.Bookmark;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContent;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.norleno.catalistdigital.mobile.core.util.SimpleWebServer;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * The listener interfaces let the service itself be handed to the player and to AudioManager as
 * the callback target, as setBufferingListener and requestAudioFocus do with this.
 */
public class PlaybackService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * These are intent actions: onHandleIntent matches incoming commands against them, while
     * PLAYBACK_COMPLETE, UPDATE, ERROR and CLOSE are sent out through the local broadcast manager.
     */
    public static final String SERVICE_PAUSE = "com.norleno.acoustik.PAUSE";
    public static final String SERVICE_STOP_PLAYBACK = "com.norleno.acoustik.STOP_PLAYBACK";
    public static final String SERVICE_RESUME_PLAYING = "com.norleno.acoustik.RESUME_PLAYING";
    public static final String SERVICE_PLAYBACK_RESTART = "com.norleno.acoustik.PLAYBACK_RESTART";
    public static final String SERVICE_PLAYBACK_COMPLETE = "com.norleno.acoustik.PLAYBACK_COMPLETE";
    public static final String SERVICE_FOCUS_RESUME_PLAYING = "com.norleno.acoustik.FOCUS_RESUME_PLAYING";
    public static final String SERVICE_FOCUS_PAUSE = "com.norleno.acoustik.FOCUS_PAUSE";
    /**
     * PLAY_ENTRY, LISTEN_NOW, PLAY_CHAPTER and PLAY_BOOKMARK share one handler branch and differ
     * only in whether they replace a chapter that is already playing.
     */
    public static final String SERVICE_PLAY_ENTRY = "com.norleno.acoustik.PLAY_ENTRY";
    public static final String SERVICE_STATUS = "com.norleno.acoustik.STATUS";
    public static final String SERVICE_BACK_30 = "com.norleno.acoustik.BACK_30";
    public static final String SERVICE_FORWARD_30 = "com.norleno.acoustik.FORWARD_30";
    /**
     * This string is also the extra key for a target position in milliseconds, read by both the
     * SEEK_TO branch and the play branch.
     */
    public static final String SERVICE_SEEK_TO = "com.norleno.acoustik.SEEK_TO";
    public static final String SERVICE_CHANGE = "com.norleno.acoustik.CHANGE";
    public static final String SERVICE_UPDATE = "com.norleno.acoustik.UPDATE";
    public static final String SERVICE_LISTEN_NOW = "com.norleno.acoustik.LISTEN_NOW";
    public static final String SERVICE_PLAY_CHAPTER = "com.norleno.acoustik.PLAY_CHAPTER";
    public static final String SERVICE_PLAY_BOOKMARK = "com.norleno.acoustik.PLAY_BOOKMARK";
    public static final String SERVICE_CLOSE = "com.norleno.acoustik.CLOSE";
    public static final String SERVICE_CLEAR_PLAYER = "com.norleno.acoustik.CLEAR_PLAYER";
    /**
     * Set as the action of the PlayerActivity intent behind the notification that play() builds.
     */
    public static final String SERVICE_NOW_PLAYING = "com.norleno.acoustik.NOW_PLAYING";
    public static final String SERVICE_ERROR = "com.norleno.acoustik.ERROR";
    public static final String SERVICE_START_SLEEP_TIMER = "com.norleno.acoustik.START_SLEEP_TIMER";
    public static final String SERVICE_STOP_SLEEP_TIMER = "com.norleno.acoustik.STOP_SLEEP_TIMER";
    public static final String SERVICE_START_UPDATES = "com.norleno.acoustik.START_UPDATES";
    public static final String SERVICE_STOP_UPDATES = "com.norleno.acoustik.STOP_UPDATES";
    public static final String SERVICE_CREATE_BOOKMARK = "com.norleno.acoustik.CREATE_BOOKMARK";

    /**
     * Extra keys: the playing chapter and player state travel under UPDATE, and the rest carry
     * arguments for bookmarks, play requests and errors.
     */
    public static final String EXTRA_LAST_LOCATION = "com.norleno.acoustik.LAST_LOCATION";
    public static final String EXTRA_CUR_CONTENT_ID = "com.norleno.acoustik.CUR_CONTENT_ID";
    public static final String EXTRA_CUR_CHAP_ID = "com.norleno.acoustik.CUR_CHAP_ID";
    public static final String EXTRA_CUR_CHAP_NAME = "com.norleno.acoustik.CUR_CHAP_NAME";
    public static final String EXTRA_IS_PLAYING = "com.norleno.acoustik.IS_PLAYING";
    public static final String EXTRA_IS_PAUSED = "com.norleno.acoustik.IS_PAUSED";
    public static final String EXTRA_IS_PREPARED = "com.norleno.acoustik.IS_PREPARED";
    public static final String EXTRA_POSITION = "com.norleno.acoustik.POSITION";
    public static final String EXTRA_DURATION = "com.norleno.acoustik.DURATION";
    public static final String EXTRA_BUFFERED = "com.norleno.acoustik.BUFFERED";
    public static final String EXTRA_ERROR_MSG = "com.norleno.acoustik.ERROR_MSG";
    public static final String EXTRA_ERROR = "com.norleno.acoustik.ERROR";
    public static final String EXTRA_KEEP_AUDIO_FOCUS = "com.norleno.acoustik.KEEP_AUDIO_FOCUS";
    public static final String EXTRA_CONTENT_ID = "com.norleno.acoustik.CONTENT_ID";
    public static final String EXTRA_PART_NUMBER = "com.norleno.acoustik.PART_NUMBER";
    public static final String EXTRA_CHAPTER_NUMBER = "com.norleno.acoustik.CHAPTER_NUMBER";
    public static final String EXTRA_IS_LAST_LOCATION = "com.norleno.acoustik.IS_LAST_LOCATION";
    /**
     * Same text as SERVICE_SEEK_TO, so a value stored under either key reads back the same.
     */
    public static final String EXTRA_SEEK_TO = "com.norleno.acoustik.SEEK_TO";

    /**
     * Intent handling runs on workerThread through serviceHandler, player setup on mediaThread,
     * and the sleep timer on sleepThread; onDestroy quits and joins all three.
     */
    private HandlerThread workerThread;
    private HandlerThread mediaThread;
    private PlaybackHandler serviceHandler;

    private Handler sleepTimerHandler;
    private HandlerThread sleepThread;
    /**
     * Database access for content lookups, playlists and bookmarks.
     */
    private ContentAction contentAction;
    /**
     * prepared is true from onPrepared until stop, broadcastError or onError; isPlaying, the
     * seeks, pause, play and the buffering update all check it before touching the player.
     */
    private boolean prepared = false;
    /**
     * Set by pause and cleared when play starts output; isPaused reports it as one of three pause
     * flags.
     */
    private boolean paused = false;
    /**
     * preparing covers the span from prepareAsync to onPrepared. A stop request in this window is
     * deferred through stopAfterPrepare.
     */
    private boolean preparing = false;
    /**
     * pausedByUser keeps play() from starting output, so a pause that arrives while a chapter is
     * still preparing leaves it silent once prepared; pause itself clears the flag when the player
     * is prepared.
     */
    private boolean pausedByUser = false;
    /**
     * Checked in play(): when set, the freshly prepared chapter is stopped instead of started.
     */
    private boolean stopAfterPrepare = false;
    /**
     * Reused for every UPDATE broadcast instead of building a new intent on each buffering
     * callback.
     */
    private Intent updateIntent;
    private MediaPlayer mediaPlayer;
    private final IBinder binder = new PlaybackBinder(this);
    private AudioManager audioManager;
    /**
     * Counts player errors; onError retries the request for the first three and sets the count
     * back to zero on the fourth.
     */
    private int errorCount;
    private Bundle extras;
    /**
     * playingContent and playingChapter name what play() last started, while content and chapter
     * hold the latest request; play() copies the request over only once output starts.
     */
    private AcoustikMobileContent playingContent;
    private MobileContentChapter playingChapter;
    private AcoustikMobileContent content;
    private MobileContentChapter chapter;
    /**
     * Set when a permanent focus loss paused playback, so that regaining focus resumes it.
     */
    private boolean resumeOnFocus = false;
    /**
     * True from prepareAndPlay until onPrepared or onCompletion; buffering() exposes it.
     */
    private boolean buffering = false;
    /**
     * Set when a FOCUS_PAUSE request paused playback; pause() then keeps the notification, and
     * FOCUS_RESUME_PLAYING acts only while the flag is set.
     */
    private boolean pausedByFocus = false;
    /**
     * Milliseconds to seek to once prepared; a value above zero makes onPrepared seek first and
     * leaves the start to onSeekComplete.
     */
    private int seekPosition;
    /**
     * Saved position from the play request, used as seekPosition when the request gives no
     * explicit seek.
     */
    private int lastLocation;
    /**
     * Timestamps around a chapter change; play() reports their difference and then clears both.
     */
    private Date transitionStart;
    private Date transitionEnd;
    private Intent stickyIntent;
    /**
     * Diagnostic values attached to crash reports on each buffering update.
     */
    private HashMap<String, String> crashExtras = new HashMap<String, String>();
    /**
     * onCreate blocks on this one-count latch after posting the player setup; getLatch exposes it
     * so the count can be taken down from outside this class.
     */
    private CountDownLatch latch;
    /**
     * Last percent from onBufferingUpdate, sent on as EXTRA_BUFFERED.
     */
    private int bufferedPercent = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private LocalBroadcastManager broadcastManager;
    /**
     * Filled by play() and nulled by stop(); nowPlaying() returns it only while playing or paused.
     */
    private NowPlaying nowPlaying;
    private BroadcastReceiver headsetReceiver = new HeadsetUnplugReceiver(this);
    private AcoustikPhoneStateListener phoneListener;
    private TelephonyManager telephonyManager;
    /**
     * Result of the latest focus request in play(); any result other than granted leaves the
     * prepared chapter unstarted.
     */
    private int focusRequestResult;
    /**
     * Assigned by nextAvailable, prevAvailable and prepareAndPlay from a fresh database read.
     */
    private List<MobileContentChapter> chapterPlaylist;
    /**
     * Posted on sleepTimerHandler one second ahead while a sleep time is set.
     */
    private Runnable sleepTimerTask = new SleepTimerRunnable(this);
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        // One count: the setup work on the media thread has to finish before onCreate can go on.
        latch = new CountDownLatch(1);

        mediaThread = new HandlerThread("MediaPlayer Thread");
        mediaThread.start();
        // This handler only posts the setup runnable; a MediaPlayer built on a looper thread
        // delivers its callbacks on that looper.
        Handler mediaHandler = new Handler(mediaThread.getLooper());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested here at creation and again before each play().
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // This partial wake lock covers a chapter change. onCompletion acquires it; play() releases
        // it once the next chapter is prepared, and a failed prepare or onDestroy releases it too.
        // Not reference counted, so one release ends any number of acquires.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Chapter Transition Wake");
        wakeLock.setReferenceCounted(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        contentAction = new ContentAction(this);
        // The media player is created on its own thread; wait until it is ready.
        mediaHandler.post(new MediaPlayerInitRunnable(this));
        // The wait is retried after an interrupt, because checkSleepTimer below and every later
        // command call mediaPlayer directly.
        boolean acquired = false;
        while (!acquired) {
            try {
                latch.await();
                acquired = true;
            } catch (InterruptedException e) {
                Log.e("PlaybackService", "Interrupted while waiting on latch!  Doh!");
            }
        }

        broadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
        nowPlaying = new NowPlaying();
        // Register phone state listener
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        phoneListener = new AcoustikPhoneStateListener(getApplicationContext());
        // Listens for call state until onDestroy switches it to LISTEN_NONE.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        workerThread = new HandlerThread("PlaybackService:WorkerThread");
        workerThread.start();

        // Every start command is queued onto this handler, so requests run one at a time and in
        // arrival order on the worker thread.
        serviceHandler = new PlaybackHandler(this, workerThread.getLooper());
        sleepThread = new HandlerThread("PlaybackService:SleepTimerThread");
        sleepThread.start();
        sleepTimerHandler = new Handler(sleepThread.getLooper());

        // Set up our receiver to handle headset plug and unplug events.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Picks up a sleep timer left in preferences and stops at once if its time has already
        // passed.
        checkSleepTimer();
    }

    // Toggle the buffering update listener.
    private void setBufferingListener(boolean enable) {
        // play() turns the listener on and stop() turns it off; since each buffering update also
        // saves a last-location bookmark, this switch controls that saving as well.
        if (enable) {
            mediaPlayer.setOnBufferingUpdateListener(this);
        } else {
            mediaPlayer.setOnBufferingUpdateListener(null);
        }
    }

    /**
     * Reads the stored sleep value: a time already past saves a last-location bookmark at the
     * current position, queues a stop and clears the setting; a future time or the end-of-chapter
     * marker reposts sleepTimerTask one second later; an unset value does nothing.
     */
    public void checkSleepTimer() {
        Long lastSleepTime;
        lastSleepTime = prefs.getLong("content.sleep", PlayerActivity.SLEEP_NOT_SET);
        // Example: a value of now plus 60000 fails the last test, so for the next minute this
        // check only reposts the task.
        if (lastSleepTime != PlayerActivity.SLEEP_END_OF_CHAPTER && lastSleepTime != PlayerActivity.SLEEP_NOT_SET
                && lastSleepTime < System.currentTimeMillis()) {
            // The null arguments fall back to the playing content and chapter; if no chapter has
            // played, nothing is saved.
            createBookmark(null, null, null, mediaPlayer.getCurrentPosition(), true);
            // The stop goes through the intent queue instead of being called here, so it runs on
            // the worker thread after any earlier commands.
            scheduleStop();
            prefsEditor = prefs.edit();
            prefsEditor.putLong("content.sleep", PlayerActivity.SLEEP_NOT_SET);
            prefsEditor.commit();
        } else {
            if (lastSleepTime != PlayerActivity.SLEEP_NOT_SET) {
                sleepTimerHandler.postDelayed(sleepTimerTask, 1000);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Message msg = serviceHandler.obtainMessage();
        // The start id travels in arg1 alongside the intent.
        msg.arg1 = startId;
        msg.obj = intent;
        serviceHandler.sendMessage(msg);
        // START_STICKY lets the system recreate the service after it is killed; the intent passed
        // on then is null, which onHandleIntent reports as an unknown request.
        return START_STICKY;
    }

    // Handles an intent passed on from onStartCommand through the worker thread.
    public void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            broadcastError("Unknown request. Please try again later.");
            return;
        }

        extras = intent.getExtras();
        String action = intent.getAction();
        Log.e("PlaybackService", "Playback service action received: " + action);

        // All four play actions reset the pause and deferred-stop flags and load the content by
        // ISBN, then decide whether to replace what is playing.
        if (action.equals(SERVICE_PLAY_ENTRY) || action.equals(SERVICE_PLAY_CHAPTER)
                || action.equals(SERVICE_LISTEN_NOW) || action.equals(SERVICE_PLAY_BOOKMARK)) {
            pausedByUser = false;
            stopAfterPrepare = false;
            // Turns progress broadcasts back on after a previous stop switched them off.
            setBufferingListener(true);
            String isbn = extras.getString("content.isbn.key");
            Cursor cursor = contentAction.queryByISBN(isbn);
            content = contentAction.cursorToAcoustikContent(cursor);
            // If there is no content, then broadcast a message back to the UI
            // and do nothing else.
            if (content == null) {
                Log.e("PlaybackService", "No content was passed to the playback service.");
                broadcastError("Missing audio information. Please try again.");
                return;
            }
            // The chapter comes from the intent's parcel, not from the database lookup.
            this.chapter = extras.getParcelable("content.chapter.object");
            // Set the seek position and start playing at that point.
            // This will be done in the onPrepared Mediaplayer callback.
            seekPosition = extras.getInt(SERVICE_SEEK_TO, 0);
            lastLocation = extras.getInt(EXTRA_LAST_LOCATION, 0);
            String req = "Request to PLAY " + content.getTitle() + " " + chapter.getChapterId() + " at position "
                    + seekPosition;

            // When nothing is playing the request is always prepared; the saved location fills in
            // only when no explicit seek was given, so seek 0 with last location 125000 starts at
            // 125000.
            if (!mediaPlayer.isPlaying()) {
                if (seekPosition == 0 && lastLocation != 0) {
                    seekPosition = lastLocation;
                }
                prepareAndPlay(content, chapter);
            } else {
                // Example: with chapter 3 of a book playing, LISTEN_NOW for chapter 5 of the same
                // book is ignored, PLAY_CHAPTER switches to it, and any play action for another
                // book switches and applies the saved location.
                boolean playingSame = playingContent.getContentId().equals(content.getContentId())
                        && playingChapter.getChapterId().equals(chapter.getChapterId());
                if (!playingSame) {
                    // Same content but another chapter: only replay for chapter
                    // and bookmark requests.
                    if (content.getContentId().equals(playingContent.getContentId())) {
                        if (action.equals(SERVICE_PLAY_CHAPTER) || action.equals(SERVICE_PLAY_BOOKMARK)) {
                            prepareAndPlay(content, chapter);
                        }
                    } else {
                        if (seekPosition == 0 && lastLocation != 0) {
                            seekPosition = lastLocation;
                        }
                        prepareAndPlay(content, chapter);
                    }
                } else {
                    // For the chapter already playing, only a bookmark restarts it, so playback
                    // can jump to the bookmark's position.
                    if (action.equals(SERVICE_PLAY_BOOKMARK)) {
                        prepareAndPlay(content, chapter);
                    }
                }
            }
        } else if (action.equals(SERVICE_PLAYBACK_RESTART)) {
            // seekTo does nothing until the player is prepared.
            seekTo(0);
        } else if (action.equals(SERVICE_RESUME_PLAYING)) {
            pausedByUser = false;
            resume();
        } else if (action.equals(SERVICE_FOCUS_RESUME_PLAYING)) {
            // Resumes only what a focus pause stopped; a pause made by the user stays in place.
            if (pausedByFocus) {
                pausedByUser = false;
                resume();
            }
        } else if (action.equals(SERVICE_FOCUS_PAUSE)) {
            // pause(false) also gives up audio focus, and the pausedByFocus flag set just before
            // keeps the notification showing.
            if (isPlaying() && !isPaused()) {
                pausedByFocus = true;
                pause(false);
            }
        } else if (action.equals(SERVICE_PAUSE)) {
            // The flag is set first so that a chapter still preparing will not start; pause()
            // clears it again if the player is prepared and sets paused instead.
            pausedByUser = true;
            if (isPlaying()) {
                pause(true);
            }
        } else if (action.equals(SERVICE_BACK_30)) {
            // Relative seek in milliseconds from the current position, so 60000 becomes 30000;
            // ignored until the player is prepared.
            seekBy(-30000);
        } else if (action.equals(SERVICE_FORWARD_30)) {
            seekBy(30000);
        } else if (action.equals(SERVICE_SEEK_TO)) {
            seekTo(intent.getIntExtra(SERVICE_SEEK_TO, 0));
        } else if (action.equals(SERVICE_START_SLEEP_TIMER)) {
            // Removing first keeps a single pending tick even when this request arrives
            // repeatedly.
            sleepTimerHandler.removeCallbacks(sleepTimerTask);
            sleepTimerHandler.postDelayed(sleepTimerTask, 1000);
        } else if (action.equals(SERVICE_STOP_SLEEP_TIMER)) {
            sleepTimerHandler.removeCallbacks(sleepTimerTask);
        } else if (action.equals(SERVICE_CREATE_BOOKMARK)) {
            // The position extra falls back to the player's current position, or to 0 without a
            // player; the last-location flag defaults to false when absent.
            createBookmark(intent.getStringExtra(EXTRA_CONTENT_ID), intent.getStringExtra(EXTRA_PART_NUMBER),
                    intent.getStringExtra(EXTRA_CHAPTER_NUMBER),
                    mediaPlayer != null ?
                            intent.getIntExtra(EXTRA_POSITION, mediaPlayer.getCurrentPosition()) : 0,
                    intent.getExtras().getBoolean(EXTRA_IS_LAST_LOCATION));
        } else if (action.equals(SERVICE_STOP_PLAYBACK)) {
            // During a prepare the stop is deferred to play(); the flag is flipped, so two stop
            // requests within one prepare cancel each other.
            if (preparing) {
                stopAfterPrepare = !stopAfterPrepare;
            } else {
                // stop(true) also broadcasts PLAYBACK_COMPLETE.
                stop(true);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public NowPlaying nowPlaying() {
        // Null when neither playing nor paused, even if a chapter is prepared.
        return (isPlaying() || isPaused()) ? nowPlaying : null;
    }

    /**
     * Starts the prepared chapter directly, or prepares the last played chapter again after the
     * player was reset; nothing happens if no chapter has played yet.
     */
    private void resume() {

        if (playingContent != null) {
            if (prepared) {
                play();
            } else {
                prepareAndPlay(playingContent, playingChapter);
            }
        }
    }

    /**
     * Check to see if there is a downloaded chapter after our current chapter.
     *
     * @return The next available chapter.
     * @throws AcoustikException
     */
    public MobileContentChapter nextAvailable() throws AcoustikException {

        MobileContentChapter nextChapter = null;
        boolean available = false;
        // The playlist is read from the database again on every call and kept in chapterPlaylist.
        chapterPlaylist = getPlaylist(playingContent);
        if (chapterPlaylist == null || chapterPlaylist.isEmpty()) {
            // broadcastError also resets the player, so this path ends any playback.
            broadcastError("Missing audio chapters. Please try again.");
            return null;
        }

        int index = -1;
        // Chapters are matched by id, and the first match wins.
        for (int i = 0; i < chapterPlaylist.size(); i++) {
            if (chapterPlaylist.get(i).getChapterId().equals(playingChapter.getChapterId())) {
                index = i;
                break;
            }
        }

        // Check to see if the playlist has a chapter with an index
        // higher than our current and see if it's available.
        if (index == -1) {
            Log.e("PlaybackService", "ERROR finding chapter " + playingChapter.getChapterId());
            broadcastError("ERROR finding chapter " + playingChapter.getChapterNumber());
        } else if (chapterPlaylist.size() > (index + 1)) {
            nextChapter = chapterPlaylist.get(index + 1);
            available = isChapterDownloaded(nextChapter);
        }

        return available ? nextChapter : null;
    }

    /**
     * Check to see if there is a downloaded chapter before our current chapter.
     *
     * @return The previous available chapter.
     * @throws AcoustikException
     */
    public MobileContentChapter prevAvailable() throws AcoustikException {

        MobileContentChapter prevChapter = null;
        boolean available = false;
        chapterPlaylist = getPlaylist(playingContent);
        if (chapterPlaylist == null || chapterPlaylist.isEmpty()) {
            broadcastError("Missing audio chapters. Please try again.");
            return null;
        }

        int index = -1;
        for (int i = 0; i < chapterPlaylist.size(); i++) {
            if (chapterPlaylist.get(i).getChapterId().equals(playingChapter.getChapterId())) {
                index = i;
                break;
            }
        }

        // Check to see if the playlist has a chapter with an index
        // lower than our current and see if it's available.
        if (index == -1) {
            Log.e("PlaybackService", "ERROR finding chapter " + playingChapter.getChapterId());
            broadcastError("ERROR finding chapter " + playingChapter.getChapterNumber());
        } else if (index > 0) {
            prevChapter = chapterPlaylist.get(index - 1);
            available = isChapterDownloaded(prevChapter);
        }

        return available ? prevChapter : null;
    }

    private boolean isChapterDownloaded(MobileContentChapter chapter) throws AcoustikException {

        boolean isDown = false;
        File requestedFile = AcoustikContentUtils.getChapterFile(this, chapter);
        // A chapter counts as downloaded when its local file exists and can be read.
        if (requestedFile.exists() && requestedFile.canRead()) {
            isDown = true;
        }

        return isDown;
    }

    public boolean isPlaying() {
        // Until prepared, the player's own state is not consulted, so this is false during a
        // prepare.
        return prepared ? mediaPlayer.isPlaying() : false;
    }

    public boolean isPaused() {
        // True when any one of the user, player or focus pause flags is set.
        return pausedByUser ? true : paused ? true : pausedByFocus ? true : false;
    }

    private void seekBy(int amount) {
        if (prepared) {
            // Clearing seekPosition keeps onSeekComplete from calling play, so a seek made while
            // paused stays paused.
            seekPosition = 0;
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + amount);
        }
    }

    private void seekTo(int position) {
        if (prepared) {
            seekPosition = 0;
            mediaPlayer.seekTo(position);
        }
    }

    private void prepareAndPlay(MobileContent content, MobileContentChapter chapter) {

        // buffering stays true if the player is missing or an exception aborts the prepare, since
        // onPrepared never runs.
        buffering = true;
        String mediaUrl = null;

        // Stops whatever is loaded, without the completion broadcast; this also drops audio focus,
        // which play() asks for again.
        stop(false);

        // Without a chapter URL, the first chapter in the content's playlist is used.
        if (chapter != null && chapter.getMediaUrl() != null) {
            mediaUrl = chapter.getMediaUrl();
        } else {
            chapterPlaylist = getPlaylist(content);
            mediaUrl = chapterPlaylist.get(0).getMediaUrl();
        }

        String url = null;
        try {
            URL tmpUrl = new URL(mediaUrl);
            String path = tmpUrl.getPath();
            // Audio is streamed through the local web server.
            url = String.format(Locale.US, "http://127.0.0.1:%d%s", SimpleWebServer.PORT, path);
            if (mediaPlayer != null) {
                // reset player to idle state
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Set before prepareAsync, since onPrepared clears it on the media thread.
                preparing = true;
                mediaPlayer.prepareAsync(); // prepare async to not block main
                // thread
                // a successful prepare will call onPrepared()
            }

        } catch (MalformedURLException e) {
            // Each failure reports the same message, and broadcastError resets the player and
            // clears prepared.
            Log.e("PlaybackService", "Something is wrong with the media URL. Media URL: " + chapter.getMediaUrl() +
                    " Constructed URL: " + url);
            broadcastError("An error occured while attempting to play your audio. Please try archving and redownloading.");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            Log.e("PlaybackService", "Exception: " + e.getMessage() + ". Constructed URL: " + url);
            broadcastError("An error occured while attempting to play your audio. Please try archving and redownloading.");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("PlaybackService", "Exception setting the datasource. Constructed URL: " + url);
            broadcastError("An error occured while attempting to play your audio. Please try archving and redownloading.");
            e.printStackTrace();
        }

    }

    /**
     * Starts output for the prepared request and publishes it as now playing; it returns early if
     * not prepared, if the request lacks content or chapter, or if audio focus is refused.
     */
    private void play() {
        if (!prepared) {
            Log.e("PlaybackService", "play - not prepared");
            return;
        }

        if (content == null || chapter == null) {
            Log.e("PlaybackService", "Incoming content is somehow null right before play!");
            return;
        }

        // The chapter change ends here, whether playback starts below or not.
        wakeLock.release();
        // Always ask for focus before play, fail till we get it back.
        focusRequestResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // With focus refused the player stays prepared but silent, and a later resume request
        // tries again.
        if (focusRequestResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        setBufferingListener(true);
        // A stop requested during the prepare lands here; stop(false) sends no completion
        // broadcast.
        if (stopAfterPrepare) {
            stop(false);
        } else {
            // A user pause during the prepare leaves the chapter prepared but not started.
            if (!pausedByUser) {
                mediaPlayer.start();
                // Only now does the request become the playing chapter, which progress updates,
                // bookmarks and completion then read.
                playingContent = content;
                playingChapter = chapter;

                // Log how long it took for the chapter to transition
                if (transitionStart != null) {
                    transitionEnd = new Date();
                    EasyTracker.getTracker().sendEvent("Application", "Chapter", "Encrypted Transition",
                            timeBetween(transitionStart, transitionEnd));
                    BugSenseHandler.leaveBreadcrumb("Chapter");
                    transitionStart = null;
                    transitionEnd = null;
                }
                paused = false;
                pausedByFocus = false;
                resumeOnFocus = false;
                if (playingContent != null) {
                    final String title = playingContent.getTitle();

                    final long when = System.currentTimeMillis();
                    Intent notificationIntent = new Intent(this, PlayerActivity.class);
                    notificationIntent.setAction(SERVICE_NOW_PLAYING);
                    // The library ISBN takes precedence over the retail one in the notification
                    // intent.
                    if (!playingContent.getLibraryIsbn().equals("")) {
                        notificationIntent.putExtra("content.isbn.key", playingContent.getLibraryIsbn());
                    } else if (!playingContent.getRetailIsbn().equals("")) {
                        notificationIntent.putExtra("content.isbn.key", playingContent.getRetailIsbn());
                    }
                    notificationIntent.putExtra("content.chapter.object", playingChapter);
                    // FLAG_UPDATE_CURRENT replaces the extras of the existing pending intent, so
                    // the notification opens the chapter that was started last.
                    pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.ic_acoustik_notification)
                            .setTicker(title)
                            .setWhen(when)
                            .setAutoCancel(false)
                            .setContentTitle("Now Playing")
                            .setContentText(title)
                            .getNotification();
                    // Ongoing, so the user cannot swipe it away; id 1 is cancelled by stop, by
                    // onDestroy, and by pause unless the pause came from focus.
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notificationManager.notify(1, notification);
                }
                // stop() nulls nowPlaying, so it is recreated on the first start after a stop.
                if (nowPlaying == null) {
                    nowPlaying = new NowPlaying();
                }
                nowPlaying.setContent(playingContent);
                nowPlaying.setChapter(playingChapter);
            }
        }
    }

    /**
     * Pauses playback.
     */
    private void pause(boolean keepAudioFocus) {
        // The player is paused only when prepared, but focus and the notification are handled
        // either way.
        if (prepared) {
            mediaPlayer.pause();
            paused = true;
            // paused now records the pause, so pausedByUser is cleared; isPaused stays true in
            // both cases.
            pausedByUser = false;
        }
        if (!keepAudioFocus) {
            // A user pause keeps focus; pauses caused by focus give it up.
            audioManager.abandonAudioFocus(this);
        }
        if (!pausedByFocus) {
            notificationManager.cancel(1);
        }
    }

    /**
     * Drops focus, stops a prepared player and clears the notification and now-playing state; with
     * sendInfo it also broadcasts PLAYBACK_COMPLETE for the last played chapter.
     */
    private void stop(boolean sendInfo) {
        audioManager.abandonAudioFocus(this);
        if (prepared) {
            prepared = false;
            setBufferingListener(false);
            mediaPlayer.stop();
            // The deferred-stop flag is cleared only when a prepared player was stopped.
            stopAfterPrepare = false;
        }
        nowPlaying = null;
        notificationManager.cancel(1);
        if (sendInfo) {
            Intent intent = new Intent(SERVICE_PLAYBACK_COMPLETE);
            if (playingContent != null) {
                // Both ISBNs are checked in turn, so when both are set the retail one is sent
                // here, while the other intents prefer the library ISBN.
                if (!playingContent.getLibraryIsbn().equals("")) {
                    intent.putExtra("content.isbn.key", playingContent.getLibraryIsbn());
                }
                if (!playingContent.getRetailIsbn().equals("")) {
                    intent.putExtra("content.isbn.key", playingContent.getRetailIsbn());
                }
            }

            intent.putExtra("content.chapter.object", playingChapter);
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Reads the ordered chapter list for the content from the database on each call.
     */
    public List<MobileContentChapter> getPlaylist(MobileContent content) {
        return contentAction.getPlaylist(content.getContentId());
    }

    // Start playback when the Mediaplayer is prepared, seeking first if needed.
    @Override
    public void onPrepared(final MediaPlayer player) {
        // buffering and preparing end here whether or not a seek follows.
        buffering = false;
        preparing = false;
        // prepared is set only while the service still holds a player.
        if (mediaPlayer != null) {
            prepared = true;
        }
        // Example: seekPosition 125000 seeks first, and onSeekComplete then clears it and calls
        // play(); zero, or the -1 left by clearSeekPosition, plays at once.
        if (seekPosition > 0) {
            player.seekTo(seekPosition);
        } else {
            play();
        }
    }

    @Override
    public void onSeekComplete(final MediaPlayer player) {
        // Only the seek issued by onPrepared starts playback; user seeks clear seekPosition
        // beforehand, so their completion has no effect here.
        if (seekPosition > 0) {
            seekPosition = 0;
            play();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("PlaybackService", "ON DESTROY! Service exiting");
        try {
            unregisterReceiver(headsetReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered.
        }
        // Clients get PLAYBACK_COMPLETE before the final CLOSE broadcast.
        stop(true);
        wakeLock.release();
        sleepTimerHandler.removeCallbacks(sleepTimerTask);
        if (mediaPlayer != null) {
            // The player is released, its listeners detached and the field nulled; code that
            // checks mediaPlayer for null then skips it.
            mediaPlayer.release();
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer = null;
        }

        // Each looper is quit before its thread is joined, so the join can return once that loop
        // ends.
        try {
            workerThread.getLooper().quit();
            workerThread.join();
            // Quit the media thread
            mediaThread.getLooper().quit();
            mediaThread.join();
            sleepThread.getLooper().quit();
            sleepThread.join();

        } catch (InterruptedException e) {
            Log.e("PlaybackService", "PlayerService could not join thread! " + e.toString());
        }

        notificationManager.cancel(1);
        if (stickyIntent != null) {
            getApplicationContext().removeStickyBroadcast(stickyIntent);
        }
        // Sent after the notification is cancelled, to tell clients that the service is closing.
        broadcastManager.sendBroadcast(new Intent(SERVICE_CLOSE));
        // Unregister the phone state listener.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    // Record crash extras, broadcast a progress update and save the last location.
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Nothing is reported before a first start, e.g. when focus was denied or the user paused
        // during the prepare.
        if (prepared && playingContent != null && playingChapter != null) {
            // The percent is cached so each UPDATE carries the latest value.
            bufferedPercent = percent;
            crashExtras.put("curContent is null", String.valueOf((playingContent == null)));
            crashExtras.put("curChapter is null", String.valueOf((playingChapter == null)));
            crashExtras.put("mediaPlayer is null", String.valueOf(mediaPlayer == null));
            crashExtras.put("isPrepared is ", String.valueOf(prepared));
            // These extras go with any crash report made after this update.
            BugSenseHandler.addCrashExtraMap(crashExtras);

            if (prepared) {
                if (updateIntent == null) {
                    updateIntent = new Intent(SERVICE_UPDATE);
                } else {
                    updateIntent.getExtras().clear();
                }
                // Position and duration are in milliseconds, as the player reports them.
                updateIntent.putExtra(EXTRA_DURATION, mediaPlayer.getDuration());
                updateIntent.putExtra(EXTRA_BUFFERED, bufferedPercent);
                updateIntent.putExtra(EXTRA_POSITION, mediaPlayer.getCurrentPosition());
                updateIntent.putExtra(EXTRA_IS_PLAYING, mediaPlayer.isPlaying());
                updateIntent.putExtra(EXTRA_IS_PAUSED, paused);
                updateIntent.putExtra(EXTRA_IS_PREPARED, prepared);
                updateIntent.putExtra(EXTRA_CUR_CONTENT_ID, playingChapter.getContentId());
                updateIntent.putExtra(EXTRA_CUR_CHAP_ID, playingChapter.getChapterId());
                updateIntent.putExtra(EXTRA_CUR_CHAP_NAME, playingChapter.getFriendlyName());
                updateIntent.putExtra("content.chapter.object", playingChapter);

                if (!playingContent.getLibraryIsbn().equals("")) {
                    updateIntent.putExtra("content.isbn.key", playingContent.getLibraryIsbn());
                } else if (!playingContent.getRetailIsbn().equals("")) {
                    updateIntent.putExtra("content.isbn.key", playingContent.getRetailIsbn());
                }
                broadcastManager.sendBroadcast(updateIntent);

            }
            // Each update also saves the current position as the last-location bookmark, so the
            // saved position moves on as often as the player reports buffering progress.
            createBookmark(playingContent.getContentId(), playingChapter.getPartNumber(),
                    playingChapter.getChapterNumber(), mediaPlayer.getCurrentPosition(), true);
        }
    }

    // Move onto the next chapter if you have it, if not, use a task to watch
    // for it while waiting for the download to finish.
    // If there is no next chapter, check to see if there is another chapter to
    // download and wait for that to finish while
    // setting the currently playing chapter to the next one.
    @Override
    public void onCompletion(MediaPlayer player) {
        // The finished chapter leaves no seek or saved position behind for the next start.
        buffering = false;
        seekPosition = 0;
        lastLocation = 0;

        try {
            // nextAvailable returns a chapter only if its file is downloaded; a failed playlist
            // lookup also broadcasts an error and resets the player.
            MobileContentChapter nextChap = nextAvailable();
            boolean sleepAtChapterEnd = prefs.getLong("content.sleep", PlayerActivity.SLEEP_NOT_SET) == PlayerActivity.SLEEP_END_OF_CHAPTER;
            // Example: chapter 2 finished, chapter 3 on disk and no end-of-chapter sleep give a
            // PLAY_ENTRY for chapter 3 with no seek extras, so it starts at zero, and since the
            // player has stopped the handler's not-playing branch prepares it.
            if (nextChap != null && prefs.getLong("content.sleep", PlayerActivity.SLEEP_NOT_SET) != PlayerActivity.SLEEP_END_OF_CHAPTER) {
                transitionStart = new Date();
                // Released in play() once the next chapter is prepared.
                wakeLock.acquire();
                Intent intent = new Intent(this, PlaybackService.class);
                if (!playingContent.getLibraryIsbn().equals("")) {
                    intent.putExtra("content.isbn.key", playingContent.getLibraryIsbn());
                } else if (!playingContent.getRetailIsbn().equals("")) {
                    intent.putExtra("content.isbn.key", playingContent.getRetailIsbn());
                }
                intent.putExtra("content.chapter.object", nextChap);
                intent.setAction(SERVICE_PLAY_ENTRY);
                // Queued through startService so that the switch runs on the worker thread, in
                // order with other commands.
                startService(intent);
            } else {
                // Unset our sleep timer
                if (prefs.getLong("content.sleep", PlayerActivity.SLEEP_NOT_SET) == PlayerActivity.SLEEP_END_OF_CHAPTER) {
                    prefsEditor = prefs.edit();
                    prefsEditor.putLong("content.sleep", PlayerActivity.SLEEP_NOT_SET);
                    prefsEditor.commit();
                    if (nextChap != null) {
                        // Saves position zero of the next chapter as the last location, so the
                        // next session starts there.
                        createBookmark(playingContent.getContentId(), nextChap.getPartNumber(), nextChap.getChapterNumber(), 0, true);
                    }
                }
                // Every path through this branch queues a stop, which broadcasts
                // PLAYBACK_COMPLETE.
                scheduleStop();
                if (nextChap == null) {
                    // No downloaded next chapter: find the chapter after the finished one
                    // directly, so it can be fetched if needed.
                    ArrayList<MobileContentChapter> playlist = (ArrayList<MobileContentChapter>) contentAction.getPlaylist(playingContent.getContentId());
                    int index = -1;
                    for (int i = 0; i < playlist.size(); i++) {
                        if (playlist.get(i).getChapterId().equals(playingChapter.getChapterId())) {
                            index = i;
                            break;
                        }
                    }

                    if (index != -1) {
                        boolean nextup = playlist.size() > (index + 1);
                        if (!nextup) {
                            // The last chapter has finished, so just return.
                            return;
                        }
                        MobileContentChapter curChapter = playlist.get(index + 1);
                        boolean fileAvailable;
                        try {
                            fileAvailable = isChapterDownloaded(curChapter);
                            // Without a network connection nothing is fetched and playback just
                            // stops.
                            if (!fileAvailable && hasNetworkConnection()) {
                                // Launch the service to download this chapter, if there is
                                // a network connection
                                Intent intent = new Intent(this, AudioDownloadService.class);
                                intent.setAction("com.norleno.acoustik.action.RESTART_DOWNLOADS");
                                if (!playingContent.getLibraryIsbn().equals("")) {
                                    intent.putExtra("content.isbn.key", playingContent.getLibraryIsbn());
                                } else if (!playingContent.getRetailIsbn().equals("")) {
                                    intent.putExtra("content.isbn.key", playingContent.getRetailIsbn());
                                }
                                startService(intent);

                                // Marked as downloading, and playingChapter now names the chapter
                                // being fetched.
                                playingContent.setDownloadState(DownloadState.DOWNLOADING);
                                playingChapter = curChapter;
                                // An end-of-chapter sleep timer ends playback here; the download
                                // goes on, and a resume plays the chapter.
                                if (sleepAtChapterEnd) {
                                    return;
                                }
                                transitionStart = new Date();
                                // The wake lock spans the wait for the download and the prepare
                                // that follows; play() releases it.
                                wakeLock.acquire();
                                // From Honeycomb on, plain execute() runs tasks one at a time, so
                                // the wait goes to the thread pool instead of queuing behind other
                                // tasks.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new ChapterFileWaitTask(this, playingContent, curChapter).executeOnExecutor(
                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                            SERVICE_PLAY_CHAPTER);
                                } else {
                                    new ChapterFileWaitTask(this, playingContent, curChapter).execute(SERVICE_PLAY_CHAPTER);
                                }
                            }
                        } catch (AcoustikException e) {
                            Log.e("PlaybackService", "Error getting file:  " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With an end-of-chapter sleep and the next chapter on disk, the next chapter
                    // becomes current without being played.
                    playingChapter = nextChap;
                }

            }
        } catch (AcoustikException e1) {
            Log.e("PlaybackService", "AcoustikException completing playback: " + e1.getMessage());
            e1.printStackTrace();
        }

    }

    /**
     * Stops through the service's own intent queue instead of calling stop(), so the request goes
     * through the STOP_PLAYBACK branch, including its deferral while preparing.
     */
    private void scheduleStop() {
        Intent intent = new Intent(this, PlaybackService.class);
        intent.setAction(SERVICE_STOP_PLAYBACK);
        startService(intent);
    }

    /**
     * Builds a bookmark from the explicit values, or for each null from the playing content or
     * chapter; if a value is null and nothing has played, no bookmark is saved.
     */
    protected void createBookmark(String contentId, String partNum, String chapNum, int pos, boolean isLastLocation) {
        Bookmark bookmark = new Bookmark();

        // Missing values fall back to the playing content and chapter.
        if (contentId != null) {
            bookmark.setContentId(contentId);
        } else if (playingContent != null) {
            bookmark.setContentId(playingContent.getContentId());
        } else {
            return;
        }

        if (partNum != null) {
            bookmark.setPartNumber(partNum);
        } else if (playingChapter != null) {
            bookmark.setPartNumber(playingChapter.getPartNumber());
        } else {
            return;
        }

        if (chapNum != null) {
            bookmark.setChapterNumber(chapNum);
        } else if (playingChapter != null) {
            bookmark.setChapterNumber(playingChapter.getChapterNumber());
        } else {
            return;
        }

        // The position is stored as decimal text, so 90500 ms is saved as the string 90500; the
        // last-location flag is saved as the text true or false.
        bookmark.setMilliseconds(Integer.toString(pos));
        if (isLastLocation) {
            bookmark.setLastLocation("true");
        } else {
            bookmark.setLastLocation("false");
        }

        contentAction.createBookmark(bookmark);
    }

    /**
     * Besides telling clients, every error report resets the player and clears prepared, so the
     * loaded chapter is dropped.
     */
    private void broadcastError(String err) {
        Log.e("PlaybackService", "Playback experienced an error. Sending message and resetting player.");
        Intent intent = new Intent(SERVICE_ERROR);
        intent.putExtra(EXTRA_ERROR_MSG, err);
        broadcastManager.sendBroadcast(intent);
        prepared = false;
        mediaPlayer.reset();
    }

    /**
     * Catch MediaPlayer error and reschedule a play attempt.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.w("PlaybackService", "onError(" + what + ", " + extra + ")");
        // A reset returns the player to idle, so prepared is cleared before anything else can
        // touch it.
        prepared = false;
        mediaPlayer.reset();
        errorCount++;
        Log.e("PlaybackService", "Media player increment error count:" + errorCount);
        // Example: the first three errors each send PLAY_ENTRY again for the requested chapter;
        // the fourth broadcasts a Playback error instead, sets the count back to zero and releases
        // the wake lock.
        if (errorCount >= 4) {
            Intent intent = new Intent(SERVICE_ERROR);
            intent.putExtra(EXTRA_ERROR, PlaybackService$PLAYBACK_SERVICE_ERROR.Playback.ordinal());
            broadcastManager.sendBroadcast(intent);
        }

        if (errorCount < 4) {
            if (content != null && chapter != null) {
                Log.e("PlaybackService", "Rescheduling Play of " + content.getTitle());
                // The retry carries no seek or last-location extras, so the chapter starts from
                // zero.
                Intent intent = new Intent(this, PlaybackService.class);
                intent.setAction(SERVICE_PLAY_ENTRY);
                Bundle extras = new Bundle();
                if (!content.getLibraryIsbn().equals("")) {
                    extras.putString("content.isbn.key", content.getLibraryIsbn());
                } else if (!content.getRetailIsbn().equals("")) {
                    extras.putString("content.isbn.key", content.getRetailIsbn());
                }
                extras.putParcelable("content.chapter.object", chapter);
                intent.putExtras(extras);
                startService(intent);
            }
        } else {
            Log.e("PlaybackService", "ERROR COUNT > MAX in PlayerService.");
            errorCount = 0;
            wakeLock.release();
        }
        // Returning true marks the error as handled, so the player does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        Log.w("PlaybackService", "onInfo(" + what + ", " + extra + ")");
        // Info events are only logged.
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Any kind of focus gain resumes only a pause caused by focus; a user pause is left alone.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN || focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            if (resumeOnFocus || pausedByFocus) {
                resume();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (isPlaying()) {
                // resumeOnFocus marks the pause as caused by focus loss, and pause(false) gives
                // focus up.
                resumeOnFocus = true;
                pause(false);
            }
        }
    }

    // Calculate the time between two times in milliseconds.
    public long timeBetween(Date start, Date end) {
        // Example: two dates 1000 ms apart give 1000.
        return end.getTime() - start.getTime();
    }

    // Return the buffering state of the service.
    public boolean buffering() {
        return buffering;
    }

    // Return a boolean indicating if we have a connected network.
    private boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        return (net != null && net.isConnected());
    }

    /**
     * Handed to bound clients by onBind; getService gives them the service object itself, which
     * works only within the same process.
     */
    public static class PlaybackBinder extends Binder {
        final PlaybackService service;

        public PlaybackBinder(PlaybackService service) {
            this.service = service;
        }

        public PlaybackService getService() {
            return service;
        }
    }

    /**
     * These static accessors expose private state and operations to code outside this class that
     * holds a service reference.
     */
    public static boolean isNetworkAvailable(PlaybackService service) {
        return service.hasNetworkConnection();
    }

    public static ContentAction getContentAction(PlaybackService service) {
        return service.contentAction;
    }

    public static int getSeekPosition(PlaybackService service) {
        return service.seekPosition;
    }

    public static void clearSeekPosition(PlaybackService service) {
        // -1 is not above zero, so onPrepared plays without seeking and onSeekComplete ignores the
        // seeks that complete.
        service.seekPosition = -1;
    }

    public static int getLastLocation(PlaybackService service) {
        return service.lastLocation;
    }

    public static void clearLastLocation(PlaybackService service) {
        service.lastLocation = -1;
    }

    public static MobileContentChapter getCurrentChapter(PlaybackService service) {
        return service.playingChapter;
    }

    public static AcoustikMobileContent getCurrentContent(PlaybackService service) {
        return service.playingContent;
    }

    public static void setPausedByUser(PlaybackService service, boolean pausedByUser) {
        service.pausedByUser = pausedByUser;
    }

    public static void pausePlayback(PlaybackService service) {
        // Pauses but keeps audio focus, as a user pause does.
        service.pause(true);
    }

    public static void setPlayer(PlaybackService service, MediaPlayer mediaPlayer) {
        // Installs the player that the service drives; onCreate reads mediaPlayer only after its
        // latch wait has ended.
        service.mediaPlayer = mediaPlayer;
    }

    public static MediaPlayer getMediaPlayer(PlaybackService service) {
        return service.mediaPlayer;
    }

    public static CountDownLatch getLatch(PlaybackService service) {
        return service.latch;
    }
}
