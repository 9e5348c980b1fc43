package com.ralnevan.android.social.cn;

/**
 * OnDialogComplete is the interface for a complete listener used by Service module
 * @see {@link com.ralnevan.android.social.cn.Service#openDocument com.ralnevan.android.social.cn.Service#openDocument}
 */
public interface Service$OnDialogComplete {
        /**
         * onDismiss method is called when a dialog view is dismissed
         */
        public void onDismiss();
    }
