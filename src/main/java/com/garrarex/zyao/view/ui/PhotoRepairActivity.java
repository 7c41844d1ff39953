/*
 * Lets the user pick a photo, uploads it to a repair service, waits for the repaired image, shows
 * it in place of the original and saves it to external storage. A free route posts the file to
 * getOssImg, keeps the returned path in imgUrl and starts showRunnable, which keeps downloading
 * that path until a bitmap decodes. A paid route first asks hasRepairNum for remaining repairs and
 * may create an order and open a payment screen. It then uploads to repairPhotos, waits five
 * seconds and polls getPhoto with the returned task id until an output URL appears, then calls
 * changeStatus. Config.PAYTYPE is set when a button is tapped and read later, when the picker
 * result returns, to choose the route. The downloaded bitmap passes from bm to bitmapOut and is
 * what both save actions write out.
 */
package com.garrarex.zyao.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.net.entity.SubjectPost;
import com.common.net.listener.HttpOnNextListener;
import com.common.net.mywidget.LoadingDialog;
import com.common.net.subscribers.ProgressSubscriber;
import com.common.net.util.JSONUtils;
import com.common.util.ImageCompress;
import com.common.util.SPUtils;
import com.common.util.StartActivityUtil;
import com.common.util.ToastUtil;
import com.common.wx.HttpUtils;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.garrarex.zyao.R;
import com.garrarex.zyao.base.BaseActivity;
import com.garrarex.zyao.common.Config;
import com.garrarex.zyao.http.HttpManager;
import com.garrarex.zyao.util.MyDialog;
import com.garrarex.zyao.util.SelectPicUtil;
import com.zhihu.matisse.Matisse;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片修复
 */
@SuppressLint({"NonConstantResourceId", "SimpleDateFormat"})
public class PhotoRepairActivity extends BaseActivity {

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_right)
    TextView txt_right;
    @BindView(R.id.sel_pic_pay)
    TextView sel_pic_pay;
    @BindView(R.id.img_)
    ImageView img_;
    @BindView(R.id.save_pic)
    TextView save_pic;
    // Button for the free route; the image picked after tapping it goes to upImgRequestFree.
    @BindView(R.id.sel_pic)
    TextView sel_pic;
    // Shows the repaired bitmap; it is made visible only once a download has decoded, and then
    // img_ with the original is hidden.
    @BindView(R.id.img_later)
    ImageView img_later;
    // Created in initEventAndData and shared by every upload and polling callback, so it must
    // exist before any picker result is handled.
    LoadingDialog loadingDialog;
    // Task id returned by repairPhotos, passed to getPhoto on each poll of the paid route.
    String taskId;
    // Path returned by getOssImg on the free route; showRunnable appends it to the service base
    // address, and delImg sends it back for deletion.
    String imgUrl;
    // Last hasRepairNum response, read for repair_num and, when no repairs remain, for the price
    // shown in the payment dialog.
    JsonObject objects;
    // Image offered for saving; it stays null until a download decodes, and both save paths and
    // createOrder pass it to saveImageToGallery.
    Bitmap bitmapOut = null;

    // Polls every 2 seconds, while the screen lasts, until the uploaded image has been downloaded and shown
    Runnable showRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // Nothing else stops this self-reposting loop after the screen is gone, so returning
            // here without reposting ends it.
            if (isDestroyed()) {
                return;
            }
            try {
                loadingDialog.show();
                loadingDialog.setTitle("照片生成中");
                // The next tick is queued before the download starts, so a failed or undecodable
                // download simply leads to another attempt two seconds later. Only the success
                // branch below removes it; a download slower than two seconds can overlap the next
                // one.
                handler.postDelayed(showRunnable, 2000);
                sel_pic.setVisibility(View.GONE);
                sel_pic_pay.setVisibility(View.GONE);
                // The download runs on a worker thread because Android refuses network I/O on the
                // main thread.
                new Thread(() -> {
                    try {
                        //加载一个网络图片
                        URL imgUrl = new URL("https://photo-api.example/" + PhotoRepairActivity.this.imgUrl);
                        HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        // An exception before this assignment leaves bm as it was, while a
                        // response that is not a decodable image sets it to null. Either way the
                        // UI step below sees no new result.
                        bm = BitmapFactory.decodeStream(bis);
                        bis.close();
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Views may only be touched on the main thread, so the result is handed back
                    // there. With a null bitmap the dialog is dismissed here but shown again by
                    // the next tick.
                    runOnUiThread(() -> {
                        bitmapOut = bm;
                        loadingDialog.dismiss();
                        if (bitmapOut != null) {
                            img_later.setImageBitmap(bitmapOut);
                            // Removing the callback drops only queued ticks; a download thread
                            // already running still finishes and may repeat this same update.
                            handler.removeCallbacks(showRunnable);

                            txtTitle.setText("处理结果");
                            sel_pic.setVisibility(View.GONE);
                            img_.setVisibility(View.GONE);
                            save_pic.setVisibility(View.VISIBLE);
                            img_later.setVisibility(View.VISIBLE);
                            txt_right.setVisibility(View.VISIBLE);
                            sel_pic_pay.setVisibility(View.GONE);
                            txt_right.setText("保存");

                            loadingDialog.dismiss();
                            Toast.makeText(PhotoRepairActivity.this, "修复成功", Toast.LENGTH_LONG).show();

                        }
                    });
                }).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Created on the activity's main thread, so showRunnable and everything posted through it run
    // on the UI thread.
    Handler handler = new Handler();

    // Written by the download threads of both routes and copied into bitmapOut on the UI thread.
    Bitmap bm = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_photo_repair;
    }

    // No presenter is used; every request is made directly from this activity.
    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);

        txtTitle.setText("照片修复");

        // Resets the stored payment flag, so after request 20 returns only a "1" stored from now
        // on reopens the picker. The "isSuccess" value is also reset here.
        SPUtils.put(this, "pay", "0");
        SPUtils.put(this, "isSuccess", "0");

    }

    @OnClick({R.id.txt_back, R.id.txt_right, R.id.sel_pic, R.id.save_pic, R.id.sel_pic_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                finish();
                break;
            // is_continue only starts an asynchronous request, and PAYTYPE is set right after it.
            // By the time the picker result returns, the paid upload route is selected.
            case R.id.sel_pic_pay:
                is_continue();
                Config.PAYTYPE = 1;
                break;
            case R.id.save_pic:
            // The fast-click guard decides only whether a save starts. delImg is called either
            // way, and its success also finishes the screen.
            case R.id.txt_right:
                if (isNotFastClick()) {
                    saveImageToGallery(this, bitmapOut);
                } else {
                    Toast.makeText(this, "正在保存中", Toast.LENGTH_LONG).show();
                }
                delImg();
                break;
            case R.id.sel_pic:
                // PAYTYPE 0 sends the picked image to the free upload in onActivityResult.
                Config.PAYTYPE = 0;
                SelectPicUtil.selectPic(this, 1, 1);
                break;
            default:
        }
    }

    // Static, so the last accepted or rejected click time is shared by every instance of this
    // activity, and by both save actions and createOrder.
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 2000;

    // Returns true when at least MIN_CLICK_DELAY_TIME ms have passed since the previous call. The
    // time is stored even on a rejected call, so steady tapping keeps being rejected. Example: a
    // first call passes because lastClickTime starts at 0. A call 1500 ms later fails, and one
    // 1500 ms after that also fails because it is measured from the rejected tap.
    public static boolean isNotFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * 是否重复使用
     */
    private void is_continue() {
        // Sends the token to hasRepairNum. A positive repair_num opens the picker straight away;
        // otherwise a dialog shows the price and calls createOrder on confirm.
        Log.d("TTTOKEN", token);
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        SubjectPost subjectPost = new SubjectPost(new ProgressSubscriber(new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                objects = JSONUtils.getAsJsonObject(o);
                // Any count above zero means a repair is still available, so no order is needed.
                if (objects.get("repair_num").getAsInt() > 0) {
                    // 继续使用
                    SelectPicUtil.selectPic(PhotoRepairActivity.this, 1, 1);
                } else {
                    // 需要支付
                    MyDialog myDialog = new MyDialog(PhotoRepairActivity.this);
                    myDialog.setTitle("使用提示");
                    myDialog.setMessage("本次修复需支付" + objects.get("price").getAsString() + "元，支付后即可修复");
                    myDialog.setConfirmText("立即支付");
                    myDialog.setConfirmListener(() -> {
                        createOrder();
                        myDialog.dismiss();
                    });
                    myDialog.show();
                }
            }

            @Override
            public void onFail(Object o) {
                ToastUtil.getInstance().showErrorMsg(o.toString());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }
        }, mContext, true, false, "订单生成中..."), map);
        HttpManager.getInstance().hasRepairNum(subjectPost);
    }

    /**
     * 创建支付订单
     */
    final void createOrder() {
        // Creates an order through Xorder without a photo URL; its response decides whether to pay
        // or save.
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("photo_url", "");
        SubjectPost subjectPost = new SubjectPost(new ProgressSubscriber(new HttpOnNextListener() {
            @Override
            public void onNext(Object o) {
                JsonObject objects = JSONUtils.getAsJsonObject(o);
                // JsonElement.toString gives the JSON text, so these checks match a numeric 0 or
                // 0.0. Any other id opens the payment screen with request code 20, which
                // onActivityResult handles.
                if (!"0".equals(objects.get("order_id").toString()) && !"0.0".equals(objects.get("order_id").toString())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", objects.get("order_id").getAsString());
                    bundle.putString("price", objects.get("allprice").getAsString());
                    bundle.putString("imgSrc", "");
                    StartActivityUtil.startActivityForResultByA(PhotoRepairActivity.this, POrderPayMoneyActivity.class, bundle, 20);
                } else {
                    // A zero order id skips payment and saves the current bitmapOut, using the
                    // same fast-click guard as the save buttons.
                    if (isNotFastClick()) {
                        saveImageToGallery(PhotoRepairActivity.this, bitmapOut);
                    } else {
                        Toast.makeText(PhotoRepairActivity.this, "正在保存中", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFail(Object o) {
                ToastUtil.getInstance().showErrorMsg(o.toString());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }
        }, mContext, true, false, "订单生成中..."), map);
        HttpManager.getInstance().Xorder(subjectPost);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 is the payment screen. Its result code is ignored, and only the stored "pay"
        // flag decides whether the picker opens next.
        if (requestCode == 20) {
            if ("1".equals(Objects.requireNonNull(SPUtils.get(this, "pay", "0")).toString())) {
                txt_right.setVisibility(View.GONE);
                SelectPicUtil.selectPic(this, 1, 1);
            }
        } else if (requestCode == 21) {
        } else {
            // Other requests are picker results and are handled only when the user did not cancel.
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    // Only the first selected item is used, even if the picker returned several.
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    Uri uri = mSelected.get(0);
                    String realFilePath = getRealFilePath(this, uri);
                    Log.d("IIIIIMG0", "" + uri);
                    Log.d("IIIIIMG1", "" + realFilePath);
                    Bitmap bitmap = BitmapFactory.decodeFile(realFilePath);
                    img_.setImageBitmap(bitmap);
                    // The decoded bitmap is re-encoded into a file so it can be sent as a
                    // multipart upload.
                    File file = compressImage(bitmap);
                    // PAYTYPE was set by whichever button opened the picker: 0 uses the free
                    // route, anything else the paid one.
                    if (Config.PAYTYPE == 0) {
                        upImgRequestFree(file);
                    } else {
                        upImgRequest(file);
                    }
                } else if (requestCode == 2) {// 系统相机
                    try {
                        Bitmap bitmap = ImageCompress.getBitmapFormUri(this, SelectPicUtil.tempUri);
                        File file = compressImage(bitmap);
                        upImgRequest(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the payment flag before leaving, so the next visit starts unpaid.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SPUtils.put(this, "pay", "0");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 压缩图片
     */
    public File compressImage(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 100 in memory, then writes the bytes to a file in
        // the external storage root named after the current second. Two calls within the same
        // second write the same file. Write errors are only logged, and the File is returned
        // anyway.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String key = format.format(date);
        File myCaptureFile = new File(Environment.getExternalStorageDirectory(), key + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myCaptureFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("=-=-=-=-=-", "compressImage: " + myCaptureFile);
        return myCaptureFile;
    }

    private void delImg() {
        // Asks the service to delete the imgUrl image. Only success finishes the screen; a failure
        // is logged and the screen stays open.
        try {
            RequestParams params = new RequestParams();
            params.put("url", imgUrl);
            HttpUtils.post("https://photo-api.example/app.php/Photo/delImg", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Log.d("FAILS", s);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     */
    private void upImgRequestFree(File file) {
        // Multipart upload of the file with the token. The dialog is shown on start and dismissed
        // on finish, before showRunnable shows it again for polling.
        try {
            RequestParams params = new RequestParams();
            params.put("img", file);
            params.put("token", token);
            Log.d("IIIIIMG", "" + file);
            HttpUtils.postUpload("https://photo-api.example/app.php/Photo/getOssImg", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    loadingDialog.setTitle("上传中");
                    loadingDialog.show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // Code 0 carries the uploaded image path in data. It is stored for
                        // showRunnable, which starts polling at once. Any other code shows the
                        // server message.
                        if (object.optInt("code") == 0) {
                            imgUrl = object.getString("data");
                            handler.post(showRunnable);
                        } else {
                            Toast.makeText(PhotoRepairActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("POSTDATA", "RESULE：");
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast.makeText(PhotoRepairActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     */
    private void upImgRequest(File file) {
        // Paid upload. Unlike the free route, onFinish does not dismiss the dialog, so it stays up
        // through the wait. It is closed only on an error or when getPhoto shows the result.
        try {
            RequestParams params = new RequestParams();
            params.put("img", file);
            params.put("token", token);
            Log.d("IIIIIMG", "" + file);
            HttpUtils.postUpload("https://photo-api.example//app.php?c=Nwdn&a=repairPhotos", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    loadingDialog.setTitle("上传中");
                    loadingDialog.show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.optInt("code") == 0) {
                            // data arrives as a JSON string and is parsed a second time to reach
                            // taskid.
                            JSONObject data = new JSONObject(object.getString("data"));
                            taskId = data.getString("taskid");

                            sel_pic_pay.setVisibility(View.GONE);
                            sel_pic.setVisibility(View.GONE);

                            // The first status request is delayed by five seconds; later ones
                            // repeat every two seconds from getPhoto.
                            new Handler().postDelayed(() -> {
                                loadingDialog.show();
                                loadingDialog.setTitle("照片生成中");
                                getPhoto(taskId);
                            }, 5000);
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(PhotoRepairActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("POSTDATA", "RESULE：");
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    loadingDialog.dismiss();
                    Toast.makeText(PhotoRepairActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 获取照片
     */
    final void getPhoto(String taskid) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("taskid", taskid);
            HttpUtils.postUpload("https://photo-api.example//app.php?c=Nwdn&a=getPhoto", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.optInt("code") == 0) {
                            String url = "";
                            try {
                                // Like in repairPhotos, data is a JSON string that needs its own
                                // parse.
                                JSONObject data = new JSONObject(object.getString("data"));
                                url = data.getString("output_url");
                                Log.d("DDDDD", url);
                                // org.json getString turns a JSON null into the text "null", so
                                // both that text and an empty string mean the result is not ready.
                                if (!"null".equals(url) && !"".equals(url)) {
                                    final String finalUrl = url;

                                    // The result image is fetched off the main thread. The UI is
                                    // updated only if the whole download completes without an
                                    // exception.
                                    new Thread(() -> {
                                        try {
                                            //加载一个网络图片
                                            URL imgUrl = new URL(finalUrl);
                                            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
                                            conn.connect();
                                            InputStream is = conn.getInputStream();
                                            BufferedInputStream bis = new BufferedInputStream(is);
                                            bm = BitmapFactory.decodeStream(bis);

                                            bis.close();
                                            is.close();
                                            runOnUiThread(() -> {
                                                bitmapOut = bm;
                                                // A bitmap that failed to decode leaves the dialog
                                                // showing, and no retry is scheduled.
                                                if (bitmapOut != null) {
                                                    img_later.setImageBitmap(bitmapOut);
                                                    handler.removeCallbacks(showRunnable);

                                                    txtTitle.setText("处理结果");
                                                    img_.setVisibility(View.GONE);
                                                    save_pic.setVisibility(View.VISIBLE);
                                                    img_later.setVisibility(View.VISIBLE);
                                                    // Here the title-bar button stays hidden, so
                                                    // save_pic is the only way to save. In the free
                                                    // route both are shown.
                                                    txt_right.setVisibility(View.GONE);
                                                    txt_right.setText("保存");

                                                    loadingDialog.dismiss();
                                                    Toast.makeText(PhotoRepairActivity.this, "修复成功", Toast.LENGTH_LONG).show();

                                                    // The repair count is decreased only after a result
                                                    // has actually reached the screen.
                                                    changeStatus();
                                                }
                                            });

                                        } catch (Exception e) {
                                            loadingDialog.dismiss();
                                            e.printStackTrace();
                                        }
                                    }).start();
                                } else {
                                    // Result not ready yet, ask again later while the screen lasts
                                    new Handler().postDelayed(() -> {
                                        if (!isDestroyed()) {
                                            getPhoto(taskid);
                                        }
                                    }, 2000);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("POSTDATA", "RESULE：");
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    loadingDialog.dismiss();
                    Toast.makeText(PhotoRepairActivity.this, "获取照片失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * 减少免费次数
     */
    final void changeStatus() {
        // Tells the service to decrease the user's repair count; the reply is only logged and
        // failures are ignored.
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            HttpUtils.postUpload("https://photo-api.example//app.php?c=Xorder&a=subRepairNum", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    Log.d("POSTDATA", "RESULE：");
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImageToGallery(Context context, Bitmap bmp) {
        // Writes on a worker thread into a "photorepair" folder under the external storage root,
        // named by the current millisecond. mkdir creates only that last folder.
        Thread thread = new Thread(() -> {
            // 首先保存图片
            String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "photorepair";
            File appDir = new File(storePath);
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                //通过io流的方式来压缩保存图片
                boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                runOnUiThread(() -> {
                    if (isSuccess) {
                        Toast.makeText(PhotoRepairActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                        // The media scan broadcast makes the new file visible to gallery apps; the
                        // screen then closes.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        finish();
                    } else {
                        Toast.makeText(PhotoRepairActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }
}
