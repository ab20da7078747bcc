/*
 * Button that draws its text in a typeface loaded from the app's bundled font asset and styled
 * bold. Each of the three constructors calls applyFont only after the superclass has finished
 * setting up the view.
 */
package com.qualevan.paydayloans.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class HomeCustomButton extends AppCompatButton {

    public HomeCustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public HomeCustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public HomeCustomButton(Context context) {
        super(context);
        applyFont();
    }

    private void applyFont() {
        // Skipped while the view is drawn in the layout editor, so the preview keeps the default
        // font and no asset is read there.
        if (!isInEditMode()) {

            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "JosefinSans-Regular.ttf");
            // Typeface.BOLD asks TextView to render this face bold, synthesizing the weight if the
            // font file carries no bold style.
            this.setTypeface(myTypeface, Typeface.BOLD);

        }
    }


}
