/*
 * Keeps title, back-button, bar-visibility and right-button settings in fields and applies them to
 * the NavigationBar with id nb_navigation inside this fragment's view. Each setter stores its
 * value and applies it at once. onResume reapplies all of them, so settings made before the view
 * exists take effect when the fragment resumes.
 */
package com.valtetix.remotebank.sdk.ui.base.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;

public class NavigationFragment extends Fragment {

    public static final String FRAGMENT_FINISH = "pop";

    public NavigationBar nb_navigation;

    public String mTitle;
    public boolean mBackEnabled;
    public boolean mNavigationBarHidden;
    public NavigationBar.OnClickListener mRightListener;

    /**
     * Looks the bar up lazily and caches it; returns null while there is no view, making every
     * resolve method a no-op.
     */
    private NavigationBar getNavigationBar() {
        if (nb_navigation == null) {
            View view = getView();
            if (view != null) {
                nb_navigation = view.findViewById(R.id.nb_navigation);
            }
        }
        return nb_navigation;
    }

    private void resolveBackEnabled(boolean value) {
        NavigationBar navigationBar = getNavigationBar();
        if (navigationBar != null) {
            // A false value installs a null listener, removing any left-button handler.
            NavigationBar.OnClickListener listener = null;
            if (value) {
                listener = new NavigationBar.OnClickListener() {
                    @Override
                    public void onClick() {
                        onNavigationBackClicked();
                    }
                };
            }
            navigationBar.setOnLeftButtonClickListener(listener);
        }
    }

    private void resolveBarHidden(boolean hidden) {
        View navigationBar = getNavigationBar();
        if (navigationBar != null) {
            navigationBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    private void resolveBarRightButtonClickListener(final NavigationBar.OnClickListener rightListener) {
        NavigationBar navigationBar = getNavigationBar();
        if (navigationBar != null) {
            navigationBar.setOnRightButtonClickListener(rightListener);
        }
    }

    private void resolveTitle(String title) {
        NavigationBar navigationBar = getNavigationBar();
        if (navigationBar != null) {
            navigationBar.setTitle(title);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the cached bar makes the next view look it up again instead of reusing the bar
        // from the destroyed view.
        nb_navigation = null;
        super.onDestroyView();
    }

    // overridable methods
    public void onNavigationBackClicked() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null title is skipped, leaving the bar's existing text. The other settings are always
        // applied, so a null mRightListener clears the right-button handler.
        if (mTitle != null) {
            resolveTitle(mTitle);
        }
        resolveBackEnabled(mBackEnabled);
        resolveBarHidden(mNavigationBarHidden);
        resolveBarRightButtonClickListener(mRightListener);
    }

    /**
     * Only enables back; nothing here sets mBackEnabled back to false.
     */
    public void setBackEnabled() {
        mBackEnabled = true;
        resolveBackEnabled(true);
    }

    public void setNavigationBarHidden(boolean hidden) {
        mNavigationBarHidden = hidden;
        resolveBarHidden(hidden);
    }

    public void setOnRightButtonClickListener(NavigationBar.OnClickListener clickListener) {
        mRightListener = clickListener;
        resolveBarRightButtonClickListener(clickListener);
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
        resolveTitle(mTitle);
    }
}
