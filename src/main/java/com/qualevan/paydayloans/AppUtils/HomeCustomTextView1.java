/*
 * Text label identical in structure to the regular-font label but loading the semi-bold font file.
 * Every constructor applies it once the superclass is initialised.
 */
package com.qualevan.paydayloans.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class HomeCustomTextView1 extends AppCompatTextView {

    public HomeCustomTextView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public HomeCustomTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HomeCustomTextView1(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // Skipped in the layout editor, so previews show the default font.
        if (!isInEditMode()) {

            // Only the asset file differs from the regular label, so weight comes from the file
            // rather than a style flag.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "JosefinSans-SemiBold.ttf");
            this.setTypeface(myTypeface);

        }
    }

}
