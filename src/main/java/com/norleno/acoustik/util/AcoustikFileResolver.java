package com.norleno.acoustik.util;

import com.norleno.acoustik.Acoustik;
import com.norleno.acoustik.AcoustikConstants;
import com.norleno.acoustik.ContentAction;
import com.norleno.acoustik.R;
import com.norleno.acoustik.exceptions.AcoustikException;
import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;
import com.norleno.catalistdigital.mobile.core.util.CryptoGrowingFileInputStream;
import com.norleno.catalistdigital.mobile.core.util.FileResolver;
import com.norleno.catalistdigital.mobile.core.util.MrCrypto;
import com.norleno.catalistdigital.mobile.core.util.SeekableInputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Implementation of a {@link FileResolver} that supports Acoustik content control
 */
public class AcoustikFileResolver implements FileResolver {

	protected Acoustik acoustik;
	
	public AcoustikFileResolver(Acoustik acoustik) {
		super();
		this.acoustik = acoustik;
	}
	
	/**
	 * Return an instance of a {@link SeekableInputStream} that knows about this data
	 * @param uri The resource identifier for the {@link SeekableInputStream}
	 * @return An instance of an {@link SeekableInputStream}
	 * @throws IOException Thrown when there are problems creating a valid instance
	 */
	@Override
	public SeekableInputStream getSeekableInputStream(String uri)
			throws IOException {
		MobileContentChapter contentMetaData = null;
		ContentAction actions = new ContentAction(acoustik);
        // Chapters are looked up by full media URL, so uri must be the part that follows the
        // audio_server prefix.
        contentMetaData = actions.getChapterByUrl(acoustik.getResources().getString(R.string.audio_server) + uri);
		File f = null;
		try {
			// A null chapter makes getChapterFile throw, which is reported here as
			// FileNotFoundException.
			f = AcoustikContentUtils.getChapterFile(acoustik, contentMetaData);
		} catch (AcoustikException e) {
			throw new FileNotFoundException();
		}
		Long length = null;
		try {
			// A null or non-numeric file size becomes an IOException rather than a runtime
			// exception.
			length = Long.valueOf(contentMetaData.getFileSize());
		} catch (NumberFormatException e) {
			throw new IOException("Chapter size not correct.");
		}
		String key = contentMetaData.getKey();
		try {
			// CHUNK_SIZE is 20480, the same chunkSize that getPlaylist requests. 1024*1024 is
			// 1,048,576.
			MrCrypto crypto = new MrCrypto(AcoustikConstants.CHUNK_SIZE);
			return new CryptoGrowingFileInputStream(f, length, crypto, key, 1024*1024);
		} catch (MrCrypto.MrCryptoException e) {
			// Crypto setup failures are wrapped so callers only handle IOException.
			throw new IOException(e);
		}
	}
	
	/**
	 * Provides information about the length of data provided by this resolver
	 * @param uri
	 * @return
	 */
	@Override
	public long getLength(String uri) {
		MobileContentChapter contentMetaData = null;
		ContentAction actions = new ContentAction(acoustik);
        contentMetaData = actions.getChapterByUrl(acoustik.getResources().getString(R.string.audio_server) + uri);
		// Unlike getSeekableInputStream, a null or non-numeric size here throws
		// NumberFormatException unwrapped.
		return Long.valueOf(contentMetaData.getFileSize());
	}
}
