/*
 * Holds one entry of a grouped list: its kind is fixed at construction as one of four type
 * constants, and a name, value and three editable, selectable and selected flags are set
 * afterwards. The four static factories only preset the kind. The IGroupedItem checks compare that
 * kind, so an adapter can tell rows, sections, separators and footers apart.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import androidx.annotation.NonNull;

import com.valtetix.remotebank.sdk.ui.base.adapter.IGroupedItem;

public class TransferBean implements IGroupedItem {

    public static final int TYPE_ROW = 0;
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_SEPARATOR = 2;
    public static final int TYPE_FOOTER = 3;

    /**
     * Kind of entry, one of the TYPE_ constants; any other value makes all four is-checks return
     * false. The field is public, so it can be changed after construction.
     */
    public int mType;
    public String mName;
    public String mValue;
    public boolean mEditable;
    public boolean mSelected;
    public boolean mSelectable;

    public TransferBean(int type) {
        mType = type;
    }

    /**
     * Factories differ only in the type passed; name, value and flags keep their defaults (null
     * and false) until set.
     */
    public static TransferBean section() {
        return new TransferBean(TYPE_SECTION);
    }
    public static TransferBean row() {
        return new TransferBean(TYPE_ROW);
    }

    public static TransferBean separator() {
        return new TransferBean(TYPE_SEPARATOR);
    }

    public static TransferBean footer() {
        return new TransferBean(TYPE_FOOTER);
    }

    @Override
    public boolean isFooter() {
        return mType == TYPE_FOOTER;
    }

    @Override
    public boolean isRow() {
        return mType == TYPE_ROW;
    }

    @Override
    public boolean isSection() {
        return mType == TYPE_SECTION;
    }

    @Override
    public boolean isSeparator() {
        return mType == TYPE_SEPARATOR;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        this.mEditable = editable;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean selectable) {
        this.mSelectable = selectable;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    @Override
    @NonNull
    public String toString() {
        // Appends name and value to Object's class@hash string, e.g. "...TransferBean@1a2b[Amount:
        // 100]"; an unset field prints as "null".
        return super.toString() + "[" + getName() + ": " + getValue() + "]";
    }
}
