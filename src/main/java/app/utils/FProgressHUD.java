/*
 * Setters chain by returning the same instance, and the dialog has no title and can't be cancelled
 * by the user. setProgress stores the value, redraws the pie and, while autoDismiss is on (the
 * default), closes the dialog once progress reaches maxProgress. setStyle changes nothing.
 */
package app.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

// A small dialog showing a label under a pie filled to progress / max.
public class FProgressHUD {
    public enum Style { PIE_DETERMINATE }

    private final Dialog dialog;
    private final TextView label;
    private final View pie;
    private boolean autoDismiss = true;
    private int maxProgress = 100;
    private int progress;

    private FProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // The anonymous view reads the outer progress and maxProgress fields on each draw, so
        // invalidate() after a change is enough to repaint it.
        pie = new View(context) {
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                paint.setColor(Color.rgb(30, 136, 229));
                // The sweep starts at the top (-90 degrees) and goes clockwise. With maxProgress
                // 100 and progress 25, it is 360 * 25 / 100 = 90 degrees, a quarter pie, and the
                // float math keeps fractions such as 120.0 for 1 of 3.
                canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -90, 360f * progress / maxProgress, true, paint);
            }
        };
        label = new TextView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The pie side is 48 density-independent pixels converted to pixels, and half of that pads
        // the layout; at density 2 the pie is 96 px with 48 px of padding.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(size / 2, size / 2, size / 2, size / 2);
        layout.addView(pie, new LinearLayout.LayoutParams(size, size));
        layout.addView(label);
        dialog.setContentView(layout);
    }

    public static FProgressHUD create(Context context) {
        return new FProgressHUD(context);
    }

    public FProgressHUD setStyle(Style style) {
        return this; // the pie is the one style
    }

    public FProgressHUD setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public FProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public FProgressHUD setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public FProgressHUD setProgress(int progress) {
        this.progress = progress;
        pie.invalidate();
        // Uses >= so a value past the maximum also closes the dialog. With autoDismiss off, the
        // dialog stays open until dismiss() is called.
        if (autoDismiss && progress >= maxProgress) {
            dismiss();
        }
        return this;
    }

    public FProgressHUD show() {
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // The guard makes a second dismiss, for example after setProgress already closed the
        // dialog, do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
