/*
 * Draws a rounded rectangle, filled, outlined or both, and each of its four corners may have its
 * own radius. setBounds builds the outline Path from the current radii and stroke width and caches
 * it. draw only paints that cached path: filled when fillColor is nonzero, then stroked when
 * strokeWidth is positive. The radius setters do not rebuild the path, so call them before
 * setBounds. setStrokeWidth rebuilds the path with the stored bounds.
 */
package com.arcsoft.closeli.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundedRectDrawable extends Drawable {

	private final Paint paint;
	private final boolean strokeInside;
	private int fillColor;
	private int strokeWidth = 0;
	private int strokeColor = Color.CYAN;
	private int radiusTopLeft, radiusTopRight, radiusBottomLeft, radiusBottomRight;
	/**
	 * These are the bounds as passed in, before any stroke inset, kept so setStrokeWidth can
	 * rebuild the path.
	 */
	private int left, right, top, bottom;
	private Path path;

	public RoundedRectDrawable(int radius, boolean strokeInside) {
		setRadius(radius);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokeInside = strokeInside;
	}

	public RoundedRectDrawable(boolean strokeInside) {
		this(0, strokeInside);
	}

	/**
	 * Reapplies the stored bounds so the inset for an inside stroke follows the new width.
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		setBounds(left, top, right, bottom);
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * Takes effect only when setBounds next rebuilds the path.
	 */
	public void setRadius(int radius) {
		radiusBottomRight = radiusBottomLeft = radiusTopRight = radiusTopLeft = radius;
	}

	public void setCornerRadii(int topLeft, int topRight, int bottomLeft, int bottomRight) {
		radiusTopLeft = topLeft;
		radiusTopRight = topRight;
		radiusBottomLeft = bottomLeft;
		radiusBottomRight = bottomRight;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		if (strokeInside) {
			// Half of a stroke lies outside the path, so insetting by half keeps it within bounds:
			// width 4 on bounds (0,0,100,50) gives path edges (2,2,98,48); an odd width such as 5
			// still insets only 2.
			int n = strokeWidth / 2;
			left += n;
			top += n;
			right -= n;
			bottom -= n;
		}
		path = new Path();
		path.moveTo(left + radiusTopLeft, top);
		path.lineTo(right - radiusTopRight, top);
		// Each corner arc uses an oval twice the radius wide (<< 1): with radius 10, right edge 98
		// and top 2, the top-right oval spans x 88 to 98 and y 2 to 22 and sweeps from -90 to 0
		// degrees.
		path.arcTo(new RectF(right - (radiusTopRight << 1), top, right, top + (radiusTopRight << 1)), -90, 90);
		path.lineTo(right, bottom - radiusBottomRight);
		path.arcTo(new RectF(right - (radiusBottomRight << 1), bottom - (radiusBottomRight << 1), right, bottom), 0, 90);
		path.lineTo(left + radiusBottomLeft, bottom);
		path.arcTo(new RectF(left, bottom - (radiusBottomLeft << 1), left + (radiusBottomLeft << 1), bottom), 90, 90);
		path.lineTo(left, top + radiusTopLeft);
		path.arcTo(new RectF(left, top, left + (radiusTopLeft << 1), top + (radiusTopLeft << 1)), 180, 90);
		path.close();
	}

	@Override
	public void draw(Canvas canvas) {
		// A fillColor of 0, fully transparent, means no fill pass at all.
		if (fillColor != 0) {
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
		}
		// The stroke is painted after the fill, centered on the same path.
		if (strokeWidth > 0) {
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.MITER);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawPath(path, paint);
		}
	}

}
