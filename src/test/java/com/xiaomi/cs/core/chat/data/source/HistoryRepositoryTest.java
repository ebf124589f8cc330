/*
 * Feeds messages into HistoryRepository and checks that only human messages are kept, one per
 * brand and skill, newest first. The list is also written to RecentMsgDao and read back by a new
 * instance after clearInstance.
 */
package com.xiaomi.cs.core.chat.data.source;

import static org.junit.Assert.assertEquals;

import com.xiaomi.cs.Backend;
import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.model.pojo.recent.RecentMsg;
import com.xiaomi.cs.model.pojo.recent.RecentMsgDao;
import com.xiaomi.plugin.XmPluginHostApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryRepositoryTest {

    /** As ChatRepository.reportHistory builds it. */
    public static HistoryMessage message(String brandId, String skillId, ChatAction action, String content, long time) {
        HistoryMessage message = new HistoryMessage();
        message.setAvatar("http://127.0.0.1/a.png");
        message.setNickname("agentA1");
        message.setTime(time);
        message.setContent(content);
        message.setAction(action);
        message.setBrandId(brandId);
        message.setSkillId(skillId);
        message.setHasRead(true);
        return message;
    }

    @Test
    public void humanMessagesAreKeptOnePerBrandAndSkillNewestFirstAndComeBackFromDisk() throws Exception {
        // The account id is set on the host stub before the repository instance is obtained.
        XmPluginHostApi.instance().accountId = "20001";
        HistoryRepository repository = HistoryRepository.getInstance();
        repository.onMessageAdded(message("g1", "q1", ChatAction.HUMAN, "first", 100));
        repository.onMessageAdded(message("g2", "q1", ChatAction.HUMAN, "other brand", 200));
        repository.onMessageAdded(message("g1", "q1", ChatAction.HUMAN, "second", 300));
        repository.onMessageAdded(message("g1", "q2", ChatAction.ROBOT, "robot", 400));
        // Trace: "second" at 300 replaces "first" at 100 for g1/q1, "other brand" at 200 stays for
        // g2, and the ROBOT message is dropped, giving 300 then 200.
        assertEquals(List.of("second", "other brand"), contents(repository.getHistoryMessages()));
        // The disk write runs off the test thread, so the stored rows are polled until they match.
        Backend.await(() -> rows().equals(List.of("second", "other brand")));

        repository.clearInstance();
        assertEquals(List.of("second", "other brand"), contents(repository.getHistoryMessages())); // a reference still held
        // A fresh instance loads from disk asynchronously, so the list it returns fills in later.
        List<HistoryMessage> loaded = HistoryRepository.getInstance().getHistoryMessages();
        Backend.await(() -> loaded.size() == 2);
        assertEquals(List.of("second", "other brand"), contents(loaded));
        assertEquals("q1", loaded.get(0).getSkillId());
        assertEquals("agentA1", loaded.get(0).getNickname());
    }

    private static List<String> contents(List<HistoryMessage> messages) {
        List<String> list = new ArrayList<>();
        for (HistoryMessage message : messages) {
            list.add(message.getContent().toString());
        }
        return list;
    }

    private static List<String> rows() {
        List<String> list = new ArrayList<>();
        for (RecentMsg row : RecentMsgDao.get()) {
            list.add(row.getMessage());
        }
        return list;
    }
}
