/*
 * A factory whose a() builds the tip panel view. An instance is made in class a's constructor and
 * handed to d together with the text height. Building the panel reads the owner's context and
 * iconSize and sets owner.tipView, which class a later uses to change the tip text.
 */
package com.unionpay.mobile.android.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * Content factory for the tip popup. closeIconId is the id passed to the resource loader for the
 * close icon.
 */
final class b
        implements d.a {
    /**
     * Supplies the context and iconSize, and receives the tipView that is built here.
     */
    final a owner;
    final int closeIconId;

    b(a owner) {
        this.owner = owner;
        this.closeIconId = 1000;
    }

    // Builds the tip panel: a close icon on the right and the scrollable tip text to its left.
    @Override
    public final View a() {
        RelativeLayout layout = new RelativeLayout(this.owner.context);
        layout.setBackgroundColor(-503584328);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The resource loader may return null. In that case the platform's ic_delete drawable is
        // used instead, so the icon always has a background.
        Drawable drawable = com.unionpay.mobile.android.resource.c.a(this.owner.context).a(this.closeIconId);
        ImageView closeView = new ImageView(this.owner.context);
        // The id comes from the view's hash code. It is needed because the LEFT_OF rule below
        // refers to the icon by its id.
        closeView.setId(closeView.hashCode());
        if (drawable != null) {
            closeView.setBackgroundDrawable(drawable);
        } else {
            closeView.setBackgroundResource(android.R.drawable.ic_delete);
        }
        closeView.setOnClickListener(new c(this.owner));
        // The icon is a square with side iconSize, which is twice the measured text height. Text
        // 20 px high gives a 40 by 40 icon.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.owner.iconSize, this.owner.iconSize);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layout.addView(closeView, params);
        // Each build replaces owner.tipView with a new TextView. From then on, class a updates the
        // text of this view.
        this.owner.tipView = this.owner.c();
        ScrollView scrollView = new ScrollView(this.owner.context);
        scrollView.addView(this.owner.tipView);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Long text stops before the icon.
        params.addRule(RelativeLayout.LEFT_OF, closeView.getId());
        params.leftMargin = com.unionpay.mobile.android.global.a.c;
        layout.addView(scrollView, params);
        return layout;
    }
}
