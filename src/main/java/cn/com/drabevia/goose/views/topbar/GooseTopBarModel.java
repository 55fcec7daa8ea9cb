/*
 * Plain data holder describing a top bar: a back button, a title block, left and right button
 * lists and a visibility flag. Each nested type is also a BaseModel. Values go in through setters
 * and come out through getters with no validation or conversion, so colours, icons and texts are
 * kept exactly as given. Defaults are show and showTitleLoading true and bottomLine "#00000000",
 * and every other field is null or false until set. A filled model is handed to
 * GooseTopbar.setTopbar.
 */
package cn.com.drabevia.goose.views.topbar;

import cn.com.drabevia.goose.base.BaseModel;

import java.util.List;

public class GooseTopBarModel implements BaseModel {
    /**
     * Null until setBack is called, so readers must handle a missing back button.
     */
    BackButton back;
    TitleContent title;
    /**
     * Both lists default to null, not to empty lists, and they keep whatever list is passed in,
     * duplicates included.
     */
    List<TopbarButtonDesc> leftBtn,rightBtn;
    /**
     * Defaults to true, so a freshly created model describes a visible bar.
     */
    boolean show = true;

    public BackButton getBack() {
        return back;
    }

    public List<TopbarButtonDesc> getLeftBtn() {
        return leftBtn;
    }

    public List<TopbarButtonDesc> getRightBtn() {
        return rightBtn;
    }

    public TitleContent getTitle() {
        return title;
    }

    public boolean isShow() {
        return show;
    }

    public void setBack(BackButton back) {
        this.back = back;
    }

    public void setLeftBtn(List<TopbarButtonDesc> leftBtn) {
        this.leftBtn = leftBtn;
    }

    public void setRightBtn(List<TopbarButtonDesc> rightBtn) {
        this.rightBtn = rightBtn;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTitle(TitleContent title) {
        this.title = title;
    }

    /**
     * Describes the back control. showBack defaults to false, so the back control is marked hidden
     * unless set.
     */
    public static class BackButton implements BaseModel{
        String backIcon;
        String backText;
        boolean showBack;
        String iconColor;
        String textColor;
        /**
         * acValue and acHint are stored without any default or check.
         */
        String acValue,acHint;

        public String getAcHint() {
            return acHint;
        }

        public String getAcValue() {
            return acValue;
        }

        public String getBackIcon() {
            return backIcon;
        }

        public String getBackText() {
            return backText;
        }

        public String getIconColor() {
            return iconColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public boolean isShowBack() {
            return showBack;
        }

        public void setAcHint(String acHint) {
            this.acHint = acHint;
        }

        public void setAcValue(String acValue) {
            this.acValue = acValue;
        }

        public void setBackIcon(String backIcon) {
            this.backIcon = backIcon;
        }

        public void setBackText(String backText) {
            this.backText = backText;
        }

        public void setIconColor(String iconColor) {
            this.iconColor = iconColor;
        }

        public void setShowBack(boolean showBack) {
            this.showBack = showBack;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }
    /**
     * Describes one button for either the left or the right list.
     */
    public static class TopbarButtonDesc implements BaseModel{
        String icon,text;
        String iconColor;
        String textColor;
        String acValue,acHint;
        /**
         * Not set by either constructor, so it stays null unless setEventName is called.
         */
        String eventName;

        public TopbarButtonDesc() {
        }

        /**
         * Fills only these four fields, leaving iconColor, textColor and eventName null.
         */
        public TopbarButtonDesc(String icon, String text, String acValue, String acHint) {
            this.icon = icon;
            this.text = text;
            this.acValue = acValue;
            this.acHint = acHint;
        }

        public String getAcHint() {
            return acHint;
        }

        public String getAcValue() {
            return acValue;
        }

        public String getEventName() {
            return eventName;
        }

        public String getIcon() {
            return icon;
        }

        public String getIconColor() {
            return iconColor;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setAcHint(String acHint) {
            this.acHint = acHint;
        }

        public void setAcValue(String acValue) {
            this.acValue = acValue;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIconColor(String iconColor) {
            this.iconColor = iconColor;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }
    /**
     * Holds the main title, subtitle, their colours and the bar styling.
     */
    public static class TitleContent implements BaseModel{
        String title, subTitle;
        String  backgroundColor;
        String titleColor;
        String subTitleColor;
        /**
         * The only field here with a non-null default, so getBottomLine returns "#00000000" when
         * nothing was set.
         */
        String bottomLine = "#00000000";
        String subTitleEventName;
        /**
         * Defaults to true, so the loading state is requested unless it is turned off.
         */
        boolean showTitleLoading = true;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBottomLine() {
            return bottomLine;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getSubTitleColor() {
            return subTitleColor;
        }

        public String getSubTitleEventName() {
            return subTitleEventName;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public boolean isShowTitleLoading() {
            return showTitleLoading;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBottomLine(String bottomLine) {
            this.bottomLine = bottomLine;
        }

        public void setShowTitleLoading(boolean showTitleLoading) {
            this.showTitleLoading = showTitleLoading;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setSubTitleColor(String subTitleColor) {
            this.subTitleColor = subTitleColor;
        }

        public void setSubTitleEventName(String subTitleEventName) {
            this.subTitleEventName = subTitleEventName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

    }
    /**
     * Standalone subtitle description, separate from TitleContent's subTitle, which is a plain
     * String, and not referenced by any field in this class.
     */
    public static class SubTitle implements BaseModel{
        String titleTxt,titleColor,eventName;

        public SubTitle() {
        }

        /**
         * Sets all three fields at once. The no-argument constructor leaves them null.
         */
        public SubTitle(String titleTxt, String titleColor, String eventName) {
            this.titleTxt = titleTxt;
            this.titleColor = titleColor;
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getTitleTxt() {
            return titleTxt;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public void setTitleTxt(String titleTxt) {
            this.titleTxt = titleTxt;
        }
    }
}
