// Stand-in for the RtlToolbar library: a support Toolbar that inflates the menu its layout names
// in the app:menu attribute.
package com.alirezaafkar.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class RtlToolbar extends Toolbar {

    public RtlToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("menu")) {
                inflateMenu(attrs.getAttributeResourceValue(i, 0));
            }
        }
    }
}
