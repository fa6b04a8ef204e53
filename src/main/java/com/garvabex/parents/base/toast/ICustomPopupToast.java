/*
 * Contract for showing a message as a normal or a long custom toast.
 */
package com.garvabex.parents.base.toast;

public interface ICustomPopupToast {
    void showCustomToast(String message);
    void showLongToast(String message);
}
