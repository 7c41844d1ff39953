/*
 * Tests the article screens: the first-run notice LoginActivity shows, its two links, agreeing and
 * declining, the article text LoginActivity2 and NewsDetailActivity load, and the failure reported
 * for an unknown article id. The articles come from the StubServer that AppTest starts, so the
 * checks on their opening text depend on what that server returns.
 */
package com.garrarex.zyao.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.common.dialog.ZDYDialog;
import com.common.net.entity.SubjectPost;
import com.common.net.subscribers.ProgressSubscriber;
import com.common.util.SPUtils;
import com.garrarex.zyao.R;
import com.garrarex.zyao.http.HttpManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ArticleTest extends AppTest {

    /**
     * Looks the view up in the dialog's own window, not in the activity's.
     */
    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void firstRunNoticeLinksAndAgree() throws Exception {
        // setup() runs create, start and resume, after which the notice dialog is expected to be
        // showing.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof ZDYDialog && notice.isShowing());
        TextView content = text(notice, R.id.txt_content);
        // The notice text carries clickable spans; the loop below relies on at least two of them,
        // in order.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            // Calling onClick directly plays a tap on the link: the first link must open
            // NewsDetailActivity with id 29, the second with id 25.
            links[i].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i == 0 ? "29" : "25", intent.getStringExtra("id"));
        }
        // Pausing and resuming must not replace the notice, so the latest dialog is still the same
        // object.
        controller.pause().resume();
        assertSame(notice, ShadowDialog.getLatestDialog());

        click(text(notice, R.id.txt_right));
        assertFalse(notice.isShowing());
        // Agreeing writes "0" under isfirstu; the default "1" given to get is what the decline
        // test sees.
        assertEquals("0", SPUtils.get(app, "isfirstu", "1"));
        // The next dialog appears after a delay, so the test waits until a different dialog is the
        // latest.
        waitFor(() -> ShadowDialog.getLatestDialog() != notice);
        Dialog article = ShadowDialog.getLatestDialog();
        assertTrue(text(article, R.id.txt_content).getText().toString().contains("存储权限和相机权限"));
        click(text(article, R.id.txt_right));
        // Confirming the second dialog leaves the camera as the only permission in the last
        // request.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void disagreeClosesLogin() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Declining through txt_left finishes the login screen and leaves isfirstu at its default.
        click(text(ShadowDialog.getLatestDialog(), R.id.txt_left));
        assertTrue(activity.isFinishing());
        assertEquals("1", SPUtils.get(app, "isfirstu", "1"));
    }

    @Test
    public void loginActivity2ShowsArticle7AndCloses() throws Exception {
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        // The article arrives over the network, so the content stays empty until the reply is
        // handled.
        waitFor(() -> activity.txtContent.length() > 0);
        // Only the first line, the article's heading, is compared.
        assertEquals("用户须知", activity.txtContent.getText().toString().split("\n")[0]);
        click(activity.findViewById(R.id.txt_close));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newsDetailShowsArticleOfItsId() throws Exception {
        Intent intent = new Intent(app, NewsDetailActivity.class).putExtra("id", "25");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        waitFor(() -> activity.txtContent.length() > 0);
        assertTrue(activity.txtContent.getText().toString().startsWith("隐私政策"));
    }

    @Test
    public void missingArticleEndsInOnFail() throws Exception {
        Listener listener = new Listener();
        // Calls HttpManager directly with an id the server does not know; the value that reaches
        // onFail is the server's message string itself.
        HttpManager.getInstance().getArticleMsg(new SubjectPost<>(new ProgressSubscriber<>(listener, app, false, false, ""),
                Collections.singletonMap("article_id", "404")));
        waitFor(() -> listener.fail != null);
        assertEquals("文章不存在", listener.fail);
    }
}
