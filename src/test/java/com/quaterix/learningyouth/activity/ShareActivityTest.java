/*
 * Checks sharing from an article. setUp opens the first article with DetailActivityTest's helpers,
 * picks popup choice 1 and keeps the intent that starts ShareActivity; open builds a fresh share
 * screen from that intent on each call. Taps on share targets are checked through the newest log
 * message under the WeChatStandIn or QQStandIn tag. WeChat answers go through WXEntryActivity,
 * which toasts a message for each error code and broadcasts ACTION_NAME.
 */
package com.quaterix.learningyouth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quaterix.learningyouth.Api;
import com.quaterix.learningyouth.R;
import com.quaterix.learningyouth.http.HttpURL;
import com.quaterix.learningyouth.http.ToyInterface;
import com.quaterix.learningyouth.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sharing an article through the WeChat and QQ stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private Intent share;

	@Before
	public void setUp() throws Exception {
		Api.restart();
		DetailActivity detail = DetailActivityTest.openFirstArticle();
		DetailActivityTest.choose(detail, 1);
		share = shadowOf(detail).getNextStartedActivity();
	}

	private ShareActivity open() {
		return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
	}

	private static String lastLog(String tag) {
		// Reads the newest entry for the tag. With no entry, get(-1) throws, so a caller fails
		// unless something was logged under that tag.
		return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
	}

	@Test
	public void weChatAnswersThroughWXEntryActivityAndTheShareScreenCloses() throws Exception {
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share URL is the base URL, the share path and the article id 1 joined as strings.
		assertEquals(HttpURL.URL + ToyInterface.ShareUrl + "1", share.getStringExtra("shareUrl"));
		assertEquals("大大新闻第1篇", share.getStringExtra("title"));
		ShareActivity screen = open();
		screen.findViewById(R.id.weixin).performClick();
		// The log message carries the title and the summary, separated by " | ".
		assertTrue(lastLog("WeChatStandIn"), lastLog("WeChatStandIn").startsWith("share to friend: 大大新闻第1篇 | 大大新闻栏目的第1篇文章摘要"));

		// The WeChat tap also starts an activity. Built from that intent, WXEntryActivity toasts
		// success and finishes, after which the share screen finishes too.
		Intent answer = shadowOf(screen).getNextStartedActivity();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		Api.waitFor(() -> screen.isFinishing());
	}

	@Test
	public void eachTargetAndATapOutsideCloseTheScreen() throws Exception {
		ShareActivity moments = open();
		// wF shares to moments; only the log prefix is checked here.
		moments.findViewById(R.id.wF).performClick();
		assertTrue(lastLog("WeChatStandIn").startsWith("share to moments: "));

		ShareActivity qq = open();
		qq.findViewById(R.id.qQImageView).performClick();
		Api.waitFor(() -> qq.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(lastLog("QQStandIn").contains("share to QQ: 大大新闻第1篇"));

		// Resets toasts so the Qzone check cannot pass on the toast left by the QQ share.
		ShadowToast.reset();
		ShareActivity qzone = open();
		qzone.findViewById(R.id.qQSpaceImageView).performClick();
		Api.waitFor(() -> qzone.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(lastLog("QQStandIn").contains("share to Qzone: 大大新闻第1篇"));

		ShareActivity outside = open();
		// A tap on the container outside the targets finishes the screen at once.
		outside.findViewById(R.id.container).performClick();
		assertTrue(outside.isFinishing());
	}

	@Test
	public void eachWeChatAnswerHasItsMessageAndIsBroadcast() throws Exception {
		// codes and messages are parallel arrays. -1 is none of the three named codes and takes
		// the last message.
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -1 };
		String[] messages = { "分享成功", "分享已取消", "分享被拒绝", "分享结果未知" };
		for (int i = 0; i < codes.length; i++) {
			// A new WXEntryActivity for each code keeps its broadcast list to one entry, so get(0)
			// is this code's broadcast.
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
			BaseResp resp = new BaseResp();
			resp.errCode = codes[i];
			entry.onResp(resp);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			assertEquals(WXEntryActivity.ACTION_NAME, shadowOf(entry).getBroadcastIntents().get(0).getAction());
		}
	}

	@Test
	public void theWxapiShareScreenSharesToWeChatAndQQ() throws Exception {
		// The wxapi package has its own ShareActivity. Its onClick is called directly with the
		// target views, WeChat first and then QQ, and the QQ share finishes the screen.
		com.quaterix.learningyouth.wxapi.ShareActivity screen = Robolectric
				.buildActivity(com.quaterix.learningyouth.wxapi.ShareActivity.class).setup().get();
		screen.onClick(screen.findViewById(R.id.weixin));
		assertTrue(lastLog("WeChatStandIn").startsWith("share to friend: "));
		screen.onClick(screen.findViewById(R.id.qQImageView));
		Api.waitFor(() -> screen.isFinishing());
		assertTrue(lastLog("QQStandIn").contains("share to QQ: "));
	}
}
