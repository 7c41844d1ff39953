/*
 * Previews photo-repair effects in a WebView of bundled HTML pages, and runs the upload, order and
 * polling steps for a repair job. A picked or captured image comes back through onActivityResult,
 * is shrunk by compressImage and is uploaded by upImgRequestFree or upImgRequest, chosen by
 * Config.PAYTYPE. A paid upload returns a taskid, which getPhoto polls every two seconds until an
 * output URL arrives; it then opens ResultActivity and calls changeStatus. Order checks
 * (is_continue, is_pay, buyForunPay, buy) go through HttpManager and leave their response in objs,
 * which onActivityResult and zfbHandler read later. Callbacks also share taskid, imgurl, bitmapOut
 * and the "pay" and "isSuccess" preference flags.
 */
package com.garrarex.zyao.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.common.util.ScreenUtil;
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
import com.garrarex.zyao.view.contract.PayOrderContract;
import com.garrarex.zyao.view.presenter.PayOrderPresenter;
import com.zhihu.matisse.Matisse;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPreRepairActivity extends BaseActivity<PayOrderPresenter> implements PayOrderContract.PayOrderView {

    /**
     * Timestamp pattern with a literal T and a trailing literal Z; the pattern itself does not
     * convert to UTC, so the default time zone applies unless one is set on it.
     */
    static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static final String API_VERSION = "2019-09-30";
    static final String API_HTTP_METHOD = "POST";
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img2)
    ImageView img2;
    @BindView(R.id.img3)
    ImageView img3;
    @BindView(R.id.img_later)
    ImageView img_later;
    @BindView(R.id.save_pic)
    TextView save_pic;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Last parsed response of is_continue or is_pay. onActivityResult (request 20) and zfbHandler
     * call objs.get without a null check, so one of those requests must have answered first.
     */
    JsonObject objs;
    @BindView(R.id.sel_pic)
    TextView sel_pic;
    @BindView(R.id.img_)
    ImageView img_;
    @BindView(R.id.txt_right)
    TextView txt_right;
    @BindView(R.id.sel_pic_pay)
    TextView sel_pic_pay;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    /**
     * Filesystem path resolved from selUri, then decoded into the preview bitmap.
     */
    private String selPic = "";
    /**
     * Response of the buy order request; only buy assigns it.
     */
    JsonObject obj;
    /**
     * Bitmap drawn into img_later when getTask reports a finished job, and written to the gallery
     * by buyForunPay when the order needs no payment.
     */
    Bitmap bitmapOut = null;
    Bitmap bitmapOut1 = null;
    private Uri selUri;
    private String outUrl = "";
    /**
     * Base64 request body built by getTaskMd5 and sent by createTask and getTask.
     */
    String postData;
    /**
     * Lowercase hex MD5 signature built by getTaskMd5 and sent in the "md5" header.
     */
    String md5Str;
    private LoadingDialog loadingDialog;
    /**
     * Repair job id, set from the upload or createTask response and read by getPhoto and
     * getTaskMd5.
     */
    String taskid;
    /**
     * Server-relative image path returned by the free upload; showRunnable puts the server base in
     * front of it.
     */
    String imgurl;
    /**
     * Opens ResultActivity with the full image URL. The free upload and getTaskMd5 post it;
     * getPhoto and getTask remove it once they have a result, so a pending post cannot open the
     * result screen a second time.
     */
    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("path", "https://kou.example/" + imgurl);
                StartActivityUtil.startActivity(PhotoPreRepairActivity.this, ResultActivity.class, bundle);
                Toast.makeText(PhotoPreRepairActivity.this, "修复成功", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    /**
     * Built while the activity is being constructed on the main thread, so the runnables it runs
     * can touch views.
     */
    Handler handler = new Handler();
    /**
     * Field rather than local, so after a failed download getBitmap returns whatever bitmap it
     * held before, or null.
     */
    Bitmap bm = null;

    @Override
    protected int getLayout() {
        return R.layout.sdf;
    }

    @Override
    protected void initEventAndData() {
        // One dialog instance is shared by the upload, polling and getTask paths, so they show and
        // dismiss the same window.
        loadingDialog = new LoadingDialog(this);
        txtTitle.setText("修复预览");
        // Both flags are reset to "0" each time the screen starts, so payment or success state
        // from an earlier visit is not reused.
        SPUtils.put(this, "pay", "0");
        SPUtils.put(this, "isSuccess", "0");
        // Width and height are both the screen width, which makes the preview area square.
        webview.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenWidth(this)));
        WebSettings webSettings = webview.getSettings();
        WebChromeClient wvcc = new WebChromeClient();
        webview.setWebChromeClient(wvcc);
        webview.setWebViewClient(new WebViewClient());
        // Stops parent views from taking the gesture, so panning and pinch-zoom stay inside the
        // WebView; returning false still lets the WebView handle the event itself.
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                webview.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //缩放操作成为可能，该属性默认值为false
        webSettings.setDisplayZoomControls(false);//隐藏缩放工具

        // Uses a cached copy of a page when there is one, even if it has expired, and goes to the
        // network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // The first page loaded matches img1, the thumbnail the first listener below highlights.
        webview.loadUrl("file:///android_asset/html/index3.html");
        // The three thumbnails act as tabs. Each loads its own bundled page, gives itself the
        // highlight background and clears the other two, so after a click only one is highlighted.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                webview.loadUrl("file:///android_asset/html/index3.html");
                img1.setBackground(getResources().getDrawable(R.drawable.shape_bg1));
                img2.setBackground(null);
                img3.setBackground(null);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview.loadUrl("file:///android_asset/html/index2.html");
                img2.setBackground(getResources().getDrawable(R.drawable.shape_bg1));
                img1.setBackground(null);
                img3.setBackground(null);
            }
        });
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                webview.loadUrl("file:///android_asset/html/index.html");
                img3.setBackground(getResources().getDrawable(R.drawable.shape_bg1));
                img2.setBackground(null);
                img1.setBackground(null);
            }
        });
    }

    @Override
    protected void createPresenter() {
        // Passes this activity as the view, so pay-info results from the presenter come back
        // through payAliayInfo, payWxInfo and showErrorMsg.
        mPresenter = new PayOrderPresenter(this, this);
    }

    /**
     * Every button except back opens PhotoRepairActivity and closes this screen, so picking and
     * paying continue there; back only closes.
     */
    @OnClick({R.id.sel_pic_pay, R.id.txt_back, R.id.save_pic, R.id.txt_right, R.id.sel_pic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sel_pic_pay:
            case R.id.sel_pic:
            case R.id.save_pic:
            case R.id.txt_right:
                StartActivityUtil.startActivity(mContext, PhotoRepairActivity.class);
                finish();
                break;
            case R.id.txt_back:
                finish();
                break;
            default:
                break;
        }
    }

    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 2000;

    // 距上次调用超过MIN_CLICK_DELAY_TIME时返回true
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
     * Asks the server whether the user may go on without paying. An order_id other than zero is
     * stored in Config.ORDER_ID via toString, which keeps JSON quote marks around string values;
     * changeStatus later replaces those quotes. Both "0" and "0.0" count as no order, so either
     * numeric form is accepted.
     */
    private void is_continue() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        SubjectPost<JsonObject> subPost = new SubjectPost<JsonObject>(new ProgressSubscriber<JsonObject>(new HttpOnNextListener<JsonObject>() {
            @Override
            public void onNext(JsonObject obj) {
                objs = JSONUtils.getAsJsonObject(obj);
                if ("0".equals(objs.get("order_id").toString()) || "0.0".equals(objs.get("order_id").toString())) {

                } else {
                    Config.ORDER_ID = objs.get("order_id").toString();
                }
                // "Y" opens the image picker. Otherwise a dialog shows the server's price, and
                // confirming starts buyForunPay with an empty photo URL and closes the dialog.
                if ("Y".equals(objs.get("is_continue").getAsString())) {
                    SelectPicUtil.selectPic(PhotoPreRepairActivity.this, 1, 1);
                } else {
                    MyDialog roundCornerDialog=new MyDialog(PhotoPreRepairActivity.this);
                    roundCornerDialog.setTitle("使用提示");
                    roundCornerDialog.setMessage("本次修复需支付"+objs.get("price").getAsString()+"元，支付后即可修复");
                    roundCornerDialog.setConfirmText("立即支付");
                    roundCornerDialog.setConfirmListener(new MyDialog.ConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            buyForunPay("");
                            roundCornerDialog.dismiss();

                        }
                    });
                    roundCornerDialog.show();
                }
            }

            @Override
            public void onFail(Object obj) {
                ToastUtil.getInstance().showErrorMsg(obj.toString());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onStart() {
            }
        }, mContext, true, false, "订单生成中..."), params);
        HttpManager.getInstance().isContinue(subPost);
    }

    /**
     * Same request and branching as is_continue, but it leaves Config.ORDER_ID unchanged and only
     * refreshes objs.
     */
    private void is_pay() {

        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        SubjectPost<JsonObject> subPost = new SubjectPost<JsonObject>(new ProgressSubscriber<JsonObject>(new HttpOnNextListener<JsonObject>() {
            @Override
            public void onNext(JsonObject obj) {
                objs = JSONUtils.getAsJsonObject(obj);
                if ("Y".equals(objs.get("is_continue").getAsString())) {
                    SelectPicUtil.selectPic(PhotoPreRepairActivity.this, 1, 1);
                } else {
                    MyDialog roundCornerDialog=new MyDialog(PhotoPreRepairActivity.this);
                    roundCornerDialog.setTitle("使用提示");
                    roundCornerDialog.setMessage("本次修复需支付"+objs.get("price").getAsString()+"元，支付后即可修复");
                    roundCornerDialog.setConfirmText("立即支付");
                    roundCornerDialog.setConfirmListener(new MyDialog.ConfirmListener() {
                        @Override
                        public void onConfirmClick() {
                            buyForunPay("");
                            roundCornerDialog.dismiss();

                        }
                    });
                    roundCornerDialog.show();

                }
            }

            @Override
            public void onFail(Object obj) {
                ToastUtil.getInstance().showErrorMsg(obj.toString());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }
        }, mContext, true, false, "订单生成中..."), params);
        HttpManager.getInstance().isContinue(subPost);
    }

    /**
     * Creates an order for a repaired image URL and keeps the response in obj. getTask calls it
     * when the "isSuccess" flag is not "1".
     */
    private void buy(String photo_url) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("photo_url", photo_url);
        SubjectPost<JsonObject> subPost = new SubjectPost<JsonObject>(new ProgressSubscriber<JsonObject>(new HttpOnNextListener<JsonObject>() {
            @Override
            public void onNext(JsonObject obj) {
                PhotoPreRepairActivity.this.obj = JSONUtils.getAsJsonObject(obj);
            }

            @Override
            public void onFail(Object obj) {
                ToastUtil.getInstance().showErrorMsg(obj.toString());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }
        }, mContext, true, false, "订单生成中..."), params);
        HttpManager.getInstance().Xorder(subPost);
    }

    /**
     * Creates an order; an order_id of zero means no payment is due.
     */
    private void buyForunPay(String photo_url) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("photo_url", photo_url);
        SubjectPost<JsonObject> subPost = new SubjectPost<JsonObject>(new ProgressSubscriber<JsonObject>(new HttpOnNextListener<JsonObject>() {
            @Override
            public void onNext(JsonObject obj) {
                JsonObject objss = JSONUtils.getAsJsonObject(obj);

                // Free case: bitmapOut is saved to the gallery, with isNotFastClick limiting saves
                // to one per two seconds and showing a "saving" toast instead. Paid case: the
                // presenter fetches pay info for the "mipay" channel; getAsString gives the id
                // without quote marks.
                if ("0".equals(objss.get("order_id").toString()) || "0.0".equals(objss.get("order_id").toString())) {
                    if (isNotFastClick()) {
                        saveImageToGallery(PhotoPreRepairActivity.this, bitmapOut);
                    } else {
                        Toast.makeText(PhotoPreRepairActivity.this, "正在保存中", Toast.LENGTH_LONG).show();    //快速点击时要做的操作
                    }
                } else {
                    mPresenter.getPOrderPayInfo(token, objss.get("order_id").getAsString(), "mipay");

                }
            }

            @Override
            public void onFail(Object obj) {
                ToastUtil.getInstance().showErrorMsg(obj.toString());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }
        }, mContext, true, false, "订单生成中..."), params);
        HttpManager.getInstance().Xorder(subPost);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 is the return from payment. When the "pay" flag is "1", objs decides whether
        // the right button becomes save or is hidden while the picker opens again. Request 21 is
        // ignored, and neither code reaches the RESULT_OK check.
        if (requestCode == 20) {
            if ("1".equals(SPUtils.get(this, "pay", "0").toString())) {
                if ("Y".equals(objs.get("is_continue").getAsString())) {
                    txt_right.setText("保存");
                } else {
                    txt_right.setVisibility(View.GONE);
                    SelectPicUtil.selectPic(PhotoPreRepairActivity.this, 1, 1);
                }
            }
            return;
        } else if (requestCode == 21) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        } else {
            // Picker result: only the first selected Uri is used. It is previewed in img_,
            // compressed and uploaded, through the free endpoint when Config.PAYTYPE is 0 and the
            // paid one otherwise.
            if (requestCode == 1) {
                selUri = Matisse.obtainResult(data).get(0);
                selPic = getRealFilePath(PhotoPreRepairActivity.this, selUri);

                Bitmap bm = BitmapFactory.decodeFile(selPic);
                img_.setImageBitmap(bm);
                if (Config.PAYTYPE == 0) {
                    upImgRequestFree(compressImage(bm));
                } else {
                    upImgRequest(compressImage(bm));
                }

            } else if (requestCode == 2) {
                // Camera result: the image is read from SelectPicUtil.tempUri and always goes
                // through the paid upload, whatever Config.PAYTYPE holds.
                try {
                    Bitmap b = ImageCompress.getBitmapFormUri(this, SelectPicUtil.tempUri);
                    File file = compressImage(b);
                    upImgRequest(file);

                } catch (IOException e) {
                    e.printStackTrace();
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key clears the "pay" flag before closing, so the next visit does not act on
            // a payment that was left unfinished.
            SPUtils.put(this, "pay", "0");
            finish();
            return false;
        }
        // -- handle other keys
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shrinks the image by JPEG quality until it fits about 100 KB, then writes it to the external
     * storage root.
     */
    public File compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，

        int options = 100;
        try {
            // Size is checked in whole kilobytes, so 102,399 bytes (99 KB) stops the loop and
            // 103,424 bytes (101 KB) continues. Quality falls 100, 90 … 0, so the loop runs at
            // most ten more times, and at quality 0 it stops whatever the size.
            while (baos.toByteArray().length / 1024 > 100 && options > 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩

                baos.reset();//重置baos即清空baos

                options -= 10;//每次都减少10

                image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // File name has one-second resolution, so two calls in the same second write to the same
        // name and the second overwrites the first. The data is JPEG though the extension is .png.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sDateFormat.format(new Date(System.currentTimeMillis()));

        File file = new File(Environment.getExternalStorageDirectory(), date + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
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
        Log.d("=-=-=-=-=-", "compressImage: " + file);
        // Returned even when writing failed, since both exceptions are only logged.
        return file;
    }

    /**
     * Asks the server to delete the image at imgurl, and closes the screen only when the reply is
     * a success.
     */
    private void delImg() {
        try {
            RequestParams params = new RequestParams();
            params.put("url", imgurl);
            HttpUtils.post("https://kou.example/app.php/Photo/delImg", params, new TextHttpResponseHandler() {


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    Log.d("FAILS", responseString);
                }


                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // called when response HTTP status is "200 OK"
                    finish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Free path: multipart upload of the file and token. The reply's "data" is a server-relative
     * path that goes into imgurl, and showRunnable is posted to open the result screen. The dialog
     * is shown on start and dismissed on finish; a failed request only ends with the dialog gone.
     */
    private void upImgRequestFree(File img) {
        try {
            RequestParams params = new RequestParams();
            params.put("img", img);
            params.put("token", token);
            Log.d("IIIIIMG", img + "");
            HttpUtils.postUpload("https://kou.example/app.php/Photo/getOssImg", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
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
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // called when response HTTP status is "200 OK"
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        imgurl = jsonObject.getString("data");

                        handler.post(showRunnable);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("POSTDATA", "RESULE：");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Paid path: uploads the file to start a repair job.
     */
    private void upImgRequest(File img) {
        try {
            RequestParams params = new RequestParams();
            params.put("img", img);
            params.put("token", token);
            Log.d("IIIIIMG", img + "");
            HttpUtils.postUpload("https://kou.example//app.php?c=Nwdn&a=repairPhotos", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();
                    loadingDialog.setTitle("上传中");
                    loadingDialog.show();

                }

                @Override
                public void onFinish() {
                    // The dialog is not dismissed here, so it stays up through the three-second
                    // wait and the polling that getPhoto does.
                    super.onFinish();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // called when response HTTP status is "200 OK"
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        // Code 0 means "data" holds a JSON string, which is parsed again to get
                        // taskid. The pick buttons are hidden so the same job is not started
                        // twice, and polling starts after three seconds. Any other code closes the
                        // dialog and shows the server's msg.
                        if (code == 0) {
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                            taskid = jsonObject1.getString("taskid");
                            sel_pic_pay.setVisibility(View.GONE);
                            sel_pic.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    loadingDialog.show();
                                    loadingDialog.setTitle("照片生成中");
                                    getPhoto(taskid);
                                }
                            }, 3000);
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(PhotoPreRepairActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("POSTDATA", "RESULE：");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    loadingDialog.dismiss();
                    Toast.makeText(PhotoPreRepairActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Polls the repair job until it has an output URL.
     */
    private void getPhoto(String taskid) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("taskid", taskid);
            HttpUtils.postUpload("https://kou.example//app.php?c=Nwdn&a=getPhoto", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // called when response HTTP status is "200 OK"
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                String imgpath = jsonObject1.getString("output_url");
                                Log.d("DDDDD", imgpath);
                                // org.json's getString turns a JSON null into the text "null", so
                                // an unfinished job is retried after two seconds. The isDestroyed
                                // check stops the polling once the activity is gone.
                                if ("null".equals(imgpath)) {
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (!isDestroyed()) {
                                                getPhoto(taskid);
                                            }
                                        }
                                    }, 2000);
                                    return;
                                } else {
                                    // Once the output URL exists, the pending showRunnable is
                                    // dropped so ResultActivity opens only once, with this URL.
                                    // changeStatus then reports the order as done.
                                    handler.removeCallbacks(showRunnable);
                                    loadingDialog.dismiss();
                                    Toast.makeText(PhotoPreRepairActivity.this, "修复成功", Toast.LENGTH_LONG).show();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", imgpath);
                                    StartActivityUtil.startActivity(PhotoPreRepairActivity.this, ResultActivity.class, bundle);
                                    changeStatus();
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
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    loadingDialog.dismiss();
                    Toast.makeText(PhotoPreRepairActivity.this, "获取照片失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Reports the stored order as finished. Quote characters in Config.ORDER_ID are replaced with
     * spaces, so an id stored as "42" with quotes is sent as " 42 ". The reply is parsed but not
     * used.
     */
    private void changeStatus() {
        try {
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("order_id", Config.ORDER_ID.replace("\"", " "));
            HttpUtils.postUpload("https://kou.example//app.php?c=Xorder&a=changeStatus", params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    super.onStart();

                }

                @Override
                public void onFinish() {
                    super.onFinish();

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // called when response HTTP status is "200 OK"
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("POSTDATA", "RESULE：");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a chooser only when at least one activity can handle the VIEW intent; otherwise it
     * shows a toast asking the user to install a browser.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            final Intent chooserIntent = Intent.createChooser(intent, "请选择浏览器打开下载修复好的照片");
            context.startActivity(chooserIntent);
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器打开下载修复好的照片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the lowercase hex MD5 of the trimmed input, 32 characters, hashed with the platform
     * default charset; returns an empty string if hashing fails.
     */
    private static String MD5(String sourceStr) {
        String result = "";
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(sourceStr.trim().getBytes());

            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");

            for (int offset = 0; offset < b.length; offset++) {

                i = b[offset];

                // Bytes are signed in Java, so -1 becomes 255 and then "ff"; a single digit such
                // as 5 becomes "5" and gets a leading 0 to make "05".
                if (i < 0)
                    i += 256;
                String ss = Integer.toHexString(i);
                if (ss.length() < 2) {
                    buf.append(0);
                }
                buf.append(ss);
            }

            result = buf.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns whole seconds since the
     * epoch, dropping milliseconds. Unparseable text leaves date null, so getTime throws
     * NullPointerException rather than the declared ParseException.
     */
    public static String dateToStamp(String time) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        long ts = date.getTime();
        res = String.valueOf(ts / 1000);
        return res;
    }

    /**
     * Runs the createTask request on a worker thread, because network I/O is not allowed on the
     * main thread. postData and md5Str must already be built. The taskid comes from the JSON
     * string nested in "data", and getTaskMd5 then prepares the signed body for later status
     * requests.
     */
    private void createTask() {
        new Thread(new Runnable() {
            public void run() {

                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost("http://nwdn.bigwinepot.com/rs2c/createTask");
                Log.d("POSTDATA", "URL：" + "http://nwdn.bigwinepot.com/rs2c/createTask");
                Log.d("POSTDATA", "POSTDATA：" + postData);
                Log.d("POSTDATA", "MD5：" + md5Str);
                try {
                    HttpEntity entity = new StringEntity(postData);
                    httpPost.setEntity(entity);

                    httpPost.setHeader("token", "YOUR_APP_TOKEN");
                    httpPost.setHeader("md5", md5Str + "");
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();
                    String result = EntityUtils.toString(resEntity);
                    System.out.println(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        taskid = jsonObject1.getString("taskid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadingDialog.dismiss();
                    getTaskMd5();
                    Log.d("POSTDATA", "RESULE：" + result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Builds the signed getTask request and stores it in postData and md5Str.
     */
    private void getTaskMd5() {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject json = new JSONObject();

        try {
            json.put("taskid", taskid);
            // The timestamp is formatted and then parsed back by dateToStamp, which turns it into
            // epoch seconds.
            json.put("timeStamp", dateToStamp(date));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json2 = json.toString();
        String text = "http://nwdn.bigwinepot.com/rs2c/getTask" + json2;
        String APP_SECRET = "YOUR_APP_SECRET";
        postData = Base64.encodeToString(json2.getBytes(), Base64.DEFAULT);
        // Signature input is the Base64 of endpoint plus JSON, followed by the secret.
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so every newline is
        // removed before hashing; otherwise the hash would depend on where the encoder broke
        // lines.
        md5Str = Base64.encodeToString(text.trim().getBytes(), Base64.DEFAULT) + APP_SECRET.replaceAll("\n", "").trim();
        md5Str = MD5(md5Str.trim().replaceAll("\n", ""));
        handler.post(showRunnable);
    }

    /**
     * Asks for the job status once, on a worker thread, using the body and signature prepared by
     * getTaskMd5. Only code "0" with phase 7 counts as finished; a phase above 7 only cancels the
     * pending showRunnable, and lower phases change nothing.
     */
    private void getTask() {
        loadingDialog.setTitle("图片修复中");
        loadingDialog.show();
        new Thread(new Runnable() {
            public void run() {

                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost("http://nwdn.bigwinepot.com/rs2c/getTask");

                try {
                    HttpEntity entity = new StringEntity(postData);
                    httpPost.setEntity(entity);
                    httpPost.setHeader("token", "YOUR_APP_TOKEN");
                    httpPost.setHeader("md5", md5Str + "");
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity resEntity = httpResponse.getEntity();
                    String result = EntityUtils.toString(resEntity);
                    System.out.println(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        String data = jsonObject.getString("data");
                        if ("0".equals(code)) {
                            JSONObject json = new JSONObject(data);
                            int phase = json.getInt("phase");
                            if (phase == 7) {
                                handler.removeCallbacks(showRunnable);
                                try {
                                    outUrl = json.getString("output_url");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // runOnUiThread queues both runnables on the main thread in order,
                                // so the result views are switched to the finished state before
                                // the second runnable decides between copying bitmapOut and
                                // calling buy.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Gives this helper thread its own Looper; Looper.loop
                                            // below then keeps the thread processing that queue.
                                            Looper.prepare();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (bitmapOut != null) {
                                                        new Thread(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    new URL(json.getString("output_url"));
                                                                } catch (MalformedURLException e) {
                                                                    e.printStackTrace();
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).start();
                                                        img_later.setImageBitmap(bitmapOut);
                                                    }
                                                    img_later.setImageBitmap(bitmapOut);
                                                    txtTitle.setText("处理结果");
                                                    img_.setVisibility(View.GONE);
                                                    save_pic.setVisibility(View.VISIBLE);
                                                    img_later.setVisibility(View.VISIBLE);
                                                    txt_right.setVisibility(View.VISIBLE);
                                                    txt_right.setText("保存");
                                                    loadingDialog.dismiss();
                                                    Toast.makeText(PhotoPreRepairActivity.this, "修复成功", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // "1" in "isSuccess" means success was already
                                                    // recorded, so only a copy of the bitmap is kept.
                                                    // Otherwise an order is created for the output URL.
                                                    if ("1".equals(SPUtils.get(PhotoPreRepairActivity.this, "isSuccess", "0").toString())) {

                                                        bitmapOut1 = bitmapOut;
                                                    } else {
                                                        buy(outUrl);

                                                    }
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Looper.loop();
                                    }
                                }).start();
                            } else if (phase > 7) {
                                handler.removeCallbacks(showRunnable);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("POSTDATA", "RESULE：" + result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Payment result handler. what == 1 shows the payment-error text; any other value is treated
     * as success and takes the same branch as request 20 in onActivityResult, which reads objs.
     */
    private Handler zfbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.getInstance().showSuccessMsg("支付发生错误");
            } else {
                if ("Y".equals(objs.get("is_continue").getAsString())) {
                    txt_right.setText("保存");
                } else {
                    txt_right.setVisibility(View.GONE);
                    SelectPicUtil.selectPic(PhotoPreRepairActivity.this, 1, 1);
                }
            }
        }
    };

    @Override
    public void showErrorMsg(String msg) {

    }

    /**
     * Payment info returned by the presenter is passed to payZFB.
     */
    @Override
    public void payAliayInfo(String info) {
        payZFB(info);
    }

    @Override
    public void payWxInfo(JSONObject info) {

    }

    private void payZFB(String orderInfo) {
    }

    /**
     * Blocking download of an image URL into a Bitmap. It must run off the main thread, since
     * Android rejects network access there.
     */
    public Bitmap getBitmap(String s) {
        try {
            URL aURL = new URL(s);
            /**
             * 通过Http协议连接
             */
            URLConnection conn = aURL.openConnection();
            conn.connect();
            /**
             * 将得到的数据转化为InputStream
             */
            InputStream is = conn.getInputStream();
            /**
             * 将InputStream转化为Bitmap
             */
            BufferedInputStream bis = new BufferedInputStream(is);
            // Reuses the bm field, so a failed decode leaves null in it, while a failed connection
            // returns the previous value.
            bm = BitmapFactory.decodeStream(bis);
            /**
             * 关闭InputStream
             */
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Writes PNG data under a .jpg name in the external storage root, named by the current
     * millisecond, and returns the absolute path, or null on an I/O error.
     */
    public String saveImage(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory().getPath());
        //这里就不要用openFileOutput了,那个是给你往data/data/<package name>/files/目录下写东西用的
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Saves the bitmap on a worker thread into a "dearxy" folder under external storage. mkdir
     * creates only that last folder.
     */
    public boolean saveImageToGallery(Context context, Bitmap bmp) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
                File appDir = new File(path);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try {

                    FileOutputStream fos = new FileOutputStream(file);
                    // compress returns whether encoding worked, and that decides which message is
                    // shown. An IOException is only logged, with no message to the user.
                    boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PhotoPreRepairActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                // 通知系统图库扫描新文件
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PhotoPreRepairActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
        // The method returns before the worker thread has written anything, so the outcome reaches
        // the user only through the toasts.
        return false;

    }

}
