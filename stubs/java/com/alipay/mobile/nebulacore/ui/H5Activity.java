package com.alipay.mobile.nebulacore.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;

/**
 * Stand-in for the H5 container's activity: holds one session whose first page is opened from
 * the start params (appId, url); activity results go to the result manager. As a real container,
 * it fires the page's load once shown, h5PageResume on each resume, and h5PagePhysicalBack on the
 * back key (a plugin that takes it keeps the activity open).
 */
public class H5Activity extends FragmentActivity {
    private H5Session session;
    private H5Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        session = new H5Session();
        page = H5Page.open(this, params, session);
        service().getSessions().push(session);
        setContentView(page.getContentView());
        page.firePageLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.dispatch("h5PageResume", null);
    }

    @Override
    public void onBackPressed() {
        if (!page.dispatch("h5PagePhysicalBack", null)) {
            super.onBackPressed();
        }
    }

    public H5Page getH5Page() {
        return page;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        service().getSessions().remove(session);
        super.onDestroy();
    }

    private static H5Service service() {
        return (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
    }
}
