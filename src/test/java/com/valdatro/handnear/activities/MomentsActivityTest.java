/*
 * Robolectric tests that open a technician's moments list, one moment's detail page and a
 * shared-link page, then check the requests they send and the views they show. Each test drives
 * the screens through TestSupport helpers. logIn signs in, answer sets a server reply,
 * waitForRequest returns a recorded request, await polls a condition and idle runs pending work.
 * list and rows unwrap the pull-to-refresh lists and count only data rows. openDetail returns only
 * after moment 41 shows two comments, so the tests that use it can address comment rows by index.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A technician's moments, one moment with its comments, and a shared link. */
@RunWith(RobolectricTestRunner.class)
public class MomentsActivityTest extends TestSupport {

	/**
	 * Returns the inner ListView of a PullToRefreshListView; the ids passed in must belong to
	 * pull-to-refresh lists, or the cast fails.
	 */
	private static ListView list(android.app.Activity act, int id) {
		return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
	}

	/**
	 * Counts the wrapped adapter's items, so any header or footer views the list adds are left out
	 * of the count. The cast fails if the list has no HeaderViewListAdapter.
	 */
	private static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Opens the detail page the way a moment row does, for blog 41 by technician 11, with an empty
	 * head image URL.
	 */
	private MomentDetailActivity openDetail() throws Exception {
		Intent intent = new Intent(app, MomentDetailActivity.class).putExtra("blog_id", 41).putExtra("tech_id", 11)
				.putExtra("key_title", "张敏").putExtra("head_url", "");
		MomentDetailActivity act = Robolectric.buildActivity(MomentDetailActivity.class, intent).setup().get();
		final ListView comments = list(act, R.id.lv_comments_momentinfo);
		// Waits for exactly two comment rows. Later steps click rows by position and would hit the
		// wrong comment, or none, if the list were still loading.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(comments) == 2;
			}
		});
		return act;
	}

	@Test
	public void listsMomentsLikesAndOpensComments() throws Exception {
		logIn();
		// as the technician's page opens it
		MomentsActivity act = Robolectric.buildActivity(MomentsActivity.class,
				new Intent(app, MomentsActivity.class).putExtra("techId", 11)).setup().get();
		// Opening the page records a browse for the technician in a JSON body, separate from the
		// list request that follows.
		assertTrue(waitForRequest("/app/v1_3/blog/browser_blog").body.contains("\"tech_id\":11"));
		// The list request carries the technician in the query string rather than the body.
		assertEquals("11", waitForRequest("/user_app/v1_5_1/blog/blog_list").queryParam("technician_id"));
		final ListView moments = list(act, R.id.lv_moments_list);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(moments) == 1;
			}
		});
		// The list page keeps its comment box hidden; the check below shows that the comment
		// button leads to the detail page instead.
		assertFalse(act.findViewById(R.id.et_comment).isShown()); // comments are written on the moment's page
		View post = row(moments, 0);
		// Praising goes through the comment endpoint, so the check looks for the moment's id in
		// that request's body.
		post.findViewById(R.id.tv_praires_moments_item).performClick();
		assertTrue(waitForRequest("/common_app/v1_3/blog/comment").body.contains("\"blog_id\":41"));

		post.findViewById(R.id.tv_comments_moments_item).performClick();
		// Lets the click's posted work run, so the started activity has been recorded before it is
		// read back.
		idle();
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(MomentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(41, detail.getIntExtra("blog_id", 0));
		// An inputflag of 1 asks the detail page to open with its input ready.
		assertEquals(1, detail.getIntExtra("inputflag", 0));
	}

	@Test
	public void listsATextOnlyMoment() throws Exception {
		// A moment of blog_type 0 with empty praise and comment lists; the row must still render
		// and show the content text.
		answer("/user_app/v1_5_1/blog/blog_list", "{\"code\":0,\"msg\":\"\",\"data\":{\"totle_page\":1,\"result_list\":[{\"blog_id\":42,"
				+ "\"blog_type\":0,\"tech_name\":\"张敏\",\"tech_head_img\":\"\",\"content\":\"今天店休。\",\"create_date\":\"2016-01-11 20:15:00\","
				+ "\"praise_list\":[],\"comment_list\":[],\"has_praised\":false,\"praise_num\":0,\"comment_num\":0}]}}");
		MomentsActivity act = Robolectric.buildActivity(MomentsActivity.class,
				new Intent(app, MomentsActivity.class).putExtra("techId", 11)).setup().get();
		waitForRequest("/user_app/v1_5_1/blog/blog_list");
		final ListView moments = list(act, R.id.lv_moments_list);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(moments) == 1 && find(row(moments, 0), "今天店休。") != null;
			}
		});
	}

	@Test
	public void commentsRepliesAndDeletesOwnComment() throws Exception {
		logIn();
		MomentDetailActivity act = openDetail();
		EditText input = (EditText) act.findViewById(R.id.et_comment_momentinfo);
		input.setText("手法很专业");
		act.findViewById(R.id.tv_sendcomment_momentinfo).performClick();
		// The new comment goes to the v1_6 comment endpoint, not the v1_3 one that praise uses.
		assertTrue(waitForRequest("/common_app/v1_6/blog/comment").body.contains("手法很专业"));

		// the technician's own comment offers a reply (after the new comment, it is row 1)
		ListView comments = list(act, R.id.lv_comments_momentinfo);
		// Tapping a comment that is not the user's own makes the next send a reply. That reply
		// carries the tapped comment's id, 51, and goes to reply_comment.
		row(comments, 1).findViewById(R.id.tv_comment_content).performClick();
		idle();
		input.setText("好的");
		act.findViewById(R.id.tv_sendcomment_momentinfo).performClick();
		assertTrue(waitForRequest("/common_app/v1_6/blog/reply_comment").body.contains("\"comment_id\":51"));

		// my own comment offers delete
		row(comments, 3).findViewById(R.id.tv_comment_content).performClick();
		idle();
		// Calls the sheet's callback directly with item 0, the delete entry, because the sheet's
		// own views are not clicked here.
		act.onActionSheetItemClick(null, 0);
		assertTrue(waitForRequest("/common_app/v1_3/blog/delete_comment").body.contains("\"comment_id\":52"));
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		logIn();
		MomentDetailActivity act = openDetail();
		// Opening the input first makes the edit bar visible, so the send check below runs on a
		// shown control.
		act.findViewById(R.id.tv_comments_momentsinfo_item).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_edit).getVisibility());
		((EditText) act.findViewById(R.id.et_comment_momentinfo)).setText("   ");
		View send = act.findViewById(R.id.tv_sendcomment_momentinfo);
		assertFalse(send.isEnabled());
		// The click is made anyway, to show that a disabled send still sends nothing.
		send.performClick();
		assertNotRequested("/common_app/v1_6/blog/comment");
	}

	@Test
	public void sharedLinkOpensInWebPage() throws Exception {
		// as a shared-link moment opens it
		Intent intent = new Intent(app, SharePagerActivity.class).putExtra("ShareUrl", "http://www.service.example/rec/article/5.html");
		SharePagerActivity act = Robolectric.buildActivity(SharePagerActivity.class, intent).setup().get();
		WebView web = ((com.handmark.pulltorefresh.library.PullToRefreshWebView) act.findViewById(R.id.shop_detail_webview)).getRefreshableView();
		assertEquals("http://www.service.example/rec/article/5.html", shadowOf(web).getLastLoadedUrl());
		assertLinksLeaveTheAppOffHost(web);
		// Robolectric's WebView loads no page, so the page-finished callback is called by hand.
		// idle then runs what it posts, and the height check sees the laid-out view.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		idle();
		assertTrue(act.findViewById(R.id.shop_detail_webview).getHeight() > 0);
	}
}
