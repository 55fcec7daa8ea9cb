/*
 * A compound widget made of an image and a label, whose drawable and text switch between a default
 * and a selected variant depending on mSelected. The two-argument constructor reads these values
 * from XML attributes before setupUi inflates the layout and applies them. Later, setConfig,
 * setText and setSelected change the stored fields and call updateUI to redraw. A separate
 * evaluation mode, setEvaluationSelected, ignores the stored drawables and texts. Instead it picks
 * one of three fixed icon pairs and a label colour based on a style constant.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.config.ClientImageTextConfig;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;

public class ImageTextButton extends LinearLayout {

  /**
   * These are the style codes for setEvaluationSelected: 0 shows the high icons, 1 the middle
   * icons and 2 the low icons. Any other value changes only the label colour.
   */
  public final static int SELECTOR_NICE = 0;
  public final static int SELECTOR_GENERAL = 1;
  public final static int SELECTOR_NOT_SATISFIED_WITH = 2;

  public ImageView mImageView;
  public AppCompatTextView mLabel;

  public Drawable mImageViewDrawable;
  public Drawable mImageViewSelectDrawable;

  public CharSequence mLabelText;
  public CharSequence mLabelSelectedText;

  /**
   * With the one-argument constructor these stay 0, so the label colour is 0 (fully transparent)
   * and no text size or auto-size is applied.
   */
  public int mLabelColor;
  public int mLabelSize;
  public int mLabelMinSize;

  public boolean mAlignBottom;

  public boolean mSelected;

  /**
   * These are copied from the label sizes in setupUi, and auto-sizing is enabled only when both
   * are positive.
   */
  public int mTextMaxSize;
  public int mTextMinSize;

  public ImageTextButton(Context context) {
    super(context);
    setupUi();
  }

  public ImageTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    // With defStyleAttr and defStyleRes set to 0, values come only from the XML attributes and the
    // theme. The array is recycled in finally even if a read throws.
    TypedArray typedArray =
        context
            .getTheme()
            .obtainStyledAttributes(attrs, R.styleable.ImageTextButton, 0, 0);

    try {
      mImageViewDrawable =
          typedArray.getDrawable(R.styleable.ImageTextButton_sj_buttonDrawable);
      mImageViewSelectDrawable =
          typedArray.getDrawable(R.styleable.ImageTextButton_sj_buttonSelectDrawable);

      mLabelText = typedArray.getString(R.styleable.ImageTextButton_sj_labelText);
      mLabelSelectedText = typedArray.getString(R.styleable.ImageTextButton_sj_labelSelectedText);

      mLabelColor =
          typedArray.getColor(
              R.styleable.ImageTextButton_sj_labelColor, Color.WHITE);

      // The defaults are 12sp and 8sp converted to pixels. getDimensionPixelSize also returns
      // pixels, which is why setupUi applies them with COMPLEX_UNIT_PX.
      mLabelSize =
          typedArray.getDimensionPixelSize(
              R.styleable.ImageTextButton_sj_labelSize,
              NavigationBarUtils.sp2px(getContext(),12));
      mLabelMinSize =
          typedArray.getDimensionPixelSize(
              R.styleable.ImageTextButton_sj_labelMinSize,
              NavigationBarUtils.sp2px(getContext(),8));

      mAlignBottom =
          typedArray.getBoolean(R.styleable.ImageTextButton_sj_alignBottom, true);
    } finally {
      typedArray.recycle();
    }

    setupUi();
  }


  /**
   * Only non-empty texts and non-null drawables replace the current values, so an empty config
   * field keeps the earlier text or drawable.
   */
  public void setConfig(ClientImageTextConfig config){

    if(!TextUtils.isEmpty(config.getDefaultTxt())){
      mLabelText = config.getDefaultTxt();
    }

    if(!TextUtils.isEmpty(config.getSelectTxt())){
      mLabelSelectedText = config.getSelectTxt();
    }

     if(config.getDefaultBg() != null){
      mImageViewDrawable = config.getDefaultBg();
    }

    if(config.getSelectBg() != null){
      mImageViewSelectDrawable = config.getSelectBg();
    }

    updateUI();

  }

  /**
   * Unlike the config overload, every argument overwrites its field, including nulls. A null
   * selected text or drawable makes updateUI fall back to the default one.
   */
  public void setConfig(String mLabelText,String mSelectTxt,Drawable mSelectBg,Drawable mDefaultBg){

    this.mLabelText = mLabelText;
    this.mLabelSelectedText = mSelectTxt;
    mImageViewDrawable = mDefaultBg;
    mImageViewSelectDrawable = mSelectBg;

    updateUI();

  }

  /**
   * The selected text is kept, so while selected the label still shows mLabelSelectedText if it is
   * non-null.
   */
  public void setText(String text){
    mLabelText = text;
    updateUI();
  }

  public void setText(String defaultTxt,String selectTxt){
    mLabelText = defaultTxt;
    mLabelSelectedText = selectTxt;
    updateUI();
  }

  private void setupUi() {

    View contentView =
        LayoutInflater.from(getContext())
            .inflate(R.layout.widget_button_image_text, this, true);

    mLabel = contentView.findViewById(R.id.label);
    mImageView = contentView.findViewById(R.id.button);
    // This stops the image from consuming taps, so clicks reach this layout instead.
    mImageView.setClickable(false);
    mImageView.setImageDrawable(mImageViewDrawable);

    mLabel.setTextColor(mLabelColor);
    if (mLabelSize > 0) {
      mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelSize);
    }

    // android:autoSizeMaxTextSize
    if (mLabelSize > 0) {
      mTextMaxSize = mLabelSize;
    }

    // android:autoSizeMinTextSize
    if (mLabelMinSize > 0) {
      mTextMinSize = mLabelMinSize;
    }

    // Uniform auto-size lets the label shrink from max to min in 2-pixel steps. For example, with
    // a max of 24 px and a min of 16 px, the candidate sizes are 24, 22, 20, 18 and 16.
    if (mTextMinSize > 0 && mTextMaxSize > 0) {
      androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
          mLabel, mTextMinSize, mTextMaxSize, 2, TypedValue.COMPLEX_UNIT_PX);
    }


    updateUI();
  }

  /**
   * The colour depends only on mSelected: 333 grey when selected and the hint colour otherwise.
   * The stored drawables and label texts are not used here.
   */
  private void updateEvaluationUi(int style) {

    Resources resources = getContext().getResources();

    int colorResId;
    if (mSelected) {
      colorResId = R.color.leimon_color_333;
    } else {
      colorResId = R.color.sign_hint;
    }

    mLabel.setTextColor(resources.getColor(colorResId));

    switch (style) {
      case SELECTOR_NOT_SATISFIED_WITH:
        if (mSelected) {
          mImageView.setImageDrawable(resources.getDrawable(R.mipmap.ic_evaluation_low_selected));
        } else {
          mImageView.setImageDrawable(resources.getDrawable(R.mipmap.ic_evaluation_low));
        }
        break;
      case SELECTOR_GENERAL:
        if (mSelected) {
          mImageView.setImageDrawable(resources.getDrawable(R.mipmap.ic_evaluation_middle_selected));
        } else {
          mImageView.setImageDrawable(resources.getDrawable(R.mipmap.ic_evaluation_middle));
        }

        break;
      case SELECTOR_NICE:
        if (mSelected) {
          mImageView.setImageDrawable(resources.getDrawable(R.mipmap.ic_evaluation_high_selected));
        } else {
          mImageView.setImageDrawable(resources.getDrawable(R.mipmap.ic_evaluation_high));
        }

        break;
      // An unknown style leaves the image unchanged; the colour has already been set above.
      default:
        return;
    }


  }

  /**
   * Selected variants are used only when they are non-null and mSelected is true. For example, if
   * selected with no selected text, the label shows mLabelText.
   */
  private void updateUI() {

    CharSequence text = mLabelText;
    if (mLabelSelectedText != null) {
      if (mSelected) {
        text = mLabelSelectedText;
      }
    }
    mLabel.setText(text);

    Drawable drawable = mImageViewDrawable;
    if (mImageViewSelectDrawable != null){
      if (mSelected) {
        drawable = mImageViewSelectDrawable;
      }
    }
    mImageView.setImageDrawable(drawable);
     mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    // This mirrors the flag onto the image view, so a state-list drawable on it can react to the
    // selected state.
    mImageView.setSelected(isSelected());
  }

  /**
   * This returns the widget's own flag. setSelected below does not call super, so the View
   * selected state of this layout is left unchanged and only the image view is marked by updateUI.
   */
  public boolean isSelected() {
    return mSelected;
  }

  /**
   * updateUI is not called here, so the label text and the stored drawables are not reapplied in
   * evaluation mode.
   */
  public void setEvaluationSelected(int style, boolean state) {
    mSelected = state;
    updateEvaluationUi(style);
  }

  public void setSelected(boolean selected) {
    mSelected = selected;
    updateUI();
  }

  /**
   * updateUI does not touch the colour, so this colour stays until updateEvaluationUi replaces it.
   */
  public void setTextColor(int color) {
    mLabel.setTextColor(color);
    updateUI();
  }
}
