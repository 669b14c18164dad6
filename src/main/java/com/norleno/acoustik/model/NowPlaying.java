package com.norleno.acoustik.model;

import com.norleno.catalistdigital.mobile.core.model.MobileContentChapter;

/**
 * Pairs a title with one of its chapters. Nothing here checks that the chapter belongs to the
 * content, so callers must set both together.
 */
public class NowPlaying {

	private AcoustikMobileContent content;
	private MobileContentChapter chapter;
	/**
	 * @return the content
	 */
	public AcoustikMobileContent getContent() {
		return content;
	}
	/**
	 * @param content the content to set
	 */
	public void setContent(AcoustikMobileContent content) {
		this.content = content;
	}
	/**
	 * @return the chapter
	 */
	public MobileContentChapter getChapter() {
		return chapter;
	}
	/**
	 * @param chapter the chapter to set
	 */
	public void setChapter(MobileContentChapter chapter) {
		this.chapter = chapter;
	}
	
	
	
	
}
