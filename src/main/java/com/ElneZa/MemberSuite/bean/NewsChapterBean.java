/*
 * Pairs a chapter code with a chapter name in a mutable bean whose accessors store and return each
 * value unchanged; both are null until set.
 */
package com.ElneZa.MemberSuite.bean;

public class NewsChapterBean {
	private String CHAPTER_CODE;
	private String CHAPTER_NAME;

	public String getCHAPTER_CODE() {
		return CHAPTER_CODE;
	}

	public void setCHAPTER_CODE(String CHAPTER_CODE) {
		this.CHAPTER_CODE = CHAPTER_CODE;
	}

	public String getCHAPTER_NAME() {
		return CHAPTER_NAME;
	}

	public void setCHAPTER_NAME(String CHAPTER_NAME) {
		this.CHAPTER_NAME = CHAPTER_NAME;
	}

}
