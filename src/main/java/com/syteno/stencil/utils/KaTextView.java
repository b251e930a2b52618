/*
 * Remaps text colors onto themed color resources and applies a bundled font. The constructor reads
 * textColor and textStyle from the layout attributes. It turns the color into a six-digit hex
 * string, and resolveColorResource picks a string resource by the TextColorMatcher category the
 * string falls in. setTextColor repeats that remapping for every later color change, and the
 * constructor's own call goes through it too, so a remapped color is checked once more.
 * applyTypeface then swaps in a regular or bold font loaded from the app assets.
 */
package com.syteno.stencil.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tuya.smart.android.common.utils.L;

import unnamed.StencilR;
import unnamed.TextColorMatcher;

public class KaTextView extends TextView {

    /**
     * Opaque black is the default when the layout sets no textColor attribute.
     */
    private int textColor = 0xff000000;
    /**
     * Read once in the constructor and passed to applyTypeface, so later style changes do not
     * re-pick the font.
     */
    private final int textStyle;

    public KaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                StencilR.styleable.TextView);

        textColor = a.getColor(StencilR.styleable.TextView_android_textColor, textColor);
        textStyle = a.getInt(StencilR.styleable.TextView_android_textStyle, 0);

        a.recycle();

        // The mask drops alpha, so 0x80FF0000 becomes "#FF0000" and semi-transparent colors match
        // the same way as opaque ones.
        String color = String.format("#%06X", (0xFFFFFF & textColor));
        String currentValue = resolveColorResource(color);

        if (!TextUtils.isEmpty(currentValue)) {
            L.e("KaTextView", getContentDescription() + "  " + getText().toString() + "  " + currentValue);
            // Color.parseColor throws IllegalArgumentException if the resource string is not a
            // color it can parse.
            setTextColor(Color.parseColor(currentValue));

        } else {
            L.e("KaTextView", "keep" + " " + getContentDescription() + "  " + getText().toString() + "  " + color);

        }


        applyTypeface(textStyle);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void setTextColor(int color) {

        // The same alpha-stripping conversion as the constructor, so an alpha in the argument is
        // lost whenever a category matches.
        String hexColor = String.format("#%06X", (0xFFFFFF & color));
        String currentValue = resolveColorResource(hexColor);

        if (!TextUtils.isEmpty(currentValue)) {
            L.e("KaTextView", getContentDescription() + "  " + getText().toString() + "  " + currentValue);
            color = Color.parseColor(currentValue);

        } else {

            L.e("KaTextView", "keep" + " " + getContentDescription() + "  " + getText().toString() + "  " + hexColor);

        }

        // With no match, the original int, alpha included, goes through unchanged.
        super.setTextColor(color);
    }

    /**
     * The matcher checks run in a fixed order: title, tip, hint, other. The first match wins, and
     * an empty string means no category matched, so the caller keeps its color.
     */
    private String resolveColorResource(String hexColor) {
        String currentValue = "";

        if (TextColorMatcher.INSTANCE.isTitle(hexColor)) {
            currentValue = getResources().getString(StencilR.string.stencil_target_title_colors);
        } else if (TextColorMatcher.INSTANCE.isTip(hexColor)) {
            currentValue = getResources().getString(StencilR.string.stencil_target_content_colors);
        } else if (TextColorMatcher.INSTANCE.isHint(hexColor)) {
            currentValue = getResources().getString(StencilR.string.stencil_target_tips_colors);
        } else if (TextColorMatcher.INSTANCE.isOther(hexColor)) {
            currentValue = getResources().getString(StencilR.string.stencil_target_other_colors);
        }

        return currentValue;
    }

    /**
     * @param textStyle Normal = 0
     *                  Bold = 1,
     */
    private void applyTypeface(int textStyle) {

        //two fonts with same name different styles (bold, regular)
        final Typeface regularFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/examplefont_regular.ttf");
        final Typeface boldFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/examplefont_regular_bold.ttf");

        // Only 1 selects bold; 0 and every other value, such as 2 for italic, fall to the regular
        // font.
        switch (textStyle) {
            case 1://bold
                setTypeface(boldFont);
                break;
            default:
            case 0://regular
                setTypeface(regularFont);
                break;
        }
    }
}
