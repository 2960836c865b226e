/*
 * Holds one article row from the lists: its id, title, description, picture URL and like count. It
 * is Serializable so it can travel in an Intent.
 */
package com.quaterix.learningyouth.bean;

import java.io.Serializable;

/**
 * 文章列表项
 */
public class ArticleBean implements Serializable {
	private String aid;
	private String title;
	private String description;
	private String pic;
	private String likes;

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPic() {
		return pic;
	}

	public String getLikes() {
		return likes;
	}

	/**
	 * The only setter, so the like count can be updated locally after a like.
	 */
	public void setLikes(String likes) {
		this.likes = likes;
	}
}
