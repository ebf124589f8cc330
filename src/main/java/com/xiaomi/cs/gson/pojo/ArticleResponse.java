/*
 * Describes a reply whose body lists articles, each with a title, link, picture link and
 * description, together with a creation time, a question id and a list of texts to show.
 */
package com.xiaomi.cs.gson.pojo;

import java.util.List;

public class ArticleResponse extends BaseResponse {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        /**
         * Nothing here gives the lists or strings defaults, so any key missing from the reply
         * leaves them null and createTime at 0.
         */
        private List<Articles> articles;
        private long createTime;
        private String questionId;
        private List<String> showTexts;

        public List<Articles> getArticles() {
            return articles;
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

        public static class Articles {
            private String title;
            private String url;
            private String picUrl;
            private String description;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
