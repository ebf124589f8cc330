/*
 * Keeps the latest human-agent chat entries in a local recent-message store and reads them back as
 * history. onMessageAdded drops non-human messages and queues an update-or-insert of a RecentMsg
 * row on the disk I/O executor. getHistoryMessages reads the rows on the calling thread and maps
 * each back into a HistoryMessage. deleteChat queues removal of the rows for one brand and skill.
 * Writes and deletes are asynchronous, so a read made right after may not reflect them yet.
 */
package com.xiaomi.cs.core.chat.data.source;

import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.util.ChatExecutors;
import com.xiaomi.cs.gson.pojo.CustomerService;
import com.xiaomi.cs.gson.util.GsonUtils;
import com.xiaomi.cs.model.pojo.recent.RecentMsg;
import com.xiaomi.cs.model.pojo.recent.RecentMsgDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息缓存在本地，只保存Human的。
 */

class HistoryRepoDisk implements ChatDataSource.MessageNotifyListener {


    @Override
    public void onMessageAdded(final HistoryMessage message) {
        // Only HUMAN messages reach the store. Robot and queue messages return before any disk
        // work is scheduled.
        if (message.getAction() != ChatAction.HUMAN) {
            return;
        }

        ChatExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The account id is read on the I/O thread when the write runs, so the row is
                // tagged with whichever account is current at that moment.
                final String accountId = RequestFactory.refreshAccountId();
                final String brandId = message.getBrandId();
                final String skillId = message.getSkillId();
                final String avatar = message.getAvatar();
                final String nickname = message.getNickname();
                // A null content is stored as an empty string rather than null.
                final String text = message.getContent() == null ? "" : message.getContent().toString();
                final long time = message.getTime();
                final boolean hasRead = message.isHasRead();

                // Besides the plain ids, the brand and skill ids are also serialized into a
                // CustomerService JSON that is stored with the row.
                CustomerService customerService = new CustomerService();
                customerService.setGroupId(brandId);
                customerService.setQueueId(skillId);
                RecentMsgDao.updateOrInsert(new RecentMsg(GsonUtils.toJson(customerService), brandId, skillId, accountId,
                        avatar, nickname, text, time, hasRead));
            }
        });
    }

    @Override
    public List<HistoryMessage> getHistoryMessages() {
        List<RecentMsg> recentMessages = RecentMsgDao.get();
        if (recentMessages != null && recentMessages.size() > 0) {
            List<HistoryMessage> messageList = new ArrayList<>();
            for (RecentMsg recentMsg : recentMessages) {
                HistoryMessage historyMessage = new HistoryMessage();
                // Every stored row comes back as a HUMAN entry. Brand and skill are taken from the
                // row's group and queue ids, and the nickname from its brand name field.
                historyMessage.setAction(ChatAction.HUMAN);

                historyMessage.setAvatar(recentMsg.getAvatar());
                historyMessage.setBrandId(recentMsg.getGroupId());
                historyMessage.setSkillId(recentMsg.getQueueId());
                historyMessage.setNickname(recentMsg.getBrandName());
                historyMessage.setContent(recentMsg.getMessage());
                historyMessage.setTime(recentMsg.getTime());
                historyMessage.setHasRead(recentMsg.isHasRead());

                messageList.add(historyMessage);
            }
            return messageList;
        }
        // Returns null, not an empty list, when the store has no rows or returns null, so callers
        // must handle null.
        return null;
    }

    @Override
    public boolean deleteChat(final String brandId, final String skillId) {
        ChatExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                RecentMsgDao.deleteAll(brandId, skillId);
            }
        });

        // Always returns true because the deletion is only queued. The result says nothing about
        // whether any row existed or was removed.
        return true;
    }

}
