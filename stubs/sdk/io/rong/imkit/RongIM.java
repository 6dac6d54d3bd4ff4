// Stand-in for the RongCloud IMKit SDK, which no registry serves: a plain in-process IM with no cloud
// behind it. connect answers later on the main looper: onSuccess for a non-empty token (with a user id
// derived from the token), onTokenIncorrect for an empty one. The conversations opened with
// startGroupChat are kept in memory, newest first, and shown by ConversationListFragment, titled by the
// user and group providers the app set (their answers cached when the app asked for caching) until
// refreshUserInfoCache/refreshGroupInfoCache replace them; logout clears them all. The location
// provider and the behaviour listener are kept; with no conversation screen nothing here raises them.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String message);
		}
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);
	}

	private static final RongIM sInstance = new RongIM();

	private static UserInfoProvider sUserInfoProvider;
	private static boolean sCacheUserInfo;
	private static GroupInfoProvider sGroupInfoProvider;
	private static boolean sCacheGroupInfo;
	private static LocationProvider sLocationProvider;
	private static ConversationBehaviorListener sBehaviorListener;

	private final List<Conversation> mConversations = new ArrayList<Conversation>();
	private final Map<String, UserInfo> mUsers = new HashMap<String, UserInfo>();
	private final Map<String, Group> mGroups = new HashMap<String, Group>();
	private final Set<Runnable> mWatchers = Collections.newSetFromMap(new WeakHashMap<Runnable, Boolean>());

	private RongIM() {
	}

	public static void init(Context context) {
		RongContext.init(context);
	}

	public static RongIM getInstance() {
		return sInstance;
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
				} else {
					callback.onSuccess(UUID.nameUUIDFromBytes(token.getBytes(Charset.forName("UTF-8")))
							.toString().replace("-", ""));
				}
			}
		});
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUsed) {
		sUserInfoProvider = provider;
		sCacheUserInfo = isCacheUsed;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheUsed) {
		sGroupInfoProvider = provider;
		sCacheGroupInfo = isCacheUsed;
	}

	public static void setLocationProvider(LocationProvider provider) {
		sLocationProvider = provider;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		sBehaviorListener = listener;
	}

	public void logout() {
		synchronized (this) {
			mConversations.clear();
			mUsers.clear();
			mGroups.clear();
		}
		changed();
	}

	public void startGroupChat(Context context, String targetId, String title) {
		synchronized (this) {
			for (Iterator<Conversation> it = mConversations.iterator(); it.hasNext();) {
				Conversation c = it.next();
				if (c.getConversationType() == ConversationType.GROUP && c.getTargetId().equals(targetId)) {
					it.remove();
				}
			}
			mConversations.add(0, new Conversation(ConversationType.GROUP, targetId, title));
		}
		changed();
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		synchronized (this) {
			mUsers.put(userInfo.getUserId(), userInfo);
		}
		changed();
	}

	public void refreshGroupInfoCache(Group group) {
		synchronized (this) {
			mGroups.put(group.getId(), group);
		}
		changed();
	}

	// The stand-in's own members, for its conversation list.

	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(mConversations);
	}

	/** The cached name, else the provider's answer, else the title the conversation was opened with. */
	public String getConversationTitle(Conversation conversation) {
		String id = conversation.getTargetId();
		String name = null;
		if (conversation.getConversationType() == ConversationType.GROUP) {
			Group group;
			synchronized (this) {
				group = mGroups.get(id);
			}
			if (group == null && sGroupInfoProvider != null) {
				group = sGroupInfoProvider.getGroupInfo(id);
				if (group != null && sCacheGroupInfo) {
					synchronized (this) {
						if (!mGroups.containsKey(id)) {
							mGroups.put(id, group);
						}
					}
				}
			}
			name = group != null ? group.getName() : null;
		} else if (conversation.getConversationType() == ConversationType.PRIVATE) {
			UserInfo user;
			synchronized (this) {
				user = mUsers.get(id);
			}
			if (user == null && sUserInfoProvider != null) {
				user = sUserInfoProvider.getUserInfo(id);
				if (user != null && sCacheUserInfo) {
					synchronized (this) {
						if (!mUsers.containsKey(id)) {
							mUsers.put(id, user);
						}
					}
				}
			}
			name = user != null ? user.getName() : null;
		}
		if (name == null) {
			name = conversation.getConversationTitle() != null ? conversation.getConversationTitle() : id;
		}
		return name;
	}

	/** Runs the watcher on the main looper after each change; held only as long as its owner holds it. */
	public synchronized void watchConversations(Runnable watcher) {
		mWatchers.add(watcher);
	}

	private void changed() {
		List<Runnable> watchers;
		synchronized (this) {
			watchers = new ArrayList<Runnable>(mWatchers);
		}
		Handler main = new Handler(Looper.getMainLooper());
		for (Runnable watcher : watchers) {
			main.post(watcher);
		}
	}
}
