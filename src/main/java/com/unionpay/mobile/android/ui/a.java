package com.unionpay.mobile.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

/**
 * Popup that shows a tip text next to a close icon.
 */
public final class a {
    Context context = null;
    int iconSize;
    d popup = null;
    TextView tipView = null;

    public a(Context context, String tips) {
        this.context = context;
        int height = a(tips);
        // The close icon is square, with sides twice the height of the measured tip text. For
        // example, text 20 px tall gives a 40 px icon.
        this.iconSize = height * 2;
        b factory = new b(this);
        // The popup gets the text height and the factory that builds its content view. The panel's
        // TextView is created later, by that factory.
        this.popup = new d(height, factory);
    }

    /**
     * Returns the pixel height of the tip's bounds at the 14sp style from c(). Returns 0 when tips
     * is null or the paint is missing.
     */
    private int a(String tips) {
        int height = 0;
        TextView tempTextView = c();
        TextPaint paint = tempTextView.getPaint();
        if ((paint != null) && (tips != null)) {
            Rect bound = new Rect();
            paint.getTextBounds(tips, 0, tips.length(), bound);
            height = bound.height();
        }
        return height;
    }

    /**
     * Each call returns a new TextView. The one shown in the popup is kept in tipView.
     */
    final TextView c() {
        TextView tip = new TextView(this.context);
        tip.setTextColor(-10466801);
        tip.setTextSize(14.0F);
        return tip;
    }

    public final void a() {
        if ((this.popup != null) && (this.popup.a() != null) && (this.popup.a().isShowing())) {
            this.popup.a().dismiss();
        }
    }

    public final boolean b() {
        if ((this.popup != null) && (this.popup.a() != null)) {
            return this.popup.a().isShowing();
        }
        return false;
    }

    /**
     * tipView stays null until b builds the panel, so before that only the popup is shown and the text
     * is not updated.
     */
    public final void a(View parent, String tips) {
        if ((tips != null) && (this.tipView != null)) {
            this.tipView.setText(tips);
        }
        this.popup.a(parent);
    }
}
