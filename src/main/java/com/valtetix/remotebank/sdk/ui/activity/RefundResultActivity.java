/*
 * Shows a result page from activity_refund_result and binds its views into public fields. The
 * navigation bar's left button and the finish text both close the activity. The icon, title, body
 * and query views are looked up, but they get no text or listener here.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;

/**
 * 交易结果
 */
public class RefundResultActivity extends BaseBusinessActivity {
    public NavigationBar      navigationBar;
    public AppCompatImageView ivIcon;
    public AppCompatTextView  tvTitle;
    public AppCompatTextView  tvBody;
    public AppCompatTextView  tvQuery;
    public AppCompatTextView  tvFinish;

    /**
     * Must run after the views are found in onCreate, because it dereferences navigationBar and
     * tvFinish.
     */
    private void initListener() {
        navigationBar.setOnLeftButtonClickListener(new NavigationBar.OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_result);

        // These lookups depend on setContentView above, which inflates the layout they search.
        navigationBar = findViewById(R.id.nb_navigation);
        ivIcon        = findViewById(R.id.iv_icon);
        tvTitle       = findViewById(R.id.tv_title);
        tvBody        = findViewById(R.id.tv_body);
        tvQuery       = findViewById(R.id.tv_query);
        tvFinish      = findViewById(R.id.tv_finish);

        initListener();
    }
}
