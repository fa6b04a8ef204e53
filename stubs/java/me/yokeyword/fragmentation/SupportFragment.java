// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: an androidx
// Fragment with the members the app's fragments use (_mActivity, pop, hideSoftInput, back press).
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    /** Not handled here: the activity goes on with its own back handling. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Pops the back stack of the manager holding this fragment. */
    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    public void hideSoftInput() {
        if (_mActivity == null) return;
        View focus = _mActivity.getCurrentFocus();
        View target = focus != null ? focus : getView();
        if (target == null) return;
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }
}
