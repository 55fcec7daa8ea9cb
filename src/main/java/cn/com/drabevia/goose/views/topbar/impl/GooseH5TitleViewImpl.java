/*
 * Builds and drives the title bar shown above an H5 page in the Nebula container. The constructor
 * inflates the navigation bar layout, looks up the title, subtitle, button containers, network
 * notice and status bar spacer, and sizes the spacer to the status bar. setTopbar applies a
 * GooseTopBarModel in a fixed order: bar visibility, title, subtitle, back button, left buttons,
 * right buttons. Each button is inflated from a description and wired to a listener that either
 * sends "h5ToolbarBack" to the H5Page or fires a named web event, so setH5Page must be called
 * before back buttons are tapped. In debuggable builds, holding the title for ten seconds opens a
 * dialog that flips a stored mode flag and restarts the app.
 */
package cn.com.drabevia.goose.views.topbar.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabedor.commonlib.ViewAccessibilityManager;
import cn.com.drabedor.commonlib.netutil.NetWorkUtils;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.R;
import cn.com.drabevia.goose.views.topbar.GooseTopBarModel;
import cn.com.drabevia.goose.views.topbar.GooseTopbar;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Param;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;
import com.alipay.mobile.nebula.view.H5TitleBarFrameLayout;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.IH5TinyPopMenu;
import com.bumptech.glide.Glide;

import java.net.URI;
import java.util.List;

public class GooseH5TitleViewImpl implements GooseTopbar,H5TitleView,View.OnClickListener {
    private static final String TAG = "GooseH5TitleViewImpl";
    /**
     * TOPBAR_LAYOUT_ID. 标题栏的根ID
     */
    public static final int TOPBAR_LAYOUT_ID = R.id.h5_title_bar;


    /**
     * Id of the inner title layout. setTopbar shows or hides it from model.isShow(), and
     * showNetError and hideNetError read its visibility to decide whether the status bar spacer
     * follows the network notice.
     */
    public static final int TITLE_CONTENT_LAYOUT_ID = R.id.h5_title_bar_layout;
    private TextView mTitleView;
    /**
     * Holds the back button followed by the left buttons. It is cleared only in setTopbar, which
     * is why setLeftButtons can append without clearing.
     */
    LinearLayout leftBtnContainer;
    LinearLayout rightBtnContainer;
    private Context mContext;

    /**
     * Root of the inflated bar. getContentView and getPopAnchor both return it.
     */
    private H5TitleBarFrameLayout contentView;
    /**
     * Time in milliseconds of the last back click that was accepted. It starts at 0, so the first
     * click always passes the one second check.
     */
    private long mLastClickTime;

    //避免快速点击
    private long timeInterval = 1000;
    /**
     * Page that receives "h5ToolbarBack". It is set only through setH5Page, and the back listeners
     * call it without a null check.
     */
    private H5Page h5Page;

    // H5 title text.
    private String title;

    // 网络异常提示视图
    private View networkView;

    /**
     * Stored by setIH5TinyPopMenu and not read elsewhere in this class.
     */
    private IH5TinyPopMenu h5TinyPopMenu;

    private TextView mSubTitleView;
    // 标题下分割线
    private View hDivider;

    // status bar 为 沉浸时，页面高度无法覆盖状态栏，需要通过View占位
    private View statusBarAdjustView;
    private int visibleOptionNum = 0;

    /**
     * Reads the FLAG_DEBUGGABLE bit from the application info and treats any exception as not
     * debuggable. The constructor uses it to enable the long-press mode switch.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void openTranslucentStatusBarSupport(int scrollY) {
        if (H5StatusBarUtils.isSupport()) {
            int statusBarHeight = H5StatusBarUtils.getStatusBarHeight(mContext);
            GooseLog.log(TAG, "status bar height --> " + statusBarHeight);
            if (statusBarHeight == 0) {
                return;
            }
            // The cast requires the spacer's parent in h5_navigation_bar to be a LinearLayout; any
            // other parent makes this throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarAdjustView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarAdjustView.setLayoutParams(layoutParams);
            statusBarAdjustView.setVisibility(View.VISIBLE);
        }
        GooseLog.log(TAG,"not support get !!");
    }

    /**
     * When the title layout is gone, the spacer is shown together with the notice. hideNetError
     * reverses this under the same test, so the two calls only pair up if the title layout's
     * visibility does not change between them.
     */
    public void showNetError() {
        if (contentView.findViewById(TITLE_CONTENT_LAYOUT_ID).getVisibility() == View.GONE) {
            statusBarAdjustView.setVisibility(View.VISIBLE);
        }
        networkView.setVisibility(View.VISIBLE);
        // postInvalidate only queues a redraw of the whole bar after the visibility changes; it
        // does not redraw immediately.
        contentView.postInvalidate();
    }
    public static int getMaskViewId() {
        return R.id.titleMask;
    }


    public void hideNetError() {
        if (contentView.findViewById(TITLE_CONTENT_LAYOUT_ID).getVisibility() == View.GONE) {
            statusBarAdjustView.setVisibility(View.GONE);
        }
        networkView.setVisibility(View.GONE);
        contentView.postInvalidate();
    }


    /**
     * Passing the Activity content view as parent with attachToRoot false lets the inflater build
     * the root's layout params without adding the bar to the screen. Any other context inflates
     * with a null parent.
     */
    public GooseH5TitleViewImpl(Context context) {
        this.mContext = context;
        ViewGroup viewGroup = null;
        if (context instanceof Activity) {
            viewGroup = ((Activity) context).findViewById(android.R.id.content);
        }
        contentView = (H5TitleBarFrameLayout) LayoutInflater.from(context).inflate(R.layout.h5_navigation_bar, viewGroup,false);
        mTitleView = (TextView) contentView.findViewById(R.id.h5_tv_title);
        mSubTitleView = (TextView) contentView.findViewById(R.id.h5_tv_subtitle);
        leftBtnContainer = (LinearLayout) contentView.findViewById(R.id.leftBtnContainer);
        rightBtnContainer = (LinearLayout) contentView.findViewById(R.id.rightBtnContainer);
        networkView = contentView.findViewById(R.id.tv_net);
        // Tapping the network notice opens the system network settings through NetWorkUtils.
        contentView.findViewById(R.id.tv_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetWorkUtils.openNetSetting(mContext,0);
            }
        });

        if (isApkInDebug(mContext)) {
            mTitleView.setOnTouchListener(new View.OnTouchListener() {
                // One field per listener instance holds the ACTION_DOWN time for the current
                // press.
                long startTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startTime = System.currentTimeMillis();

                            break;
                        case MotionEvent.ACTION_UP:
                            long endTime = System.currentTimeMillis();
                            // 长按10秒以上弹出模式切换
                            if ((int) ((endTime - startTime) / 1000) >= 10) {
                                showSelect();
                                return true;
                            }
                        default:
                            break;
                    }
                    // Returning true consumes every touch event, so in debuggable builds the title
                    // never gets ordinary click handling.
                    return true;
                }
            });
        }

        hDivider = contentView.findViewById(R.id.h5_h_divider_intitle);
        // The spacer must be looked up before the call below, because
        // openTranslucentStatusBarSupport changes its layout params.
        statusBarAdjustView = contentView.findViewById(R.id.h5_status_bar_adjust_view);

        openTranslucentStatusBarSupport(0);
    }

    /**
     * Inflates one item per description and appends it to the container, full height and as wide
     * as its content. The item, its image and its text all share one listener, so a tap anywhere
     * on the item fires it. A non-empty icon wins and shows only the image; otherwise only the
     * text shows.
     */
    private void configTopbarBtn(LinearLayout container, GooseTopBarModel.TopbarButtonDesc topbarButtonDesc,
                                 final int containerLayoutId,
                                 final View.OnClickListener btnListener) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // The item is inflated without a parent, so the root's XML layout params are not applied;
        // the params passed to addView below decide its size instead.
        View containerView = inflater.inflate(containerLayoutId, null);
        containerView.setOnClickListener(btnListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(containerView, layoutParams);

        ImageButton btnImageView = (ImageButton) containerView.findViewById(R.id.h5_bt_image);
        TextView btnTxtView = (TextView) containerView.findViewById(R.id.h5_bt_text);
        btnImageView.setOnClickListener(btnListener);
        btnTxtView.setOnClickListener(btnListener);

        if (!TextUtils.isEmpty(topbarButtonDesc.getIcon())) {

            btnImageView.setVisibility(View.VISIBLE);
            btnTxtView.setVisibility(View.GONE);
            // The accessibility description is set only on the image path; text buttons use their
            // visible text.
            ViewAccessibilityManager.getInstance().setViewAccessibilityDescribe(btnImageView, topbarButtonDesc.getAcValue(), topbarButtonDesc.getAcHint());
            setBtnImg((ImageButton) btnImageView,topbarButtonDesc.getIcon(),topbarButtonDesc.getIconColor());
        } else {
            btnTxtView.setVisibility(View.VISIBLE);

            btnImageView.setVisibility(View.GONE);

            btnTxtView.setText(topbarButtonDesc.getText());
            if (!(TextUtils.isEmpty(topbarButtonDesc.getTextColor()))) {
                try {
                    // An unparsable text color is ignored, and the text keeps the color from the
                    // item layout.
                    btnTxtView.setTextColor(Color.parseColor(topbarButtonDesc.getTextColor()));
                } catch (Exception e) {

                }
            }
        }

    }

    private void setBtnImg(final ImageButton imageButton,String url,String color) {

        if (TextUtils.isEmpty(url)) return;

        if (url.startsWith("http")) {
            Glide.with(imageButton.getContext()).load(url).into(imageButton);
            return;
        }
        if (url.toLowerCase().startsWith("goose")) {
                // A malformed string makes URI.create throw IllegalArgumentException out of this
                // method, and a url with no host gives a null content, which falls to the lookup
                // branch.
                URI uri=URI.create(url);
                String content=uri.getHost();
                if ("icon-back".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_back));
                }else if ("icon-error".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_error));
                }else if ("icon-help".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_help));
                }else if ("icon-menu".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_menu));
                }else if ("icon-stock".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_stock));
                }else if ("icon-ut".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_ut));
                }else if ("icon-qr".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_qr));
                }else if ("icon-refresh".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_refresh));
                }else if ("icon-robo".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_robo));
                }else if ("icon-hotline".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_hotline));
                }else if ("icon-wallet".equalsIgnoreCase(content) ){
                    imageButton.setImageBitmap(BitmapFactory.decodeResource(imageButton.getContext().getResources(),R.drawable.icon_wallet));
                }else{
                    try{
                        Context context = imageButton.getContext();
                        // Host names outside the fixed list are looked up as drawable names in the
                        // app package. Any exception while decoding is printed, and the button
                        // keeps its previous image.
                        int id =context.getResources().getIdentifier(content, "drawable", context.getPackageName());
                        imageButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),id));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            try{
               // The tint is applied only on the goose path. A null or unparsable color makes
               // parseColor throw, which is caught, and the icon stays untinted.
               imageButton.setImageDrawable(tintDrawable(imageButton.getDrawable(),ColorStateList.valueOf(Color.parseColor(color))));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * DrawableCompat.wrap returns a drawable that accepts a tint list on older API levels as well.
     * A ColorStateList built by valueOf gives the same color in every state.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * Turns the model's back settings into a button description and adds it to the left container.
     * Because setTopbar clears that container just before this call, the back button is always the
     * first left item when shown.
     */
    private void setBackButton(GooseTopBarModel.BackButton backButton) {
        if (backButton == null || !backButton.isShowBack()) {
            return;
        }
        GooseTopBarModel.TopbarButtonDesc topbarButtonDesc =
                new GooseTopBarModel.TopbarButtonDesc(backButton.getBackIcon(), backButton.getBackText(),
                        backButton.getAcValue(), backButton.getAcHint());
        topbarButtonDesc.setIconColor(backButton.getIconColor());
        topbarButtonDesc.setTextColor(backButton.getTextColor());
        configTopbarBtn(leftBtnContainer, topbarButtonDesc, R.layout.right_btn_item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                //防止快速重复点击
                if (clickTime - mLastClickTime > timeInterval) {
                    h5Page.sendEvent("h5ToolbarBack", null);
                    mLastClickTime = clickTime;
                }
            }
        });
    }



    /**
     * Appends the left buttons in list order after the back button, each with its own
     * TitleButtonlistener.
     */
    private void setLeftButtons(List<GooseTopBarModel.TopbarButtonDesc> leftBtn) {
        if (leftBtn == null || leftBtn.isEmpty()) {
            return;
        }
        for (GooseTopBarModel.TopbarButtonDesc button : leftBtn) {
            configTopbarBtn(leftBtnContainer, button, R.layout.left_btn_item_layout, new TitleButtonlistener(button));
        }
    }


    private void setRightButtons(List<GooseTopBarModel.TopbarButtonDesc> rightBtn) {
        // Unlike the left container, the right one is cleared here, so calling this alone replaces
        // all right buttons.
        rightBtnContainer.removeAllViews();
        if (rightBtn == null || rightBtn.isEmpty()) {
            return;
        } else {
            // Buttons are added from the end of the list, so the first description is added last
            // and ends up last in the container. For example, [A, B, C] is added as C, B, A.
            for (int i = rightBtn.size() - 1; i >= 0; i--) {
                configTopbarBtn(rightBtnContainer, rightBtn.get(i), R.layout.right_btn_item_layout, new TitleButtonlistener(rightBtn.get(i)));
            }
        }
    }
    /**
     * Starts the launcher activity with CLEAR_TOP and then kills this process, so the app comes
     * back up in a fresh process. getLaunchIntentForPackage must return an intent for the package.
     */
    public void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * Reads "isBaseApk" from the private "testSp" preferences, defaulting to false, and offers the
     * opposite mode in the message.
     */
    private void showSelect() {
        final SharedPreferences sp = mContext.getSharedPreferences("testSp", Context.MODE_PRIVATE);
        final boolean isBaseApk = sp.getBoolean("isBaseApk", false);

        String dialogTitle = "切换模式";
        String dialogMsg = isBaseApk ? "切换为应用模式" : "切换为基座模式";
        dialogMsg += ("\n点击确定后应用将重启");
        new AlertDialog.Builder(mContext).setTitle(dialogTitle).setMessage(dialogMsg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes the preference to disk synchronously. This matters because
                        // the process is killed right after, and an asynchronous apply could be
                        // lost.
                        sp.edit().putBoolean("isBaseApk", !isBaseApk).commit();
                        restartApplication(mContext);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

    }

    /**
     * Applies each model field only when it is non-empty. A background color is applied to both
     * the title row and the spacer so the two match; without one, the spacer gets the same gray
     * that getContentBgView returns.
     */
    private void setTitle(GooseTopBarModel.TitleContent titleContent) {
        if(titleContent==null)return;
        if (!TextUtils.isEmpty(titleContent.getTitle())) {
            setTitle(titleContent.getTitle());
        }
        if (!TextUtils.isEmpty(titleContent.getTitleColor())) {
            // The title color must parse; unlike button colors, a bad value here is not caught and
            // throws IllegalArgumentException.
            mTitleView.setTextColor(Color.parseColor(titleContent.getTitleColor()));
        }
        if (!TextUtils.isEmpty(titleContent.getBackgroundColor())) {
            contentView.findViewById(R.id.h5_ll_title).setBackgroundColor(Color.parseColor(titleContent.getBackgroundColor()));
            statusBarAdjustView.setBackgroundColor(Color.parseColor(titleContent.getBackgroundColor()));
        }else{
            statusBarAdjustView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }
        // getBottomLine is parsed with no emptiness check, so it must hold a valid color string.
        hDivider.setBackgroundColor(Color.parseColor(titleContent.getBottomLine()));
    }

    /**
     * Hides the subtitle when there is no text. Otherwise it shows the text and an optional color,
     * and makes taps fire the subtitle's event name. Taps do nothing when the event name is empty.
     */
    private void setSubTitle(GooseTopBarModel.SubTitle subTitle) {
        TextView subTitleView = (TextView) contentView.findViewById(R.id.h5_tv_subtitle);
        if (subTitle == null || TextUtils.isEmpty(subTitle.getTitleTxt())) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle.getTitleTxt());
            if (!TextUtils.isEmpty(subTitle.getTitleColor())) {
                subTitleView.setTextColor(Color.parseColor(subTitle.getTitleColor()));
            }
            subTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TextUtils.isEmpty(subTitle.getEventName())){
                        return ;
                    }
                    CommonHelper.triggerWebEvent(subTitle.getEventName(),null,null);
                }
            });
        }
    }






    /**
     * Routes a button tap by its event name. "back", matched without case, sends "h5ToolbarBack"
     * to the page with no debounce, unlike the dedicated back button. Every other name, including
     * null, goes to CommonHelper.triggerWebEvent.
     */
    public class TitleButtonlistener implements View.OnClickListener {
        GooseTopBarModel.TopbarButtonDesc topbarButtonDesc;

        public TitleButtonlistener(GooseTopBarModel.TopbarButtonDesc t) {
            this.topbarButtonDesc = t;
        }

        @Override
        public void onClick(View v) {

            if ("back".equalsIgnoreCase(topbarButtonDesc.getEventName())){
               h5Page.sendEvent("h5ToolbarBack",null);
            }else{
                CommonHelper.triggerWebEvent(topbarButtonDesc.getEventName(),null,null);
            }
        }
    }


    @Override
    public void releaseViewList() {

    }

    @Override
    public ColorDrawable getContentBgView() {
        // Returns a new drawable on each call, using the same gray that setTitle gives the spacer
        // by default.
        return new ColorDrawable(Color.parseColor("#F3F3F3"));
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public void setBackgroundColor(int iColor) {

    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * An empty string hides the title without clearing the stored field, so getTitle still returns
     * the previous title.
     */
    @Override
    public void setTitle(String s) {
        if (TextUtils.isEmpty(s)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            this.title = s;
            mTitleView.setText(s);


            String cleckType = "";
            String systemLanguage =CommonHelper.getSystemLangauage();
            // The spoken description is the title plus a localized suffix chosen by language code:
            // "sc" and "tc" get their own strings, and anything else gets English. For example,
            // "Pay" under "tc" becomes "Pay" followed by goose_h5_title_type_tc.
            switch (systemLanguage){
                case "sc":
                    cleckType= mContext.getResources().getString(R.string.goose_h5_title_type_sc);
                    break;
                case "tc":
                    cleckType= mContext.getResources().getString(R.string.goose_h5_title_type_tc);
                    break;
                default:
                    cleckType= mContext.getResources().getString(R.string.goose_h5_title_type_en);
            }
            mTitleView.setContentDescription(s+cleckType);
        }
    }

    /**
     * This overload can only show the subtitle; an empty or null string leaves its current
     * visibility and text as they are.
     */
    @Override
    public void setSubTitle(String s) {
        if (mSubTitleView != null) {
            if (!TextUtils.isEmpty(s)) {
                mSubTitleView.setVisibility(View.VISIBLE);
                mSubTitleView.setText(s);
            }
        }
    }

    @Override
    public void setImgTitle(Bitmap bitmap) {

    }

    @Override
    public void setImgTitle(Bitmap bitmap, String description) {

    }
    @Override
    public View getContentView() {
        return contentView;
    }
    @Override
    public void initTitleSegControl(JSONObject jsonObject) {

    }

    @Override
    public void setH5Page(H5Page h5Page) {
        this.h5Page=h5Page;
    }

    @Override
    public void setOptionType(H5Param.OptionType optionType) {

    }

    @Override
    public void setIH5TinyPopMenu(IH5TinyPopMenu iH5TinyPopMenu) {
        h5TinyPopMenu =iH5TinyPopMenu;
    }

    /**
     * The right button container serves as the option menu container, whatever type is requested.
     */
    @Override
    public View getOptionMenuContainer() {
        return rightBtnContainer;
    }

    @Override
    public View getOptionMenuContainer(int type) {
        return getOptionMenuContainer();
    }

    @Override
    public void setOptionMenu(JSONObject jsonObject) {

    }

    @Override
    public void setOptionMenu(String s, JSONObject jsonObject) {

    }

    @Override
    public void setOptionType(H5Param.OptionType optionType, final int index, boolean show) {

    }

    @Override
    public void showTitleLoading(final boolean show) {

    }

    /**
     * The model must be non-null. The subtitle is rebuilt from the title content only when that
     * content exists; otherwise the subtitle view keeps its earlier state.
     */
    @Override
    public void setTopbar(GooseTopBarModel model) {

        contentView.findViewById(TITLE_CONTENT_LAYOUT_ID).setVisibility(model.isShow() ? View.VISIBLE : View.GONE);
        setTitle(model.getTitle());
        if(model.getTitle()!=null)
        setSubTitle(new GooseTopBarModel.SubTitle(model.getTitle().getSubTitle(),model.getTitle().getSubTitleColor(),
                model.getTitle().getSubTitleEventName()));
        // The left container is cleared here, before the back button and left buttons are
        // appended, so repeated calls do not pile up buttons.
        leftBtnContainer.removeAllViews();
        setBackButton(model.getBack());
        setLeftButtons(model.getLeftBtn());
        setRightButtons(model.getRightBtn());
    }
    @Override
    public View getDivider() {
        return vDivider;
    }
    private View vDivider;
    /**
     * 标题底部分隔线
     * @return View
     */
    @Override
    public View getHdividerInTitle() {
        return hDivider;
    }

    /**
     * @return the mSubTitleView
     */
    @Override
    public TextView getSubTitleView() {
        return mSubTitleView;
    }

    /**
     * @return the mTitleView
     */
    @Override
    public TextView getMainTitleView() {
        return mTitleView;
    }

    @Override
    public void setTitleView(View iTitle) {

    }
    @Override
    public View getPopAnchor() {
        return contentView;
    }

    @Override
    public IH5TinyPopMenu getH5TinyPopMenu() {
        return null;
    }

    @Override
    public void switchToBlueTheme() {

    }

    @Override
    public void switchToWhiteTheme() {

    }

    @Override
    public void switchToTitleBar() {

    }

    @Override
    public void showBackButton(boolean b) {

    }

    @Override
    public void showBackHome(boolean b) {

    }

    @Override
    public void showCloseButton(boolean b) {

    }

    @Override
    public void showOptionMenu(boolean b) {

    }

    @Override
    public void showTitleDisclaimer(boolean b) {

    }

    @Override
    public View setTitleBarSearch(Bundle bundle) {
        return null;
    }

    @Override
    public void setBackCloseBtnImage(String s) {

    }

    @Override
    public void enableTitleSegControl(boolean b) {

    }

    @Override
    public void enableBackButtonBackground(boolean b) {

    }

    @Override
    public void setBackgroundAlphaValue(int i) {

    }

    @Override
    public void setBtIcon(Bitmap bitmap, int i) {

    }

    @Override
    public void resetTitleColor(int i) {

    }

    @Override
    public void setTitleColorWhiteTheme() {

    }

    @Override
    public void setTitleColorBlueTheme() {

    }

    /**
     * Applies one color to the title and subtitle together, skipping whichever view is null.
     */
    @Override
    public void setTitleTxtColor(int i) {
        if(mTitleView!=null)
        mTitleView.setTextColor(i);
        if(mSubTitleView!=null)
            mSubTitleView.setTextColor(i);
    }

    @Override
    public void setIconWhiteTheme() {

    }

    @Override
    public void setIconBlueTheme() {

    }

}
