/*
 * Home screen with no presenter or setup of its own; each of three text views opens another
 * activity through StartActivityUtil.
 */
package com.garrarex.zyao.view.ui;

import android.view.View;

import butterknife.OnClick;

import com.common.util.StartActivityUtil;
import com.garrarex.zyao.R;
import com.garrarex.zyao.base.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initEventAndData() {

    }

    /**
     * ButterKnife routes clicks on these three ids here; an id added to the layout has to be added
     * both to this list and to the switch.
     */
    @OnClick({R.id.txt_repair, R.id.txt_login, R.id.txt_notice})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_repair:
                StartActivityUtil.startActivity(this, PhotoPreRepairActivity.class);
                break;
            case R.id.txt_login:
                StartActivityUtil.startActivity(this, LoginActivity.class);
                break;
            case R.id.txt_notice:
                StartActivityUtil.startActivity(this, LoginActivity2.class);
                break;
        }
    }
}
