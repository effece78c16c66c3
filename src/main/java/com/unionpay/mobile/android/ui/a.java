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
    Context a_4 = null;
    int d;
    d b = null;
    TextView c_3 = null;

    public a(Context context, String tips) {
        this.a_4 = context;
        int height = a(tips);
        // The close icon is square, with sides twice the height of the measured tip text. For
        // example, text 20 px tall gives a 40 px icon.
        this.d = height * 2;
        b factory = new b(this);
        TextView tempTextView = c();
        TextPaint paint = tempTextView.getPaint();
        if ((paint != null) && (tips != null)) {
            Rect bound = new Rect();
            paint.getTextBounds(tips, 0, tips.length(), bound);
            bound.width();
        }
        int textHeight = a(tips);
        // The popup gets the text height and the factory that builds its content view. The panel's
        // TextView is created later, by that factory.
        this.b = new d(textHeight, factory);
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
     * Each call returns a new TextView. The one shown in the popup is kept in c_3.
     */
    final TextView c() {
        TextView tip = new TextView(this.a_4);
        tip.setTextColor(-10466801);
        tip.setTextSize(14.0F);
        return tip;
    }

    public final void a() {
        if ((this.b != null) && (this.b.a() != null) && (this.b.a().isShowing())) {
            this.b.a().dismiss();
        }
    }

    public final boolean b() {
        if ((this.b != null) && (this.b.a() != null)) {
            return this.b.a().isShowing();
        }
        return false;
    }

    /**
     * c_3 stays null until b builds the panel, so before that only the popup is shown and the text
     * is not updated.
     */
    public final void a(View parent, String tips) {
        if ((tips != null) && (this.c_3 != null)) {
            this.c_3.setText(tips);
        }
        this.b.a(parent);
    }
}
