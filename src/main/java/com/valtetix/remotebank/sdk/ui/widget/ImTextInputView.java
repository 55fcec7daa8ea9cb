/*
 * An input bar in which the user types into an edit field, and the send button hands any non-empty
 * text to a registered OnSendListener and then clears the field. Tapping one of the three fixed
 * labels, or a tag in the flow layout, only copies that label's text into the field with the
 * cursor at the end; it does not send. Each setVisibility call refreshes the hint and the send
 * button's text from ClientFrontManager. If the fast-reply list is non-empty it rebuilds the
 * flow-layout tags; if it is empty it relabels the three fixed views instead.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;

import java.util.List;

public class ImTextInputView extends LinearLayout implements View.OnClickListener {

  /**
   * The public view fields are null until setupUi runs; both constructors call it before
   * returning.
   */
  public EditText mEditText;

  public FlowLayout mFlowLayout;

  public TextView transfer;

  public TextView registerAccount;

  public TextView queryRest;

  /**
   * This may stay null, so sendText checks it before each call.
   */
  public OnSendListener mOnSendListener;

  public Button sendButton;

  public ImTextInputView(Context context) {
    super(context);
    setupUi();
  }

  public ImTextInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupUi();
  }

  /**
   * The field is cleared in every case, so text typed while no listener is set is discarded.
   */
  private void sendText() {

    String message = mEditText.getText().toString();
    if (!TextUtils.isEmpty(message) && mOnSendListener != null) {
      mOnSendListener.onSend(message);
    }

    mEditText.setText("");
  }

  /**
   * With attachToRoot true, the inflated children are added to this layout, and the returned view
   * is this layout itself.
   */
  private void setupUi() {
    View contentView =
        LayoutInflater.from(getContext()).inflate(R.layout.widget_view_im_text_input, this, true);
    mEditText = contentView.findViewById(R.id.editText);

    mFlowLayout = contentView.findViewById(R.id.flow_layout);
    transfer = contentView.findViewById(R.id.transfer);
    // The three fixed labels share this view's onClick, so tapping them only fills the edit field.
    transfer.setOnClickListener(this);
    registerAccount = contentView.findViewById(R.id.registerAccount);
    registerAccount.setOnClickListener(this);
    queryRest = contentView.findViewById(R.id.queryRest);
    queryRest.setOnClickListener(this);

    sendButton = contentView.findViewById(R.id.sendButton);
    // The send button gets its own listener, so its caption is never copied into the field by
    // onClick.
    sendButton.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            sendText();
          }
        });
  }

  @Override
  public void onClick(View v) {

    // Both the fixed labels and the generated tags are TextViews, so all of them take this path.
    if (v instanceof TextView) {
      String text = ((TextView) v).getText().toString();

      mEditText.setText(text);
      // This moves the cursor to the end of the copied text so that typing continues after it.
      mEditText.setSelection(text.length());
    }
  }

  public void setFLowLayoutVisibility(int visibility) {
    mFlowLayout.setVisibility(visibility);
  }

  public void setOnSendListener(OnSendListener onSendListener) {
    mOnSendListener = onSendListener;
  }

  /**
   * Texts are refreshed on every call, whatever visibility value is passed, including GONE.
   */
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);

    ClientFrontManager instance = ClientFrontManager.getInstance();
    GlobalizationDetailBean currentGlobalization = instance.getCurrentGlobalization();
    mEditText.setHint(
        instance.getRealText(currentGlobalization.getKeyInputText(), R.string.input_placeholder));
    sendButton.setText(
        instance.getRealText(currentGlobalization.getKeySend(), R.string.button_send));

    List<String> fastReplayList = instance.getFastReplayList();
    if (!fastReplayList.isEmpty()) {
      // Old tags are removed first, so repeated calls do not add duplicates. When the list is
      // empty this branch is skipped, and the flow layout keeps whatever tags it already held.
      mFlowLayout.removeAllViews();

      // 添加每个标签
      int horizontalPadding = NavigationBarUtils.dp2px(this.getContext(),10);
      int verticalPadding = NavigationBarUtils.dp2px(this.getContext(),2);


      for (String text : fastReplayList) {
        Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.tag_background);

        TextView textView = new TextView(getContext());
        // The single-argument setTextSize uses scaled sp units.
        textView.setTextSize(12);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        textView.setBackground(drawable);
        textView.setText(text);
        // Each tag reuses this view's onClick, so tapping a tag fills the edit field rather than
        // sending.
        textView.setOnClickListener(this);

        // 设置间距
        ViewGroup.MarginLayoutParams layoutParams =
            new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // The margins are raw pixels, unlike the padding, which is converted from dp, so the tag
        // spacing does not scale with screen density.
        layoutParams.setMargins(0, 5, 15, 5);
        textView.setLayoutParams(layoutParams);

        mFlowLayout.addView(textView);
      }
    } else {

      transfer.setText(
          instance.getRealText(
              currentGlobalization.getKeyIWTTransferMoney(), R.string.label_transfer_hint));
      registerAccount.setText(
          instance.getRealText(
              currentGlobalization.getKeyIWTOAccountt(), R.string.label_register_account));
      queryRest.setText(
          instance.getRealText(
              currentGlobalization.getKeyIWTCheckTheBalance(), R.string.label_query_rest));
    }
  }

  public interface OnSendListener {
    void onSend(String message);
  }
}
