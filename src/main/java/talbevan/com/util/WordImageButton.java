/*
 * Draws the button's content description as white, centred text over whatever the ImageButton
 * draws. The measured width is widened to fit that text, and the text is squeezed sideways when
 * the button ends up narrower.
 */
package talbevan.com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

// a button whose picture is a plain shape: writes its content description over it, in white
public class WordImageButton extends ImageButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 sp is turned into pixels with scaledDensity, so the text follows the user's font
		// scale as well as the screen density.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	private String get_word() {
		return getContentDescription() == null ? "" : getContentDescription().toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Text 60 px wide at a 24 px size with 8 px of padding on each side asks for 60 + 24 + 16
		// = 100 px; resolveSize then holds that to an AT_MOST or EXACTLY spec.
		int width = (int) Math.ceil(paint.measureText(get_word()) + paint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), width), widthMeasureSpec), getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// a squeezed button narrows its word to the room it has
		paint.setTextScaleX(1);
		// The scale was reset just before so measureText gives the unscaled width; 80 px of room
		// for 100 px of text gives a scale of 0.8.
		paint.setTextScaleX(Math.min(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / paint.measureText(get_word())));
		// Ascent is negative, so subtracting ascent and descent from the height and halving puts
		// the baseline where the glyphs sit centred vertically.
		canvas.drawText(get_word(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
