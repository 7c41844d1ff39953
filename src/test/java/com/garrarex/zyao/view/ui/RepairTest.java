/*
 * Tests the photo preview and repair screens end to end against the StubServer: choosing samples,
 * a free repair, saving the result, a paid repair taken from a remaining count, the request to
 * pay, the back key, a refused upload and network failures. The picker is played by answering the
 * GET_CONTENT request with a 40x30 PNG from the cache directory, so each repaired result is
 * recognised by its width of 40. Network failure is produced by swapping HttpUtils' static client
 * through reflection, and restoreNetwork puts the saved client back after every test.
 */
package com.garrarex.zyao.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.common.util.SPUtils;
import com.common.wx.HttpUtils;
import com.garrarex.zyao.R;
import com.garrarex.zyao.util.MyDialog;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RepairTest extends AppTest {
    /**
     * The app's own client while cutNetwork has swapped it out; null when there is nothing to
     * restore.
     */
    private AsyncHttpClient client;

    /** Plays the system's picker: answers the repair screen's request with a 40x30 photo the test made. */
    private void pickPhoto(Activity activity) throws Exception {
        // The picker request may be started some time after the click, so the test waits for it
        // before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        File file = new File(app.getCacheDir(), "photo.png");
        // A single-colour 40x30 bitmap; its width of 40 is what the later checks look for.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void assertRepaired(PhotoRepairActivity activity) throws Exception {
        // Waits for img_later to become visible, then checks the title, the width of the shown
        // bitmap and the success toast.
        waitFor(() -> activity.img_later.getVisibility() == View.VISIBLE);
        assertEquals("处理结果", activity.txtTitle.getText().toString());
        assertEquals(40, ((BitmapDrawable) activity.img_later.getDrawable()).getBitmap().getWidth());
        assertTrue(ShadowToast.showedToast("修复成功"));
    }

    private PhotoRepairActivity freeRepair() throws Exception {
        PhotoRepairActivity activity = Robolectric.buildActivity(PhotoRepairActivity.class).setup().get();
        click(activity.sel_pic);
        pickPhoto(activity);
        // The picked photo is already shown in img_ before any upload result arrives.
        assertEquals(40, ((BitmapDrawable) activity.img_.getDrawable()).getBitmap().getWidth());
        return activity;
    }

    /** sel_pic_pay with no repairs left: the price dialog, 立即支付, the order's pay screen for request 20. */
    private IntentForResult openPayScreen(PhotoRepairActivity activity) throws Exception {
        // With no repairNum set for the user, this click brings up the price dialog instead of the
        // picker.
        click(activity.sel_pic_pay);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
        MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        assertEquals("本次修复需支付9.90元，支付后即可修复", ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
        // txt_confirm accepts the price; the pay screen is started for result afterwards, so the
        // test waits for that request.
        click(dialog.findViewById(R.id.txt_confirm));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(20, pay.requestCode);
        assertEquals(POrderPayMoneyActivity.class.getName(), pay.intent.getComponent().getClassName());
        return pay;
    }

    @Test
    public void previewSwitchesSamplesAndOpensRepair() {
        PhotoPreRepairActivity activity = Robolectric.buildActivity(PhotoPreRepairActivity.class).setup().get();
        assertEquals("file:///android_asset/html/index3.html", shadowOf(activity.webview).getLastLoadedUrl());
        View[] samples = {activity.img1, activity.img2, activity.img3};
        // pages[i] is the page for samples[i]. The loop clicks from the last sample to the first,
        // so every click changes the selection, starting from img1, which the initial index3 page
        // shows is selected.
        String[] pages = {"index3", "index2", "index"};
        for (int i = samples.length - 1; i >= 0; i--) {
            click(samples[i]);
            assertEquals("file:///android_asset/html/" + pages[i] + ".html", shadowOf(activity.webview).getLastLoadedUrl());
            for (int j = 0; j < samples.length; j++) {
                if (i == j) {
                    // Only the clicked sample carries the shape_bg1 background; the others have
                    // none.
                    assertEquals(R.drawable.shape_bg1, shadowOf(samples[j].getBackground()).getCreatedFromResId());
                } else {
                    assertNull(samples[j].getBackground());
                }
            }
        }
        // Each of these four buttons opens PhotoRepairActivity and finishes the preview, so a
        // fresh preview is built for each click.
        for (int id : new int[]{R.id.sel_pic, R.id.sel_pic_pay, R.id.save_pic, R.id.txt_right}) {
            Activity preview = Robolectric.buildActivity(PhotoPreRepairActivity.class).setup().get();
            click(preview.findViewById(id));
            assertEquals(PhotoRepairActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
            assertTrue(preview.isFinishing());
        }
        // txt_back closes the first preview, which the loop above left open.
        click(activity.findViewById(R.id.txt_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeRepairShowsResult() throws Exception {
        login("free");
        assertRepaired(freeRepair());
    }

    @Test
    public void saveWritesPictureAndDeletesServerCopy() throws Exception {
        login("save");
        PhotoRepairActivity activity = freeRepair();
        assertRepaired(activity);
        // imgUrl is the key under which the server keeps the uploaded photo, and saving must
        // delete that copy.
        String stored = activity.imgUrl;
        assertTrue(server.photos.containsKey(stored));
        // Lets three seconds of posted work run before the save clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(activity.save_pic);
        click(activity.txt_right);
        assertTrue(ShadowToast.showedToast("正在保存中"));
        // Saving counts as done once three things have happened: the saved toast was shown, the
        // server copy is gone, and a media-scanner broadcast was sent.
        waitFor(() -> ShadowToast.showedToast("保存成功") && !server.photos.containsKey(stored)
                && shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
        // Exactly one file must land in photorepair on external storage: a PNG 40 pixels wide,
        // named by a broadcast through its file URI.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "photorepair").listFiles();
        assertEquals(1, saved.length);
        assertEquals(40, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Uri.fromFile(saved[0]).equals(i.getData())));
    }

    @Test
    public void paidRepairWithRepairsLeft() throws Exception {
        // uidOf maps the token returned by login to the server's user id, which is used to seed
        // and read that user's repair count.
        String uid = server.uidOf(login("paid"));
        server.repairNum.put(uid, 1);
        PhotoRepairActivity activity = Robolectric.buildActivity(PhotoRepairActivity.class).setup().get();
        click(activity.sel_pic_pay);
        pickPhoto(activity);
        assertRepaired(activity);
        // A repair taken from the remaining count lowers it on the server from 1 to 0.
        waitFor(() -> server.repairNum.get(uid) == 0);
    }

    @Test
    public void paidRepairWithoutRepairsAsksToPay() throws Exception {
        login("unpaid");
        PhotoRepairActivity activity = Robolectric.buildActivity(PhotoRepairActivity.class).setup().get();
        IntentForResult pay = openPayScreen(activity);
        // The dialog's price, 9.90, is passed to the pay screen as the price extra.
        assertEquals("9.90", pay.intent.getStringExtra("price"));
    }

    @Test
    public void payScreenStaysWhenUnpaid() throws Exception {
        login("payer");
        PhotoRepairActivity repair = Robolectric.buildActivity(PhotoRepairActivity.class).setup().get();
        IntentForResult pay = openPayScreen(repair);
        POrderPayMoneyActivity activity = Robolectric.buildActivity(POrderPayMoneyActivity.class, pay.intent).setup().get();
        // The pay screen shows the price with a leading currency sign, so "9.90" becomes "¥9.90".
        assertEquals("¥9.90", activity.txtPrice.getText().toString());

        // Here payV2 runs unshadowed; the test expects the incomplete-payment toast, pay left at
        // "0" and the screen still open.
        click(activity.findViewById(R.id.txt_pay));
        waitFor(() -> ShadowToast.showedToast("支付未完成"));
        assertEquals("0", SPUtils.get(app, "pay", "0"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyResetsPayAndCloses() {
        // For both screens, a back key-down with pay set to "1" resets it to "0" and finishes the
        // screen.
        for (Class<? extends Activity> screen : new Class[]{PhotoRepairActivity.class, PhotoPreRepairActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            SPUtils.put(app, "pay", "1");
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("0", SPUtils.get(app, "pay", "0"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void refusedUploadShowsNoResult() throws Exception {
        // There is no login here, so the server refuses the upload and the screen must return to
        // its initial state.
        PhotoRepairActivity activity = freeRepair();
        waitFor(() -> ShadowToast.showedToast("请先登录"));
        // Ten more seconds of looper time let any delayed step run before the state checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(View.GONE, activity.img_later.getVisibility());
        assertEquals("照片修复", activity.txtTitle.getText().toString());
        assertNull(activity.bitmapOut);
    }

    @Test
    public void networkFailureEndsLoading() throws Exception {
        String uid = server.uidOf(login("offline"));
        server.repairNum.put(uid, 1);
        PhotoRepairActivity upload = Robolectric.buildActivity(PhotoRepairActivity.class).setup().get();
        click(upload.sel_pic_pay);
        // The network is cut only after the picker has opened, so any request made for the click
        // has already succeeded and only the upload meets the dead network.
        waitFor(() -> shadowOf(upload).peekNextStartedActivityForResult() != null);
        cutNetwork();
        pickPhoto(upload);
        waitFor(() -> ShadowToast.showedToast("上传失败"));
        assertFalse(upload.loadingDialog.isShowing());

        restoreNetwork();
        // Set back to 1 so the second screen can repair whatever the first attempt did to the
        // count.
        server.repairNum.put(uid, 1);
        PhotoRepairActivity poll = Robolectric.buildActivity(PhotoRepairActivity.class).setup().get();
        click(poll.sel_pic_pay);
        pickPhoto(poll);
        // A non-null taskId means the upload succeeded and fetching the result has begun, so
        // cutting the network now makes that fetch fail instead.
        waitFor(() -> poll.taskId != null);
        cutNetwork();
        waitFor(() -> ShadowToast.showedToast("获取照片失败"));
        assertFalse(poll.loadingDialog.isShowing());
        assertEquals(View.GONE, poll.img_later.getVisibility());
    }

    /** Cuts the app off from the server: its requests go through a proxy port where nothing listens. */
    private void cutNetwork() throws Exception {
        // Keeps the current client so that restoreNetwork can put it back.
        client = (AsyncHttpClient) clientField().get(null);
        AsyncHttpClient offline = new AsyncHttpClient();
        // Every request goes through a local proxy port where nothing listens, so it fails when
        // connecting.
        offline.setProxy("127.0.0.1", 1);
        // Zero retries, so the first connection failure goes straight to the app's failure
        // handling.
        offline.setMaxRetriesAndTimeout(0, 0);
        clientField().set(null, offline);
    }

    @After
    public void restoreNetwork() throws Exception {
        // Runs after every test and is also called mid-test; it does nothing unless cutNetwork
        // saved a client.
        if (client != null) {
            clientField().set(null, client);
            client = null;
        }
    }

    private static Field clientField() throws NoSuchFieldException {
        // HttpUtils keeps the client in a private static field, so it is reached by reflection and
        // read and set with a null instance.
        Field field = HttpUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void previewCompressKeepsLargePhoto() {
        PhotoPreRepairActivity activity = Robolectric.buildActivity(PhotoPreRepairActivity.class).setup().get();
        // 2000x2000 random pixels, seeded with 1 so every run is the same; noise compresses
        // poorly, which makes this a large input for compressImage.
        Bitmap noise = Bitmap.createBitmap(new Random(1).ints(2000 * 2000).toArray(), 2000, 2000, Bitmap.Config.ARGB_8888);
        // Only checks that the result has a non-zero length.
        assertTrue(activity.compressImage(noise).length() > 0);
    }
}
