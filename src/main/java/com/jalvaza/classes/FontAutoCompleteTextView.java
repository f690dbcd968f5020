/*
 * An auto-complete text field that sets one bundled semibold font in each of its three
 * constructors, so it gets the font whether built in code or from layout XML. The Typeface is read
 * from assets once and kept in the shared static FONT_NAME, and later instances reuse it.
 */
package com.jalvaza.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class FontAutoCompleteTextView extends AutoCompleteTextView {

	public static Typeface FONT_NAME = null;
	
	public FontAutoCompleteTextView(Context context) {        
		super(context);
        // In the layout editor preview isInEditMode is true, so asset loading is skipped and the
        // default font shows.
        if (!isInEditMode()) {

            // Only the first construction reads the asset; every later one finds FONT_NAME set and
            // reuses it.
            if (FONT_NAME == null) {
                FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/segoe-ui-semibold.ttf");
            }
            setTypeface(FONT_NAME);
        }
    }

    public FontAutoCompleteTextView(Context context, AttributeSet atts){
        super(context, atts);
        if (!isInEditMode()) {

            if (FONT_NAME == null) {
                FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/segoe-ui-semibold.ttf");
            }
            setTypeface(FONT_NAME);
        }
    }

    public FontAutoCompleteTextView(Context context, AttributeSet atts, int defaultStyle){
        super(context, atts, defaultStyle);
        if (!isInEditMode()) {

            if (FONT_NAME == null) {
                FONT_NAME = Typeface.createFromAsset(context.getAssets(), "fonts/segoe-ui-semibold.ttf");
            }
            setTypeface(FONT_NAME);
        }
    }
}
