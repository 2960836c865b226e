/*
 * Holds one comment: its numeric id, author name, city, text, like count and creation time as
 * text.
 */
package com.quaterix.learningyouth.bean;

/**
 * 评论
 */
public class CommentsBean {
	private int cid;
	private String username;
	private String city;
	private String content;
	private String likes;
	private String createtime;

	public int getCid() {
		return cid;
	}

	public String getUsername() {
		return username;
	}

	public String getCity() {
		return city;
	}

	public String getContent() {
		return content;
	}

	public String getLikes() {
		return likes;
	}

	/**
	 * Lets the like count shown for a comment be changed locally after a like.
	 */
	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getCreatetime() {
		return createtime;
	}
}
