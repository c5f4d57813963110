/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi). The real SDK is not served on this machine's
 * package registries, so this small version, written from what SMBApplication and MapSearch need,
 * takes its place: the map view. It draws no tiles: a plain grid, with each marker's image (or a red
 * dot) at its point and the point's coordinates beside it; the view spans about 0.01 degree of
 * longitude around the centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	/** 视图宽度对应的经度跨度 */
	private static final double SPAN_DEGREES = 0.01;

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		float density = getResources().getDisplayMetrics().density;
		canvas.drawColor(Color.rgb(242, 239, 233));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.rgb(220, 216, 208));
		float step = 40 * density;
		for (float x = 0; x < w; x += step) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (float y = 0; y < h; y += step) {
			canvas.drawLine(0, y, w, y, paint);
		}

		LatLng center = map.getCenter();
		if (center == null || w == 0) {
			return;
		}
		double perDegree = w / SPAN_DEGREES;
		paint.setTextSize(12 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		for (Marker m : map.getMarkers()) {
			LatLng p = m.getPosition();
			float x = (float) (w / 2.0 + (p.longitude - center.longitude) * perDegree);
			float y = (float) (h / 2.0 - (p.latitude - center.latitude) * perDegree);
			if (!drawIcon(canvas, m.icon, x, y)) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				canvas.drawCircle(x, y, 8 * density, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(p.latitude + ", " + p.longitude, x, y + 20 * density, paint);
		}
	}

	/** 图片底边中点对准坐标点 */
	private boolean drawIcon(Canvas canvas, BitmapDescriptor icon, float x, float y) {
		if (icon == null) {
			return false;
		}
		try {
			Drawable d = getResources().getDrawable(icon.resourceId, null);
			int iw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 32;
			int ih = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 32;
			d.setBounds((int) (x - iw / 2f), (int) (y - ih), (int) (x + iw / 2f), (int) y);
			d.draw(canvas);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
