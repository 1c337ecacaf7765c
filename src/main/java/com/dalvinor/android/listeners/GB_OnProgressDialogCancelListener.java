/*
 * A single callback that a progress dialog's owner implements to learn that the user cancelled it.
 */
package com.dalvinor.android.listeners;

/**
 * 进度框被用户取消时回调
 */
public interface GB_OnProgressDialogCancelListener {
    void GB_progressDialogCancel();
}
