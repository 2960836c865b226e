/*
 * Turns JSON text into bean objects with Gson: three methods read a JSON array into an ArrayList
 * of one bean type, and two read a single JSON object into one bean. Each call makes a fresh Gson
 * instance and keeps no state.
 */
package com.quaterix.learningyouth.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaterix.learningyouth.bean.AdvertiseBean;
import com.quaterix.learningyouth.bean.ArticleBean;
import com.quaterix.learningyouth.bean.ArticleDeatilBean;
import com.quaterix.learningyouth.bean.CommentsBean;
import com.quaterix.learningyouth.bean.UserInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
	/**
	 * 首页轮播集合
	 */
	public static ArrayList<AdvertiseBean> getHomeViewPagerList(String gsonStr){
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the List<AdvertiseBean> element type that erasure
		// would otherwise drop; Gson fills a List with an ArrayList, which is why the assignment
		// to ArrayList works.
		Type listType = new TypeToken<List<AdvertiseBean>>(){}.getType();
		ArrayList<AdvertiseBean> list = gson.fromJson(gsonStr, listType);
		return list;
	}
	
	// 文章集合
	public static ArrayList<ArticleBean> getArticleList(String gsonStr){
		Gson gson = new Gson();
		Type listType = new TypeToken<List<ArticleBean>>(){}.getType();
		ArrayList<ArticleBean> list = gson.fromJson(gsonStr, listType);
		return list;
	}
	
	// 文章详情
	public static ArticleDeatilBean getArticleDetail(String data) {
		Gson gson = new Gson();
		ArticleDeatilBean evalEntity = gson.fromJson(data, ArticleDeatilBean.class);
		return evalEntity;
	}
	
	/**
	 * 获取用户信息
	 */
	public static UserInfoBean getUserInfo(String data){
		Gson gson = new Gson();
		UserInfoBean userInfo = gson.fromJson(data, UserInfoBean.class);
		return userInfo;
	}
	
	/**
	 * 评论集合
	 */
	public static ArrayList<CommentsBean> getCommentsList(String gsonStr){
		Gson gson = new Gson();
		Type listType = new TypeToken<List<CommentsBean>>(){}.getType();
		ArrayList<CommentsBean> list = gson.fromJson(gsonStr, listType);
		return list;
	}
}
