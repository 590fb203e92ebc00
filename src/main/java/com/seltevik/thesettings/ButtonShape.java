/*
 * Draws a shape twice, first with the drawable's own fill paint and then with an overlay paint
 * copied from it at construction; the focus flag sets the overlay alpha to 0x33 or 0, and the
 * pushed flag picks black or white.
 */
package com.seltevik.thesettings;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class ButtonShape extends ShapeDrawable {

	private Paint fillpaint, focuspaint;
	
    public ButtonShape(Shape s, boolean focus, boolean pushed) {
        super(s);
        fillpaint = getPaint();
        
        focuspaint = new Paint(fillpaint);
        focuspaint.setStyle(Paint.Style.FILL);
        focuspaint.setColor(pushed ? 0 : 0xFFFFFF);
        // With focus false the alpha is 0, so the second pass draws nothing visible.
        focuspaint.setAlpha(focus ? 0x33 : 0);
	}

	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		shape.draw(canvas, paint);
		shape.draw(canvas, focuspaint);
    }
}
