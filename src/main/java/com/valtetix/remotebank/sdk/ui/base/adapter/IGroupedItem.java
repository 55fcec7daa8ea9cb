/*
 * Flags an item's kind for GroupedItemAdapter, which checks row, section, separator, footer in
 * that order.
 */
package com.valtetix.remotebank.sdk.ui.base.adapter;

/**
 * Abstract grouped item interface.
 */
public interface IGroupedItem {

    boolean isRow();

    boolean isSection();

    boolean isSeparator();

    boolean isFooter();
}
