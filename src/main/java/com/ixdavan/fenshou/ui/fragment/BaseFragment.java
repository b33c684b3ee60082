/*
 * Supplies the shared lifecycle for these fragments. onCreateView caches the host as a
 * BaseActivity, has the subclass inflate and bind its views, and then onActivityCreated calls
 * loadData, so views always exist before loading starts. The helper methods forward to the cached
 * activity, so they work only after onCreateView has run.
 */
package com.ixdavan.fenshou.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.fenshou.ui.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

    public BaseActivity activity;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {	
    	// The cast throws ClassCastException if the host activity is not a BaseActivity.
    	activity = (BaseActivity) getActivity();
    	View view = inflateView(inflater);
    	initViews(view);
    	return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }
    
    public abstract View inflateView(LayoutInflater inflater);
    
    protected abstract void initViews(View view);
    
    public abstract void loadData();
    
    protected void showToast(String msg){
    	activity.showToast(msg);
    }
    protected void openActivity(Class c){
    	activity.startActivity(c);
    }
    protected void closeActivity(){
    	activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
