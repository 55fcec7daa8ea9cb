/*
 * Builds and shows a two-level side menu over the current activity and reports the user's choices
 * to the top H5 page through its bridge. A single shared instance holds the popup, the list, the
 * bridge and the adapter from the latest showMenu call, and the later click handlers read them.
 * showMenu sets the showing flag to true, and PopMenu's dismiss listener clears it. Group rows
 * that have subItems expand and collapse in place. Any other row, and any child row reached
 * through onItemClick, closes the menu and sends an "onMenuClick" event carrying that item's JSON.
 */
package cn.com.drabevia.slidemenu.menu;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabedor.commonlib.ViewAccessibilityManager;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.slidemenu.R;
import cn.com.drabevia.slidemenu.adapter.MenuExpandListAdapter;
import cn.com.drabevia.slidemenu.api.OnItemClickListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.service.H5Service;

/**
 * Description: 菜单（带二级）
 */

public class PopMenuHelper implements OnItemClickListener<JSONObject> {

    PopMenu popupMenu;
    ExpandableListView el_menu;
    H5Bridge mBridge;
    MenuExpandListAdapter menuExpandListAdapter;
    private static PopMenuHelper instance;
    private static ViewAccessibilityManager viewAccessibilityManager;
    private boolean isShowing;

    private PopMenuHelper(){};
    /**
     * The accessibility manager is fetched again on every call before the lazily created instance
     * is returned, and the lock guards that creation.
     */
    public static PopMenuHelper getInstance() {
        viewAccessibilityManager = ViewAccessibilityManager.getInstance();
        synchronized (PopMenuHelper.class) {
            if (instance == null)
                instance = new PopMenuHelper();
        }
        return instance;
    }

    /**
     * 菜单内容格式校验
     */
    public boolean checkMenuItems(Object data){
        if(data !=null && data instanceof JSONArray){
            JSONArray json =(JSONArray) data;
            if(json.size()==0){
                return false;
            }
            for(int i=0;i<json.size();i++){
                Object obj = json.get(i);
                if(obj!=null && obj instanceof JSONObject){
                    if( ((JSONObject) obj).keySet().size()==0){
                        return false;
                    }
                }else{
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    /**
     * Returns 0 when finalData is null, leaving only the close, version and login/logout controls.
     * Otherwise it returns 1 once the menu list is wired. titleName maps language codes to the
     * login/logout label.
     */
    public int showMenu(Activity context, JSONObject titleName, JSONArray finalData, JSONObject logoutInfo) {

        isShowing = true;
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        // The bridge is captured once per showing, and every click handler below sends its event
        // through this page.
        mBridge = h5Service.getTopH5Page().getBridge();
        popupMenu = new PopMenu(context);
        popupMenu.init();

        View pop_menu_layout = LayoutInflater.from(context).inflate(R.layout.right_menu_layout, null, false);
        popupMenu.showPop(pop_menu_layout);

        el_menu = (ExpandableListView) pop_menu_layout.findViewById(R.id.el_menu);

        ImageView ivDissmiss = (ImageView) pop_menu_layout.findViewById(R.id.icon_dissmiss_pop);
        ImageView ivMove = (ImageView) pop_menu_layout.findViewById(R.id.icon_inmotion);
        String picType = "";
        String btnType="";
        // "tc" and "sc" pick their own suffixes for the spoken accessibility labels, and any other
        // language falls back to the English strings.
        switch (CommonHelper.getSystemLangauage()) {
            case "tc":
                picType = context.getResources().getString(R.string.picture_type_tc);
                btnType = context.getResources().getString(R.string.btn_type_tc);
                break;
            case "sc":
                picType = context.getResources().getString(R.string.picture_type_sc);
                btnType = context.getResources().getString(R.string.btn_type_sc);
                break;
            case "en":
            default:
                picType = context.getResources().getString(R.string.picture_type_en);
                btnType = context.getResources().getString(R.string.btn_type_en);
                break;
        }
        viewAccessibilityManager.setViewAccessibilityDescribe(ivDissmiss,context.getResources().getString(R.string.pop_menu_close_menu),"");
        ivMove.setContentDescription(context.getResources().getString(R.string.pop_menu_icon_inmotion) + picType);
        ivDissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
            }
        });

        TextView mTvVersion = (TextView) pop_menu_layout.findViewById(R.id.tv_version);
        mTvVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                if (mBridge != null) {
                    mBridge.sendDataWarpToWeb("onVersionInfoClick", null, null);
                }
            }
        });
        // If the package lookup fails or has no versionName, version stays null and the
        // "InnerVersionName" meta-data is shown instead.
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GooseLog.i("PopMenuHelper","showMenu: "+e.getMessage());
        }
        mTvVersion.setText(version == null ? CommonHelper.getMetaData().getString("InnerVersionName",null) : version);
        mTvVersion.setContentDescription(context.getResources().getString(R.string.pop_menu_version) + mTvVersion.getText().toString() + btnType);


        String lang = CommonHelper.getCurrentLangauage(context);
        TextView mTvLogout = (TextView) pop_menu_layout.findViewById(R.id.tv_lougout);
        // The label is the titleName value stored under the current language code.
        mTvLogout.setText(titleName.getString(lang));
        mTvLogout.setContentDescription(mTvLogout.getText() + btnType);
        mTvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                if (mBridge != null) {
                    mBridge.sendDataWarpToWeb("onLoginoroutClick", null, null);
                }
            }
        });

        if (finalData == null) {
            return 0;
        }
        menuExpandListAdapter = new MenuExpandListAdapter(context, finalData, logoutInfo);
        menuExpandListAdapter.setListener(this);
        el_menu.setAdapter(menuExpandListAdapter);

        // Consuming the click by returning true stops the list's own toggling, so expansion is
        // decided here from the data.
        el_menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int position, long id) {
                try {
                    // A group counts as expandable only when its "subItems" array exists and is
                    // non-empty. An empty or missing array makes it behave like a plain menu item.
                    if (finalData.getJSONObject(position).containsKey("subItems") && finalData.getJSONObject(position).getJSONArray("subItems") != null &&
                            finalData.getJSONObject(position).getJSONArray("subItems").size() != 0) {
                        if (parent.isGroupExpanded(position)) {
                            parent.collapseGroup(position);
                        } else {
                            // Collapsing the other groups first keeps at most one submenu open at
                            // a time.
                            closeExpandItem(position);
                            parent.expandGroup(position, false);
                            el_menu.smoothScrollToPosition(position);
                        }
                    } else {
                        popupMenu.dismiss();
                        if (mBridge != null) {
                            mBridge.sendDataWarpToWeb("onMenuClick", finalData.getJSONObject(position), null);
                        }
                    }
                } catch (Exception e) {

                }
                return true;
            }
        });
        // The adapter calls this back so the popup can close when a row is handled inside the
        // adapter.
        menuExpandListAdapter.setOnClickCallBack(new MenuExpandListAdapter.CallBack() {
            @Override
            public void onItemClick() {
                popupMenu.dismiss();
            }
        });

        popupMenu.showPop(pop_menu_layout);
        return 1;
    }

    @Override
    public void onItemClick(JSONObject data) {
        if (mBridge != null) {
            mBridge.sendDataWarpToWeb("onMenuClick", data, null);
        }
        if(popupMenu!=null){
            popupMenu.dismiss();
        }
    }

    //打开新的二级目录，关闭已经展开的二级目录
    private void closeExpandItem(int position) {
        // Group count comes from the adapter, so this relies on showMenu having created it with
        // non-null data.
        for (int i = 0; i < menuExpandListAdapter.getGroupCount(); i++) {
            if (i != position) {
                el_menu.collapseGroup(i);
            }
        }
    }
}
