/*
 * Connects the app to RongIM's chat kit. One shared instance supplies user and group info,
 * supplies locations and handles conversation clicks. User and group lookups first read a cache
 * file scoped to the logged-in phone number. On a miss the lookup returns null and starts a Volley
 * GET, whose response is appended to that file, pushed into RongIM's cache and announced with a
 * Constants.updateMessage broadcast. Portrait clicks fetch a profile and open the user detail
 * screen, and location or image message clicks open a viewer. Call init before getInstance.
 */
package io.rong.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.elnotra.jingying.activity.PreviewActivity;
import com.elnotra.jingying.activity.SOSOLocationActivity;
import com.elnotra.jingying.activity.UserDetailActivity;
import com.elnotra.jingying.app.Constants;
import com.elnotra.jingying.bean.PartyBean;
import com.elnotra.jingying.bean.UserBean;
import com.elnotra.jingying.net.HttpNet;
import com.elnotra.jingying.utils.LogUtil;
import com.elnotra.jingying.utils.ReadAndWriteUtil;
import com.elnotra.jingying.utils.SpUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIM.ConversationBehaviorListener;
import io.rong.imkit.RongIM.LocationProvider;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RongCloudEvent implements RongIM.UserInfoProvider,
		RongIM.GroupInfoProvider, LocationProvider {

	private static final String TAG = "RongCloudEvent";
	/**
	 * Created once by init and never replaced, so the first context passed to init is the one used
	 * for the life of the process.
	 */
	private static RongCloudEvent mRongCloudInstance;
	/**
	 * Every activity launch, preference read, cache file access and broadcast in this class goes
	 * through this context rather than the context the SDK passes to a callback.
	 */
	private Context mContext;
	/**
	 * Holds only the most recent callback handed over by onStartLocation or setLocationCallback;
	 * each call overwrites the previous one.
	 */
	private LocationProvider.LocationCallback locationCallback;

	/**
	 * Uses a check, a lock and a second check so only one thread builds the instance; later calls
	 * are ignored even if they pass a different context.
	 */
	public static void init(Context context) {

		if (mRongCloudInstance == null) {

			synchronized (RongCloudEvent.class) {

				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
				}
			}
		}
	}

	/**
	 * The constructor registers all providers and listeners, so registration happens exactly once,
	 * through init.
	 */
	private RongCloudEvent(Context context) {
		this.mContext = context;
		initDefaultListener();
	}

	/**
	 * 获取 RongCloud 实例。
	 * 
	 * @return RongCloud。
	 */
	public static RongCloudEvent getInstance() {
		// Returns null until init has run.
		return mRongCloudInstance;

	}

	/**
	 * 设置群组和用户信息的提供者，供融云 SDK 在需要时调用。
	 */
	private void initDefaultListener() {

		RongIM.setUserInfoProvider(this, true);// 设置用户信息提供者。
		RongIM.setGroupInfoProvider(this, true);// 设置群组信息提供者。
		RongIM.setLocationProvider(this); // 设置地理位置提供者
		RongIM.setConversationBehaviorListener(new ConversationBehaviorListener() {
			@Override
			public boolean onUserPortraitLongClick(Context context,
					ConversationType conversationType, UserInfo userInfo) {
				return false;
			}

			@Override
			public boolean onUserPortraitClick(Context context,
					ConversationType conversationType, UserInfo userInfo) {
				// Starts an asynchronous profile request that opens the detail screen when it
				// returns; returning false does not suppress the SDK's own handling.
				getUserInfoByRong(userInfo.getUserId());
				return false;
			}

			@Override
			public boolean onMessageLongClick(Context context, View view,
					Message message) {
				return false;
			}

			@Override
			public boolean onMessageLinkClick(Context context, String link) {
				return false;
			}

			@Override
			public boolean onMessageClick(Context context, View view, Message message) {
				//当点击消息时会触发
				if (message.getContent() instanceof LocationMessage) {
					// The whole LocationMessage travels as the "location" extra, and the
					// "fromlocal" marker is also set.
					Intent intent = new Intent(mContext,
							SOSOLocationActivity.class);
					intent.putExtra("location", message.getContent());
					intent.putExtra("fromlocal", "fromlocal");
					// NEW_TASK is needed because mContext need not be an Activity, and Android
					// requires this flag to start an activity from a non-Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else if (message.getContent() instanceof ImageMessage) {
					ImageMessage imageMessage = (ImageMessage) message
							.getContent();
					Intent intent = new Intent(mContext, PreviewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Prefers the local file URI and falls back to the remote URI when no local
					// copy exists.
					intent.putExtra(
							"imagePath",
							imageMessage.getLocalUri() == null ? imageMessage
									.getRemoteUri().toString() : imageMessage
									.getLocalUri().toString());
					// The thumbnail extra is added only when the message has a thumbnail URI.
					if (imageMessage.getThumUri() != null)
						intent.putExtra("thumbnail", imageMessage.getThumUri()
								.toString());
					mContext.startActivity(intent);
				}
				// Every branch returns false, including message types that are not handled.
				return false;
			}
		});

	}

	@Override
	public Group getGroupInfo(String groupId) {
		//从本地取出群组信息,没有则使用默认值
		Group gValue = getGroupById(groupId);
		if (gValue == null) {
			// A cache miss yields this placeholder name while the network fetch started by
			// getGroupById runs; once the fetch lands, the real title replaces it through
			// refreshGroupInfoCache.
			gValue = new Group(groupId, "我的群聊信息", null);
		}
		return gValue;
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		//根据userid从本地取出相关数据
		UserInfo uValue = getUserInfoByUserId(userId);
		if (uValue == null) {
			uValue = new UserInfo(userId, "我的好友", null);
		}
		return uValue;
	}

	/**
	 * 从本地文件中取出登入人的相关群组信息,
	 * 
	 * @param groupId
	 * @return
	 */
	private Group getGroupById(String groupId) {

		// An empty phone number means no user is logged in; then neither the cache nor the server
		// is consulted and null is returned.
		String localphone = (String) SpUtil.get(mContext, Constants.phonenum,
				"");
		if (!"".equals(localphone)) {
			// 读取出相关本地群信息

			List<PartyBean> rongPartyInfos = ReadAndWriteUtil
					.readFromFile(mContext, localphone
							+ "ronggroup.info");
			PartyBean partyInGroup = isGroupExit(rongPartyInfos, groupId);
			if (partyInGroup != null) {

				// Group ids are "WJ" followed by the party id, so party 15 becomes "WJ15"; the id
				// is rebuilt here rather than taken from groupId.
				return new Group("WJ" + partyInGroup.getId(),
						partyInGroup.getTitle(), null);
			}
			// Returns null right away; the result only becomes visible later, through the cache
			// refresh and broadcast in getRongGroup.
			getRongGroup(groupId);//否则在服务器拉取
		}
		return null;
	}

	/**
	 * 请求服务器获取数据
	 * 
	 * @param groupId
	 */
	private void getRongGroup(final String groupId) {
		// Drops the first two characters, the "WJ" prefix, and appends "_0", so "WJ15" requests
		// getPartDetail + "15_0".
		String path = Constants.host + Constants.getPartDetail
				+ groupId.substring(2, groupId.length()) + "_" + "0";
		LogUtil.e(TAG, path);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(path, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								LogUtil.e(TAG, response.toString());
								String localphone = (String) SpUtil.get(
										mContext, Constants.phonenum, "");
								LogUtil.e(TAG, response.toString());
								Gson gson = new Gson();
								// The party is read from the "partyInfo" field of the response; a
								// missing field throws and falls into the catch below, so nothing
								// is cached.
								PartyBean partyInfo = gson.fromJson(
										response.getString("partyInfo"),
										PartyBean.class);
								List<PartyBean> tempLists = ReadAndWriteUtil
										.readFromFile(mContext,
												localphone
														+ "ronggroup.info");
								// Both branches append the fetched party and rewrite the whole
								// file; no check for an existing entry is made, and isGroupExit
								// takes the first match.
								if (tempLists == null) {// 不存在任何群信息
									tempLists = new ArrayList<PartyBean>();
									tempLists.add(partyInfo);
									ReadAndWriteUtil.writeToFile(mContext,
											tempLists, localphone
													+ "ronggroup.info");
								} else {
									tempLists.add(partyInfo);
									ReadAndWriteUtil.writeToFile(mContext,
											tempLists, localphone
													+ "ronggroup.info");
								}
								// 刷新缓存并广播更新界面
								RongIM.getInstance().refreshGroupInfoCache(
										new Group("WJ" + partyInfo.getId(),
												partyInfo.getTitle(),null));
								// Tells listening screens to reload, since getGroupInfo already
								// returned the placeholder.
								Intent intent = new Intent(
										Constants.updateMessage);
								mContext.sendBroadcast(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

				}, new Response.ErrorListener() {
					// Failures are ignored; the placeholder stays until a later lookup misses and
					// fetches again.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		HttpNet.startGet(jsonObjectRequest);
	}

	/**
	 * 从本地缓存中判断是否有本地群信息,不包含远程的
	 * 
	 * @param list
	 * @param groupId
	 * @return
	 */
	private PartyBean isGroupExit(List<PartyBean> list, String groupId) {
		// A null or empty list, for example before any fetch has completed, counts as not found.
		if (list == null || list.size() == 0) {
			return null;
		}
		for (PartyBean partyBean : list) {
			// Matches on the rebuilt "WJ" + id form, the same form getGroupById returns.
			if (groupId.equals("WJ" + partyBean.getId())) {
				return partyBean;
			}
		}
		return null;
	}

	/**
	 * 从本地文件取出相关用户信息
	 * 
	 * @param userId
	 * @return
	 */
	private UserInfo getUserInfoByUserId(String userId) {
		// 读取本地sp文件中的登入名
		String localphone = (String) SpUtil.get(mContext, Constants.phonenum,
				"");
		if (!"".equals(localphone)) {
			// 读取出相关本地用户信息
			List<UserBean> rongUserInfos = ReadAndWriteUtil
					.readFromFile(mContext, localphone
							+ "ronguserinfo.info");
			UserBean userBean = isUserExit(rongUserInfos, userId);
			if (userBean != null) {

				// The portrait URI is host + headImagesPath + picpathBig, the same pattern used
				// when the cache is refreshed after a fetch.
				return new UserInfo(userBean.getLoginName(),
						userBean.getName(),
						Uri.parse(Constants.host + Constants.headImagesPath
								+ userBean.getPicpathBig()));
			}
			// On a miss the fetch runs asynchronously and the caller gets null, which getUserInfo
			// turns into the placeholder.
			getRongUserInfo(userId);
		}
		return null;
	}

	/**
	 * 从本地缓存列表中查找用户
	 * 
	 * @param userId
	 */
	private UserBean isUserExit(List<UserBean> list, String userId) {

		if (list == null || list.size() == 0) {
			return null;
		}
		for (UserBean userBean : list) {
			// The SDK userId is compared with the login name, so login names act as RongIM user
			// ids.
			if (userId.equals(userBean.getLoginName())) {
				return userBean;
			}
		}
		return null;
	}

	/**
	 * 请求服务器用户数据并打开用户详情页
	 * 
	 * @param userId
	 */
	private void getUserInfoByRong(final String userId) {
		// Hits the same endpoint as getRongUserInfo, but the result opens a screen and is not
		// written to the cache.
		String path = Constants.host + Constants.getRongUserInfo
				+ "?loginname=" + userId;
		LogUtil.e(TAG, path);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(path, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							Gson gson = new Gson();
							UserBean userBean = gson.fromJson(
									response.toString(), UserBean.class);
							Intent intent = new Intent(mContext,
									UserDetailActivity.class);
							// "fromrong" and "userId" are passed along with the profile fields
							// read from the response body.
							intent.putExtra("fromrong", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("userId", userId);
							intent.putExtra("loginName",
									userBean.getLoginName());
							intent.putExtra("name", userBean.getName());
							intent.putExtra(
									"imagePath",
									Constants.host + Constants.headImagesPath
											+ userBean.getPicpathBig());
							mContext.startActivity(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		HttpNet.startGet(jsonObjectRequest);
	}

	/**
	 * 请求服务器用户数据
	 * 
	 * @param userId
	 */
	private void getRongUserInfo(final String userId) {
		// The response body itself is parsed as a UserBean, unlike the group request, which reads
		// a nested field.
		String path = Constants.host + Constants.getRongUserInfo
				+ "?loginname=" + userId;
		LogUtil.e(TAG, path);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(path, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							LogUtil.e(TAG, response.toString());
							String localphone = (String) SpUtil.get(mContext,
									Constants.phonenum, "");
							Gson gson = new Gson();
							UserBean userBean = gson.fromJson(
									response.toString(), UserBean.class);
							List<UserBean> tempLists = ReadAndWriteUtil
									.readFromFile(mContext, localphone
											+ "ronguserinfo.info");
							// Appends and rewrites the per-phone user file with no duplicate
							// check, as the group path does.
							if (tempLists == null) {// 不存在任何用户信息
								tempLists = new ArrayList<UserBean>();
								tempLists.add(userBean);
								ReadAndWriteUtil.writeToFile(mContext,
										tempLists, localphone
												+ "ronguserinfo.info");
							} else {
								tempLists.add(userBean);
								ReadAndWriteUtil
										.writeToFile(mContext, tempLists,
												localphone
														+ "ronguserinfo.info");
							}
							// 刷新缓存并广播更新界面
							RongIM.getInstance()
									.refreshUserInfoCache(
											new UserInfo(userBean
													.getLoginName(),
													userBean.getName(), Uri
															.parse(Constants.host
																	+ Constants.headImagesPath
																	+ userBean
																			.getPicpathBig())));

							// Lets open screens redraw names and portraits after the placeholder
							// "我的好友" was shown.
							Intent intent = new Intent(Constants.updateMessage);
							mContext.sendBroadcast(intent);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		HttpNet.startGet(jsonObjectRequest);
	}

	/**
	 * Gives other code access to the callback stored by onStartLocation so the chosen location can
	 * be returned to the SDK.
	 */
	public LocationProvider.LocationCallback getLocationCallback() {
		return locationCallback;
	}

	public void setLocationCallback(
			LocationProvider.LocationCallback locationCallback) {
		this.locationCallback = locationCallback;
	}

	/**
	 * 定位操作的回掉函数
	 * 
	 * @param context
	 * @param locationCallback
	 *            回掉用于地理位置发送成功后展示。
	 */
	@Override
	public void onStartLocation(Context context,
			LocationProvider.LocationCallback locationCallback) {
		// The callback is stored before the picker opens; the context argument is unused, and
		// mContext with NEW_TASK is used instead.
		this.locationCallback = locationCallback;
		Intent intent = new Intent(mContext, SOSOLocationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
