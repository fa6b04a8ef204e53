// Stand-in for Fragmentation (me.yokeyword.fragmentation), which no registry serves: the fragment
// side of its back-press dispatch, as the app's fragments use it.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Back was pressed while this fragment is on top; return true when it has been handled. */
    boolean onBackPressedSupport();
}
