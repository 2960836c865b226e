/*
 * Binds a list of ArticleBean to rows of view_adapter_news, showing the title, the description,
 * the like count in brackets and a picture loaded by Universal Image Loader. The list given to the
 * constructor is held and changed in place. refresh appends to it, clearList empties it and
 * updateList replaces one entry, and each of them then calls notifyDataSetChanged so the ListView
 * redraws. Rows are reused through a ViewHolder kept in each row view's tag.
 */
package com.quaterix.learningyouth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.bean.ArticleBean;

import java.util.ArrayList;

/**
 * Article rows. refresh appends a page; the list screens call clearList first on page 1.
 */
public class NewsAdapter extends BaseAdapter
{
	private Context mcontext;
	/**
	 * The caller's own list object, not a copy, so the caller and this adapter see the same
	 * entries.
	 */
	private ArrayList<ArticleBean> mlist;

	public NewsAdapter(Context context, ArrayList<ArticleBean> mlist)
	{
		this.mcontext = context;
		this.mlist = mlist;
	}

	@Override
	public int getCount() {
		return this.mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it changes when rows are inserted before it or the list
		// is cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in the tag, so the inflate and
		// findViewById lookups run only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.view_adapter_news, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tvDescription = (TextView)convertView.findViewById(R.id.tv_description);
			holder.tvZan = (TextView)convertView.findViewById(R.id.tv_zan);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ArticleBean articleBean = this.mlist.get(position);
		holder.tvTitle.setText(articleBean.getTitle());
		holder.tvDescription.setText(articleBean.getDescription());
		// likes is text from the server, shown in brackets, e.g. "12" becomes "(12)"; a null value
		// shows as "(null)".
		holder.tvZan.setText("(" + articleBean.getLikes() + ")");
		// Loading runs in the background, and a recycled ImageView is pointed at the new row's
		// picture, so a late picture from an earlier row does not stay in it.
		ImageLoader.getInstance().displayImage(articleBean.getPic(), holder.img);
		return convertView;
	}

	public void refresh(ArrayList<ArticleBean> list) {
		// Appends a page; it does not replace the list, so page 1 needs clearList first or the
		// rows repeat.
		this.mlist.addAll(list);
		this.notifyDataSetChanged();
	}

	public void clearList() {
		this.mlist.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Puts the article that came back from the detail screen in its row.
	 */
	public void updateList(ArticleBean articleBean, int position) {
		// position must be an existing index or set throws; the row keeps its place and only its
		// content changes.
		this.mlist.set(position, articleBean);
		this.notifyDataSetChanged();
	}

	private class ViewHolder{
		private ImageView img;
		private TextView tvTitle;
		private TextView tvDescription;
		private TextView tvZan;
	}
}
