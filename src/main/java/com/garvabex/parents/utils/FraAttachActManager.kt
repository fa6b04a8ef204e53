/*
 * Wraps FragmentManager transactions that add, show, hide and replace fragments in a container
 * view, tagging each fragment with its class name. The show methods look a fragment up by that tag
 * and either reuse the tagged instance or add the passed one, so a new instance of an already
 * tagged class is ignored. Each method commits its own transaction, and commit() runs it later on
 * the main thread, so the effect is not visible as soon as the call returns.
 */
package com.garvabex.parents.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

object FraAttachActManager {

    /**
     * Adds the fragment to frameId under its class-name tag. When isAddToStack is true, it also
     * records a back-stack entry named by that tag so Back undoes the add. show() makes this
     * instance visible in case it was hidden earlier.
     */
    private fun addFragmentToActivity(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        frameId: Int,
        isAddToStack: Boolean
    ) {
        val transaction = fragmentManager.beginTransaction()
        if (isAddToStack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.add(frameId, fragment, fragment.javaClass.name)
        transaction.show(fragment)
        transaction.commit()
    }


    /**
     * Hides whichever fragment holds this fragment's class-name tag, which may be a different
     * instance of the same class. If none is found, an empty transaction is still committed.
     */
    fun hideFragmentToActivity(fragmentManager: FragmentManager, fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        val fragmentTmp = fragmentManager.findFragmentByTag(fragment.javaClass.name)
        if (fragmentTmp != null) transaction.hide(fragmentTmp)
        transaction.commit()
    }

    /**
     * Hides every fragment the manager holds, in one transaction; null entries are skipped, and an
     * empty list still commits an empty transaction.
     */
    private fun hideAllFragment(fragmentManager: FragmentManager) {
        val fragmentList = fragmentManager.fragments
        val transaction = fragmentManager.beginTransaction()
        if (fragmentList.isNotEmpty())
            for (fr in fragmentList) {
                fr?.let { transaction.hide(it) }
            }
        transaction.commit()
    }

    /**
     * Shows without hiding others. With no fragment under this class-name tag, the passed one is
     * added to frameId, optionally on the back stack; otherwise the tagged instance is shown, and
     * the passed instance and frameId are ignored.
     */
    fun showFragmentToActivity(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        frameId: Int,
        isAddToStack: Boolean
    ) {
        val tmpFragment = fragmentManager.findFragmentByTag(fragment.javaClass.name)
        if (tmpFragment == null) {
            addFragmentToActivity(fragmentManager, fragment, frameId, isAddToStack)
        } else {
            val transaction = fragmentManager.beginTransaction()
            transaction.show(tmpFragment)
            transaction.commit()
        }
    }

    fun showFragmentToActivity(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        frameId: Int
    ) {
        // All fragments are hidden first in a separate transaction committed earlier, so only the
        // requested one ends up visible; this overload never adds a back-stack entry.
        hideAllFragment(fragmentManager)
        val tmpFragment = fragmentManager.findFragmentByTag(fragment.javaClass.name)
        if (tmpFragment == null)
            addFragmentToActivity(fragmentManager, fragment, frameId, false)
        else {
            val transaction = fragmentManager.beginTransaction()
            transaction.show(tmpFragment)
            transaction.commit()
        }
    }

    /**
     * Replaces everything in the frameId container without a back-stack entry, so Back cannot
     * restore the previous content.
     */
    fun replaceFragmentToActivity(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        frameId: Int
    ) {
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(frameId, fragment, fragment.javaClass.name)
        transaction.commit()
    }

    fun replaceWithStack(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int) {
        fragmentManager.beginTransaction().apply {
            replace(frameId, fragment, fragment.javaClass.name)
            addToBackStack(fragment.javaClass.name)
            commit()
        }
    }

    //带栈打开
    fun addWithStack(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int) {
        var lastFragment: Fragment? = null
        fragmentManager.beginTransaction().apply {
            add(frameId, fragment, fragment.javaClass.name)
            var fc = fragmentManager.backStackEntryCount
            if (fc > 0) {
                // findFragmentById still returns the container's current fragment because the add
                // above is only queued until commit. That fragment is hidden only when the back
                // stack is non-empty.
                lastFragment = fragmentManager.findFragmentById(frameId)
                lastFragment?.let { hide(it) }
            }
            addToBackStack(null)
            commit()
        }
    }


    /**
     * Returns the fragment at index back-stack count minus one in the manager's fragment list;
     * e.g. three entries give fragments[2], and none gives null.
     */
    fun getBackFragment(fragmentManager: FragmentManager): Fragment? {
        val fc = fragmentManager.backStackEntryCount
        return if (fc > 0)
            fragmentManager.fragments[fragmentManager.backStackEntryCount - 1]
        else
            null
    }

}
