package com.norleno.acoustik.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norleno.acoustik.model.AcoustikMobileContent;
import com.norleno.acoustik.util.AcoustikContentUtils;

import java.io.File;

/**
 * Task to delete a given AcoustikMobileContent from the filesystem.
 * The content directory is renamed, then deleted recursively. <br/><br/>
 * If no AcoustikMobileContent is given, the entire directory is renamed
 * and deleted.
 *
 */
public class DeleteContentTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	private int deletedCount = 0;
	private AcoustikMobileContent content;
	private File contentFile;
	
	public DeleteContentTask(Context context, AcoustikMobileContent content) {
		this.context = context;
		this.content = content;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		// The millisecond timestamp gives the renamed directory a name that differs per call.
		long timestamp = System.currentTimeMillis();
		
		if (content == null) {
			// If content is null, delete EVERYTHING.
			contentFile = AcoustikContentUtils.getAudioRootDirectory(context).getParentFile();
			// The whole tree is renamed to the audio directory path with "audio" replaced by the
			// timestamp, e.g. ".../audio" becomes ".../1700000000000".
			File temp = new File(AcoustikContentUtils.getAudioDir(context).replace("audio", String.valueOf(timestamp)));
			contentFile.renameTo(temp);
		} else {
			// Delete just this one content.
			contentFile = AcoustikContentUtils.getContentDirectory(context, content);
			File temp = new File(contentFile.getParentFile(), String.valueOf(timestamp));
			if (contentFile.renameTo(temp)) {
				contentFile = temp;
			}
		}
		
		deleteEverything(contentFile);
		return null;
	}

	/**
	 * Recursively delete all directories and files starting from the passed
	 * in file, skipping the database directory.
	 * 
	 * @param file the given File to start removing data from.
	 */
	protected void deleteEverything(File file) {
		// Slashes become spaces and the ends are trimmed, so "/a/db/" and "/a/db" both compare as
		// "a db".
		String path = file.toString().replace('/', ' ').trim();
		String dbPath = AcoustikContentUtils.getDBDir(context).replace('/', ' ').trim();
		Log.e(this.getClass().getSimpleName(), "compareTo(NEW) " + String.valueOf(path.compareTo(dbPath)));
		if (file.isDirectory()) {
			if (file.listFiles() != null) {
				// The database directory and everything under it are kept. The early return also
				// skips deleting the directory itself.
				if (!(path.compareTo(dbPath)==0)) {
					for (File child : file.listFiles()) {
						deletedCount++;
						deleteEverything(child);
						if (!child.isDirectory()) {
							child.delete();
						}
					}
				} else {
					return;
				}
			}
		}
		// File.delete fails on a non-empty directory, so children are removed first by the
		// recursion above.
		file.delete();
	}
	
}
