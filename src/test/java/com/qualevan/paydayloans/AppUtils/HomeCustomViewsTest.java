/*
 * Checks that the custom text, edit and button views set their fonts, read through Robolectric's
 * typeface shadow as the font file name plus " bold" for a bold style. It also checks that
 * ColorUtils.isLight counts white and green as light and red and black as dark.
 */
package com.qualevan.paydayloans.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ColorUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeCustomViewsTest {

    private static String font(TextView view) {
        Typeface typeface = view.getTypeface();
        // Gives, for example, "JosefinSans-Regular.ttf bold" for a bold typeface from that file,
        // and no suffix for any other style.
        return shadowOf(typeface).getFontDescription().getFamilyName() + (typeface.getStyle() == Typeface.BOLD ? " bold" : "");
    }

    @Test
    public void viewsSetTheirJosefinSansFonts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("JosefinSans-Regular.ttf", font(new HomeCustomTextView(context)));
        assertEquals("JosefinSans-Regular.ttf", font(new HomeCustomEditText(context)));
        // The button uses the regular file with a bold style rather than a separate bold file.
        assertEquals("JosefinSans-Regular.ttf bold", font(new HomeCustomButton(context)));
        assertEquals("JosefinSans-SemiBold.ttf", font(new HomeCustomTextView1(context)));
    }

    @Test
    public void isLightTellsLightColoursFromDark() {
        assertTrue(ColorUtils.isLight(Color.WHITE));
        assertTrue(ColorUtils.isLight(Color.GREEN));
        assertFalse(ColorUtils.isLight(Color.RED));
        assertFalse(ColorUtils.isLight(Color.BLACK));
    }
}
