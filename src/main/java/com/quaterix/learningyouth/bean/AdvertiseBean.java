/*
 * Holds one home carousel slide: its name, its picture URL and its link. It is Serializable so it
 * can be passed in an Intent.
 */
package com.quaterix.learningyouth.bean;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class AdvertiseBean implements Serializable {
	private String slidename;
	private String slidepic;
	private String slideurl;

	public String getSlidename() {
		return slidename;
	}

	public String getSlidepic() {
		return slidepic;
	}

	public String getSlideurl() {
		return slideurl;
	}
}
