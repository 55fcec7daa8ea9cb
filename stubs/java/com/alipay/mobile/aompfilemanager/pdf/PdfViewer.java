package com.alipay.mobile.aompfilemanager.pdf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.alipay.mobile.aompfilemanager.R;
import com.alipay.mobile.antui.basic.AUTitleBar;

/**
 * Stand-in for the framework file manager's PDF viewer screen: no renderer draws pages here, so it
 * shows a title bar with the "title" extra above an empty page list for the "filePath" extra.
 */
public class PdfViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        AUTitleBar titleBar = new AUTitleBar(this);
        titleBar.setId(R.id.title_bar);
        titleBar.setTitleText(getIntent().getStringExtra("title"));
        ZoomRecyclerView list = new ZoomRecyclerView(this);
        list.setId(R.id.list);
        list.setContentDescription(getIntent().getStringExtra("filePath"));
        layout.addView(titleBar);
        layout.addView(list);
        setContentView(layout);
    }
}
