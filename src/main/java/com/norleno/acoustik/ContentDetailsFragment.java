/*
 * Shows one audiobook's details and drives its download, playback, archive and check-in from the
 * screen's buttons. onActivityCreated binds the views, loads the content by the "content.isbn.key"
 * argument through ContentAction, fills in the text and posts refreshRunnable. onResume registers
 * a local broadcast receiver for four download actions and posts the refresh again, and onPause
 * unregisters it. Clicks are dispatched on the button id and then on the button's current label,
 * so the labels act as the screen's state; the handlers send intents to AudioDownloadService and
 * PlaybackService and update both the in-memory and the stored download state. The receiver,
 * runnables and dialog listeners are given this fragment and reach its fields through the static
 * accessors.
 */
package com.norleno.acoustik;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.audio.PlaybackService;
import com.norleno.acoustik.audio.PlayerActivity;
import com.norleno.acoustik.exceptions.AcoustikException;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.model.NowPlaying;
import com.norleno.acoustik.model.OwnershipType;
import com.norleno.acoustik.tasks.AudioDownloadService;
import com.norleno.acoustik.tasks.CheckinContentTask;
import com.norleno.acoustik.tasks.RemoveContentTask;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One onClick serves all four buttons (primary, secondary, expiry and pause), which are wired to
 * this fragment in onActivityCreated.
 */
public class ContentDetailsFragment extends SherlockFragment implements
		View.OnClickListener {

	private static final String LOG_TAG = "ContentDetailsFragment";
	/**
	 * Created in onActivityCreated; posting to it runs refreshRunnable and statusRunnable on the
	 * main thread after the current method returns.
	 */
	private Handler handler;
	/**
	 * Read once in onActivityCreated; queueDownload writes the download start time through editor.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private IntentFilter downloadFilter;
	/**
	 * Cast from getActivity(), so a host of any other activity type fails with ClassCastException
	 * in onActivityCreated.
	 */
	private TabbedContentDetailsActivity activity;
	private TextView titleView, subtitleView, authorView, runtimeView,
			narratorView, genreView, descriptionView, ownershipView, sizeView,
			statusText;
	private Button primaryButton, secondaryButton, expiryButton;
	private Animation spinAnimation;
	private ImageButton pauseButton;
	private ImageView spinnerView, coverView;
	private ProgressBar progressBar;
	private TextView progressText;
	private LinearLayout downloadPanel;
	/**
	 * Only read and written through setProgressValue and getProgressValue.
	 */
	private Integer progressValue;
	private LinearLayout playbackPanel;
	private AcoustikMobileContent content;
	/**
	 * contentId is copied from the loaded content; isbnKey is only read and written through the
	 * static accessors.
	 */
	private String contentId, isbnKey;
	/**
	 * Refreshed from the activity on every stopPlaybackIfCurrent call, so it reflects the player
	 * state at that moment.
	 */
	private NowPlaying nowPlaying;
	private Bundle arguments, savedState;
	private ContentAction contentAction;
	/**
	 * Set by the expiry button handler and by the static setters; expiration is compared with now
	 * to decide between removal and check-in.
	 */
	private Date now, expiration;
	/**
	 * timeFormat "h:mm a" renders 15:05 as "3:05 PM"; expiryFormat is rebuilt on each expiry click
	 * with the GMT zone.
	 */
	private SimpleDateFormat expiryFormat, timeFormat;
	private Calendar calendar;
	/**
	 * shifted is true while the secondary button is slid in; busy must be false for refreshButtons
	 * to act; cancelRequested is set true by Cancel and cleared by the primary button and by
	 * Listen Later.
	 */
	private boolean shifted, busy, cancelRequested;
	/**
	 * "#" rounds to a whole number, so 42.7 gives "43"; "#.0" keeps one decimal and drops a
	 * leading zero, so 3.14 gives "3.1" and 0.5 gives ".5".
	 */
	private DecimalFormat wholeFormat = new DecimalFormat("#"),
			decimalFormat = new DecimalFormat("#.0");

	/**
	 * Both runnables receive this fragment; statusRunnable is handed out through
	 * getStatusRunnable, and refreshRunnable is posted after setup, on resume and after most
	 * state-changing clicks.
	 */
	private Runnable statusRunnable = new DownloadProgressUpdater(this);
	private Runnable refreshRunnable = new ContentStateUpdater(this);

	/**
	 * A fragment needs a public no-argument constructor so the framework can re-create it.
	 */
	public ContentDetailsFragment() {
	}

	/**
	 * Broadcast receiver that listens for download progress updates and acts
	 * accordingly
	 */
	private BroadcastReceiver downloadReceiver = new ContentDetailsReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the view for this fragment from a the content details layout
	 * file
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared each time the view is inflated, so refreshButtons is allowed to run on the new
		// view.
		busy = false;
		// attachToRoot is false because the framework adds the returned view to container itself.
		View rootView = inflater.inflate(R.layout.content_details_container,
				container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Populates the view for this fragment from a the content details layout
	 * file
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (TabbedContentDetailsActivity) getActivity();
		arguments = getArguments();
		handler = new Handler();
		// Must exist before the content query below, since every database read and write in this
		// class goes through it.
		contentAction = new ContentAction(activity);
		// Views are looked up on the activity, not the fragment's root; by onActivityCreated the
		// fragment's layout is part of the activity's hierarchy.
		titleView = (TextView) activity
				.findViewById(R.id.content_details_title);
		subtitleView = (TextView) activity
				.findViewById(R.id.content_details_sub_title);
		authorView = (TextView) activity
				.findViewById(R.id.content_details_author);
		narratorView = (TextView) activity
				.findViewById(R.id.content_details_narrator);
		genreView = (TextView) activity.findViewById(R.id.content_details_genre);
		runtimeView = (TextView) activity
				.findViewById(R.id.content_details_runtime);
		ownershipView = (TextView) activity
				.findViewById(R.id.content_details_ownership_type);
		coverView = (ImageView) activity.findViewById(R.id.cd_content_image);
		primaryButton = (Button) activity
				.findViewById(R.id.content_details_btn_listen_now);
		secondaryButton = (Button) activity
				.findViewById(R.id.content_details_btn_listen_later);
		progressBar = (ProgressBar) activity
				.findViewById(R.id.progressbar_download);
		progressText = (TextView) activity
				.findViewById(R.id.progress_download_text);
		descriptionView = (TextView) activity
				.findViewById(R.id.content_details_description);
		pauseButton = (ImageButton) activity.findViewById(R.id.pause_button);
		downloadPanel = (LinearLayout) activity.findViewById(R.id.download_panel);
		playbackPanel = (LinearLayout) activity
				.findViewById(R.id.playback_panel);
		expiryButton = (Button) activity.findViewById(R.id.download_expiry);
		statusText = (TextView) activity
				.findViewById(R.id.content_details_download_state);
		sizeView = (TextView) activity.findViewById(R.id.file_size);
		spinnerView = (ImageView) activity.findViewById(R.id.spinner_image_view);
		spinAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.clockwise_rotation);
		primaryButton
				.setBackgroundResource(R.drawable.img_button_primary_selector);

		// Set up the current content
		String currentKey = arguments.getString("content.isbn.key");
		// The ISBN key from the arguments selects the row, and the model built from the cursor is
		// used by everything below and by every later click.
		Cursor c = contentAction.queryByISBN(currentKey);
		content = contentAction.cursorToAcoustikContent(c);

		// The cover URL is api_base_url + contentId + api_cover_path; no_cover is shown while
		// loading and if loading fails.
		Picasso.with(activity).load(getString(R.string.api_base_url) + content.getContentId()
				+ getString(R.string.api_cover_path)).placeholder(R.drawable.no_cover)
				.error(R.drawable.no_cover).into(coverView);
		// Starts in the unshifted state with both panels hidden; the refresh runnable sets the
		// visible state afterwards.
		shifted = false;
		downloadPanel.setVisibility(View.GONE);
		playbackPanel.setVisibility(View.GONE);

		// Create download filter for BroadcastReceiver use
		downloadFilter = new IntentFilter();
		// The receiver gets only these four actions: progress, completion, cancellation and
		// messages.
		downloadFilter.addAction("com.norleno.acoustik.action.DOWNLOAD_PROGRESS");
		downloadFilter.addAction("com.norleno.acoustik.action.DOWNLOAD_COMPLETE");
		downloadFilter.addAction("com.norleno.acoustik.action.DOWNLOAD_CANCELLED");
		downloadFilter.addAction("com.norleno.acoustik.action.DOWNLOAD_MESSAGE");

		titleView.setText(content.getTitle());
		// A null subtitle or the literal "not available" (any case) hides the subtitle and
		// re-anchors the author line below the title and right of the cover, so no blank gap is
		// left.
		if (content.getSubTitle() == null
				|| content.getSubTitle().equalsIgnoreCase("not available")) {
			subtitleView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, 
					R.id.content_details_title);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.cd_content_image);
			authorView.setLayoutParams(params);
		} else
			subtitleView.setText(content.getSubTitle());
		// Joins the authors with ", ", so ["A", "B"] becomes "by: A, B"; an empty list gives "by:
		// ".
		StringBuffer authorString = new StringBuffer();
		boolean first = true;
		for (String author : content.getAuthor()) {
			if (first) {
				authorString.append(author);
				first = false;
			} else {
				authorString.append(", " + author);
			}
		}
		authorView.setText("by: " + authorString.toString());
		// Only the first narrator in the list is shown.
		narratorView.setText("Narrated by: " + content.getNarrator().get(0));
		genreView.setText("Genre: " + content.getGenre());
		runtimeView.setText("Runtime: " + content.getRuntime());
		// The description is parsed as HTML so its markup is rendered instead of printed.
		descriptionView
				.setText(Html.fromHtml(content.getDescription()));
		contentId = content.getContentId();
		// The ownership line is built from the type, source name and the expiration, transaction
		// and launch dates.
		ownershipView.setText(AcoustikContentUtils
				.constructOwnershipDetails(getActivity(),
						content.getOwnershipType(),
						content.getUpstreamSourceName(),
						content.getExpirationDate(),
						content.getTransactionDate(), content.getLaunchDate()));
		// If reading the size throws NumberFormatException, "0MB" is shown instead.
		try {
			sizeView.setText(content.getDownloadSize() + "MB");
		} catch (NumberFormatException e) {
			sizeView.setText("0MB");
		}

		// set up button click listeners
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		expiryButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		// Only the primary button is visible at first; the secondary button appears once
		// refreshButtons slides it in.
		secondaryButton.setVisibility(View.INVISIBLE);
		primaryButton.setVisibility(View.VISIBLE);
		nowPlaying = activity.getNowPlaying();

		timeFormat = new SimpleDateFormat("h:mm a");
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Posted rather than run directly, so the state refresh runs after setup finishes.
		handler.post(refreshRunnable);
	}

	/**
	 * Registers the broadcast receiver to take action as required
	 */
	@Override
	public void onResume() {
		super.onResume();
		// LocalBroadcastManager delivers only broadcasts sent inside this app's process.
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				downloadReceiver, downloadFilter);
		// Posted again so the screen picks up any state changes made while it was paused.
		handler.post(refreshRunnable);
	}

	/**
	 * Calculates and returns the number of days between two dates
	 */
	public int daysBetween(Date createdDate, Date endingDate) {
		// Integer division truncates toward zero: a 36-hour gap gives 129,600,000 / 86,400,000 =
		// 1, and an ending date 36 hours before the start gives -1.
		long diff = endingDate.getTime() - createdDate.getTime();
		return (int) (diff / (1000 * 60 * 60 * 24));
	}

	/**
	 * Unregisters the broadcast receiver when the user leaves the activity
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is registered at most once at a
		// time.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(
				downloadReceiver);
	}

	/**
	 * Go to the PlayerActivity and start streaming/playing the book once button
	 * is clicked.
	 * 
	 */

	protected void playContent() {
		// Playback is stopped first only when the player is currently on this title.
		stopPlaybackIfCurrent();
		Intent intent = new Intent(this.activity, PlayerActivity.class);
		// The library ISBN is preferred, then the retail one; if both are empty the arguments keep
		// the key they arrived with. The arguments bundle itself is changed and then copied into
		// the intent.
		if (!content.getLibraryIsbn().equals(""))
			arguments.putString("content.isbn.key", content.getLibraryIsbn());
		else if (!content.getRetailIsbn().equals(""))
			arguments.putString("content.isbn.key", content.getRetailIsbn());
		intent.putExtras(arguments);
		intent.setAction("com.norleno.acoustik.LISTEN_NOW");
		startActivity(intent);
	}

	/**
	 * Perform action when any button is clicked
	 * 
	 */
	@Override
	public void onClick(View view) {
		// Dispatches first on which button was pressed, then on that button's current label.
		int id = view.getId();
		if (id == primaryButton.getId()) {
			cancelRequested = false;

			if (primaryButton.getText().equals("Listen Now")) {
				// Begin playback
				Tracker easyTracker = EasyTracker.getTracker();
				easyTracker.sendEvent("Content", "Listen Now",
						content.getContentId(), null);
				BugSenseHandler.leaveBreadcrumb("Listen Now");
				// Listen Now queues a download when the title is neither downloaded nor
				// downloading and fewer than MAX_DOWNLOADS tasks are running; playContent runs
				// afterwards in every case, including when the limit toast is shown.
				if (content.getDownloadState() != DownloadState.DOWNLOADED
						&& content.getDownloadState() != DownloadState.DOWNLOADING) {
					// Not downloaded yet, so start it downloading
					if (AudioDownloadService.curDownloadTasks.size() < AudioDownloadService.MAX_DOWNLOADS) {
						primaryButton.setText("Play");
						queueDownload();
					} else
						Toast.makeText(getActivity(),
								R.string.max_downloads_reached,
								Toast.LENGTH_SHORT).show();
				}
				playContent();

			} else if (primaryButton.getText().equals("Play")) {
				// begin playback
				Tracker easyTracker = EasyTracker.getTracker();
				easyTracker.sendEvent("Content", "Play", content.getContentId(),
						null);
				// Play looks up the chapter list from the database; only the first chapter's file
				// is checked below.
				ArrayList<MobileContentChapter> chapters = (ArrayList<MobileContentChapter>) contentAction
						.getPlaylist(content.getContentId());

				// With no chapters a toast is shown, but playContent is still called after this
				// block.
				if (chapters.size() == 0) {
					Toast.makeText(activity.getApplicationContext(),
							R.string.no_chapters_play, Toast.LENGTH_SHORT).show();
				} else {
					try {
						// If the first chapter file is missing or unreadable and a network is
						// connected, the whole title is queued again and marked DOWNLOADING in
						// memory only; offline, nothing is queued.
						MobileContentChapter chapter = chapters.get(0);
						File chapterFile = AcoustikContentUtils
								.getChapterFile(activity, chapter);
						boolean readable = chapterFile.exists()
								&& chapterFile.canRead();
						boolean networkConnected = false;
						if (!readable) {
							ConnectivityManager conMgr = (ConnectivityManager) activity
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo netInf = conMgr.getActiveNetworkInfo();
							// getActiveNetworkInfo returns null when no network is active, which
							// counts as not connected.
							networkConnected = null != netInf
									&& netInf.isConnected();

							if (networkConnected) {
								Intent downloadIntent = new Intent(activity,
										AudioDownloadService.class);
								downloadIntent
										.setAction(
												"com.norleno.acoustik.action.QUEUE_DOWNLOAD");
								if (!content.getLibraryIsbn().equals(""))
									downloadIntent.putExtra("content.isbn.key",
											content.getLibraryIsbn());
								else if (!content.getRetailIsbn().equals(""))
									downloadIntent.putExtra("content.isbn.key",
											content.getRetailIsbn());
								activity.startService(downloadIntent);
								content.setDownloadState(DownloadState.DOWNLOADING);
							}
						}
					} catch (AcoustikException e) {
						Log.e(LOG_TAG,
								"AcoustikException occurred:  "
										+ e.getMessage());
					}
				}
				// end check for chapters

				BugSenseHandler.leaveBreadcrumb("Play");
				playContent();
			} else if (primaryButton.getText().equals("Download")) {
				// The cancel background is set before the checks, so it stays even when the
				// preorder dialog or the limit toast ends the branch.
				this.primaryButton
						.setBackgroundResource(R.drawable.img_cancel_button_selector);
				// Preordered titles get a dialog with the launch date and no download is started.
				if (content.getOwnershipType() == OwnershipType.PRE) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Preordered");
					builder.setMessage(
							content.getTitle()
									+ " has not yet been released. It will be available for download on "
									+ content.getLaunchDate())
							.setCancelable(false)
							.setPositiveButton(
									"OK",
									new NoOpClickListener(
											ContentDetailsFragment.this));
					AlertDialog alert = builder.create();

					alert.show();
				} else if (AudioDownloadService.curDownloadTasks.size() < AudioDownloadService.MAX_DOWNLOADS) {
					Log.e(LOG_TAG, "playButton equals download");
					refreshButtons();

				} else
					Toast.makeText(
							activity,
							"Maximum downloads reached. Please cancel one before starting another.",
							Toast.LENGTH_SHORT).show();

			}
		} else if (id == secondaryButton.getId()) {
			// Listen Later stores DOWNLOADING in the database and in memory, resets the bar to 0
			// of 100 and clears its text before queueing.
			if (secondaryButton.getText().equals("Listen Later")) {
				// Initiate download
				Tracker easyTracker = EasyTracker.getTracker();
				easyTracker.sendEvent("Content", "Listen Later",
						content.getContentId(), null);
				BugSenseHandler.leaveBreadcrumb("Listen Later");
				if (AudioDownloadService.curDownloadTasks.size() < AudioDownloadService.MAX_DOWNLOADS) {
					cancelRequested = false;
					contentAction.updateContentAttribute(content.getContentId(),
							"download_state", DownloadState.DOWNLOADING);
					content.setDownloadState(DownloadState.DOWNLOADING);
					progressBar.setMax(100);
					progressBar.setProgress(0);
					progressText.setText("");
					queueDownload();
					handler.post(refreshRunnable);
				} else {
					Toast.makeText(activity, R.string.max_downloads_reached,
							Toast.LENGTH_SHORT).show();
				}
			} else if (secondaryButton.getText().equals("Cancel")) {
				Tracker easyTracker = EasyTracker.getTracker();
				easyTracker.sendEvent("Content", "Cancel Download",
						content.getContentId(), null);
				BugSenseHandler.leaveBreadcrumb("Cancel Download");
				// The cancel flag is set before anything else, and the stop intent is sent only
				// after the screen has been reset to the Download state.
				cancelRequested = true;
				stopPlaybackIfCurrent();
				// Stop downloading
				Log.e(LOG_TAG, "DL button is cancel");
				// shifted is true while Cancel is showing, so this toggle slides the secondary
				// button out.
				refreshButtons();
				pauseButton.setImageResource(R.drawable.ic_pause);
				setProgress(0);
				downloadPanel.setVisibility(View.GONE);
				spinnerView.clearAnimation();
				spinnerView
						.setImageResource(R.drawable.ic_stat_alert_icon);
				spinnerView.setVisibility(View.INVISIBLE);
				primaryButton.setText("Download");
				primaryButton
						.setBackgroundResource(R.drawable.img_button_primary_selector);
				secondaryButton.setVisibility(View.GONE);
				pauseButton.setImageResource(R.drawable.ic_pause);
				pauseOrStopDownload(false);
				content.setDownloadState(DownloadState.NOT_DOWNLOADED);
			} else if (secondaryButton.getText().equals("Archive")) {
				showConfirmDialog(ContentActionType.ARCHIVE);
			}
		} else if (id == pauseButton.getId()) {
			// Pause and resume are chosen from the in-memory state: DOWNLOAD_PAUSED resumes, any
			// other state pauses.
			if (content.getDownloadState() == DownloadState.DOWNLOAD_PAUSED) {
				Tracker easyTracker = EasyTracker.getTracker();
				easyTracker.sendEvent("Content", "Resume Download",
						content.getContentId(), null);
				BugSenseHandler.leaveBreadcrumb("Resume Download");
				// Resuming reuses the queue action; the service receives the same ISBN key as a
				// fresh download.
				queueDownload();
				pauseButton.setImageResource(R.drawable.ic_pause);
				spinnerView.startAnimation(spinAnimation);
				handler.post(refreshRunnable);
			} else {
				Tracker easyTracker = EasyTracker.getTracker();
				easyTracker.sendEvent("Content", "Pause Download",
						content.getContentId(), null);
				BugSenseHandler.leaveBreadcrumb("Pause Download");
				// Sends PAUSE_DOWNLOAD and sets DOWNLOAD_PAUSED in memory; the database writes
				// follow below.
				pauseOrStopDownload(true);
				pauseButton.setImageResource(R.drawable.ic_play);

				spinnerView.clearAnimation();
				// Stored before the refresh below reloads the content, so the next press resumes.
				contentAction.updateContentAttribute(content.getContentId(),
						"download_state", DownloadState.DOWNLOAD_PAUSED);
				// Stores the bar's current value, in whatever units setProgressMax last set.
				contentAction.updateContentAttribute(content.getContentId(),
						"partial_download_size", progressBar
								.getProgress());
				handler.post(refreshRunnable);
			}

		} else if (id == expiryButton.getId()) {
			// Expiry strings are parsed as GMT in the stored form "yyyy-MM-dd kk:mm:ss", for
			// example "2014-03-15 14:30:00". If parsing fails, expiration keeps whatever value it
			// held before.
			now = new Date();
			expiryFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			expiryFormat.setTimeZone(AcoustikConstants.GMT);
			try {
				expiration = expiryFormat.parse(content
						.getExpirationDate());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// An expired title is removed at once; one still valid asks for check-in confirmation.
			if (expiration.before(now)) {
				// Immediately remove the content because it has expired.
				RemoveContentTask removeTask = new RemoveContentTask(
						activity);
				// The remove task gets the content id and the LND ownership type name.
				String params[] = { content.getContentId(),
						OwnershipType.LND.name() };
				stopPlaybackIfCurrent();
				// A running download is stopped before the title is removed.
				if (content.getDownloadState() == DownloadState.DOWNLOADING)
					pauseOrStopDownload(false);
				// From Honeycomb on, execute() runs tasks one at a time on a single background
				// thread, so the thread-pool executor lets this one run alongside others.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					removeTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, params);
				} else {
					removeTask.execute(params);
				}
				// The local record is deleted and the screen closed without waiting for the remove
				// task.
				contentAction.deleteContent(content);
				activity.finish();
			} else {
				showConfirmDialog(ContentActionType.CHECK_IN);
			}
		}
	}

	// end override of onClick()

	private void pauseOrStopDownload(boolean paused) {
		Log.e(LOG_TAG, "Paused is " + String.valueOf(paused));
		Log.w(LOG_TAG, "DownloadState is " + content.getDownloadState());
		// true sends PAUSE_DOWNLOAD and sets DOWNLOAD_PAUSED, false sends STOP_DOWNLOAD and sets
		// NOT_DOWNLOADED; both change the state only in memory.
		if (paused) {
			Log.e(LOG_TAG, "We are pausing the download for "
					+ content.getTitle());
			Intent pauseIntent = new Intent(getActivity(),
					AudioDownloadService.class);
			pauseIntent.setAction("com.norleno.acoustik.action.PAUSE_DOWNLOAD");
			// Same ISBN preference as elsewhere; when both ISBNs are empty the intent carries no
			// key.
			if (!content.getLibraryIsbn().equals(""))
				pauseIntent.putExtra("content.isbn.key",
						content.getLibraryIsbn());
			else if (!content.getRetailIsbn().equals(""))
				pauseIntent.putExtra("content.isbn.key",
						content.getRetailIsbn());
			getActivity().startService(pauseIntent);

			content.setDownloadState(DownloadState.DOWNLOAD_PAUSED);
		} else {
			Intent stopIntent = new Intent(getActivity(),
					AudioDownloadService.class);
			stopIntent.setAction("com.norleno.acoustik.action.STOP_DOWNLOAD");
			if (!content.getLibraryIsbn().equals(""))
				stopIntent.putExtra("content.isbn.key",
						content.getLibraryIsbn());
			else if (!content.getRetailIsbn().equals(""))
				stopIntent.putExtra("content.isbn.key",
						content.getRetailIsbn());
			getActivity().startService(stopIntent);
			content.setDownloadState(DownloadState.NOT_DOWNLOADED);
		}
	}

	private void stopPlaybackIfCurrent() {
		// Stop playback only if we are playing this content
		nowPlaying = activity.getNowPlaying();
		Intent stopPlaybackIntent = new Intent(getActivity(),
				PlaybackService.class);
		stopPlaybackIntent.setAction("com.norleno.acoustik.STOP_PLAYBACK");
		// Every link in the chain is null-checked, so a missing player, content or id skips the
		// stop.
		if (nowPlaying != null
				&& nowPlaying.getContent() != null
				&& nowPlaying.getContent().getContentId() != null
				&& nowPlaying.getContent().getContentId()
						.equals(content.getContentId())) {
			getActivity().startService(stopPlaybackIntent);
		}
	}

	private void showConfirmDialog(final ContentActionType actionType) {
		// Only ARCHIVE and CHECK_IN set a title and message; any other type shows a dialog with no
		// title and a null message.
		String finalMsg = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		if (actionType == ContentActionType.ARCHIVE) {
			builder.setTitle(activity.getResources().getString(
					R.string.dialog_title_archive_audiobook));
			finalMsg = activity.getResources().getString(
					R.string.dialog_msg_archive_audiobook);
		} else if (actionType == ContentActionType.CHECK_IN) {
			builder.setTitle(activity.getResources().getString(
					R.string.dialog_title_checkin_audiobook));
			finalMsg = activity.getResources().getString(
					R.string.dialog_msg_checkin_audiobook)
					+ " " + content.getTitle() + "?";
		}

		// The dialog cannot be dismissed with Back; Yes passes the action type to
		// ConfirmActionListener, and No goes to DialogCancelListener.
		builder.setMessage(finalMsg)
				.setCancelable(false)
				.setPositiveButton(
						"Yes",
						new ConfirmActionListener(ContentDetailsFragment.this,
								actionType))
				.setNegativeButton("No",
						new DialogCancelListener(ContentDetailsFragment.this));

		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Depending on the current state of the buttons, either slides the
	 * secondary button out of view, or slides it in and labels both buttons
	 * according to the current download state.
	 */
	private void refreshButtons() {
		// The method toggles. A shown secondary button is slid out and hidden. A hidden one is
		// slid in and both buttons are relabelled: DOWNLOADED gives "Play"/"Archive",
		// DOWNLOADING gives "Play"/"Cancel", and any other state gives "Listen Now"/"Listen
		// Later".
		if (!busy) {
			// Nothing happens while busy is true.
			if (shifted) {
				final Animation unshiftButtons = AnimationUtils.loadAnimation(
						activity, R.anim.slidebuttonsleft);
				secondaryButton.startAnimation(unshiftButtons);

				shifted = false;
				secondaryButton.setVisibility(View.GONE);

				Log.e(LOG_TAG, String.valueOf(unshiftButtons.hasStarted()));

			} else if (!shifted) {
				final Animation shiftButtons = AnimationUtils.loadAnimation(
						activity, R.anim.slidebuttonsright);
				secondaryButton.startAnimation(shiftButtons);

				shifted = true;

				if (content.getDownloadState() == DownloadState.DOWNLOADED) {
					primaryButton.setText("Play");
					secondaryButton.setText("Archive");
					secondaryButton
							.setBackgroundResource(R.drawable.img_button_archive_selector);
				} else if (content.getDownloadState() == DownloadState.DOWNLOADING) {
					primaryButton.setText("Play");
					secondaryButton.setText("Cancel");
					secondaryButton
							.setBackgroundResource(R.drawable.img_button_archive_selector);
				} else {
					primaryButton.setText("Listen Now");
					secondaryButton.setText("Listen Later");
					secondaryButton
							.setBackgroundResource(R.drawable.acoustik_orange_button_background_r);
				}
				busy = false;
				// Both buttons become visible only after relabelling, so the slide-in shows the
				// new labels.
				primaryButton.setVisibility(View.VISIBLE);
				secondaryButton.setVisibility(View.VISIBLE);
				Log.e(LOG_TAG, String.valueOf(shiftButtons.hasStarted()));
			}
		}

	}

	/**
	 * Queues the current content for download with the download service,
	 * unless its chapters have already been downloaded.
	 */
	private void queueDownload() {
		// The secondary button is disabled while queueing and enabled again at the end, including
		// when the title is already downloaded.
		secondaryButton.setEnabled(false);

		// When every chapter is already on disk, only a toast is shown and nothing is queued.
		boolean chaptersDownloaded = AcoustikContentUtils
				.chaptersDownloaded(getActivity(), content.getContentId());

		if (!chaptersDownloaded) {
			try {
				editor = preferences.edit();
				// The start time is stored in epoch milliseconds under "downloadTime" plus the id,
				// so id "123" uses "downloadTime123"; commit writes synchronously.
				editor.putLong("downloadTime" + content.getContentId(),
						new Date().getTime());
				editor.commit();
				Intent downloadIntent = new Intent(getActivity(),
						AudioDownloadService.class);
				downloadIntent
						.setAction("com.norleno.acoustik.action.QUEUE_DOWNLOAD");
				if (!content.getLibraryIsbn().equals(""))
					downloadIntent.putExtra("content.isbn.key",
							content.getLibraryIsbn());
				else if (!content.getRetailIsbn().equals(""))
					downloadIntent.putExtra("content.isbn.key",
							content.getRetailIsbn());
				getActivity().startService(downloadIntent);
				// DOWNLOADING is stored only after the service has been asked to queue the
				// download.
				contentAction.updateContentAttribute(content.getContentId(),
						"download_state", DownloadState.DOWNLOADING);
			} catch (Exception e) {
			}
		} else {
			activity.displayToast(content.getTitle()
					+ " already downloaded.");
		}
		secondaryButton.setEnabled(true);
	}

	/**
	 * Lets the broadcast receiver and the runnables move the bar.
	 */
	public void setProgress(Integer progress) {
		progressBar.setProgress(progress);
	}

	public void setProgressMax(Integer max) {
		progressBar.setMax(max);
	}

	// Static accessors used by the listener, receiver and runnable classes.

	public static Button getExpiryButton(ContentDetailsFragment fragment) {
		return fragment.expiryButton;
	}

	public static Calendar getCalendar(ContentDetailsFragment fragment) {
		return fragment.calendar;
	}

	public static SimpleDateFormat getTimeFormat(ContentDetailsFragment fragment) {
		return fragment.timeFormat;
	}

	public static Runnable getStatusRunnable(ContentDetailsFragment fragment) {
		return fragment.statusRunnable;
	}

	public static Handler getHandler(ContentDetailsFragment fragment) {
		return fragment.handler;
	}

	public static Runnable getRefreshRunnable(ContentDetailsFragment fragment) {
		return fragment.refreshRunnable;
	}

	public static void stopPlayback(ContentDetailsFragment fragment) {
		fragment.stopPlaybackIfCurrent();
	}

	/**
	 * Deletes the downloaded media of the current content and archives it.
	 */
	public static void archiveContent(ContentDetailsFragment fragment) {
		// Loads the playlist when the model has no chapters, so deleteContentMedia has chapters to
		// delete.
		if (fragment.content.getMobileChapters() == null
				|| fragment.content.getMobileChapters().size() == 0) {
			fragment.content.setMobileChapters(fragment.contentAction
					.getPlaylist(fragment.content.getContentId()));
		}
		// Media is deleted before the record is archived, then the state is reset to
		// NOT_DOWNLOADED and the buttons toggled before the refresh.
		AcoustikContentUtils.deleteContentMedia(fragment.getActivity(),
				fragment.content, true);
		fragment.contentAction.archiveContent(fragment.content, true);
		fragment.primaryButton
				.setBackgroundResource(R.drawable.img_button_primary_selector);
		fragment.content.setDownloadState(DownloadState.NOT_DOWNLOADED);
		fragment.refreshButtons();
		fragment.spinnerView.clearAnimation();
		fragment.handler.post(fragment.refreshRunnable);
	}

	/**
	 * Checks the current content back in, removes it and closes the activity.
	 */
	public static void checkInContent(ContentDetailsFragment fragment) {
		// Playback and any running download are stopped before the check-in task starts.
		CheckinContentTask checkinTask = new CheckinContentTask(
				fragment.activity);
		fragment.stopPlaybackIfCurrent();
		if (fragment.content.getDownloadState() == DownloadState.DOWNLOADING)
			fragment.pauseOrStopDownload(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			checkinTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { fragment.content.getContentId() });
		} else {
			checkinTask.execute(new String[] { fragment.content
					.getContentId() });
		}
		// Like the expiry removal, the local record is deleted and the screen closed without
		// waiting for the task.
		fragment.contentAction.deleteContent(fragment.content);
		fragment.activity.finish();
	}

	/**
	 * Each setter returns its argument, so a caller can use the assignment as a value.
	 */
	public static Bundle setSavedState(ContentDetailsFragment fragment,
			Bundle bundle) {
		fragment.savedState = bundle;
		return bundle;
	}

	public static AcoustikMobileContent setContent(
			ContentDetailsFragment fragment, AcoustikMobileContent content) {
		fragment.content = content;
		return content;
	}

	public static Integer setProgressValue(ContentDetailsFragment fragment,
			Integer value) {
		fragment.progressValue = value;
		return value;
	}

	public static String getIsbnKey(ContentDetailsFragment fragment) {
		return fragment.isbnKey;
	}

	public static String setIsbnKey(ContentDetailsFragment fragment,
			String isbnKey) {
		fragment.isbnKey = isbnKey;
		return isbnKey;
	}

	public static SimpleDateFormat setExpiryFormat(
			ContentDetailsFragment fragment, SimpleDateFormat format) {
		fragment.expiryFormat = format;
		return format;
	}

	public static Calendar setCalendar(ContentDetailsFragment fragment,
			Calendar calendar) {
		fragment.calendar = calendar;
		return calendar;
	}

	public static Date setNow(ContentDetailsFragment fragment, Date now) {
		fragment.now = now;
		return now;
	}

	public static AcoustikMobileContent getContent(
			ContentDetailsFragment fragment) {
		return fragment.content;
	}

	public static Date setExpiration(ContentDetailsFragment fragment,
			Date expiration) {
		fragment.expiration = expiration;
		return expiration;
	}

	public static Bundle getSavedState(ContentDetailsFragment fragment) {
		return fragment.savedState;
	}

	public static ProgressBar getProgressBar(ContentDetailsFragment fragment) {
		return fragment.progressBar;
	}

	public static DecimalFormat getDecimalFormat(ContentDetailsFragment fragment) {
		return fragment.decimalFormat;
	}

	public static DecimalFormat getWholeFormat(ContentDetailsFragment fragment) {
		return fragment.wholeFormat;
	}

	public static TextView getProgressText(ContentDetailsFragment fragment) {
		return fragment.progressText;
	}

	public static ContentAction getContentAction(ContentDetailsFragment fragment) {
		return fragment.contentAction;
	}

	/**
	 * Marks the buttons as shifted without running the slide animation.
	 */
	public static boolean markShifted(ContentDetailsFragment fragment) {
		fragment.shifted = true;
		return true;
	}

	public static Button getPrimaryButton(ContentDetailsFragment fragment) {
		return fragment.primaryButton;
	}

	public static Button getSecondaryButton(ContentDetailsFragment fragment) {
		return fragment.secondaryButton;
	}

	public static LinearLayout getDownloadPanel(ContentDetailsFragment fragment) {
		return fragment.downloadPanel;
	}

	public static ImageView getSpinnerView(ContentDetailsFragment fragment) {
		return fragment.spinnerView;
	}

	public static boolean isShifted(ContentDetailsFragment fragment) {
		return fragment.shifted;
	}

	public static void refreshFragmentButtons(ContentDetailsFragment fragment) {
		fragment.refreshButtons();
	}

	public static Animation getSpinAnimation(ContentDetailsFragment fragment) {
		return fragment.spinAnimation;
	}

	public static boolean isCancelRequested(ContentDetailsFragment fragment) {
		return fragment.cancelRequested;
	}

	public static LinearLayout getPlaybackPanel(ContentDetailsFragment fragment) {
		return fragment.playbackPanel;
	}

	public static ImageButton getPauseButton(ContentDetailsFragment fragment) {
		return fragment.pauseButton;
	}

	public static String getContentId(ContentDetailsFragment fragment) {
		return fragment.contentId;
	}

	public static Integer getProgressValue(ContentDetailsFragment fragment) {
		return fragment.progressValue;
	}

	public static SimpleDateFormat getExpiryFormat(
			ContentDetailsFragment fragment) {
		return fragment.expiryFormat;
	}

	public static Date getNow(ContentDetailsFragment fragment) {
		return fragment.now;
	}

	public static Date getExpiration(ContentDetailsFragment fragment) {
		return fragment.expiration;
	}

	public static TextView getStatusText(ContentDetailsFragment fragment) {
		return fragment.statusText;
	}

	public static TabbedContentDetailsActivity getDetailsActivity(
			ContentDetailsFragment fragment) {
		return fragment.activity;
	}

	/**
	 * Returns the buttons and the download panel to the not-downloaded look; shifted and the
	 * content's download state are left unchanged.
	 */
	public void downloadError() {
		secondaryButton.setText("Listen Later");
		primaryButton.setText("Listen Now");
		secondaryButton
				.setBackgroundResource(R.drawable.acoustik_orange_button_background_r);
		pauseButton.setImageResource(R.drawable.ic_pause);
		downloadPanel.setVisibility(View.GONE);
		setProgress(0);
		spinnerView.clearAnimation();
		spinnerView
				.setImageResource(R.drawable.ic_stat_alert_icon);
		spinnerView.setVisibility(View.INVISIBLE);
	}

}
// end class
