/*
 * A plain ViewPager whose (Context, AttributeSet) constructor is the one layout inflation calls.
 */
package com.ixnonor.crafts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The article reader's pager, as its layout declares it. */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
