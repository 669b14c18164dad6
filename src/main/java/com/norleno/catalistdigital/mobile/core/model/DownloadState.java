/*
 * The download lifecycle states a content item or a chapter can be in.
 */
package com.norleno.catalistdigital.mobile.core.model;

public enum DownloadState {

	NOT_DOWNLOADED,
	DOWNLOADED,
	DOWNLOADING,
	DOWNLOAD_PAUSED,
	DOWNLOAD_ERROR
}
