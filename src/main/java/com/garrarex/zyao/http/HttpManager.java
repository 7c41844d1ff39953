/*
 * Maps each server action to a path under one base URL and sends it as a form POST. Each public
 * method only chooses the path. post copies the SubjectPost's parameters into RequestParams and
 * passes its ProgressSubscriber to HttpUtils as the response handler.
 */
package com.garrarex.zyao.http;

import com.common.net.entity.SubjectPost;
import com.common.wx.HttpUtils;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class HttpManager {
    private static final String BASE_URL = "https://photo-api.example/";
    private static HttpManager instance;

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void getArticleMsg(SubjectPost subjectPost) {
        post("app.php?c=Article&a=getArticleMsg", subjectPost);
    }

    public void userLogin(SubjectPost subjectPost) {
        post("app.php?c=User&a=login", subjectPost);
    }

    public void hasRepairNum(SubjectPost subjectPost) {
        post("app.php?c=Xorder&a=hasRepairNum", subjectPost);
    }

    public void Xorder(SubjectPost subjectPost) {
        post("app.php?c=Xorder&a=addOrder", subjectPost);
    }

    public void isContinue(SubjectPost subjectPost) {
        post("app.php?c=Xorder&a=isContinue", subjectPost);
    }

    public void getPayInfo(SubjectPost subjectPost) {
        post("app.php?c=Xorder&a=payInfo", subjectPost);
    }

    private void post(String path, SubjectPost<?> subjectPost) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, Object> entry : subjectPost.getParams().entrySet()) {
            // Values are stringified: a number goes as its decimal text and a null value as the
            // text "null".
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        HttpUtils.post(BASE_URL + path, params, subjectPost.getSubscriber());
    }
}
