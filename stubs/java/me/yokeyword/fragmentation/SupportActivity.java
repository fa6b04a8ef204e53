// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: the activity
// side (back press goes to the top visible fragment first; root fragments shown/hidden in place).
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    /** Root fragments added here; a pending add is not yet in getFragments(), so they are kept. */
    private final List<Fragment> roots = new ArrayList<>();

    @Override
    public void onBackPressed() {
        if (!dispatchBack(getSupportFragmentManager())) onBackPressedSupport();
    }

    /** Offers back to the topmost visible fragment (its children first); true when handled. */
    private static boolean dispatchBack(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isVisible()) {
                return dispatchBack(f.getChildFragmentManager()) || ((ISupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
    }

    /** No fragment handled back: pop the back stack, or leave the screen when it is empty. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** Adds the fragments to the container, showing the one at showPosition and hiding the rest. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toLoad) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < toLoad.length; i++) {
            Fragment f = (Fragment) toLoad[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) ft.hide(f);
            roots.add(f);
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows this fragment and hides every other one of the activity's fragments. */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        List<Fragment> all = new ArrayList<>(roots);
        for (Fragment f : getSupportFragmentManager().getFragments()) if (!all.contains(f)) all.add(f);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : all) {
            if (f != show && f.getFragmentManager() == getSupportFragmentManager()) ft.hide(f);
        }
        ft.show(show).commitAllowingStateLoss();
    }
}
