/*
 * Holds the live state of one customer-service chat: ids, the socket, the message list the chat
 * screen shows, and connection statistics. Parsed server responses go to the OnResponse handler
 * created in the constructor, which picks a handler by response type. Each handler appends chat
 * items, moves the numeric state (2000 waiting, 2001 agent joined, 3001 ended) and fills the
 * statistics record. The controller is held weakly and told about list edits through
 * onListChanged, with scene 3 for an append, 2 for a clear, 1 for loaded history and 4 for a
 * status update. It also gets onResponseProcessed after every non-null response.
 */
package com.xiaomi.cs.network.websocket;

import android.text.TextUtils;

import com.xiaomi.cs.PluginUtils;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.CustomerServiceBean;
import com.xiaomi.cs.gson.pojo.ErrorResponse;
import com.xiaomi.cs.gson.pojo.ImageResponse;
import com.xiaomi.cs.gson.pojo.JoinResponse;
import com.xiaomi.cs.gson.pojo.OpenResponse;
import com.xiaomi.cs.gson.pojo.QueueStartResponse;
import com.xiaomi.cs.gson.pojo.QueueUpdateResponse;
import com.xiaomi.cs.gson.pojo.ScoreResponse;
import com.xiaomi.cs.gson.pojo.SkillsResponse;
import com.xiaomi.cs.gson.pojo.over.OverResponse;
import com.xiaomi.cs.gson.pojo.send.SendResponse;
import com.xiaomi.cs.gson.pojo.stat.Info;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.utils.Utils;
import com.xiaomi.plugin.XmPluginHostApi;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ws.WebSocket;

import org.daldavex.easychat.kit.KitCard;
import org.daldavex.easychat.kit.KitHint;
import org.daldavex.easychat.kit.KitImageLeft;
import org.daldavex.easychat.kit.KitImageRight;
import org.daldavex.easychat.kit.KitTextLeft;
import org.daldavex.easychat.kit.KitTextRight;
import org.daldavex.easychat.kit.KitTime;
import org.daldavex.easychat.ui.IChatHandler;

public class WebSocketBundle {

	private String groupId;
	private String sessionId;
	private String queueId;
	private String agentAvatar = null;
	private String endpoint;
	/**
	 * Compared in base 32 against incoming message ids to recognise the acknowledgement of a score
	 * submission.
	 */
	private long sequence;

	/**
	 * Null until an open response arrives, so every later handler checks it before recording
	 * times, ids or end type.
	 */
	private Info statInfo;

	private OnSocketResponse responseHandler;
	private JoinResponse.Body.User user = null;
	private WebSocket socket;
	/**
	 * Starts at 0, which Status maps to an empty description, until a handler moves it to 2000,
	 * 2001 or 3001.
	 */
	private int state = 0;
	private List<IChatHandler.Data> messages = new ArrayList<>();
	/**
	 * Held weakly so the bundle does not keep the screen alive; every notification re-reads get()
	 * and skips a null controller.
	 */
	private WeakReference<ChatUIController> controllerRef;
	private CustomerServiceBean serviceBean;
	private String queueName;
	private String contentName;

	public WebSocketBundle() {
		this.responseHandler = new OnResponse();
	}

	public void bindController(ChatUIController controller) {
		controllerRef = new WeakReference<>(controller);
	}

	public boolean hasController() {
		return controllerRef != null && controllerRef.get() != null;
	}

	public void clearController() {
		if (controllerRef != null) {
			controllerRef.clear();
		}
	}

	public List<IChatHandler.Data> getMessages() {
		return messages;
	}

	/**
	 * Reports the new last index, e.g. a list growing to 5 items gives onListChanged(3, 4, 1).
	 */
	public void addMessage(IChatHandler.Data message) {
		messages.add(message);
		if (controllerRef != null) {
			ChatUIController controller = controllerRef.get();
			if (controller != null) {
				controller.onListChanged(3, messages.size() - 1, 1);
			}
		}
	}

	/**
	 * Does nothing, not even clearing, when no controller was ever bound. Removal is announced
	 * before the new items are added, e.g. 7 old and 3 new items give (2, 0, 7) then (1, 0, 3),
	 * followed by onHistoryLoaded.
	 */
	public void replaceMessages(List<IChatHandler.Data> newHistories) {
		if (controllerRef != null) {
			ChatUIController controller = controllerRef.get();
			int oldLength = messages.size();
			clearMessages();
			if (controller != null) {
				controller.onListChanged(2, 0, oldLength);
			}
			messages.addAll(newHistories);
			int newLength = messages.size();
			if (controller != null) {
				controller.onListChanged(1, 0, newLength);
				controller.onHistoryLoaded();
			}
		}
	}

	/**
	 * Formats the timestamp as month, day and time of day in the default locale, building a new
	 * SimpleDateFormat on each call.
	 */
	public void addTimeMessage(long timestamp) {
		KitTime.TimeData data = new KitTime.TimeData();
		data.setText(new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault()).format(timestamp));
		addMessage(data);
	}

	public void setUser(JoinResponse.Body.User user) {
		this.user = user;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAgentAvatar() {
		return agentAvatar;
	}

	public void setAgentAvatar(String agentAvatar) {
		this.agentAvatar = agentAvatar;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getQueueId() {
		return queueId;
	}

	public void setQueueId(String queueId) {
		this.queueId = queueId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public WebSocket getSocket() {
		return socket;
	}

	public void setSocket(WebSocket socket) {
		this.socket = socket;
	}

	public void setServiceBean(CustomerServiceBean serviceBean) {
		this.serviceBean = serviceBean;
	}

	public CustomerServiceBean getServiceBean() {
		return serviceBean;
	}

	public String getQueueName() {
		// Null is returned as an empty string so callers can concatenate without checks.
		return queueName == null ? "" : queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public void clearMessages() {
		messages.clear();
	}

	public void setContentName(String name) {
		contentName = name;
	}

	public String getContentName() {
		return contentName == null ? "" : contentName;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public OnSocketResponse getResponseHandler() {
		return responseHandler;
	}

	public void refreshController() {
		if (controllerRef != null && hasController()) {
			ChatUIController controller = controllerRef.get();
			controller.onRefresh();
		}
	}

	/**
	 * Requires serviceBean and groupId to be set. A card is built only when the bean's group is
	 * not "0", it carries goods and it matches this bundle's group.
	 */
	public void addGoodsCard() {
		if (!"0".equals(serviceBean.getGroupId()) && serviceBean.getGoods() != null &&
				this.groupId.equals(serviceBean.getGroupId())) {
			boolean exist = false;
			int i;
			// Only the first existing card is removed, so the new card ends up at the end of the
			// list.
			for (i = 0; i < messages.size(); i++) {
				IChatHandler.Data message = messages.get(i);
				if (message instanceof KitCard.Data) {
					exist = true;
					break;
				}
			}
			if (exist) {
				messages.remove(i);
			}
			CustomerServiceBean.Goods goods = serviceBean.getGoods();
			KitCard.Data data = new KitCard.Data();
			data.setCover(goods.getCover());
			data.setPrice(goods.getPrice());
			data.setName(goods.getName());
			data.setUrl(goods.getUrl());
			// added without notifying the controller
			messages.add(data);
		}
	}

	private class OnResponse implements OnSocketResponse {

		/**
		 * A null result is ignored entirely. Any type not matched above falls through to
		 * handleSendStatus, which treats it as a send acknowledgement or error.
		 */
		@Override
		public void onResponse(WebSocketBundle socketBundle, BaseResponse result) {
			if (result != null) {
				if (result instanceof OpenResponse) {
					handleOpen((OpenResponse)result);
				} else if (result instanceof SkillsResponse) {
					handleSkills((SkillsResponse)result);
				} else if (result instanceof QueueStartResponse) {
					handleQueueStart((QueueStartResponse)result);
				} else if (result instanceof QueueUpdateResponse) {
					handleQueueUpdate((QueueUpdateResponse)result);
				} else if (result instanceof JoinResponse) {
					handleJoin((JoinResponse)result);
				} else if (result instanceof ImageResponse) {
					handleImage((ImageResponse)result);
				} else if (result instanceof SendResponse) {
					handleSend((SendResponse)result);
				} else if (result instanceof OverResponse) {
					handleOver((OverResponse)result);
				} else if (result instanceof ScoreResponse) {
					handleScore();
				} else {
					handleSendStatus(result);
				}
				if (controllerRef != null) {
					ChatUIController controller = controllerRef.get();
					if (controller != null) {
						controller.onResponseProcessed();
					}
				}
			}
		}
	}

	/**
	 * Each open response starts a fresh statistics record, dropping any earlier one.
	 */
	private void handleOpen(OpenResponse response) {
		statInfo = new Info();
		statInfo.setEvent("CONNECT");
		statInfo.setStartTime(response.getBody().getCreateTime());
		statInfo.setSessionId(response.getBody().getSessionId());
	}

	private void handleScore() {
		if (controllerRef != null) {
			ChatUIController controller = controllerRef.get();
			if (controller != null) {
				controller.onScoreReceived();
			}
		}
	}

	/**
	 * Skipped completely when no controller was ever bound. The state is set to waiting before any
	 * branch runs.
	 */
	private void handleSkills(SkillsResponse response) {
		if (controllerRef != null) {
			ChatUIController controller = controllerRef.get();
			setState(2000);
			String prevGroupId = serviceBean.getGroupId();
			String prevQueueId = serviceBean.getQueueId();
			// A group id of "0" with a known queue skips selection and joins that queue at once.
			if ("0".equals(prevGroupId) && prevQueueId != null) {
				WebSocketManager.getInstance().sendQueue(prevGroupId, prevQueueId);
			} else if (response.getBody().getMsgType().equals("human_skills_group_config_event")) {
				List<SkillsResponse.Body.Groups> groupList = response.getBody().getGroups();
				if (groupList == null || groupList.size() <= 0) {
					return;
				}
				// Only the first group's contents are used.
				SkillsResponse.Body.Groups group = groupList.get(0);
				if (group == null) {
					return;
				}
				List<SkillsResponse.Body.Groups.Contents> contentList = group.getContents();
				if (contentList.size() <= 0) {
					return;
				}
				// If the bean's queue id matches a content code, that entry's name and queue are
				// adopted and the screen is never asked to choose.
				if (prevQueueId != null) {
					for (SkillsResponse.Body.Groups.Contents contents : contentList) {
						if (prevQueueId.equals(contents.getCode())) {
							setContentName(contents.getName());
							setQueueId(prevQueueId);
							WebSocketManager.getInstance().sendQueue(prevGroupId, prevQueueId);
							return;
						}
					}
				}
				if (controller != null) {
					if (contentList.size() >= 1) {
						controller.onContentsLoaded(contentList);
					} else {
						controller.onContentsEmpty();
					}
				}
			} else {
				// Any other skills message type is passed whole to the screen.
				if (controller != null) {
					controller.onSkillsResponse(response);
				}
			}
		}
	}

	private void handleQueueStart(QueueStartResponse response) {
		String content = response.getBody().getContent();
		// Empty hint text adds no chat item, but the state and statistics are still updated.
		if (!TextUtils.isEmpty(content)) {
			KitHint.HintData hintData = new KitHint.HintData();
			hintData.setText(content);
			addMessage(hintData);
		}
		setState(2000);
		if (statInfo != null) {
			// Copies this bundle's queue and group ids, not the bean's, into the statistics.
			statInfo.setQueueId(queueId);
			statInfo.setGroupId(groupId);
		}
	}

	private void handleQueueUpdate(QueueUpdateResponse response) {
		KitHint.HintData hintData = new KitHint.HintData();
		// Shows the queue position, e.g. pos 3 yields a hint naming position 3.
		hintData.setText("你正排在队列的第" + response.getBody().getPos() + "位");
		addMessage(hintData);
		setState(2000);
	}

	/**
	 * Adds a time entry, then a hint joining the agent's nickname and role, and keeps the joined
	 * user. The join time becomes the chat start time in the statistics.
	 */
	private void handleJoin(JoinResponse response) {
		KitTime.TimeData timeData = new KitTime.TimeData();
		timeData.setText(new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault()).format(response.getBody().getCreateTime()));
		KitHint.HintData hintData = new KitHint.HintData();
		JoinResponse.Body.User joinedUser = response.getBody().getUser();
		hintData.setText(joinedUser.getNickname() + joinedUser.getRole() + "已加入会话");
		addMessage(timeData);
		addMessage(hintData);
		setState(2001);
		setUser(joinedUser);
		if (statInfo != null) {
			statInfo.setStartChatTime(response.getBody().getCreateTime());
		}
	}


	private void handleImage(ImageResponse response) {
		KitImageLeft.LeftImageData data = new KitImageLeft.LeftImageData();
		data.setPicUrl(response.getBody().getImage().getPicUrl());
		// The avatar is looked up with the bean's group and queue ids.
		data.setAvatarUrl(WebSocketManager.getInstance().getAgentAvatar(serviceBean.getGroupId(), serviceBean.getQueueId()));
		data.setTime(response.getBody().getCreateTime());
		// The time entry is added before the image, so the screen sees two appends.
		addTimeMessage(data.getTime());
		addMessage(data);
		setState(2001);
	}

	/**
	 * Incoming agent text goes through Utils.formatText before display, with a time entry placed
	 * before it as in handleImage.
	 */
	private void handleSend(SendResponse response) {
		KitTextLeft.LeftTextData data = new KitTextLeft.LeftTextData();
		data.setText(Utils.formatText(PluginUtils.pluginContext, response.getBody().getContent()));
		data.setImageUrl(WebSocketManager.getInstance().getAgentAvatar(serviceBean.getGroupId(), serviceBean.getQueueId()));
		data.setTime(response.getBody().getCreateTime());
		addTimeMessage(data.getTime());
		addMessage(data);
		setState(2001);
		String from = response.getBody().getFromUserName();
		// Only the first non-"System" message sets the first response time.
		if (statInfo != null && !"System".equals(from) && statInfo.getFirstResponseTime() == 0) {
			statInfo.setFirstResponseTime(response.getBody().getCreateTime());
		}
	}

	/**
	 * Event messages end the chat on screen; non-event messages only close and upload the
	 * statistics.
	 */
	private void handleOver(OverResponse response) {
		if (response.isEvent()) {
			KitHint.HintData hintData = new KitHint.HintData();
			hintData.setText("会话已结束");
			addMessage(hintData);
			setState(3001);
			// Message types are matched as quoted substrings. A timeout gives end type 3, a
			// partner quit sets none here, and anything else gives 4.
			if (response.getBody().getMsgType().contains("\"partner_quit_for_timeout_event\"")) {
				recordEndType(3);
			} else if (!response.getBody().getMsgType().contains("\"partner_quit_event\"")) {
				recordEndType(4);
			}
			// With no controller ever bound, the bundle asks the manager to quit the chat itself.
			if (controllerRef == null) {
				String groupId = serviceBean.getGroupId();
				String queueId = serviceBean.getQueueId();
				WebSocketManager.getInstance().quitChat(groupId, queueId);
			}
		} else {
			if (statInfo != null) {
				statInfo.setEndTime(response.getBody().getCreateTime());
				// Uploads the statistics as JSON under the "CONNECT" event through the host API.
				XmPluginHostApi.instance().addRecord("CONNECT", null,
						null, GsonUtils.toJson(statInfo), null, false);
			}
		}
	}

	/**
	 * The first recorded end type wins; later calls do nothing once one is set.
	 */
	public void recordEndType(int type) {
		if (statInfo != null && statInfo.getEndType() == null) {
			statInfo.setEndType(String.valueOf(type));
		}
	}

	/**
	 * Events, missing headers and missing message ids are ignored, as is any response when no
	 * controller was ever bound.
	 */
	private void handleSendStatus(BaseResponse baseResponse) {
		if (baseResponse == null || baseResponse.getHeader() == null || baseResponse.getHeader().isEvent()
				|| baseResponse.getHeader().getMessageId() == null) {
			return;
		}
		String msgId = baseResponse.getHeader().getMessageId();
		if (controllerRef == null) {
			return;
		}
		ChatUIController controller = controllerRef.get();
		// A match with the sequence in base 32 marks a score acknowledgement, e.g. sequence 1000
		// gives "v8".
		if (msgId.equals(Long.toString(getSequence(), 32))) {
			KitHint.HintData hintData = new KitHint.HintData();
			hintData.setText("已成功评价");
			addMessage(hintData);
			if (controller != null) {
				controller.onScoreSubmitted();
			}
		} else {
			List<IChatHandler.Data> localMessages = getMessages();
			// Searches newest first for the sent item whose time in base 32 equals the message id.
			// Matching items that are not right-side text or images are skipped and the search
			// continues.
			for (int i = localMessages.size() - 1; i >= 0; i--) {
				if (msgId.equals(Long.toString(localMessages.get(i).getTime(), 32))) {
					if (localMessages.get(i) instanceof KitTextRight.RightTextData) {
						((KitTextRight.RightTextData) localMessages.get(i)).setStatus(baseResponse instanceof ErrorResponse ? -1 : 1);
						if (controller != null) {
							controller.onListChanged(4, i, 1);
						}
						return;
					}
					if (localMessages.get(i) instanceof KitImageRight.Data) {
						((KitImageRight.Data) localMessages.get(i)).setStatus(baseResponse instanceof ErrorResponse ? -1 : 1);
						if (controller != null) {
							controller.onListChanged(4, i, 1);
						}
						return;
					}
				}
			}
		}
	}
}
