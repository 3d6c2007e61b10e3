// Stand-in for the KProgressHUD library (not served to this build): a dialog with a spinning
// progress indicator on a coloured box, dimming what is behind it.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final FrameLayout box;
    private final ProgressBar spinner;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        box = new FrameLayout(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setWindowColor(0xB0000000);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // The style is ignored, so this stub always shows the framework's indeterminate spinner,
        // whatever style the library would draw.
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setWindowColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(10 * box.getResources().getDisplayMetrics().density);
        box.setBackground(background);
        return this;
    }

    /** The older name of setWindowColor. */
    public KProgressHUD setBackgroundColor(int color) {
        return setWindowColor(color);
    }

    /** The framework spinner turns at its one speed. */
    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
