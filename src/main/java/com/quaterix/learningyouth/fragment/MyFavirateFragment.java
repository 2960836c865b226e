/*
 * Shows the logged-in user's saved articles in a pull-to-refresh list loaded page by page from the
 * server. A tap opens an article in DetailActivity, and a long press removes it from the saved
 * set. Every load goes through MyFavirateAsyTask, which fetches one page for the uid stored in
 * preferences and, back on the UI thread, replaces the list for page 1 or appends to it for later
 * pages; the shared pagePosition field holds the last page asked for. DeleteArticleTask sends the
 * removal and on success reloads from page 1. onCreateView must run initView before initData and
 * addLisener, because both use the views and adapter it creates.
 */
package com.quaterix.learningyouth.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.activity.DetailActivity;
import com.quaterix.learningyouth.adapter.NewsAdapter;
import com.quaterix.learningyouth.bean.ArticleBean;
import com.quaterix.learningyouth.http.HttpKit;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;
import com.quaterix.learningyouth.util.GsonUtils;
import com.quaterix.learningyouth.util.SharePreferencesUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 * 
 */
public class MyFavirateFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
	
	/**
	 * Request code that links the DetailActivity launch in addLisener to the result checked in
	 * onActivityResult.
	 */
	private static final int REQUEST_DETAIL_STATE = 1;
	private ImageView btnBack;
	private PullToRefreshListView listViewRefresh;
	private ListView mListView;
	private LinearLayout noDataLin;
	private ArrayList<ArticleBean> mlist;
	private NewsAdapter madapter;
	private View view;
	
	/**
	 * Recreated by each initData call and dismissed by both tasks in onPostExecute; pull refreshes
	 * reuse it even when it is no longer showing.
	 */
	private ProgressDialog dialog;
    private boolean isLogin = false;
    private Integer uid;
    /**
     * 1-based number of the last page requested: reset to 1 when shown again, on pull-down and
     * after a delete, and raised by one on pull-up.
     */
    private int pagePosition = 1;
    
    /**
     * Sent to DetailActivity as the "typeName" extra with each opened article.
     */
    private String typeName="我的收藏";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myfavirate, container, false);
		initView(view);
		initData(pagePosition);
		addLisener();
		return view;
	}
	
	public static MyFavirateFragment instance(){
		
		MyFavirateFragment newFragment = new MyFavirateFragment();
		return newFragment;
	}
	
	protected void initView(View view) {
		btnBack = (ImageView) view
				.findViewById(R.id.btn_back_normal);
		noDataLin = (LinearLayout) view.findViewById(R.id.noDataLin);
		listViewRefresh = (PullToRefreshListView) view
				.findViewById(R.id.listview);
		// BOTH turns on the pull-down callback (reload page 1) and the pull-up callback (load the
		// next page).
		listViewRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mlist = new ArrayList<ArticleBean>();
		madapter = new NewsAdapter(getActivity(), mlist);
		listViewRefresh.setOnRefreshListener(this);
		mListView = listViewRefresh.getRefreshableView();
		mListView.setAdapter(madapter);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again the list is reloaded from page 1, so changes made
		// elsewhere appear.
		if(!hidden){
			isLogin = SharePreferencesUtil.getIsLogin(getActivity(), "isLogin");
			Log.i("islogin", ""+isLogin);
			pagePosition = 1;
			initData(pagePosition);
		}
	}
	
	/**
	 * Resets the support library's child fragment manager via reflection.
	 **/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// A missing or inaccessible field is rethrown unchecked, so attaching fails instead of
			// going on.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	protected void initData(int page) {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("加载中...");
		// uid defaults to 0 when nothing is stored and is kept in the field, so pull refreshes and
		// deletes reuse it without reading preferences again.
		uid = (Integer) SharePreferencesUtil.getPerferences(getActivity(), "LOGIN_USER", "uid", 0);
		// The task gets the field pagePosition rather than the page argument; every caller passes
		// that same value.
		new MyFavirateAsyTask(uid + "", pagePosition).execute();
		dialog.show();
	}

	protected void addLisener() {
		btnBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh header counts as a list row, so positions are offset by one:
				// tapping the first article gives position 1 and adapter index 0.
				ArticleBean articleBean = (ArticleBean) madapter.getItem(position - 1);
				Intent intent = new Intent();
				// The index goes out as "pos" so DetailActivity can hand it back and
				// onActivityResult updates that same row.
				intent.putExtra("pos", position - 1);
				intent.putExtra("typeName", typeName);
				intent.setClass(getActivity(), DetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("articleBean", articleBean);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_DETAIL_STATE);
			}	
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ArticleBean articleBean = (ArticleBean) madapter.getItem(position - 1);
				AlertDialog.Builder buider = new AlertDialog.Builder(getActivity());
				buider.setTitle("新闻管理");
				buider.setMessage("确定删除该新闻吗");
				buider.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {
								// The list is reloaded only after the server confirms the delete,
								// in DeleteArticleTask.onPostExecute.
								new DeleteArticleTask(uid + "", articleBean.getAid()).execute();
							}

						});
				buider.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int arg1) {

							}
						});
				AlertDialog dialog = buider.create();
				dialog.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Page 1 makes onPostExecute clear the adapter before adding the result, so a pull-down
		// replaces the list.
		pagePosition = 1;
		new MyFavirateAsyTask(uid + "", pagePosition).execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With pages 1 and 2 loaded, a pull-up asks for p=3; if that comes back empty,
		// onPostExecute sets pagePosition back to 2.
		pagePosition ++;
		new MyFavirateAsyTask(uid + "", pagePosition).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_normal:
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from DetailActivity changes the list; the returned article
		// replaces the entry at "pos", which defaults to 0.
		if (requestCode == REQUEST_DETAIL_STATE && resultCode == Activity.RESULT_OK) {
			int position = data.getIntExtra("pos", 0);
			ArticleBean articleBean = (ArticleBean) data.getSerializableExtra("articleBean");
			madapter.updateList(articleBean, position);
		}
	}

	class MyFavirateAsyTask extends AsyncTask<String, Integer, String> {
		private String uid;
		/**
		 * Fixed at construction, so onPostExecute can tell a first-page load (replace) from a
		 * later page (append) even if pagePosition has changed since.
		 */
		private int page;
		/**
		 * Starts empty, so a network failure, a nonzero ret or a JSON error all reach the
		 * empty-page handling below with no items.
		 */
		private ArrayList<ArticleBean> articleBeans = new ArrayList<ArticleBean>();

		public MyFavirateAsyTask(String uid, int page) {
			this.uid = uid;
			this.page = page;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			HttpResponse response;
			try {
				Log.i("uid", uid+","+page);
				// Query carries the uid and the page number p appended to the favourites endpoint.
				response = HttpKit.regGet(HttpURL.URL + ToyInterface.MyFavirate + "&uid=" + uid + "&p=" + page);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list=" + data);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Stays null when either caught exception occurs, which onPostExecute reports as a
			// connection error.
			return data;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.gc();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// ret 0 means success and "data" holds the article array as JSON; any other
					// value shows msg. msg is read before the check, so a reply without it throws
					// and is handled like a failed load.
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						String articleJson = jsonObject.getString("data");
						articleBeans = GsonUtils.getArticleList(articleJson);
					} else {
						Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(), "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			// A later page that failed or came back empty is asked for again on the next pull-up.
			if (page > 1 && page == pagePosition && articleBeans.size() == 0) {
				pagePosition--;
			}
			// Only a first page switches between the empty placeholder and the list and drops the
			// old items; later pages are appended.
			if (page == 1) {
				if (articleBeans.size() == 0) {
					noDataLin.setVisibility(View.VISIBLE);
					listViewRefresh.setVisibility(View.GONE);
				} else {
					noDataLin.setVisibility(View.GONE);
					listViewRefresh.setVisibility(View.VISIBLE);
				}
				madapter.clearList();
			}
			madapter.refresh(articleBeans);
			if (page == 1) {
				mListView.setSelection(0);
			}
			// Ends the pull animation whichever way the load went.
			listViewRefresh.onRefreshComplete();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
	}

	class DeleteArticleTask extends AsyncTask<String, Integer, String> {
		private String uid;
		private String aid;

		public DeleteArticleTask(String uid, String aid) {
			this.uid = uid;
			this.aid = aid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			HttpResponse response;
			try {
				response = HttpKit.regGet(HttpURL.URL + ToyInterface.DeleteArticleFavirate + "&aid="
						+ aid + "&uid=" + uid);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list=" + data);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.gc();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						pagePosition = 1;
						// Reloads from page 1 so the removed article disappears; the task's uid is
						// already a string.
						new MyFavirateAsyTask(uid + "", pagePosition).execute();
						Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getActivity(), "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
	}

	
}
