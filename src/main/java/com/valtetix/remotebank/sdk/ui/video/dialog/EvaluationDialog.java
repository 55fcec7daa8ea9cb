/*
 * Collects a service rating made of one of three levels, any number of tag labels and free text,
 * and reports it through ClickListener callbacks. onCreate binds the views, preselects the first
 * level, and fills the texts and tag labels from the current globalization settings. If
 * VideoBankClient provides evaluation contents, those replace the labels. As level buttons are
 * tapped, onClick keeps the chosen level in shared fields. Confirm joins the chosen labels and the
 * text into one comma-separated string for the positive listener, and the close view reports level
 * 0 and an empty string to the negative listener. setPositiveListener must be called before the
 * dialog is created, or confirm will not respond.
 */
package com.valtetix.remotebank.sdk.ui.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.ui.widget.ImageTextButton;
import com.valtetix.remotebank.sdk.ui.widget.StackLabel;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;

import java.util.ArrayList;
import java.util.List;

public final class EvaluationDialog extends Dialog implements View.OnClickListener {

    public ClickListener mClickListenerConfirm;
    public ClickListener mClickListenerDecline;

    public TextView mTitle, mVerySatisfied, mVeryCareful;
    public ImageTextButton mBtnNice, mBtnGeneral, mBtnNotSatisfiedWith;
    public StackLabel mStackLabel;
    public EditText mEvaluationText;
    public TextView mDialogButtonDecline;
    public TextView mDialogButtonConfirm;
    public LinearLayout mLevelGroup;
    public View mClose;

    /**
     * Reused buffer for the submitted parts; it is cleared on each confirm.
     */
    public List<String> levelsList = new ArrayList<>();
    /**
     * Set to true on the first tap of any level button and never reset, so isClickEvaluation lets
     * callers tell a chosen level from the default one.
     */
    public boolean isClickEvaluation;
    /**
     * 0, 1 or 2 for the nice, general and not-satisfied buttons; it starts at 0 to match the
     * button preselected in onCreate.
     */
    public int level = 0;
    public EvaluationDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    public EvaluationDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluation);

        mTitle = findViewById(R.id.title);
        mBtnNice = findViewById(R.id.btn_nice);
        mBtnNice.setOnClickListener(this);
        // Marks the first level as selected at start, so the display matches the default level of
        // 0.
        mBtnNice.setEvaluationSelected(0, true);
        mBtnGeneral = findViewById(R.id.btn_general);
        mBtnGeneral.setOnClickListener(this);
        mBtnNotSatisfiedWith = findViewById(R.id.btn_not_satisfied_with);
        mBtnNotSatisfiedWith.setOnClickListener(this);

        mClose = findViewById(R.id.pj_dialog_close);
        mClose.setOnClickListener(this);
        mStackLabel = findViewById(R.id.stackLabelView);
        mEvaluationText = findViewById(R.id.evaluationText);

        mDialogButtonConfirm = findViewById(R.id.dialogButtonConfirm);

        // The listener is checked only here, so a positive listener set after the dialog is
        // created leaves the confirm button without a click handler.
        if (mClickListenerConfirm != null) {
            mDialogButtonConfirm.setOnClickListener(this);
        }


        ClientFrontManager clientFrontManager = ClientFrontManager.getInstance();
        GlobalizationDetailBean globalizationDetailBean = clientFrontManager.getCurrentGlobalization();
        // Without globalization settings, the texts stay as the layout sets them and no labels are
        // set in this block.
        if (globalizationDetailBean != null) {
            mTitle.setText(clientFrontManager.getRealText(globalizationDetailBean.getAreYouSWRS(), R.string.label_evaluation_title));
            mBtnNice.setText(clientFrontManager.getRealText(globalizationDetailBean.getKeyVerySatisfied(), R.string.satisfied));
            mBtnGeneral.setText(clientFrontManager.getRealText(globalizationDetailBean.getKeyAverage(), R.string.general));
            mBtnNotSatisfiedWith.setText(clientFrontManager.getRealText(globalizationDetailBean.getKeyPoor(), R.string.displeasure));

            List<String> evaluationContents = new ArrayList<>();

            // Only non-empty values become labels, in this fixed order, so there are 0 to 6 labels
            // and the indexes shift when a value is missing.
            if(!TextUtils.isEmpty(globalizationDetailBean.getKeyVerySatisfied())) {
                evaluationContents.add(globalizationDetailBean.getKeyVerySatisfied());
            }
            if(!TextUtils.isEmpty(globalizationDetailBean.getKeyGoodAGS())) {
                evaluationContents.add(globalizationDetailBean.getKeyGoodAGS());
            }
            if(!TextUtils.isEmpty(globalizationDetailBean.getKeyProfessional())) {
                evaluationContents.add(globalizationDetailBean.getKeyProfessional());
            }
            if(!TextUtils.isEmpty(globalizationDetailBean.getKeyPatient())) {
                evaluationContents.add(globalizationDetailBean.getKeyPatient());
            }
            if(!TextUtils.isEmpty(globalizationDetailBean.getKeyResponsible())) {
                evaluationContents.add(globalizationDetailBean.getKeyResponsible());
            }
            if(!TextUtils.isEmpty(globalizationDetailBean.getKeySweetVoice())) {
                evaluationContents.add(globalizationDetailBean.getKeySweetVoice());
            }

            mStackLabel.setLabels(evaluationContents);

            mDialogButtonConfirm.setText(clientFrontManager.getRealText(globalizationDetailBean.getKeySubmitEvaluation(), R.string.label_evaluation_submit));
            mEvaluationText.setHint(clientFrontManager.getRealText(globalizationDetailBean.getKeyOtherCAS(), R.string.label_evaluation_other));

        }

        // Applied last, so a non-null list from VideoBankClient replaces the globalization labels.
        if(VideoBankClient.getEvaluationContents() != null) {
            mStackLabel.setLabels(VideoBankClient.getEvaluationContents());
        }
    }


    @Override
    public void onClick(View v) {
        // Read on every tap but used only for confirm.
        String message = mEvaluationText.getText().toString();
        if (v == mDialogButtonConfirm) {

            if (mClickListenerConfirm != null) {

                List<Integer> selectLabels = mStackLabel.getSelectIndexList();
                List<String> labels = mStackLabel.getLabels();

                levelsList.clear();
                // Selected indexes are mapped back to label text; with labels A, B and C, indexes
                // 0 and 2 selected and the typed text ok, the result is A,C,ok.
                for (Integer index : selectLabels) {
                    levelsList.add(labels.get(index));
                }

                // The typed text is always appended, so an empty message leaves a trailing comma,
                // as in A,C, and a confirm with nothing selected and no text gives an empty
                // string.
                levelsList.add(message);

                String text = TextUtils.join(",", levelsList);
                mClickListenerConfirm.onClick(this, level, text);
            }
        } else {
            if (v == mVerySatisfied || v == mVeryCareful) {
                TextView tv = (TextView) v;
                mEvaluationText.setText(tv.getText().toString());
            } else if (v == mBtnNice) {
                // Each level button sets its own level and clears the other two, so exactly one is
                // shown as selected.
                isClickEvaluation = true;
                level = 0;
                mBtnNice.setEvaluationSelected(0, true);
                mBtnGeneral.setEvaluationSelected(1,false);
                mBtnNotSatisfiedWith.setEvaluationSelected(2, false);
            }else if (v == mBtnGeneral){
                isClickEvaluation = true;
                level = 1;
                mBtnNice.setEvaluationSelected(0, false);
                mBtnGeneral.setEvaluationSelected(1,true);
                mBtnNotSatisfiedWith.setEvaluationSelected(2, false);
            } else if(v == mBtnNotSatisfiedWith){
                isClickEvaluation = true;
                level = 2;
                mBtnNice.setEvaluationSelected(0, false);
                mBtnGeneral.setEvaluationSelected(1,false);
                mBtnNotSatisfiedWith.setEvaluationSelected(2, true);
            }else if(v == mClose){
                // Closing resets the level to 0 and passes an empty message; neither this branch
                // nor the confirm branch calls dismiss.
                level = 0;
                if (mClickListenerDecline != null) {
                    mClickListenerDecline.onClick(this,level,"");
                }
            }

        }


    }

    public void setPositiveListener(ClickListener listener) {
        mClickListenerConfirm = listener;
    }

    public void setNegativeListener(ClickListener listener) {
        mClickListenerDecline = listener;
    }

    public boolean isClickEvaluation() {
        return isClickEvaluation;
    }

    public interface ClickListener {
        void onClick(EvaluationDialog dialog, int level, String message);
    }
}
