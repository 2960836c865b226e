/*
 * Shows learning-share articles in rows built exactly as NewsAdapter builds them, adding no
 * behaviour of its own.
 */
package com.quaterix.learningyouth.adapter;

import android.content.Context;

import com.quaterix.learningyouth.bean.ArticleBean;

import java.util.ArrayList;

/**
 * 学习分享列表，行与新闻列表相同
 */
public class LearnAdapter extends NewsAdapter
{
	public LearnAdapter(Context context, ArrayList<ArticleBean> mlist)
	{
		super(context, mlist);
	}
}
