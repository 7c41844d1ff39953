/*
 * Shows a full-screen article. During setup it requests article 7, parses the article_msg object
 * into QuestionBean and renders its HTML content in txtContent. The close button finishes the
 * activity.
 */
package com.garrarex.zyao.view.ui;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.net.entity.SubjectPost;
import com.common.net.listener.HttpOnNextListener;
import com.common.net.subscribers.ProgressSubscriber;
import com.common.net.util.JSONUtils;
import com.common.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrarex.zyao.R;
import com.garrarex.zyao.base.BaseActivity;
import com.garrarex.zyao.domain.QuestionBean;
import com.garrarex.zyao.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity2 extends BaseActivity {
    /**
     * Assigned by LoginActivity2_ViewBinding and written when the article response arrives.
     */
    @BindView(R.id.txt_content)
    TextView txtContent;


    @Override
    protected int getLayout() {
        return R.layout.activity_login2;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initEventAndData() {
        //组装参数
        Map<String, Object> map = new HashMap<>();
        // The request map carries only the article id; the response is handled asynchronously in
        // onNext.
        map.put("article_id", "7");
        SubjectPost<Object> httpResult = new SubjectPost<>(new ProgressSubscriber(new HttpOnNextListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object resulte) {
                LogUtil.d("dfsasdf", resulte.toString());
                JsonObject jsonObject = JSONUtils.getAsJsonObject(resulte);


                QuestionBean bean = new Gson().fromJson(jsonObject.getAsJsonObject("article_msg").toString(), QuestionBean.class);
                // The content is HTML, so it is converted with Html.fromHtml before display;
                // article_msg must be present as an object.
                txtContent.setText(Html.fromHtml(bean.content));
            }

            // A failed request leaves txtContent unchanged.
            @Override
            public void onFail(Object ex) {

            }

        }, this, false, false, "获取详情..."), map);
        HttpManager.getInstance().getArticleMsg(httpResult);
    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    @OnClick(R.id.txt_close)
    public void onViewClicked(View view) {
        switch (view.getId()) {

            // Only the close button is bound to this handler.
            case R.id.txt_close:
                finish();
                break;
        }
    }
}
