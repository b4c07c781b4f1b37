/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served by Maven Central): the base of a custom dislike
 * dialog (a plain Dialog).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public TTDislikeDialogAbstract(Context context, int themeResId) {
        super(context, themeResId);
    }
}
