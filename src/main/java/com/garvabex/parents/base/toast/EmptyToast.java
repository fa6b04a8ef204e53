/*
 * A toast whose show and cancel do nothing, returned by the builder instead of null.
 */
package com.garvabex.parents.base.toast;

public class EmptyToast extends AbstractToast {
    @Override
    public void show() {

    }

    @Override
    public void cancel() {

    }
}
