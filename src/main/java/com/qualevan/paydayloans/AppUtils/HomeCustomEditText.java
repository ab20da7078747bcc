/*
 * Editable text field that replaces its typeface with the bundled regular font asset. Each
 * constructor applies it after the superclass setup, so inflated and code-created fields look the
 * same.
 */
package com.qualevan.paydayloans.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class HomeCustomEditText extends AppCompatEditText {

    public HomeCustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public HomeCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HomeCustomEditText(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // Outside the layout editor only, so the design preview never reads the asset.
        if (!isInEditMode()) {

            // The asset is loaded again for every field created, and the face's own style is kept
            // because no style flag is passed.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "JosefinSans-Regular.ttf");
            this.setTypeface(myTypeface);

        }
    }


}
