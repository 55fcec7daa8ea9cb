/*
 * Full-screen dialog that shows one zoomable image whose URL comes from the fragment arguments.
 * create or showDialog builds it and stores the fragment manager that show() uses. bindView checks
 * the URL, sets up the zoom view and calls setImg. setImg downloads the file through Glide and
 * picks a scale layout from the image's size compared with the display. Height, dim amount and the
 * cancel-outside flag are saved and restored across re-creation.
 */
package com.valtetix.remotebank.sdk.ui.widget.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.ui.widget.subscaleview.ImageSource;
import com.valtetix.remotebank.sdk.ui.widget.subscaleview.ImageViewState;
import com.valtetix.remotebank.sdk.ui.widget.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * 全屏图片浮层弹窗
 */

public class GlobalFloatDialogFragment extends BaseDialogFragment {

    /**
     * These keys hold height, dim amount and the cancel-outside flag in the saved instance state.
     */
    public static final String KEY_HEIGHT = "GlobalFloatDialogFragment_height";
    public static final String KEY_DIM = "GlobalFloatDialogFragment_dim";
    public static final String KEY_CANCEL_OUTSIDE = "GlobalFloatDialogFragment_cancel_outside";
    public float mDimAmount;
    public int mHeight;
    public String mTag;
    public boolean mIsCancelOutside = false;
    public FragmentManager mFragmentManager;
    public SubsamplingScaleImageView mSubImg;
    /**
     * Argument key for the image URL that bindView reads; a missing or empty value closes the
     * dialog.
     */
    public static final String AGREEMENT_URL = "AGREEMENT_URL";



    /**
     * Starts from the base class defaults for tag, dim amount and height; the overriding getters
     * below return these copies instead of the base values.
     */
    public GlobalFloatDialogFragment() {
        this.mTag = super.getFragmentTag();
        this.mDimAmount = super.getDimAmount();
        this.mHeight = super.getHeight();
    }


    /**
     * Arguments are attached only when the bundle is non-null, and the manager is kept for show().
     */
    public static GlobalFloatDialogFragment create(FragmentManager fragmentManager, Bundle bundle) {
        GlobalFloatDialogFragment fragment = new GlobalFloatDialogFragment();
        if (null != bundle)
            fragment.setArguments(bundle);
        fragment.setFragmentManager(fragmentManager);
        return fragment;
    }


    @Override
    public float getDimAmount() {
        return mDimAmount;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    /**
     * Returns the cancel-outside flag, which stays false unless setCancelOutside(true) is called
     * or it is restored from saved state.
     */
    @Override
    public boolean isCancel() {
        return mIsCancelOutside;
    }

    @Override
    public String getFragmentTag() {
        return mTag;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_global_float;
    }

    @Override
    public void bindView(View view) {
        Bundle arguments = getArguments();
        // Missing arguments are treated the same as a missing URL.
        String imgUrl = arguments == null ? null : arguments.getString(AGREEMENT_URL);
        if (TextUtils.isEmpty(imgUrl)) {
            Toast.makeText(getContext(), "img error", Toast.LENGTH_SHORT).show();
            dismissDialog();
            return;
        }
        mSubImg = view.findViewById(R.id.sub_img);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Zoom setup allows quick scale up to 15x with the custom minimum scale type; setImg may
        // replace the scale type once the image size is known.
        mSubImg.setQuickScaleEnabled(true);
        mSubImg.setMaxScale(15.0f);
        mSubImg.setZoomEnabled(true);
        mSubImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        // setImg returns early while mSubImg is null, so it must run after the view lookup above.
        setImg(imgUrl);
    }

    /**
     * Static shortcut to the base class's static dismissDialog, so no instance is needed.
     */
    public static void dismissDialogFragment() {
        BaseDialogFragment.dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The position is set before the base onCreate runs; only height, dim and the cancel flag
        // are restored, and the tag goes back to its constructor default.
        setLocal(Local.CENTER);
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            this.mHeight = savedInstanceState.getInt(KEY_HEIGHT);
            this.mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            this.mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_HEIGHT, this.mHeight);
        outState.putFloat(KEY_DIM, this.mDimAmount);
        outState.putBoolean(KEY_CANCEL_OUTSIDE, this.mIsCancelOutside);
        super.onSaveInstanceState(outState);
    }

    public GlobalFloatDialogFragment setCancelOutside(boolean cancel) {
        this.mIsCancelOutside = cancel;
        return this;
    }

    public GlobalFloatDialogFragment setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        return this;
    }

    /**
     * Glide downloads the URL to a file, which is then decoded only to read its pixel size. Images
     * at least as tall as the display whose integer height/width ratio is 3 or more get the
     * long-image layout; all others use the custom minimum scale.
     */
    public void setImg(String url) {
        if (mSubImg == null) return;
        //下载缓存图片
        Glide.with(getContext())
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        //图片高不小于屏幕高且高宽比达到3:1 则长图处理
                        //屏幕宽度 宽 高
                        if (getContext() == null) return;
                        Bitmap bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                        if (bitmap == null) return;
                        int imgW = bitmap.getWidth();
                        int imgH = bitmap.getHeight();
                        //宽度
                        WindowManager wm = ContextCompat.getSystemService(getContext(), WindowManager.class);
                        int width = wm.getDefaultDisplay().getWidth();
                        int height = wm.getDefaultDisplay().getHeight();

                        // On a 1920-pixel-tall display, 1000x3500 gives 3500/1000 = 3 and takes
                        // the long path; 1000x2900 gives 2 and takes the inner else; an 800x1000
                        // image is shorter than the display and takes the outer else.
                        if (imgH >= height) {
                            if ((imgH / imgW) >= 3) {
                                // Center crop starts from a state of scale 0.5, centre point (0,0)
                                // and orientation 0.
                                mSubImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                //长图 图片高撑开充满 顶部作为起始
                                mSubImg.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(0.5f, new PointF(0, 0), 0));
                            } else {
                                mSubImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                                mSubImg.setImage(ImageSource.uri(Uri.fromFile(resource)));
                                mSubImg.setDoubleTapZoomStyle(3);
                            }
                        } else {
                            mSubImg.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                            mSubImg.setImage(ImageSource.uri(Uri.fromFile(resource)));
                            mSubImg.setDoubleTapZoomStyle(3);
                        }
                    }
                });
    }

    public GlobalFloatDialogFragment setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * Builds the dialog from the activity's support fragment manager and shows it at once.
     */
    public static void showDialog(FragmentActivity activity, Bundle bundle) {
        GlobalFloatDialogFragment.create(activity.getSupportFragmentManager(), bundle).show();
    }


    /**
     * Shows through the stored manager under a fixed tag string, not mTag.
     */
    public BaseDialogFragment show() {
        show(mFragmentManager, "GlobalFloatDialogFragment");
        return this;
    }
}
