/*
 * Binds a settings form on top of GroupedItemAdapter. Each SettingItem row shows a name and an
 * input field, and a footer row holds a submit button. Selectable rows send taps on the row, the
 * name and the input to the item click listener. Editable rows write typed text back into the item
 * and report it to the value change listener. The submit button is enabled only when the footer's
 * item is not selectable. Each of the three listeners is read when its event fires, so one set
 * after binding still takes effect.
 */
package com.valtetix.remotebank.sdk.ui.video.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.ui.activity.SettingItem;
import com.valtetix.remotebank.sdk.ui.base.adapter.GroupedItemAdapter;

/**
 * 描述：分类组件item适配器
 **/
public class SettingRecyclerAdapter extends GroupedItemAdapter<SettingItem> {

    public OnItemClickListener mOnItemClickListener;
    public OnValueChangeListener mOnValueChangeListener;
    public OnSubmitClickListener mOnSubmitClickListener;
    public String mType;

    public SettingRecyclerAdapter() {
        // Uses the default footer layout; the other constructor lets a caller supply its own.
        this.setFooterLayoutResId(R.layout.list_item_setting_footer);
    }

    public SettingRecyclerAdapter(@LayoutRes int footerLayoutResId) {
        this.setFooterLayoutResId(footerLayoutResId);
    }


    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public OnSubmitClickListener getOnSubmitClickListener() {
        return mOnSubmitClickListener;
    }

    public OnValueChangeListener getOnValueChangeListener() {
        return mOnValueChangeListener;
    }

    /**
     * True for the position two below the item count; with 6 items that is position 4. It decides
     * whether the keyboard shows Done instead of Next.
     */
    public boolean isLastOne(int position) {
        return position == getItemCount() - 2;
    }

    @Override
    public void onBindSectionViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


    }

    @Override
    public void onBindFooterViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SettingItem item = getItem(position);
        final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        // The footer's key text stays in the layout but is hidden, and its click listener does
        // nothing.
        footerViewHolder.tv_key.setVisibility(View.INVISIBLE);
        // A selectable footer item gets a grey, disabled button; otherwise the button is yellow
        // and enabled.
        footerViewHolder.submit.setBackgroundResource(item.isSelectable() ? R.drawable.button_fill_background_grey : R.drawable.button_fill_background_yellow);
        footerViewHolder.submit.setEnabled(!item.isSelectable());
        footerViewHolder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OnSubmitClickListener submitClickListener = getOnSubmitClickListener();
                if (submitClickListener != null) {
                    submitClickListener.submitClickListener();
                }
            }
        });
        footerViewHolder.tv_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onBindRowViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SettingItem item = getItem(position);
        final ViewHolder rowHolder = (ViewHolder) holder;
        rowHolder.tv_key.setText(item.getName());
        // The watcher from the row's last bind is kept in the tag and removed before setText.
        // Without this, setting this item's value would fire the old watcher and write the text
        // into the previous item.
        if (rowHolder.et_input.getTag() instanceof TextWatcher) {
            rowHolder.et_input.removeTextChangedListener((TextWatcher) rowHolder.et_input.getTag());
        }
        rowHolder.et_input.setText(item.getValue());
        // Listeners are cleared first, so a recycled row does not keep clicks from an earlier
        // selectable item.
        rowHolder.tv_key.setOnClickListener(null);
        rowHolder.et_input.setOnClickListener(null);
        // Editability decides whether the input can take focus, so only editable items can be
        // typed into.
        rowHolder.et_input.setClickable(item.isEditable());
        rowHolder.et_input.setFocusable(item.isEditable());
        rowHolder.et_input.setFocusableInTouchMode(item.isEditable());

        rowHolder.et_input.setImeOptions(isLastOne(position) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);

        // By default a null listener goes on the row itself, clearing any listener it kept. A
        // selectable item instead gets the listener on the input field, after the row and name
        // were given theirs above.
        View.OnClickListener clickListener = null;
        View clickView = rowHolder.itemView;

        if (item.isSelectable()) {
            rowHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final OnItemClickListener itemClickListener = getOnItemClickListener();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
            rowHolder.tv_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final OnItemClickListener itemClickListener = getOnItemClickListener();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
            clickView = rowHolder.et_input;
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final OnItemClickListener itemClickListener = getOnItemClickListener();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            };
        }
        clickView.setOnClickListener(clickListener);

        // The row's selected state comes from the item, so a recycled row does not keep another
        // item's selection.
        rowHolder.itemView.setSelected(item.isSelected());

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only editable items take typed text, and the value is stored in the item before
                // the listener is told.
                if (item.isEditable()) {
                    item.setValue(s.toString());
                    final OnValueChangeListener onValueChangeListener = getOnValueChangeListener();

                    if (onValueChangeListener != null) {
                        onValueChangeListener.onValueChange(item, s.toString());
                    }
                }
            }
        };
        rowHolder.et_input.addTextChangedListener(textWatcher);
        // The watcher is saved in the tag so the next bind of this row can remove it.
        rowHolder.et_input.setTag(textWatcher);


    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.mOnSubmitClickListener = onSubmitClickListener;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.mOnValueChangeListener = onValueChangeListener;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public interface OnItemClickListener {
        void onItemClick(SettingItem item);
    }

    public interface OnSubmitClickListener {
        void submitClickListener();
    }

    public interface OnValueChangeListener {
        void onValueChange(SettingItem item, String value);
    }


}
