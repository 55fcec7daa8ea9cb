package com.valtetix.remotebank.sdk.model;

/**
 * One answer of an assessment question: its number, its text and whether the user picked it.
 */
public class OptionBean {
    private int num;
    private String title;
    private boolean checked;

    public OptionBean() {
    }

    public OptionBean(int num, String title, boolean checked) {
        this.num = num;
        this.title = title;
        this.checked = checked;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
