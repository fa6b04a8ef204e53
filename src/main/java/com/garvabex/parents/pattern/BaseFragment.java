package com.garvabex.parents.pattern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base fragment: inflates getLayoutId(), then runs createViewModel, registerDefUIChange and initView
 * when the view is created. initData runs at once when isLazyLoad() is false, otherwise the first
 * time the fragment is visible (resumed and not hidden). Written in Java so that subclasses may
 * declare the initView layout parameter as View or View?.
 */
public abstract class BaseFragment extends SupportFragment {

    private boolean dataLoaded = false;
    /** Set by subclasses once their data has loaded (drives their own progress display). */
    protected boolean hasLoadData = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createViewModel();
        registerDefUIChange();
        initView(view, savedInstanceState);
        if (!isLazyLoad()) loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) loadData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }

    private void loadData() {
        if (!dataLoaded && getView() != null) {
            dataLoaded = true;
            initData();
        }
    }

    protected boolean isLazyLoad() {
        return true;
    }

    protected void createViewModel() {
    }

    protected void registerDefUIChange() {
    }

    public abstract int getLayoutId();

    public abstract void initView(View layout, Bundle savedInstanceState);

    public abstract void initData();
}
