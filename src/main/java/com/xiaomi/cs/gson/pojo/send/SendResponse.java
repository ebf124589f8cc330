/*
 * Reply carrying content, a creation time, a question id, texts to show and a sender name; the
 * time, question id and show-text fields match those of ArticleResponse's body.
 */
package com.xiaomi.cs.gson.pojo.send;

import com.xiaomi.cs.gson.pojo.BaseResponse;
import java.util.List;

public class SendResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String content;
        private long createTime;
        private String questionId;
        private List<String> showTexts;
        private String fromUserName;

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getQuestionId() {
            return questionId;
        }

        public List<String> getShowTexts() {
            return showTexts;
        }

        public String getFromUserName() {
            return fromUserName;
        }
    }
}
