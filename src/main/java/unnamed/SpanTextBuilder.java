/*
 * Appends styled text pieces to one SpannableStringBuilder and then puts the result in a TextView.
 * Both append methods go through append, which adds a size span and either a colour span or a
 * click span over just the new piece.
 */
package unnamed;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Builds a text from pieces, each with its own size (sp) and colour; clickable pieces call their listener.
 */
public class SpanTextBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    public SpanTextBuilder appendText(String piece, int textSizeSp, int color) {
        // Returns this, so calls can be chained.
        return append(piece, textSizeSp, new ForegroundColorSpan(color));
    }

    public SpanTextBuilder appendClickableText(String piece, int textSizeSp, final int color, final View.OnClickListener listener) {
        return append(piece, textSizeSp, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // The super call sets the link look, such as the underline; the piece's own colour
                // is set after it so it replaces the link colour.
                super.updateDrawState(paint);
                paint.setColor(color);
            }
        });
    }

    private SpanTextBuilder append(String piece, int textSizeSp, Object style) {
        // start is taken before appending, so both spans cover exactly the new piece.
        int start = text.length();
        text.append(piece);
        // The size is turned from sp into pixels with the system display metrics; e.g. 14 sp at a
        // scale of 3 gives 42 px.
        text.setSpan(new AbsoluteSizeSpan(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                Resources.getSystem().getDisplayMetrics()))), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Exclusive ends keep later pieces from taking on this piece's spans.
        text.setSpan(style, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void showIn(TextView textView) {
        textView.setText(text);
        // Without LinkMovementMethod the clickable spans would receive no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
