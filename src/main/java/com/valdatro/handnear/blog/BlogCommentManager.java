/*
 * Client for blog actions: browsing, detail loading, comment and praise lists, posting comments,
 * replies and praises, and deleting comments. Requests run as background tasks through
 * TaskExecutor.executeHttp or HttpClientConnector.sendRequest, and results reach the caller's
 * Handler as Message codes. Posts and deletes report what 4 on success and 200 on failure, list
 * loads report what 512 with the bean list in obj or 1024 on failure, and arg1 usually carries the
 * module id. The comment-sending paths also update the CommentBean's state, and sometimes its id
 * and time, and write it to CommentsCacheStroe so the cache holds the outcome.
 */
package com.valdatro.handnear.blog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.bean.CommentBean;
import com.valdatro.handnear.bean.MomentBean;
import com.valdatro.handnear.cache.CommentsCacheStroe;
import com.valdatro.handnear.cache.MomentsCacheStroe;
import com.valdatro.handnear.constants.CommentType;
import com.valdatro.handnear.constants.State;
import com.valdatro.handnear.info.CommentResultInfo;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.ReplyCommentResultInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BlogCommentManager {
	/**
	 * Used only to build the HttpDataLoader in the two list loaders.
	 */
	private Context context;

	public BlogCommentManager(Context context) {
		this.context = context;
	}

	// 浏览微说
	public void browseBlog(int userId, int techId) {
		// Fire-and-forget: the server reply is only logged, and no Handler is told of success or
		// failure.
		try {
			final JSONObject params = new JSONObject();
			params.put("user_id", userId);
			params.put("tech_id", techId);
			// 上传浏览微说响应动作,上传被浏览过的微说ID
			TaskExecutor.executeHttp(new Runnable() {

				@Override
				public void run() {
					try {
						String mResult = HttpClientConnector.post("http://webapi.service.example/app/v1_3/blog/browser_blog", params.toString());
						LogUtil.logDebugTag("[debug]", mResult);
					} catch (Exception e) {
						LogUtil.logError("[error]", e);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logError("[error]", e);
		}

	}

	/**
	 * 技师微说详细信息获取
	 * 
	 * @param moduleId
	 * @param userId
	 * @param momentId
	 * @param handler
	 */
	
	public void loadTechBlogInfo(int moduleId, int userId, int momentId, Handler handler) {
		// Builds a GET request with sendRequest; HttpClientConnector delivers the response to the
		// given handler.
		HashMap<String,Object> param = new HashMap<String,Object>();
		param.put("user_id", userId);
		param.put("blog_id", momentId);
		// Evaluated as int, 10000000*10 is 100,000,000, which is within int range.
		param.put("praise_num", 10000000*10);
		param.put("comment_num", 20);
		HttpClientConnector.sendRequest("http://webapi.service.example/user_app/v1_6/technician/tech_blog_info", param, handler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
		
	}
	 

	/**
	 * 发送赞
	 * 
	 * @param moduleId
	 * @param userId
	 * @param momentId
	 * @param type
	 * @param handler
	 */
	public void postComment(int moduleId, int userId, int momentId, CommentType type, Handler handler) {
		// The body is fixed apart from user and blog id: empty content, app_type 0 and
		// comment_type 0, the same comment_type that sendComment uses for a praise.
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", userId);
			params.put("comment_content", "");
			params.put("blog_id", momentId);
			params.put("app_type", 0);
			params.put("comment_type", 0);
			postRequest(moduleId, "http://webapi.service.example/common_app/v1_3/blog/comment", params.toString(), handler);

		} catch (Exception e) {
			// Only this build-error path checks handler for null; postRequest sends to it
			// unchecked.
			if (handler != null)
				handler.sendEmptyMessage(200);
			LogUtil.logErrorTag("[error]", "POST请求参数构建错误," + e);

		}
	}

	/**
	 * 删除评论或点赞
	 * 
	 * @param moduleId
	 * @param userId
	 * @param techId
	 * @param momentBean
	 * @param bean
	 * @param handler
	 */
	public void deleteComment(int moduleId, int userId, int techId, MomentBean momentBean, CommentBean bean,
			Handler handler) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", userId);
			// A null bean throws here and lands in the catch, which reports what 200.
			params.put("comment_id", bean.getComment_id());
			deleteCommentRequest(moduleId, "http://webapi.service.example/common_app/v1_3/blog/delete_comment", params.toString(), techId,
					momentBean, bean, handler);
		} catch (Exception e) {
			if (handler != null)
				handler.sendEmptyMessage(200);
			LogUtil.logErrorTag("[error]", "POST请求参数构建错误," + e);
		}
	}

	/**
	 * 发送评论/发放回复/发放赞
	 * 
	 * @param userId
	 *            用户ID
	 * @param blogId
	 *            微说ID
	 * @param commentBean
	 *            评论Bean
	 * @param handler
	 */
	public void sendComment(int userId, int blogId, CommentBean commentBean, Handler handler) {
		// Chooses the endpoint by comment type: a reply goes to reply_comment with the target
		// comment id, while a text comment (comment_type 1) and a praise (comment_type 0) go to
		// comment with the blog id. For any other type nothing is sent and the handler gets no
		// message. arg1 is fixed at 18.
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", userId);
			params.put("comment_content", commentBean.getComment_content());
			if (commentBean.getComment_type() == CommentType.COMMENT_UREPLY.getValue()) {
				// 用户回复
				params.put("comment_id", commentBean.getComment_id());
				params.put("comment_type", 0);
				postCommentRequest(18, "http://webapi.service.example/common_app/v1_3/blog/reply_comment",
						params.toString(), blogId, commentBean, handler);
			} else {
				// 用户文字评论或者用户点赞
				if (commentBean.getComment_type() == CommentType.COMMENT_UTEXT.getValue()
						|| commentBean.getComment_type() == CommentType.COMMENT_UPRAISE.getValue()) {
					params.put("blog_id", blogId);
					params.put("app_type", 0);
					if (commentBean.getComment_type() == CommentType.COMMENT_UTEXT.getValue()) {
						params.put("comment_type", 1);
					} else {
						params.put("comment_type", 0);
					}
					postCommentRequest(18, "http://webapi.service.example/common_app/v1_3/blog/comment",
							params.toString(), blogId, commentBean, handler);
				}
			}
		} catch (Exception e) {
			// Unlike postComment, handler is not null-checked here.
			handler.sendEmptyMessage(200);
			LogUtil.logErrorTag("[error]", "POST请求参数构建错误," + e.toString());
		}
	}
	
	
	/**
	 * 发送评论/发放回复/发放赞    反向缓存处理
	 * 
	 * @param userId
	 *            用户ID
	 * @param blogId
	 *            微说ID
	 * @param commentBean
	 *            评论Bean
	 * @param handler
	 */
	public void sendCommentAndCache(int userId, int blogId, CommentBean commentBean, Handler handler) {
		// Same dispatch as sendComment, but against the v1_6 endpoints through
		// postCommentRequestAndCache, which also copies the server's comment id and time into the
		// bean.
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", userId);
			params.put("comment_content", commentBean.getComment_content());
			if (commentBean.getComment_type() == CommentType.COMMENT_UREPLY.getValue()) {
				// 用户回复
				params.put("comment_id", commentBean.getComment_id());
				params.put("comment_type", 0);
				postCommentRequestAndCache(18, "http://webapi.service.example/common_app/v1_6/blog/reply_comment",
						params.toString(), blogId, commentBean, handler);
			} else {
				// 用户文字评论或者用户点赞
				if (commentBean.getComment_type() == CommentType.COMMENT_UTEXT.getValue()
						|| commentBean.getComment_type() == CommentType.COMMENT_UPRAISE.getValue()) {
					params.put("blog_id", blogId);
					params.put("app_type", 0);
					if (commentBean.getComment_type() == CommentType.COMMENT_UTEXT.getValue()) {
						params.put("comment_type", 1);
					} else {
						params.put("comment_type", 0);
					}
					postCommentRequestAndCache(18, "http://webapi.service.example/common_app/v1_6/blog/comment",
							params.toString(), blogId, commentBean, handler);
				}
			}
		} catch (Exception e) {		
			// On a build error the bean is marked FAILURE and placed at the front of the blog's
			// comment cache with cacheAtFirst, keyed by blogId as a string.
			commentBean.setState(State.FAILURE.getValue());
			CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAtFirst(AppLoader.getInstance(), String.valueOf(blogId), commentBean);			
			LogUtil.logErrorTag("[error]", "POST请求参数构建错误," + e.toString());
		   	Message msg = new Message();
	    	msg.what = 200;
	    	msg.arg1 = 18;
	    	// what 200 with arg1 18 matches the module id used by the network paths, so the
	    	// handler treats both failures alike.
	    	handler.sendMessage(msg);
		}
	}

	public void loadCommentList(int moduleId, int momentId, int pagenum, int pagesize, Handler handler) {
		// Final copies let the anonymous Runnable capture the arguments.
		final int pagenum1 = pagenum;
		final int pagesize1 = pagesize;
		final int momentId1 = momentId;
		final Handler handler1 = handler;
		final int moduleId1 = moduleId;
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> content = new HashMap<String, Object>();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("blog_id", momentId1);
					// comment_type 1 asks this endpoint for text comments; loadPraiseList asks for
					// type 0, matching the text/praise mapping in sendComment.
					param.put("comment_type", 1);// 获取评论
					param.put("page_num", pagenum1);
					param.put("page_size", pagesize1);

					content.put("url", "http://webapi.service.example/common_app/v1_3/blog/comment_list");
					content.put("param", param);
					LogUtil.logDebugTag("[debug]", "[请求参数:]" + content.toString());
					HttpDataLoader loader = new HttpDataLoader(handler1, context);
					// The url and param map is handed to HttpDataLoader.convert, whose result is
					// expected to be the raw response string or null.
					String result = (String) loader.convert(content);

					if (result != null) {
						NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
						if (netInfo != null) {
							if (netInfo.getCode() == 0) {
								// Data is a JSON string; if result_list is missing, getString
								// throws and the catch reports 1024.
								JSONObject jsonObject = new JSONObject(netInfo.getData());
								String comments = jsonObject.getString("result_list");
								List<CommentBean> beans = JSON.parseArray(comments, CommentBean.class);
								if (handler1 != null) {
									Message msg = new Message();
									msg.obj = beans;
									msg.arg1 = moduleId1;
									// Comment and praise lists both use what 512, so a handler
									// receiving both can tell them apart only by arg1.
									msg.what = 512;
									handler1.sendMessage(msg);
								}
							} else {
								if (handler1 != null) {
									handler1.sendEmptyMessage(1024);
								}
								LogUtil.logErrorTag("[error]", "获取微说评论列表请求失败 ! resultCode:" + netInfo.getCode());
							}
						} else {
							if (handler1 != null) {
								handler1.sendEmptyMessage(1024);
							}
							LogUtil.logErrorTag("[error]", "获取微说评论列表数据错误!");
						}
					} else {
						if (handler1 != null) {
							handler1.sendEmptyMessage(1024);
						}
						LogUtil.logErrorTag("[error]", "获取微说评论列表数据请求错误 !请检查参数");
					}

				} catch (Exception e) {
					if (handler1 != null) {
						handler1.sendEmptyMessage(1024);
					}
					LogUtil.logError("[error]", e);
				}
			}
		});
	}

	/**
	 * 获取赞列表
	 * 
	 * @param moduleId
	 * @param momentId
	 * @param pagenum
	 * @param pagesize
	 * @param handler
	 */
	public void loadPraiseList(int moduleId, int momentId, int pagenum, int pagesize, Handler handler) {
		// Identical to loadCommentList except for comment_type 0 and the log text.
		final int pagenum1 = pagenum;
		final int pagesize1 = pagesize;
		final int momentId1 = momentId;
		final Handler handler1 = handler;
		final int moduleId1 = moduleId;

		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> content = new HashMap<String, Object>();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("blog_id", momentId1);
					param.put("comment_type", 0);
					param.put("page_num", pagenum1);
					param.put("page_size", pagesize1);

					content.put("url", "http://webapi.service.example/common_app/v1_3/blog/comment_list");
					content.put("param", param);
					LogUtil.logDebugTag("[debug]", "[请求参数:]" + content.toString());
					HttpDataLoader loader = new HttpDataLoader(handler1, context);
					String result = (String) loader.convert(content);

					if (result != null) {
						NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
						if (netInfo != null) {
							if (netInfo.getCode() == 0) {
								JSONObject jsonObject = new JSONObject(netInfo.getData());
								String comments = jsonObject.getString("result_list");
								List<CommentBean> beans = JSON.parseArray(comments, CommentBean.class);
								if (handler1 != null) {
									Message msg = new Message();
									msg.obj = beans;
									msg.arg1 = moduleId1;
									msg.what = 512;
									handler1.sendMessage(msg);
								}
							} else {
								if (handler1 != null) {
									handler1.sendEmptyMessage(1024);
								}
								LogUtil.logErrorTag("[error]", "获取微说点赞列表请求失败 ! resultCode:" + netInfo.getCode());
							}
						} else {
							if (handler1 != null) {
								handler1.sendEmptyMessage(1024);
							}
							LogUtil.logErrorTag("[error]", "获取微说点赞列表数据错误!");
						}
					} else {
						if (handler1 != null) {
							handler1.sendEmptyMessage(1024);
						}
						LogUtil.logErrorTag("[error]", "获取微说点赞列表数据请求错误 !请检查参数");
					}

				} catch (Exception e) {
					if (handler1 != null) {
						handler1.sendEmptyMessage(1024);
					}
					LogUtil.logError("[error]", e);
				}
			}
		});

	}

	/**
	 * Each task builds its own Message with arg1 set to moduleId. It sends what 4 for server code
	 * 0 and what 200 for any other code, an unparsable reply or an exception.
	 */
	private void postRequest(final int moduleId, final String serverUrl, final String content, final Handler handler) {

		try {
			TaskExecutor.executeHttp(new Runnable() {

				@Override
				public void run() {
					// Created inside run so each request sends a fresh Message.
					Message msg = new Message();
					msg.arg1 = moduleId;
					try {
						String mResult = HttpClientConnector.post(serverUrl, content);
						NetInfo netInfo = JSON.parseObject(mResult, NetInfo.class);
						if (netInfo != null) {
							if (netInfo.getCode() == 0) {
								// 完成
								msg.what = 4;
								handler.sendMessage(msg);
							} else {
								msg.what = 200;
								handler.sendMessage(msg);
							}
						} else {
							msg.what = 200;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						LogUtil.logError("[error]", e);
						msg.what = 200;
						handler.sendMessage(msg);
					}
				}
			});

		} catch (Exception e) {

			// Reached only if submitting the task throws; this reply carries no arg1.
			LogUtil.logError("[error]", e);
			handler.sendEmptyMessage(200);

		}
	}

	/**
	 * 发送评论请求
	 * */
	private void postCommentRequest(final int moduleId, final String serverUrl, final String content, final int blog_id,
			final CommentBean bean, final Handler handler) {
		// Created before the task so both the inner and outer failure paths can send it, and only
		// one of them does. obj is the bean, so the handler receives it with its updated state.
		Message msg = new Message();
		msg.arg1 = moduleId;
		msg.obj = bean;
		try {
			TaskExecutor.executeHttp(new Runnable() {

				@Override
				public void run() {
					try {
						String mResult = HttpClientConnector.post(serverUrl, content);
						NetInfo netInfo = JSON.parseObject(mResult, NetInfo.class);
						if (netInfo != null) {
							if (netInfo.getCode() == 0) {
								// On code 0, data is the new comment id as an integer string; a
								// non-numeric value throws and the bean is cached as FAILURE
								// instead.
								int id = Integer.valueOf(netInfo.getData());
								bean.setComment_id(id);
								bean.setState(State.SUCCESS.getValue());
								
								// The cache key comes from bean.getBlog_id(), not the blog_id
								// argument.
								CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);
								
								// 完成
								msg.what = 4;
								handler.sendMessage(msg);								
								
							} else {
								// 服务器返回异常
								bean.setState(State.FAILURE.getValue());
								//评论缓存
								CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);								
								//处理回调
								msg.what = 200;
								handler.sendMessage(msg);
							}
						} else {
							// 服务器返回异常
							bean.setState(State.FAILURE.getValue());
							//评论缓存
							CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);							
							//处理回调
							msg.what = 200;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						LogUtil.logError("[error]", e);
						// 服务器返回异常
						bean.setState(State.FAILURE.getValue());						
						//评论缓存
						CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);						
						//处理回调
						msg.what = 200;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logError("[error]", e);
			// 发生异常
			bean.setState(State.FAILURE.getValue());
			//评论缓存
			CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);			
			//处理回调
			msg.what = 200;
			handler.sendMessage(msg);
		}
	}
 

	
	/**
	 * Works like postCommentRequest, but on success it parses id and time from the response.
	 */
	private void postCommentRequestAndCache(final int moduleId, final String serverUrl, final String content, final int blog_id,
			final CommentBean bean, final Handler handler) {
		Message msg = new Message();
		msg.arg1 = moduleId;
		msg.obj = bean;
		try {
			TaskExecutor.executeHttp(new Runnable() {

				@Override
				public void run() {
					try {
						String mResult = HttpClientConnector.post(serverUrl, content);
						NetInfo netInfo = JSON.parseObject(mResult, NetInfo.class);
						if (netInfo != null) {
							if (netInfo.getCode() == 0) {														
								//获取服务器评论ID、获取评论产生时间
								if("http://webapi.service.example/common_app/v1_6/blog/comment".equals(serverUrl)) {
									CommentResultInfo resultInfo = JSON.parseObject(netInfo.getData(), CommentResultInfo.class);
									bean.setComment_id(resultInfo.getComment_id());
									bean.setComment_time(resultInfo.getComment_time());
								}else if("http://webapi.service.example/common_app/v1_6/blog/reply_comment".equals(serverUrl)) {
									ReplyCommentResultInfo resultInfo = JSON.parseObject(netInfo.getData(), ReplyCommentResultInfo.class);
									bean.setComment_id(resultInfo.getReply_comment_id());
									bean.setComment_time(resultInfo.getReply_comment_time());
								}  
								
								// 更新评论状态为发送成功
								bean.setState(State.SUCCESS.getValue());
								// 将评论更新到缓存
								CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);								
								// 处理回调
								msg.what = 4;
								handler.sendMessage(msg);	
								
							} else {
								// 服务器返回异常
								bean.setState(State.FAILURE.getValue());
								//评论缓存
								CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);								
								//处理回调
								msg.what = 200;
								handler.sendMessage(msg);
							}
						} else {
							// 服务器返回异常
							bean.setState(State.FAILURE.getValue());
							//评论缓存
							CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);								
							//处理回调
							msg.what = 200;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						LogUtil.logError("[error]", e);
						// 服务器返回异常
						bean.setState(State.FAILURE.getValue());						
						//评论缓存
						CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);						
						//处理回调
						msg.what = 200;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logError("[error]", e);
			// 发生异常
			bean.setState(State.FAILURE.getValue());
			//评论缓存
			CommentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), bean.getBlog_id(), bean);			
			//处理回调
			msg.what = 200;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * On server code 0, only moduleId 16 updates the caches; other modules just receive what 4.
	 */
	private void deleteCommentRequest(final int moduleId, final String serverUrl, final String content, final int techId,
			final MomentBean momentBean, final CommentBean bean, final Handler handler) {
		try {
			TaskExecutor.executeHttp(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.arg1 = moduleId;
					try {
						String mResult = HttpClientConnector.post(serverUrl, content);
						NetInfo netInfo = JSON.parseObject(mResult, NetInfo.class);
						if (netInfo != null) {
							if (netInfo.getCode() == 0) {
								// 成功 根据原类型发送出去
								switch (moduleId) {
								case 16:
									// Removes the comment from its blog's cache by blog id and
									// comment id.
									CommentsCacheStroe.getInstance(AppLoader.getInstance()).removeCacheAt(AppLoader.getInstance(), bean.getBlog_id(),bean.getComment_id());
									// The moment's count drops by one, for example 5 to 4, before
									// the moment is re-cached under techId.
									momentBean.setComment_num(momentBean.getComment_num() - 1);
									// 更新此条微说评论数量-1
									MomentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), techId, momentBean, false);									
									break;
								default:
									break;
								}
								msg.what = 4;
								handler.sendMessage(msg);
							} else {
								msg.what = 200;
								// Server code 12345 is passed on in arg2 so the handler can tell
								// it apart; other failures leave arg2 at its default 0.
								if (netInfo.getCode() == 12345) {
									msg.arg2 = 12345;
								}
								handler.sendMessage(msg);
							}
						} else {
							msg.what = 200;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						LogUtil.logError("[error]", e);
						msg.what = 200;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logError("[error]", e);
			// Reached only if submitting the task throws; this reply carries no arg1.
			handler.sendEmptyMessage(200);
		}
	}

}
