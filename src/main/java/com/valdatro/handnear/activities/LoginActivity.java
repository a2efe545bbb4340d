/*
 * Hosts two login pages in one frame and swaps between them from the title bar. initViews wires
 * the back button and the right-hand title label to onClick and adds the quick-login fragment.
 * Each label tap then calls switchLoginMode, which replaces the frame's fragment and updates both
 * titles and currentMode together. The back key sets result code 512 for the caller before default
 * back handling runs.
 */
package com.valdatro.handnear.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.fragment.LoginFragment;
import com.valdatro.handnear.fragment.QuickLoginFragment;

public class LoginActivity extends BaseActivity2 implements View.OnClickListener
{

    /**
     * 标题
     */
    private TextView titleTextView;

    /**
     * 标题右侧的“密码登录”
     */
    private TextView rightTitleTextView;

    /**
     * 中间主要内容的framelayout
     */
    private FrameLayout contentFrame;

    /**
     * 快速登录页面
     */
    private final int quickLoginMode = 1;

    /**
     * 密码登录页面
     */
    private final int normalLoginMode = 2;

    /**
     * 当前登录的模式
     */
    private int currentMode = quickLoginMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    private void initViews()
    {
        View upbarView = findViewById(R.id.include_upbar);
        titleTextView = (TextView) upbarView.findViewById(R.id.tv_title_extern);
        titleTextView.setText(R.string.quick_logon);
        ImageButton backButton = (ImageButton) upbarView
                .findViewById(R.id.btn_title_left_extern);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        rightTitleTextView = (TextView) findViewById(R.id.tv_title_right_extern);
        rightTitleTextView.setText("密码登录");
        rightTitleTextView
                .setTextColor(getResources().getColor(R.color.price_green_color));
        rightTitleTextView.setVisibility(View.VISIBLE);
        rightTitleTextView.setOnClickListener(this);

        contentFrame = (FrameLayout) findViewById(R.id.frame_content);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        QuickLoginFragment quickLoginFragment = new QuickLoginFragment();
        // Added with no tag, so the first switch back to quick mode finds nothing under
        // "quickLogin" and builds a new fragment.
        ft.add(R.id.frame_content, quickLoginFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_title_left_extern)
        {
            // 关闭该页面
            finish();
        } else if (v.getId() == R.id.tv_title_right_extern)
        {
            // 切换不同的登陆模式
            switchLoginMode();
        }
    }

    @SuppressWarnings("deprecation")
    private void switchLoginMode()
    {
        // Each branch replaces the frame, then sets both title texts and currentMode, so the
        // right-hand label always names the mode not shown; from quick mode a tap shows the
        // password fragment and the label turns to quick login.
        if (currentMode == quickLoginMode)
        {
            // 快速登录变为密码登录
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Reuses a fragment still registered under this tag or else creates one; the same tag
            // goes to replace so a later switch can find it.
            LoginFragment loginFragment = (LoginFragment) fm
                    .findFragmentByTag("normalLogin");
            if (loginFragment == null)
            {
                loginFragment = new LoginFragment();
            }
            ft.replace(R.id.frame_content, loginFragment,"normalLogin");
            ft.commit();

            titleTextView.setText("登录");
            rightTitleTextView.setText(R.string.quick_logon);
            currentMode = normalLoginMode;
        } else
        {
            // 密码登录变为快速登录
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            QuickLoginFragment quickFragment = (QuickLoginFragment) fm
                    .findFragmentByTag("quickLogin");
            if (quickFragment == null)
            {
                quickFragment = new QuickLoginFragment();
            }
            ft.replace(R.id.frame_content, quickFragment,"quickLogin");
            ft.commit();

            titleTextView.setText(R.string.quick_logon);
            rightTitleTextView.setText("密码登录");
            currentMode = quickLoginMode;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:  
            // Set before calling the superclass so the result is already in place when default
            // back handling runs.
            setResult(512);
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
