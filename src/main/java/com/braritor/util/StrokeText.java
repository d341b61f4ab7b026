/*
 * Draws its text twice: first the layout is painted as a white 4 px outline, then the normal
 * TextView drawing fills the text over it.
 */
package com.braritor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * @ClassName: StrokeText
 * @Description: 带描边的文字（地图标注的名字）：先画白色描边，再画文字本身
 */
public class StrokeText extends TextView {

	public StrokeText(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = getPaint();
		// Before the first layout there is nothing to outline, so only the normal drawing runs.
		if (getLayout() != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.WHITE);
			canvas.save();
			canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
			getLayout().draw(canvas);
			canvas.restore();
			// The style goes back to FILL for the normal pass, which sets the text colour again.
			paint.setStyle(Paint.Style.FILL);
		}
		super.onDraw(canvas);
	}

}
