/*
 * Shows the outcome of a business operation as a full-screen page, using a TITLE string, a RESULT
 * flag, a MESSAGE text and a TYPE code from its launching intent. onCreate binds the navigation
 * bar and the two buttons, then updateData fills the views from the intent. The bar's left button
 * returns to the video call screen. Either dialog button closes the page and, when a TYPE was
 * given, passes it to reapply.
 */
package com.valtetix.remotebank.sdk.ui.video.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.router.UiRouterNew;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;

public final class BizResultActivity extends BaseBusinessActivity implements View.OnClickListener {

    /**
     * Intent extra keys read by updateData; the TITLE extra is read in onCreate through a literal
     * key instead.
     */
    public static final String RESULT = "RESULT";
    public static final String MESSAGE = "MESSAGE";
    public static final String TYPE = "TYPE";

    public ImageView mDialogImageView;
    public TextView mDialogTextViewContent;
    public Button mDialogButtonDecline;
    public Button mDialogButtonConfirm;
    /**
     * Holds the TYPE extra, or -1 when the intent carried none; onClick tests it before calling
     * reapply.
     */
    public int mType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_result);

        String title = getIntent().getStringExtra("TITLE");
        NavigationBar mNavigationBar = findViewById(R.id.nb_navigation);
        mNavigationBar.setTitle(title);
        mNavigationBar.setOnLeftButtonClickListener(new NavigationBar.OnClickListener() {
            @Override
            public void onClick() {
                //先跳转到视频页面再关闭当前页面
                UiRouterNew.presentUiForVideoCall(BizResultActivity.this);
                finish();
            }
        });

        mDialogImageView = findViewById(R.id.dialogImageView);
        mDialogTextViewContent = findViewById(R.id.dialogTextViewContent);
        mDialogButtonDecline = findViewById(R.id.dialogButtonDecline);
        mDialogButtonConfirm = findViewById(R.id.dialogButtonConfirm);

        mDialogButtonConfirm.setOnClickListener(this);
        mDialogButtonDecline.setOnClickListener(this);

        // Must run after the views are bound, because updateData writes into them.
        updateData();
    }

    private void updateData() {
        Intent intent = getIntent();
        // An absent RESULT extra counts as failure, so the decline button is shown.
        boolean result = intent.getBooleanExtra(RESULT, false);
        String message = intent.getStringExtra(MESSAGE);
        mType = intent.getIntExtra(TYPE, -1);

        mDialogTextViewContent.setText(message);
        if (result) {
            mDialogImageView.setImageResource(R.mipmap.ic_biz_success);
            // On success only one button remains and it reads as done; on failure the confirm
            // button keeps the text its layout gives it.
            mDialogButtonDecline.setVisibility(View.GONE);
            mDialogButtonConfirm.setText(R.string.label_result_done);
        } else {
            mDialogImageView.setImageResource(R.mipmap.ic_biz_failure);
            mDialogButtonDecline.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // finish only schedules the close, so reapply still runs later in this same call.
        finish();
        if(mType != -1) {
            reapply(mType);
        }
    }

    private void reapply(int type) {

    }

}
