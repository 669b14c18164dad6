/*
 * Downloads every chapter of one audiobook on a background thread, writes each to a file and
 * reports back through intents. doInBackground checks the network and fetches the chapter playlist
 * from ContentAuthenticationManager. For each chapter not yet marked downloaded, it gets a stream
 * key, builds a URL and streams the HTTP body into the chapter file in CHUNK_SIZE blocks,
 * recording state through ContentAction. Running byte totals go to onProgressUpdate, which
 * broadcasts them locally, and finished chapters and the final result reach AudioDownloadService
 * through startService with serviceIntent. cancelDownload and pauseDownload set flags the worker
 * polls between steps, and the returned code (-1 error, 0 cancelled, 1 complete, 2 paused) picks
 * the action onPostExecute sends.
 */
package com.norleno.acoustik.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.norleno.acoustik.AcoustikConstants;
import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.exceptions.AcoustikException;
import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.util.AcoustikContentUtils;
import com.norleno.acoustik.util.ContentAuthenticationManager;
import com.norleno.catalistdigital.mobile.core.model.DownloadState;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.norleno.catalistdigital.mobile.core.util.MrCrypto;
import com.norleno.catalistdigital.mobile.core.util.MrCrypto.MrCryptoException;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * There is one AudioDownloadTask per content download.
 */
public class AudioDownloadTask extends
		AsyncTask<AcoustikMobileContent, Integer, Integer> {

	/**
	 * Used only in onPostExecute, to read the start time stored under "downloadTime" plus the
	 * content id.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	/**
	 * Passed to buildURL for every chapter URL this task requests.
	 */
	private String devTestKey;
	private String devDemoKey;
	/**
	 * One client serves both the authentication calls and the chapter GET requests.
	 */
	private HttpClient httpClient;
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;

	/**
	 * Rebuilt from the service's application context on each run; it looks up stored chapters and
	 * sizes and saves chapter changes.
	 */
	private ContentAction contentAction;
	/**
	 * The stored record of the chapter being processed, sent with chapter-complete and error
	 * messages; after a run it still holds the last chapter reached.
	 */
	private MobileContentChapter currentChapter;
	private boolean running;
	/**
	 * cancelled and paused are written by cancelDownload and pauseDownload from another thread and
	 * polled by doInBackground at fixed checkpoints.
	 */
	private boolean cancelled;
	private boolean paused;
	/**
	 * Set on each path that returns -1 and sent as the "error" extra by onPostExecute.
	 */
	private String errorMessage;
	/**
	 * Taken from params[0] and cleared at the end of onPostExecute; onProgressUpdate and
	 * onPostExecute send nothing while it is null.
	 */
	private AcoustikMobileContent content;
	private Integer downloadSize;
	private Integer lastProgress;

	private AudioDownloadService service;
	/**
	 * progressIntent and progressExtras are reused for every broadcast, so each update overwrites
	 * the same keys.
	 */
	private Intent progressIntent;
	private Intent completeIntent;
	private Intent serviceIntent;
	private Bundle progressExtras;

	/**
	 * One-based count of chapters, used only to build the done message.
	 */
	private int chapterIndex;
	private String contentId;
	private String chapterId;
	private ContentAuthenticationManager authManager;
	private String authToken;
	private String downloadUrl;
	private String streamKey;
	/**
	 * Running byte total across all chapters of the run, including the stored sizes of chapters
	 * already downloaded; this is the progress value published.
	 */
	private int downloadedBytes;

	public AudioDownloadTask() {
		this.devTestKey = "devtest";
		this.devDemoKey = "devdemo";
		this.httpClient = new DefaultHttpClient();
		this.running = false;
		this.service = null;
		// Leaves service null, so the intent names no component. doInBackground and the callbacks
		// call methods on service, so a download needs the two-argument constructor.
		this.serviceIntent = new Intent();
	}

	/**
	 * The service supplies the context for system services, ContentAction and startService;
	 * authToken goes into the playlist, stream key and URL calls.
	 */
	public AudioDownloadTask(AudioDownloadService service, String authToken) {
		this.service = service;
		this.httpClient = new DefaultHttpClient();
		this.authToken = authToken;
		this.running = false;
		this.devTestKey = "devtest";
		this.devDemoKey = "devdemo";
	
		this.progressExtras = new Bundle();
		this.progressIntent = new Intent("com.norleno.acoustik.action.DOWNLOAD_PROGRESS");
		this.completeIntent = new Intent("com.norleno.acoustik.action.DOWNLOAD_CHAPTER_COMPLETE");
		
		// Names AudioDownloadService explicitly, so every startService from this task reaches it;
		// the one instance carries extras from message to message.
		this.serviceIntent = new Intent(this.service, AudioDownloadService.class);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	

	
	/**
	 * Synchronized on the task; the integer it returns is handed to onPostExecute on the UI
	 * thread.
	 */
	@Override
	protected synchronized Integer doInBackground(AcoustikMobileContent... params) {
		running = true;
		errorMessage = null;	
		chapterIndex = 1;	
		File chapterFile = null;
		FileOutputStream fout = null;

		currentChapter = null;
		downloadedBytes = 0;
		// Clearing cancelled here drops a cancel made before the run began; paused is not reset,
		// so a pause set earlier makes the run return 2 at its first pause check.
		cancelled = false;

		// Check for network availability
		connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which is treated the
		// same as not connected.
		if (networkInfo == null || !networkInfo.isConnected()) {
			errorMessage = "Error downloading audio. No network connection.";
			return -1;
		}

		contentAction = new ContentAction(service.getApplicationContext());

		if (cancelled) {
			Log.e("AudioDownloadTask", "TASK CANCELLED. RETURNING...");
			return 0;
		}
		
		if (paused) {
			return 2;
		}

		content = params[0];
		contentId = content.getContentId();

		// Pass the content ISBN to the service
		if (!content.getLibraryIsbn().equals("")) {
			// The library ISBN is used first, the retail ISBN only when the library one is empty,
			// and no key is added if both are empty.
			serviceIntent.putExtra("content.isbn.key",content.getLibraryIsbn());
		} else if (!content.getRetailIsbn().equals("")) {
			serviceIntent.putExtra("content.isbn.key",content.getRetailIsbn());
		}

		downloadSize = contentAction.getDownloadSize(content.getContentId());

		// Set authentication tool with service context
		authManager = new ContentAuthenticationManager(service.getApplicationContext(), this.httpClient);

		// Get chapter list
		ArrayList<MobileContentChapter> chapterList;
		try {	
			// The cast needs the playlist to be an ArrayList; an empty or null list ends the run
			// with -1 before any file is touched.
			chapterList = (ArrayList<MobileContentChapter>) authManager.getPlaylist(this.contentId,this.authToken,"1");
		
			if(chapterList == null || chapterList.size() <= 0) {
				errorMessage = "Error downloading audiobook. Please try again later.";
				return -1;
			}
			Log.e("AudioDownloadTask","chapterLIst size is " + chapterList.size());
			
			this.chapterIndex = 1;
		} catch(AcoustikException e) {
			errorMessage = e.getMessage();
			return -1;
		}

	
		String state = Environment.MEDIA_MOUNTED;
		if (!Environment.MEDIA_MOUNTED.equals(state)) {

			// Don't let download continue if external storage is not mounted or it's just going to crash
			errorMessage = "Unable to save audiobook. External storage not found.";
			return -1;
		}
		
		// The content directory is created before any chapter file is requested inside it.
		AcoustikContentUtils.createContentDirectory(service, content);

		// Start downloading chapters
		for (MobileContentChapter chapter : chapterList) {
			// The playlist entry supplies the media URL and key, while the stored record, matched
			// by part and chapter number, supplies the download state and the file location.
			currentChapter = contentAction.getChapter(content.getContentId(),
					chapter.getPartNumber(),
					chapter.getChapterNumber());

			if (currentChapter == null) {
				Log.e("AudioDownloadTask",
						"Chapter not found for content "
								+ content.getContentId()
								+ ", part " + chapter.getPartNumber()
								+ ", chapter "
								+ chapter.getChapterNumber());
				errorMessage = "Chapter details not found for "
						+ content.getTitle();

				return -1;
			}

			if (cancelled) {
				Log.e("AudioDownloadTask", "TASK CANCELLED. RETURNING...");

				return 0;
			}
			
			if (paused) {
				return 2;
			}
			
			// Chapters already marked DOWNLOADED are skipped, so a resumed run fetches only the
			// unfinished ones.
			if (currentChapter.getDownloadState() != DownloadState.DOWNLOADED) {
				try {
					if (cancelled) {
						Log.e("AudioDownloadTask", "TASK CANCELLED. RETURNING...");
						return 0;
					} else {
						chapterFile = AcoustikContentUtils.getChapterFile(service, currentChapter);
					}
				} catch (AcoustikException e) {
					Log.e("AudioDownloadTask","Exception occurred trying to download content for " + currentChapter.getContentId());
					
					errorMessage = "Unable to download audio for " + content.getTitle();
					return -1;
				}

				this.chapterId = currentChapter.getChapterId();

				// Get stream key for chapter and build the download URL
				try {
					String mediaUrl = chapter.getMediaUrl();
					// The stream key is fetched again for each chapter, and any exception here
					// ends the whole run with -1.
					this.streamKey = authManager.getSKey(this.authToken, mediaUrl);
					this.downloadUrl = authManager.buildURL(mediaUrl, this.devTestKey, streamKey, authToken,"1");
					
				} catch(Exception e) {
					Log.e("AudioDownloadTask", "Error authenticating for content. " + e.getClass().getSimpleName() + ": " + e.getMessage()) ;
					errorMessage = e.getMessage();
					
					return -1;
				}
				
				HttpGet httpGet = new HttpGet(downloadUrl);

				// Reach out to API and start downloading chapter to download directory
				// in 20k chunks
				int bytesRead;
				long contentLength;
				InputStream downloadStream;
				
				try {
					HttpResponse response = httpClient.execute(httpGet);
					// getContentLength returns -1 when the server sends no length.
					contentLength = response.getEntity().getContentLength();
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						MrCrypto crypto = new MrCrypto(AcoustikConstants.CHUNK_SIZE);
						// MrCrypto derives the playable size from the encrypted length using
						// CHUNK_SIZE, and this is saved before any of the body is read.
						String fileSize = Long.toString(crypto.originalSize(contentLength));
						currentChapter.setFileSize(fileSize);
						contentAction.updateChapter(currentChapter);
						
						downloadStream = new BufferedInputStream(response.getEntity().getContent(),AcoustikConstants.CHUNK_SIZE);
					} else {
						this.errorMessage = response.getStatusLine().getReasonPhrase();
						Log.e("AudioDownloadTask", "Error response from HTTP server: " + errorMessage );
						
						return -1;
					}
				
				} catch (Exception ex) {
					Log.e("AudioDownloadTask", "Error downloading audio: " + ex.getMessage());
					errorMessage = ex.getMessage();
					
					return -1;
				} 

				try {
					if (cancelled && !chapterFile.exists()) {
						Log.e("AudioDownloadTask","TASK CANCELLED. RETURNING...");
						
						return 0;
					}
					
					// FileOutputStream truncates an existing file, so a chapter left DOWNLOADING
					// by a pause starts again from byte zero.
					fout = new FileOutputStream(chapterFile);
					
					// Store decryption key for this part
					String encryptionKey = chapter.getKey();
					// The key from the playlist entry is copied onto the stored record so the file
					// can be decoded later.
					currentChapter.setKey(encryptionKey);

					currentChapter.setDownloadState(DownloadState.DOWNLOADING);
					
					// Update chapter with contentKey
					contentAction.updateChapter(currentChapter);
					
					byte[] buffer = new byte[AcoustikConstants.CHUNK_SIZE];

					// loop until we reach total downloaded bytes from reported content length
					int totalBytesThisChapter = 0;
					// With a body of 2.5 times CHUNK_SIZE, the passes add C, C and 0.5C and then
					// stop; if the length is -1, the loop body never runs.
					while (totalBytesThisChapter < contentLength) {

						if (cancelled) {
							Log.e("AudioDownloadTask","TASK CANCELLED. RETURNING...");
							downloadStream.close();
							fout.close();
							
							return 0;
						}
						
						if (paused) {
							downloadStream.close();
							fout.close();
							
							return 2;
						}

						// increment offset and save buffer to file
						int offset = 0;

						// read until chunk read is 20k (unless
						// cancelled)
						while ((bytesRead = downloadStream.read(buffer, offset, AcoustikConstants.CHUNK_SIZE - offset)) != -1) {
							offset += bytesRead;
							if (offset == AcoustikConstants.CHUNK_SIZE || bytesRead == -1 || cancelled == true || paused == true) {
								break;
							}
						}

						if (cancelled) {
							 Log.e("AudioDownloadTask","TASK CANCELLED. RETURNING...");
							return 0;
						}
					
						if (paused) {
							return 2;
						}

						// A pass that read nothing means the stream ended before the reported
						// length, which becomes a -1 result.
						totalBytesThisChapter += offset;
						downloadedBytes += offset;
						// publishProgress queues the total for onProgressUpdate on the UI thread.
						this.publishProgress(Integer.valueOf(downloadedBytes));

						fout.write(buffer, 0, offset);
						if (offset == 0) {
							this.errorMessage = "Download has stopped. Please check connection.";
							return -1;
						}

					}
					
					String chapterDoneMessage = "Done with chapter " + this.chapterIndex
									+ ". Flushing and closing buffers.";

					// notify service that the chapter is complete
					if (cancelled) {
						Log.e("AudioDownloadTask","TASK CANCELLED. RETURNING...");
						
						return 0;
					}
					
					if (paused) {
						return 2;
					}
					
					// serviceIntent is reused for every message, so extras put earlier, such as
					// the ISBN and the chapter object, stay on it for later actions. A copy is
					// sent, so a host that keeps the started intent by reference still gets this
					// chapter after the next message changes serviceIntent.
					serviceIntent.setAction("com.norleno.acoustik.action.DOWNLOAD_CHAPTER_COMPLETE");
					if (!content.getLibraryIsbn().equals("")) {
						serviceIntent.putExtra("content.isbn.key",content.getLibraryIsbn());
					} else if (!content.getRetailIsbn().equals("")) {
						serviceIntent.putExtra("content.isbn.key",content.getRetailIsbn());
					}

					serviceIntent.putExtra("content.chapter.object", currentChapter);
					service.startService(new Intent(serviceIntent));

				} catch (FileNotFoundException ex) {
					errorMessage = "Error saving audio file. Please check filesystem.";
					Log.e("AudioDownloadTask", this.errorMessage);
					
					return -1;
				} catch (MrCryptoException mce) {
					errorMessage = "Codec error saving audio to device.";
					Log.e("AudioDownloadTask", this.errorMessage);
					
					return -1;
				} catch (IOException ex) {
					errorMessage = "I/O error saving audio file. Please check filesystem.";
					Log.e("AudioDownloadTask", this.errorMessage);
					
					return -1;
				} finally {
					try {
						if (fout != null) {
							fout.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			} else {
				// Adds the stored size so progress for a resumed download counts chapters finished
				// earlier.
				downloadedBytes += contentAction.getChapterSize(contentId, currentChapter.getPartNumber(), currentChapter.getChapterNumber()).intValue();
				this.publishProgress(Integer.valueOf(downloadedBytes));
			}

			// check for cancelled or paused status before moving to the
			// next chapter
			if (cancelled) {
				// Removes the file most recently assigned to chapterFile, if any, when a cancel is
				// seen after a chapter finishes.
				if (chapterFile != null) {
					chapterFile.delete();
				}
				
				Log.e("AudioDownloadTask","RETURNING...");
				return 0;
			}
		
			if (paused) {
				return 2;
			}
			
			// Moves to the next chapter only after the cancel and pause checks pass for this one.
			this.chapterIndex++;
		}

		// whole download is complete

		return 1;
	}

	public String getCurrentDownloadId() {
		return this.contentId;
	}

	public String getCurrentChapterDownloadId() {
		return this.chapterId;
	}
	
	public boolean isRunning() {
		return this.running;
	}

	public boolean isPausedOrCancelled() {
		return this.paused || this.cancelled;
	}

	/**
	 * Runs on the UI thread with the running byte total as progress[0].
	 */
	@Override
	public void onProgressUpdate(Integer... progress) {
		// Check for message duplicates from task	
		if (progress[0] != lastProgress) {
			this.lastProgress = progress[0];
		}

		// Broadcast download progress to pass back to UI
		if (content != null) {
			progressExtras.putString("content.id", content.getContentId());
			progressExtras.putInt("message.download.progress",progress[0]);

			double conversion;
			try {
				// The content's download size is a megabyte string parsed in the default locale,
				// so "12.5" gives 12.5 × 1,048,576 = 13,107,200 bytes; anything unparseable gives
				// 0.
				conversion = NumberFormat.getInstance().parse(
						content.getDownloadSize()).doubleValue();
			} catch (Exception e) {
				conversion = 0.0;
			}

			double totalDownloadSize = conversion * 1024d * 1024d;

			try {
				progressExtras.putInt(
						"message.download.totalsize",
						(int) totalDownloadSize);
			} catch (NumberFormatException nfe) {
				progressExtras.putInt("message.download.totalsize", 0);
			}

			progressIntent.putExtras(progressExtras);
			// A local broadcast stays inside this app's process, so only in-app receivers get
			// progress.
			LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(progressIntent);
		}
	}

	/**
	 * Runs on the UI thread with the code from doInBackground.
	 */
	@Override
	public void onPostExecute(Integer result) {
		// if the download failed, was cancelled or paused, notify the service,
		// otherwise mark the content complete
		if (result == -1
				|| result == 0 || result == 2) {
			// A run that fails before reading params[0], such as one with no network, leaves
			// content null, so no error or pause message is sent.
			if (content != null) {
				if (result == -1) {
					serviceIntent
							.setAction("com.norleno.acoustik.action.DOWNLOAD_ERROR");
					serviceIntent.putExtra("error",
							this.errorMessage);
					serviceIntent.putExtra(
							"content.chapter.object",
							currentChapter);
					
					Log.e("AudioDownloadTask", "download error");
				
				} else if (result == 0) {
					serviceIntent
							.setAction("com.norleno.acoustik.action.DOWNLOAD_CANCELLED");
					// A cancel goes out as both a local broadcast and a service start, and the
					// early return skips the clearing of content.
					LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(serviceIntent);
					service.startService(serviceIntent);
					return;
				
				} else if (result == 2) {
					// The paused message carries whatever extras earlier messages left on
					// serviceIntent.
					serviceIntent.setAction("com.norleno.acoustik.action.DOWNLOAD_PAUSED");
				}

				service.startService(serviceIntent);

			}

		} else {
			// The success path reads the start time saved for this content to time the download
			// for analytics.
			preferences = PreferenceManager.getDefaultSharedPreferences(service);
			
			if (preferences.contains("downloadTime" + content.getContentId())) {
				long timerStart = preferences.getLong("downloadTime"
						+ content.getContentId(), 0);
				if (timerStart != 0) {
					Calendar calendar = Calendar.getInstance();
					// Integer division truncates, so a start at 1,000,000 ms with now at 1,095,500
					// ms gives 95 seconds.
					long duration = ((calendar.getTime().getTime() - timerStart) / 1000);

					String durationMessage = "Download took " + duration
							+ " seconds.";

					EasyTracker.getTracker().sendEvent("Content",
							"Download Complete", content.getContentId(),
							duration);
					BugSenseHandler.leaveBreadcrumb("Download Complete");
				} else {
					EasyTracker.getTracker().sendEvent("Content",
							"Download Complete", content.getContentId(), null);
					BugSenseHandler.leaveBreadcrumb("Download Complete");
				}

				editor = preferences.edit();
				editor.remove("downloadTime" + content.getContentId());
			}

			// notify service that the whole download is complete
			serviceIntent.setAction("com.norleno.acoustik.action.DOWNLOAD_COMPLETE");
			// The complete message also still holds the ISBN and the last chapter object put on
			// serviceIntent earlier.
			serviceIntent.putExtra("content.id", content.getContentId());
			service.startService(serviceIntent);
		
		}

		// Clearing content makes any progress update that arrives later send nothing.
		content = null;
	}
	
	
	/**
	 * Only sets the flag; doInBackground stops at its next check and returns 0.
	 */
	public void cancelDownload() {
		this.cancelled = true;
	}
	
	/**
	 * Only sets the flag; doInBackground returns 2 at its next check, leaving the current chapter
	 * DOWNLOADING.
	 */
	public void pauseDownload() {
		this.paused = true;
	}
}
