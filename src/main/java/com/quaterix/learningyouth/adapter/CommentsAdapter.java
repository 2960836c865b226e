/*
 * Binds a list of CommentsBean to list rows, reusing each inflated row through a ViewHolder kept
 * as the view's tag. Each row shows the user name, the city with the creation time cut to
 * year-month-day, the content, and the likes value in parentheses. Tapping that count calls
 * zanCount, which starts a ZanAsyTask posting cid and the stored uid. On ret 0 the task adds one
 * to the bean's likes and to the shown text. The adapter keeps the caller's list object, and
 * refresh refills that same object before notifying.
 */
package com.quaterix.learningyouth.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.bean.CommentsBean;
import com.quaterix.learningyouth.http.HttpKit;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;
import com.quaterix.learningyouth.util.SharePreferencesUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsAdapter extends BaseAdapter
{
	private Context mcontext;
	/**
	 * The same list object the caller passed in, so refresh also changes the caller's list.
	 */
	private ArrayList<CommentsBean> mlist;
	
	public CommentsAdapter(Context context, ArrayList<CommentsBean> mlist)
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
		// The id is the row position, not any id held by the bean.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.view_adapter_comment, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.tvUserName = (TextView)convertView.findViewById(R.id.tv_username);
			holder.tvCityTime = (TextView)convertView.findViewById(R.id.tv_cityandtime);
			holder.tvComment = (TextView)convertView.findViewById(R.id.tv_comment);
			holder.tvZan = (TextView)convertView.findViewById(R.id.tv_zan);
			// Keeping the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final CommentsBean commentsBean = this.mlist.get(position);
		
		holder.tvUserName.setText(commentsBean.getUsername());
		// If createtime is null or fails to parse, the date part stays empty and the row shows
		// only the city followed by two tabs.
		String createTime = "";
		if (commentsBean.getCreatetime() != null) {
			try {
				//得到返回时间格式的"年-月-日"
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// DateFormat.parse(String) reads from the start and may ignore trailing text, so a
				// value that also carries a time keeps only its date after format.
				Date date = df.parse(commentsBean.getCreatetime());
				createTime = df.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		holder.tvCityTime.setText(commentsBean.getCity() + "\t\t" + createTime);
		holder.tvComment.setText(commentsBean.getContent());
		holder.tvZan.setText("(" + commentsBean.getLikes() + ")");
		final ViewHolder zanHolder = holder;
		// The listener is replaced on every bind, so a recycled row always acts on the bean it now
		// shows.
		holder.tvZan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// A successful like updates the row's bean, so the next tap and a rebound row
				// start from the new count.
				zanCount(commentsBean, zanHolder.tvZan);
			}
		});
		
		return convertView;
	}

	/**
	 * list must be a different object from mlist, because clearing first would otherwise leave the
	 * adapter empty.
	 */
	public void refresh(ArrayList<CommentsBean> list) {
		this.mlist.clear();
		this.mlist.addAll(list);
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder{
		private ImageView img;
		private TextView tvUserName;
		private TextView tvCityTime;
		private TextView tvComment;
		private TextView tvZan;
	}

	private void zanCount(CommentsBean commentsBean, TextView zanTextView)
	{
		// uid comes from the LOGIN_USER preferences with 0 as the default, and it is sent as its
		// decimal string.
		Integer uid = (Integer)SharePreferencesUtil.getPerferences(mcontext, "LOGIN_USER", "uid", 0);
		new ZanAsyTask(""+uid, commentsBean, zanTextView).execute();
	}
	
	/**提交点赞**/
	class ZanAsyTask extends AsyncTask<String, Integer, String>
	{
		private String uid;
		private String cid;
		private CommentsBean commentsBean;
		private TextView zanTextView;
		public ZanAsyTask(String uid, CommentsBean commentsBean, TextView zanTextView)
		{
			this.uid = uid;
			// cid is turned into a string once, at construction.
			this.cid = ""+commentsBean.getCid();
			this.commentsBean = commentsBean;
			this.zanTextView = zanTextView;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("cid", cid);
				map.put("uid", uid);
				HttpResponse response = HttpKit.regPost(HttpURL.URL + ToyInterface.CommentsZan, map);
				data = HttpKit.getData(response);
				Log.i("aaaa", "---list="+data);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.gc();
			// A null result means the request failed and says so; ret 0 is success, and any other
			// value shows msg.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing ret or msg key throws JSONException, which is caught below, so no
					// toast appears.
					int state = jsonObject.getInt("ret");
					String errMsg = jsonObject.getString("msg");
					if (state == 0) {
						// likes must hold a decimal integer string; for example "5" becomes 6 and
						// the row shows "(6)".
						int zCount = Integer.parseInt(commentsBean.getLikes()) + 1;
						commentsBean.setLikes(""+zCount);
						zanTextView.setText("("+zCount+")");
						Toast.makeText(mcontext, "点赞成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mcontext, errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(mcontext, "连接服务器异常", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
