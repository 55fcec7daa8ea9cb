/*
 * Holds one entry of a grouped list. An int type picks one of four kinds: row, section, separator
 * or footer. The IGroupedItem checks each compare against that type. The name and value hold the
 * displayed text, and three flags record whether the entry is editable, selectable and selected.
 * All fields are public and mutable, and the factory methods set only the type.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import androidx.annotation.NonNull;

import com.valtetix.remotebank.sdk.ui.base.adapter.IGroupedItem;

/**
 * 设置项
 */
public class SettingItem implements IGroupedItem {
    public static final int TYPE_ROW       = 0;
    public static final int TYPE_SECTION   = 1;
    public static final int TYPE_SEPARATOR = 2;
    public static final int TYPE_FOOTER    = 3;

    public String  mName;
    public String  mValue;
    public boolean mEditable;
    public boolean mSelectable;
    public boolean mSelected;

    public int mType;

    /**
     * The type is not checked, so a value outside 0 to 3 makes all four kind checks return false.
     */
    public SettingItem(int type) {
        mType = type;
    }

    public static SettingItem row() {
        return new SettingItem(TYPE_ROW);
    }
    
    public static SettingItem section() {
        return new SettingItem(TYPE_SECTION);
    }
    
    public static SettingItem separator() {
        return new SettingItem(TYPE_SEPARATOR);
    }
    
    public static SettingItem footer() {
        return new SettingItem(TYPE_FOOTER);
    }


    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public boolean isSeparator() {
        return mType == TYPE_SEPARATOR;
    }

    @Override
    public boolean isSection() {
        return mType == TYPE_SECTION;
    }

    @Override
    public boolean isRow() {
        return mType == TYPE_ROW;
    }

    @Override
    public boolean isFooter() {
        return mType == TYPE_FOOTER;
    }


    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setValue(String value) {
        mValue = value;
    }


    @NonNull
    @Override
    public String toString() {
        // Appends the name and value to Object's default string, so a fresh item prints ending in
        // [null: null].
        return super.toString() + "[" + getName() + ": " + getValue() + "]";
    }
}
