package com.unionpay.mobile.android.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Content factory for the tip popup. a_4 is the id passed to the resource loader for the close
 * icon.
 */
final class b
        implements d.a {
    final a b;
    final int a_4;

    b(a owner) {
        this.b = owner;
        this.a_4 = 1000;
    }

    // Builds the tip panel: a close icon on the right and the scrollable tip text to its left.
    @Override
    public final View a() {
        RelativeLayout layout = new RelativeLayout(this.b.a_4);
        layout.setBackgroundColor(-503584328);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        Drawable drawable = com.unionpay.mobile.android.resource.c.a(this.b.a_4).a(this.a_4);
        ImageView closeView = new ImageView(this.b.a_4);
        // The text's LEFT_OF rule refers to the icon by id, so the icon needs one.
        closeView.setId(closeView.hashCode());
        if (drawable != null) {
            closeView.setBackgroundDrawable(drawable);
        } else {
            // Uses the platform delete icon when the loader returns no drawable.
            closeView.setBackgroundResource(android.R.drawable.ic_delete);
        }
        closeView.setOnClickListener(new c(this.b));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.b.d, this.b.d);
        // 11 is ALIGN_PARENT_RIGHT, 15 is CENTER_VERTICAL, and -1 means TRUE.
        params.addRule(11, -1);
        params.addRule(15, -1);
        layout.addView(closeView, params);
        // Kept on the owner so a.a(View, String) can change the text later.
        this.b.c_3 = this.b.c();
        ScrollView scrollView = new ScrollView(this.b.a_4);
        scrollView.addView(this.b.c_3);
        params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(9, -1);
        params.addRule(15, -1);
        // Rule 9 is ALIGN_PARENT_LEFT and rule 0 is LEFT_OF, so long text stops before the icon.
        params.addRule(0, closeView.getId());
        params.leftMargin = com.unionpay.mobile.android.global.a.c;
        layout.addView(scrollView, params);
        return layout;
    }
}
