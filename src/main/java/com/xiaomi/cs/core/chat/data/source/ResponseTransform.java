/*
 * Turns parsed server responses into the view data the chat list shows. These are hint texts for
 * queue start, queue position and session end, left-side text and image bubbles, and multi-article
 * cards. convert picks a builder by the response's runtime type. It returns null for a join, for
 * types it does not list, and when a builder rejects the response. Image and text items read their
 * avatar from the ChatInfo given to create, so create must receive a non-null ChatInfo before
 * those responses are converted.
 */
package com.xiaomi.cs.core.chat.data.source;

import android.text.TextUtils;

import com.xiaomi.cs.core.chat.ChatInfo;
import com.xiaomi.cs.core.kit.CardMutli;
import com.xiaomi.cs.core.kit.Hint;
import com.xiaomi.cs.core.kit.ImageLeft;
import com.xiaomi.cs.core.kit.TextLeft;
import com.xiaomi.cs.core.kit.Time;
import com.xiaomi.cs.gson.pojo.ArticleResponse;
import com.xiaomi.cs.gson.pojo.BaseResponse;
import com.xiaomi.cs.gson.pojo.ImageResponse;
import com.xiaomi.cs.gson.pojo.JoinResponse;
import com.xiaomi.cs.gson.pojo.QueueStartResponse;
import com.xiaomi.cs.gson.pojo.QueueUpdateResponse;
import com.xiaomi.cs.gson.pojo.over.OverResponse;
import com.xiaomi.cs.gson.pojo.send.SendResponse;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Built only through create, which is the one place chatInfo is assigned.
 */
class ResponseTransform {
    private ChatInfo chatInfo;

    public static ResponseTransform create(ChatInfo chatInfo) {
        ResponseTransform transform = new ResponseTransform();
        transform.chatInfo = chatInfo;
        return transform;
    }


    public Object convert(BaseResponse response) {
        if (response == null) {
            return null;
        }

        // Stays null for JoinResponse, because handleJoin returns nothing, and for any response
        // type not listed below.
        Object entity = null;
        if (response instanceof QueueStartResponse) {
            entity = buildQueueStartHint((QueueStartResponse) response);
        } else if (response instanceof QueueUpdateResponse) {
            entity = buildQueueUpdateHint((QueueUpdateResponse) response);
        } else if (response instanceof JoinResponse) {
            handleJoin((JoinResponse) response);
        } else if (response instanceof ImageResponse) {
            entity = buildImageItem((ImageResponse) response);
        } else if (response instanceof SendResponse) {
            entity = buildTextItem((SendResponse) response);
        } else if (response instanceof ArticleResponse) {
            entity = buildArticleData((ArticleResponse) response);
        } else if (response instanceof OverResponse) {
            entity = buildOverHint((OverResponse)response);
        }

        return entity;
    }

    /**
     * Copies articles, creation time, question id and show texts from the body into one card. The
     * body must be non-null.
     */
    private Object buildArticleData(ArticleResponse response) {
        CardMutli.Data data = new CardMutli.Data();

        data.setArticles(response.getBody().getArticles());
        data.setTime(response.getBody().getCreateTime());
        data.setQuestionId(response.getBody().getQuestionId());
        data.setShowTexts(response.getBody().getShowTexts());

        return data;
    }

    private Object buildQueueStartHint(QueueStartResponse response) {
        String text = response.getBody().getContent();
        // Null or empty content produces no hint, so convert returns null for this queue start.
        if (!TextUtils.isEmpty(text)) {
            Hint.Data data = new Hint.Data();
            data.setText(text);

            return data;
        }

        return null;
    }

    private Object buildQueueUpdateHint(QueueUpdateResponse response) {
        Hint.Data data = new Hint.Data();
        // The server-reported position is inserted into the sentence; for example, pos 3 gives
        // "你正排在队列的第3位".
        data.setText("你正排在队列的第" + response.getBody().getPos() +"位");

        return data;
    }

    // 生成的时间和提示不再返回
    private void handleJoin(JoinResponse response) {
        Time.Data data = new Time.Data();
        // Formats in the device's default locale with month, day and 24-hour time; for example, 5
        // March at 14:07:09 becomes "03月05日 14:07:09".
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());
        String time = sdf.format(response.getBody().getCreateTime());
        data.setTime(time);

        Hint.Data hint = new Hint.Data();
        JoinResponse.Body.User user = response.getBody().getUser();
        // The nickname and role are joined with no separator before the joined-session suffix.
        hint.setText(user.getNickname() + user.getRole() + "已加入会话");
    }


    private Object buildImageItem(ImageResponse response) {
        ImageLeft.Data data = new ImageLeft.Data();
        data.setImageUrl(response.getBody().getImage().getPicUrl());
        // The avatar is filled from the ChatInfo ticket, which JoinProcessor sets from the joined
        // user's icon.
        data.setAvatar(chatInfo.getTicket());
        data.setTime(response.getBody().getCreateTime());

        return data;
    }

    private Object buildTextItem(SendResponse response) {
        TextLeft.Data data = new TextLeft.Data();
        // A null content returns null, so no empty text bubble is produced.
        if (response.getBody().getContent() == null ) {
            return null;
        }
        data.setContent(response.getBody().getContent());
        data.setAvatar(chatInfo.getTicket());
        data.setTime(response.getBody().getCreateTime());
        data.setQuestionId(response.getBody().getQuestionId());
        data.setShowTexts(response.getBody().getShowTexts());

        return data;
    }

    private Object buildOverHint(OverResponse response) {
        // Only a non-event OverResponse yields the "会话已结束" hint. Event variants of OverResponse
        // return null.
        if (!response.isEvent()) {
            Hint.Data data = new Hint.Data();
            data.setText("会话已结束");

            return data;
        }

        return null;
    }
}
