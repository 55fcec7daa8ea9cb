package com.alipay.mobile.nebula.view;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Param;

/**
 * Stand-in for the container's title bar view: the container puts its content view above the page
 * and hands it the page; the other members are the title bar calls of the container's API.
 */
public interface H5TitleView {
    void openTranslucentStatusBarSupport(int scrollY);

    void releaseViewList();

    ColorDrawable getContentBgView();

    int getBackgroundColor();

    void setBackgroundColor(int color);

    String getTitle();

    void setTitle(String title);

    void setSubTitle(String subTitle);

    void setImgTitle(Bitmap bitmap);

    void setImgTitle(Bitmap bitmap, String description);

    View getContentView();

    void initTitleSegControl(JSONObject param);

    void setH5Page(H5Page h5Page);

    void setOptionType(H5Param.OptionType optionType);

    void setIH5TinyPopMenu(IH5TinyPopMenu menu);

    View getOptionMenuContainer();

    View getOptionMenuContainer(int type);

    void setOptionMenu(JSONObject param);

    void setOptionMenu(String type, JSONObject param);

    void setOptionType(H5Param.OptionType optionType, int index, boolean show);

    void showTitleLoading(boolean show);

    View getDivider();

    View getHdividerInTitle();

    TextView getSubTitleView();

    TextView getMainTitleView();

    void setTitleView(View title);

    View getPopAnchor();

    IH5TinyPopMenu getH5TinyPopMenu();

    void switchToBlueTheme();

    void switchToWhiteTheme();

    void switchToTitleBar();

    void showBackButton(boolean show);

    void showBackHome(boolean show);

    void showCloseButton(boolean show);

    void showOptionMenu(boolean show);

    void showTitleDisclaimer(boolean show);

    View setTitleBarSearch(Bundle bundle);

    void setBackCloseBtnImage(String image);

    void enableTitleSegControl(boolean enable);

    void enableBackButtonBackground(boolean enable);

    void setBackgroundAlphaValue(int alpha);

    void setBtIcon(Bitmap bitmap, int index);

    void resetTitleColor(int color);

    void setTitleColorWhiteTheme();

    void setTitleColorBlueTheme();

    void setTitleTxtColor(int color);

    void setIconWhiteTheme();

    void setIconBlueTheme();
}
