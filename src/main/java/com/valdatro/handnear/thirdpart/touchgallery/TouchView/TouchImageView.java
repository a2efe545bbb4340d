/*
 * Adds pinch-zoom and drag to an ImageView whose scale type is MATRIX, and falls back to plain
 * ImageView behaviour for any other scale type. fitImage rebuilds mMatrix to a centred fit and
 * resets mScale to 1 whenever the drawable, the scale type or the size changes. Pinches go through
 * ScaleListener, and one-finger moves pan only while zoomed in. After either change,
 * fixTranslation pulls the image back before the matrix is applied. canScrollHorizontally reads
 * the same matrix.
 */
package com.valdatro.handnear.thirdpart.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片。ScaleType为MATRIX时生效：图片先居中适配控件，
 * 再在1到MAX_SCALE倍之间缩放；图片在水平方向还能拖动时canScrollHorizontally返回true，
 * ViewPager据此把滑动留给图片而不翻页。
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private Matrix mMatrix;
	/** 相对适配大小的缩放倍数 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Last finger position; each move pans by the difference from this point.
	 */
	private final PointF mLast = new PointF();

	public TouchImageView(Context context) {
		super(context);
		mMatrix = new Matrix();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 图片居中并完整显示在控件内 */
	private void fitImage() {
		// ImageView的构造方法里也会调用setImageDrawable，此时mMatrix还没有创建
		if (mMatrix == null || getScaleType() != ScaleType.MATRIX) {
			return;
		}
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable == null || viewWidth == 0 || viewHeight == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float imageWidth = drawable.getIntrinsicWidth();
		float imageHeight = drawable.getIntrinsicHeight();
		// The smaller ratio makes the whole image fit. A 540x540 image in a 1080x1920 view gives
		// min(2, 3.56) = 2, so it shows at 1080x1080 and is shifted down by (1920 - 1080) / 2 =
		// 420.
		float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((viewWidth - imageWidth * scale) / 2, (viewHeight - imageHeight * scale) / 2);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	/** 图片当前显示的区域 */
	private RectF getImageRect() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		return rect;
	}

	/** 不让图片拖出控件：比控件小的一边居中，比控件大的一边不留空白 */
	private void fixTranslation() {
		RectF rect = getImageRect();
		float dx = limit(rect.left, rect.right, getWidth());
		float dy = limit(rect.top, rect.bottom, getHeight());
		mMatrix.postTranslate(dx, dy);
	}

	private float limit(float start, float end, int viewSize) {
		float size = end - start;
		// Example for a 1080-wide view: an image spanning 100..900 (size 800) moves by (1080 -
		// 800) / 2 - 100 = 40 and ends up centred. An image spanning -300..1000 moves by 1080 -
		// 1000 = 80, so its right edge meets the view's edge.
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
			return super.canScrollHorizontally(direction);
		}
		RectF rect = getImageRect();
		if (direction < 0) {
			// The one-pixel margin keeps float rounding at an aligned edge from counting as room
			// to scroll.
			return rect.left < -1;
		}
		return rect.right > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, the remaining finger becomes the reference point, so
			// the next move does not jump.
			int keepIndex = event.getActionIndex() == 0 ? 1 : 0;
			mLast.set(event.getX(keepIndex), event.getY(keepIndex));
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && mScale > 1f) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				fixTranslation();
				setImageMatrix(mMatrix);
			}
			// This is updated even when no pan happens, so the first pan after a pinch starts from
			// where the finger is now.
			mLast.set(event.getX(), event.getY());
			break;
		default:
			break;
		}
		return true;
	}

	/** 释放图片 */
	public void recycle() {
		setImageDrawable(null);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Example: mScale 2.5 and a detector factor of 1.5 give 3.75, which is clamped to 3,
			// so the matrix is scaled by 3 / 2.5 = 1.2.
			float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
			float factor = scale / mScale;
			mScale = scale;
			mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			setImageMatrix(mMatrix);
			return true;
		}
	}
}
