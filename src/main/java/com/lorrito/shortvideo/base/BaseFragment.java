/*
 * Base for fragments that inflate a layout, wire it up in a fixed order and defer loading until
 * the fragment is first shown. onCreateView inflates the id from initRootView without attaching
 * it, then calls initArguments, initView and initListener in that order, so findViewById works
 * from initView on.
 */
package com.lorrito.shortvideo.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Inflates initRootView() and sets it up; onLazyLoad runs on the first resume. */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected Activity mActivity;
    /**
     * Kept per instance, so onLazyLoad runs once even if the view is recreated and resumed again.
     */
    private boolean lazyLoaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Held only between attach and onDetach, which clears it.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(initRootView(), container, false);
        initArguments(getArguments());
        initView();
        initListener();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    protected abstract int initRootView();

    protected abstract void initArguments(Bundle arguments);

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void onLazyLoad();
}
