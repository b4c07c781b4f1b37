/*
 * Stand-in for BottomNavigationViewEx (not served by Maven Central): Material's
 * BottomNavigationView with the few extra setters the app calls, done through Material's public
 * item-view API. Item positions count menu items from 0; sizes are in dp, text size in sp.
 */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Material animates the selection itself; nothing to switch here. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        return this;
    }

    /** Shifting mode shows only the selected label; without it every label is shown. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
        return this;
    }

    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationViewEx setTextSize(float sp) {
        setTextSize(getMenuViewGroup(), sp);
        return this;
    }

    public BottomNavigationViewEx setIconSizeAt(int position, float widthDp, float heightDp) {
        itemView(position).setIconSize(dp2px(getContext(), Math.max(widthDp, heightDp)));
        return this;
    }

    public BottomNavigationViewEx setIconTintList(int position, ColorStateList tint) {
        itemView(position).setIconTintList(tint);
        return this;
    }

    public BottomNavigationViewEx setIconMarginTop(int position, int marginTopPx) {
        itemView(position).setItemPaddingTop(marginTopPx);
        return this;
    }

    private NavigationBarItemView itemView(int position) {
        return ((NavigationBarMenuView) getMenuView()).findItemView(getMenu().getItem(position).getItemId());
    }

    private static void setTextSize(View view, float sp) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) setTextSize(((ViewGroup) view).getChildAt(i), sp);
        }
    }
}
