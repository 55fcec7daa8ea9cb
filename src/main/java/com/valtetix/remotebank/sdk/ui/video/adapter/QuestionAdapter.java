/*
 * Lists a questionnaire as grouped rows on top of ClassAdapter. Each QuestionEntity is a header
 * showing its number and title, and each of its options is a content row with a lettered label and
 * a checkbox. Header and content counts come from mList, and the positions given to the bind
 * methods index into that list and into each question's option list. Checkbox taps go to the
 * listener as header index, option index and new checked state. The adapter does not write that
 * state back to the option, so the listener must update it for later binds to show it.
 */
package com.valtetix.remotebank.sdk.ui.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.model.OptionBean;
import com.valtetix.remotebank.sdk.model.QuestionEntity;
import com.valtetix.remotebank.sdk.ui.base.adapter.ClassAdapter;

import java.util.List;

public class QuestionAdapter extends ClassAdapter<QuestionAdapter.ClassHolder, QuestionAdapter.QuestionHolder> {
    public List<QuestionEntity> mList;
    public onItemClickListener onItemClickListener;

    public QuestionAdapter(List<QuestionEntity> list) {
        mList = list;
    }

    @Override
    public int getHeadersCount() {
        // A null or empty list gives zero headers.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public int getContentCountForHeader(int headerPosition) {
        if (mList != null && mList.size() > 0) {
            // A question whose option list is null or empty gets zero content rows.
            if (mList.get(headerPosition).getOption() != null && mList.get(headerPosition).getOption().size() > 0) {
                return mList.get(headerPosition).getOption().size();
            }
            return 0;
        } else {
            return 0;
        }
    }

    @Override
    public ClassHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Headers use a platform list item layout; ClassHolder reads its text1 view.
        return new ClassHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_activated_1, parent, false));
    }

    @Override
    public QuestionHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_layout, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(ClassHolder holder, int HeaderPosition) {
        // Headers are numbered from 1; for example, the first question titled "Age" shows "1.Age".
        String name = (HeaderPosition + 1) + "." + mList.get(HeaderPosition).getTitle();
        holder.tvClassName.setText(name);

    }

    @Override
    public void onBindContentViewHolder(QuestionHolder holder, final int HeaderPosition, final int ContentPositionForHeader) {
        String idx = "";
        // Option numbers 1 to 6 map to letters A to F, and any other number leaves no prefix; for
        // example, option 2 titled "Yes" shows "B.Yes".
        switch (mList.get(HeaderPosition).getOption().get(ContentPositionForHeader).getNum()) {
            case 1:
                idx = "A.";
                break;
            case 2:
                idx = "B.";
                break;
            case 3:
                idx = "C.";
                break;
            case 4:
                idx = "D.";
                break;
            case 5:
                idx = "E.";
                break;
            case 6:
                idx = "F.";
                break;
        }
        String name = idx + mList.get(HeaderPosition).getOption().get(ContentPositionForHeader).getTitle();

        holder.itemTvQuestion.setText(name);
        // Checked state is set from the model on each bind, so a recycled checkbox does not keep
        // the previous option's tick.
        holder.itemCheckbox.setChecked(mList.get(HeaderPosition).getOption().get(ContentPositionForHeader).isChecked());
        // A click listener, unlike a change listener, is not fired by the setChecked above, and
        // the state it passes is the one after the tap.
        holder.itemCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onClick(HeaderPosition, ContentPositionForHeader, holder.itemCheckbox.isChecked());
            }
        });

    }


    public class ClassHolder extends RecyclerView.ViewHolder {
        public TextView tvClassName;

        public ClassHolder(View itemView) {
            super(itemView);
            tvClassName = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }


    public class QuestionHolder extends RecyclerView.ViewHolder {
        public AppCompatCheckBox itemCheckbox;
        public AppCompatTextView itemTvQuestion;

        public QuestionHolder(View itemView) {
            super(itemView);
            itemCheckbox = (AppCompatCheckBox) itemView.findViewById(R.id.item_checkbox);
            itemTvQuestion = (AppCompatTextView) itemView.findViewById(R.id.item_tv_question);
        }
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface onItemClickListener {
        void onClick(int headerPosition, int contentPosition, boolean ischeck);
    }
}
