/*
 * Holds an article's full detail: title, source, body content and like count, all as text.
 */
package com.quaterix.learningyouth.bean;

/**
 * 文章详情
 */
public class ArticleDeatilBean {
	private String title;
	private String source;
	private String content;
	private String likes;

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getContent() {
		return content;
	}

	public String getLikes() {
		return likes;
	}
}
