/*
 * Base for the app's activities: onCreate inflates getLayout, binds views with ButterKnife, reads
 * the saved token, then calls createPresenter and initEventAndData in that order, and onDestroy
 * unbinds. It also offers permission checks and a lookup from content URI to file path.
 */
package com.garrarex.zyao.base;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.util.SPUtils;

public abstract class BaseActivity<P> extends Activity {
    protected Context mContext;
    protected String token;
    protected P mPresenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        unbinder = ButterKnife.bind(this);
        mContext = this;
        // Read once per creation, so a token saved later does not reach an activity that is
        // already open; if none is stored it is "".
        token = SPUtils.get(this, "token", "").toString();
        createPresenter();
        // Runs after binding and presenter creation, so subclasses can use their views and
        // mPresenter here.
        initEventAndData();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    protected abstract int getLayout();

    protected abstract void createPresenter();

    protected abstract void initEventAndData();

    public boolean checkPermission(String... permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission not granted; an empty list returns true.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(String name, String... permissions) {
        requestPermissions(permissions, 1);
    }

    public String getRealFilePath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
