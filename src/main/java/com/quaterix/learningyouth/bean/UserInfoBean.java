/*
 * Holds the logged-in user's numeric id, name and avatar URL, with no setters.
 */
package com.quaterix.learningyouth.bean;

/**
 * 登录用户信息
 */
public class UserInfoBean {
	private int uid;
	private String username;
	private String avatar;

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}
}
