/*
 * A chat list item that shows a robot answer as a set of article cards with a feedback bar below.
 * setAdapter takes the presenter from a ChatAdapter. onCreateView inflates the layout and wires
 * the bar, and onBindData fills the cards and bar from a Data item. Feedback options are sent as
 * chat text, and link taps as robot evaluation requests, both through the presenter.
 */
package com.xiaomi.cs.core.kit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.cs.R;
import com.xiaomi.cs.chat.ChatContract;
import com.xiaomi.cs.core.chat.ChatAction;
import com.xiaomi.cs.core.chat.RequestFactory;
import com.xiaomi.cs.core.kit.adapter.ChatAdapter;
import com.xiaomi.cs.core.kit.data.RobotAnswerData;
import com.xiaomi.cs.core.kit.view.CardMultiView;
import com.xiaomi.cs.core.kit.view.RobotBottom;
import com.xiaomi.cs.core.util.HtmlText;
import com.xiaomi.cs.gson.pojo.ArticleResponse;
import com.xiaomi.cs.utils.NetworkManager;
import com.xiaomi.pluginbase.LayoutInflaterManager;
import com.yp.kit.core.AbsKit;
import com.yp.kit.core.KitBaseAdapter;

import java.util.List;

public class CardMutli extends AbsKit implements RobotBottom.OnClickFeedback, HtmlText.OnClickListener {
    private RobotBottom robotBottom;
    private CardMultiView cardMultiView;
    /**
     * Set only when the adapter is a ChatAdapter; both click handlers call it directly.
     */
    private ChatContract.Presenter presenter;


    @Override
    public void setAdapter(KitBaseAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof ChatAdapter) {
            presenter = ((ChatAdapter) adapter).getPresenter();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflaterManager.getInstance().getLayoutInflater(context);

        View view = inflate(inflater, parent, R.layout.item_card_multi);

        cardMultiView = (CardMultiView) view.findViewById(R.id.cards_view);
        robotBottom = new RobotBottom(view);
        robotBottom.setOnClickFeedback(this);
        return view;
    }

    @Override
    public void onBindData(int position, Object data) {
        if (data instanceof Data) {
            // The kit passes itself as the link listener, so link taps inside the cards arrive at
            // onLinkClick.
            cardMultiView.setArticles(((Data) data).getArticles(), CardMutli.this);
            Data answer = (Data) data;
            // Other data types are ignored, so a recycled view keeps its previous content.
            robotBottom.setData(answer.getQuestionId(), answer.getShowTexts());
        }
    }

    @Override
    public void onFeedback(String option) {
        // A feedback tap is sent only while the robot is serving and the network is up; otherwise
        // it is ignored.
        if (presenter.getChatAction() == ChatAction.ROBOT && NetworkManager.isConnected()) {
            presenter.sendMessage(option);
        }
    }

    @Override
    public void onLinkClick(String url, int index) {
        // The link's position is sent as text alongside the URL.
        presenter.sendRequest(RequestFactory.createRobotEvaluationRequest(url, String.valueOf(index)));
    }

    public static class Data extends RobotAnswerData {
        private List<ArticleResponse.Body.Articles> articles;

        public List<ArticleResponse.Body.Articles> getArticles() {
            return articles;
        }

        public void setArticles(List<ArticleResponse.Body.Articles> articles) {
            this.articles = articles;
            // A null or empty list leaves the inherited title unchanged; otherwise the first
            // article's title becomes the answer title.
            if (articles != null && articles.size() > 0) {
                setTitle(articles.get(0).getTitle());
            }

        }
    }

}
