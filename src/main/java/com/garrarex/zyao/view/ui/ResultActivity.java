/*
 * Shows a repaired photo: it reads a URL from the launching intent's "path" extra, downloads and
 * decodes the image on a worker thread, then sets the bitmap on img_result from the UI thread.
 */
package com.garrarex.zyao.view.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import butterknife.BindView;

import com.garrarex.zyao.R;
import com.garrarex.zyao.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 修复结果
 */
public class ResultActivity extends BaseActivity {
    @BindView(R.id.img_result)
    ImageView imgResult;

    @Override
    protected int getLayout() {
        return R.layout.activity_result;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initEventAndData() {
        // The intent must carry a "path" extra that parses as a URL; it is read on the main thread
        // before the worker starts.
        String path = getIntent().getExtras().getString("path");
        new Thread(() -> {
            // try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream is = new URL(path).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // Views may only be touched on the UI thread, so the result is posted back there.
                runOnUiThread(() -> imgResult.setImageBitmap(bitmap));
            } catch (IOException e) {
                // A failed open or download is only printed, and the image stays as the layout
                // left it.
                e.printStackTrace();
            }
        }).start();
    }
}
