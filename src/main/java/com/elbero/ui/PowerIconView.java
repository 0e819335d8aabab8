/*
 * Draws a battery icon on a Canvas: a rounded body with a smaller head on the right, a fill whose
 * width follows value, and a lightning bolt while charging. setValue and setChargeStatus store
 * state and call invalidate. onDraw recomputes the geometry from the current size on every draw,
 * then paints background, fill and bolt in that order, so each later layer covers the earlier
 * ones.
 */
package com.elbero.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 动态电池
 */
public class PowerIconView extends View {
	// 颜色
	private int borderColor = 0xFFC0C0C0;
	private int fillColor = 0xFFDEDEDE;
	private int selectColor = 0xFF12B657;
	private int selectAlertColor = 0xFFE04D4D;// 电量不足50%电量高亮
	private int chargeColor = 0xFF6699FF;// 充电高亮色
	/**
	 * Recomputed in onDraw from the view size, so these hold meaningful values only during and
	 * after a draw.
	 */
	private float width, height;
	private float corner;
	private float headerWidth;
	private float borderWidth = 2;// 边框线大小
	/**
	 * Treated as a percent: 0 or less draws no fill, 100 or more draws the full shape, and 50 or
	 * less uses the alert color.
	 */
	private float value = 0;// 电量 1~100
	private boolean chargeStatus = false;// 充电状态
	

	public PowerIconView(Context context) {
		super(context);
	}

	public PowerIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(float value) {
		this.value = value;
		invalidate();
	}

	/**
	 * 充电状态
	 * 
	 * @param chargeStatus
	 */
	public void setChargeStatus(boolean chargeStatus) {
		this.chargeStatus = chargeStatus;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();
		// The head is a seventh of the width and the corner radius is a fifth of the height. For a
		// 70 by 30 view this gives headerWidth 10 and corner 6, so the body spans x 0 to 60 and
		// the head spans y 7.5 to 22.5.
		headerWidth = width / 7;
		corner = height / 5;
		drawBackGround(canvas);
		// The bolt is drawn only when there is some fill, so a charging battery at value 0 shows
		// no bolt.
		if (value > 0) {
			drawSelectView(canvas);
			if (chargeStatus)
				drawChargeView(canvas);
		}
	}

	/**
	 * 画背景
	 * 
	 * @param canvas
	 */
	private void drawBackGround(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		path.moveTo(0, corner);
		// Each quadTo uses the rectangle's corner point as its control point, which rounds that
		// corner with radius corner.
		path.quadTo(0, 0, corner, 0);
		path.lineTo(width - headerWidth - corner, 0);
		path.quadTo(width - headerWidth, 0, width - headerWidth, corner);
		path.lineTo(width - headerWidth, height / 4);
		path.lineTo(width - corner / 2, height / 4);
		path.quadTo(width, height / 4, width, height / 4 + corner / 2);// 进入电池头
		path.lineTo(width, height / 4 * 3 - corner / 2);
		path.quadTo(width, height / 4 * 3, width - corner / 2, height / 4 * 3);
		path.lineTo(width - headerWidth, height / 4 * 3);
		path.lineTo(width - headerWidth, height - corner);
		path.quadTo(width - headerWidth, height, width - headerWidth - corner,
				height);
		path.lineTo(corner, height);
		path.quadTo(0, height, 0, height - corner);
		path.lineTo(0, corner);
		path.close();

		// The path is filled first, then the same path is stroked in borderColor at borderWidth to
		// form the outline.
		canvas.drawPath(path, paint);
		// 描边线
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
	}

	/**
	 * 画已选择电量区域
	 * 
	 * @param canvas
	 */
	private void drawSelectView(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(value <= 50 ? selectAlertColor : selectColor);
		paint.setStyle(Paint.Style.FILL);
		Path path = new Path();

		// The fill is inset by borderWidth and uses half the corner radius, so it stays inside the
		// outline.
		path.moveTo(borderWidth, corner / 2 + borderWidth);
		path.quadTo(borderWidth, borderWidth, corner / 2 + borderWidth,
				borderWidth);// 初始点
		// The fill length is a share of the inner width. For width 70 and value 40 this gives 0.4
		// × 66 = 26.4, so the fill edge sits at x 28.4.
		float xTo = value / 100 * (width - 2 * borderWidth);
		if (value >= 100) {// 满电
			path.lineTo(width - headerWidth - borderWidth - corner / 2,
					borderWidth);
			path.quadTo(width - headerWidth - borderWidth, borderWidth, width
					- headerWidth - borderWidth, corner / 2 + borderWidth);
			path.lineTo(width - headerWidth - borderWidth, height / 4
					+ borderWidth);
			path.lineTo(width - borderWidth, height / 4 + borderWidth);
			path.lineTo(width - borderWidth, height / 4 * 3 - borderWidth);
			path.lineTo(width - headerWidth - borderWidth, height / 4 * 3
					- borderWidth);
			path.lineTo(width - headerWidth - borderWidth, height - borderWidth
					- corner / 2);
			path.quadTo(width - headerWidth - borderWidth, height - borderWidth,
					width - headerWidth - borderWidth - corner / 2, height
							- borderWidth);
			path.lineTo(corner / 2 + borderWidth, height - borderWidth);
			path.quadTo(borderWidth, height - borderWidth, borderWidth, height
					- borderWidth - corner / 2);
			path.lineTo(borderWidth, corner / 2 + borderWidth);
			path.close();
		} else if (xTo < corner / 2) {// 电量选择在圆角范围内
			path.lineTo(corner / 2 + borderWidth, height - borderWidth);
			path.quadTo(borderWidth, height - borderWidth, borderWidth, height
					- borderWidth - corner / 2);
			path.lineTo(borderWidth, corner / 2 + borderWidth);
		} else if (corner / 2 + borderWidth + xTo > width - headerWidth) {// 电量达到头部
			path.lineTo(width - headerWidth - borderWidth - corner / 2,
					borderWidth);
			path.quadTo(width - headerWidth - borderWidth, borderWidth, width
					- headerWidth - borderWidth, corner / 2 + borderWidth);
			path.lineTo(width - headerWidth - borderWidth, height / 4
					+ borderWidth);
			path.lineTo(borderWidth + xTo, height / 4 + borderWidth);
			path.lineTo(borderWidth + xTo, height / 4 * 3 - borderWidth);
			path.lineTo(width - headerWidth - borderWidth, height / 4 * 3
					- borderWidth);
			path.lineTo(width - headerWidth - borderWidth, height - borderWidth
					- corner / 2);
			path.quadTo(width - headerWidth - borderWidth, height - borderWidth,
					width - headerWidth - borderWidth - corner / 2, height
							- borderWidth);
			path.lineTo(corner / 2 + borderWidth, height - borderWidth);
			path.quadTo(borderWidth, height - borderWidth, borderWidth, height
					- borderWidth - corner / 2);
			path.lineTo(borderWidth, corner / 2 + borderWidth);
		} else {
			// In the middle range the fill has a straight right edge at borderWidth + xTo.
			path.lineTo(borderWidth + xTo, borderWidth);
			path.lineTo(borderWidth + xTo, height - borderWidth);
			path.lineTo(corner / 2 + borderWidth, height - borderWidth);
			path.quadTo(borderWidth, height - borderWidth, borderWidth, height
					- borderWidth - corner / 2);
			path.lineTo(borderWidth, corner / 2 + borderWidth);
		}
		canvas.drawPath(path, paint);
	}

	/**
	 * 画充电闪电
	 * 
	 * @param canvas
	 */
	private void drawChargeView(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setColor(chargeColor);
		paint.setStyle(Paint.Style.FILL);

		Path path = new Path();
		// Two triangles, placed by fixed pixel offsets around the center, overlap to form the
		// bolt. At 70 by 30 the first triangle has the points (38,3), (30,17) and (35,17).
		path.moveTo(width / 2 + 3, corner - 3);
		path.lineTo(width / 2 - 3 - 2, height / 2 + 2);
		path.lineTo(width / 2, height / 2 + 2);
		path.close();
		canvas.drawPath(path, paint);
		
		path = new Path();
		path.moveTo(width / 2 - 3, height - corner + 3);
		path.lineTo(width / 2, height / 2 - corner + 2);
		path.lineTo(width / 2 + 3 + 2, height / 2 - corner + 2);
		path.close();
		canvas.drawPath(path, paint);
	}
}
