/*
 * Shows a static about page: a title-less screen with a back arrow and a text view filled with
 * formatted HTML that describes the app and its content.
 */
package com.quaterix.learningyouth.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.base.BaseActivity;

/**
 *
 *		关于我们
 *
 */
public class AboutUsActivity extends BaseActivity {
	private ImageView btn_back_normal;
	private TextView aboutUsDesp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because a window feature has to be requested before any
		// content view is set, and setContentView happens in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_aboutus);
		btn_back_normal=(ImageView) findViewById(R.id.btn_back_normal);
		aboutUsDesp=(TextView) findViewById(R.id.aboutUsDesp);
	}
	@Override
	protected void initData() {
		// Html.fromHtml turns the markup into styled text: each run of &nbsp; indents a paragraph,
		// the red bold font tags mark the three question headings, and <br> starts a new line.
		aboutUsDesp.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;<font color=red ><b>四进四信是什么？</b></font><br>" +
				"&nbsp;&nbsp;&nbsp;&nbsp;2015年3月，高校共青团学习宣传贯彻习近平总书记系列重要讲话精神“四进四信”活动全面启动。" +
				"通过“进支部、进社团、进网络、进团课”，引导帮助青年学生和团学干部牢固树立对党的科学理论的信仰、" +
				"坚定走中国特色社会主义道路实现“中国梦”的信念、增强对党和政府的信任、增进对以习近平同志为总书记的信赖。" +
				"<br>&nbsp;&nbsp;&nbsp;&nbsp;<font color=red ><b>我们的APP是什么？</b></font><br>&nbsp;&nbsp;&nbsp;&nbsp;《“四进四信”学习》——学习习近平总书记系列重要讲话精神" +
				"专用APP由示例主办单位甲、示例主办单位乙主办，由示例承办单位承办，由示例科创集团支持研发，是广大青年学习和贯彻习大大的系列重要讲话精神的掌上宝典，" +
				"是各省级团委、高校团委展示工作风采的移动平台。" +
				"<br>&nbsp;&nbsp;&nbsp;&nbsp;<font color=red ><b>我们的内容有什么？</b></font><br>&nbsp;&nbsp;&nbsp;&nbsp;APP内容上全面系统，形式上新颖多元。从大大风采、" +
				"团学论述、学习原典、学习辅导、学习分享和学习产品六个维度，全面系统地呈现了习大大十八大以来的系列重要讲话精神和相关解读评论以及各省级团委、高校团委、学生理论社团所开展的“四进四信”主题活动。" +
				"既有及时权威国际范的大大新闻，又有生动活泼接地气的大大故事；既有低调奢华有内涵的大大回信，又有高端大气上档次的大大讲话；既有用词用典用诗文的专题解读，" +
				"又有精辟到位有深度的评论文章；静态文字结合动态图像，便于广大青年随时随地翻阅学习，符合当下的阅读习惯。    "));
	}

	@Override
	protected void addLisener() {
		btn_back_normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The back arrow behaves the same as the hardware back key.
				onBackPressed();
			}
		});
	}

}
