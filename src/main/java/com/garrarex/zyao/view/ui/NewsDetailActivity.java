/*
 * Shows one article's HTML body. initEventAndData reads the id extra and posts it to getArticleMsg
 * without a progress dialog. On success it pulls out article_msg, maps it to QuestionBean with
 * Gson and renders its content into txtContent. Failures produce no message.
 */
package com.garrarex.zyao.view.ui;

import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.common.net.entity.SubjectPost;
import com.common.net.listener.HttpOnNextListener;
import com.common.net.subscribers.ProgressSubscriber;
import com.common.net.util.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrarex.zyao.R;
import com.garrarex.zyao.base.BaseActivity;
import com.garrarex.zyao.domain.QuestionBean;
import com.garrarex.zyao.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 文章详情
 */
public class NewsDetailActivity extends BaseActivity {
    @BindView(R.id.txt_content)
    TextView txtContent;

    @Override
    protected int getLayout() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initEventAndData() {
        Map<String, Object> map = new HashMap<>();
        // The starting intent must carry extras with the id string.
        map.put("article_id", getIntent().getExtras().getString("id"));
        SubjectPost<Object> httpResult = new SubjectPost<>(new ProgressSubscriber(new HttpOnNextListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object resulte) {
                // The data may already be a JsonObject or may be text to parse; JSONUtils handles
                // both.
                JsonObject jsonObject = JSONUtils.getAsJsonObject(resulte);
                QuestionBean bean = new Gson().fromJson(jsonObject.getAsJsonObject("article_msg").toString(), QuestionBean.class);
                // Html.fromHtml turns the article's markup into styled text for the TextView.
                txtContent.setText(Html.fromHtml(bean.content));
            }

            @Override
            public void onFail(Object ex) {

            }

        }, this, false, false, "获取详情..."), map);
        HttpManager.getInstance().getArticleMsg(httpResult);
    }
}
