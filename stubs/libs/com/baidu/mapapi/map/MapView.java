// Stand-in for the Baidu map SDK's MapView; plain replacement code, not the real SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain View (usable from XML) that owns a BaiduMap and
 * draws a flat background with the kept overlays and my-location as simple lines and dots.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        List<LatLng> all = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                all.addAll(((Polyline) o).getPoints());
            } else if (o instanceof Marker && ((Marker) o).getPosition() != null) {
                all.add(((Marker) o).getPosition());
            }
        }
        MyLocationData me = map.isMyLocationEnabled() ? map.getLocationData() : null;
        if (me != null) {
            all.add(new LatLng(me.latitude, me.longitude));
        }
        if (all.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit the bounding box of all points into the view (north up).
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        float pad = 0.1f * Math.min(getWidth(), getHeight());
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
        double scale = Math.min(getWidth() - 2 * pad, getHeight() - 2 * pad) / span;
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                List<LatLng> pts = line.getPoints();
                for (int i = 1; i < pts.size(); i++) {
                    canvas.drawLine(x(pts.get(i - 1), minLng, scale, pad), y(pts.get(i - 1), maxLat, scale, pad),
                            x(pts.get(i), minLng, scale, pad), y(pts.get(i), maxLat, scale, pad), paint);
                }
            }
        }
        paint.setColor(Color.RED);
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getPosition() != null) {
                LatLng p = ((Marker) o).getPosition();
                canvas.drawCircle(x(p, minLng, scale, pad), y(p, maxLat, scale, pad), 10, paint);
            }
        }
        if (me != null) {
            LatLng p = new LatLng(me.latitude, me.longitude);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(x(p, minLng, scale, pad), y(p, maxLat, scale, pad), 8, paint);
        }
    }

    private static float x(LatLng p, double minLng, double scale, float pad) {
        return (float) (pad + (p.longitude - minLng) * scale);
    }

    private static float y(LatLng p, double maxLat, double scale, float pad) {
        return (float) (pad + (maxLat - p.latitude) * scale);
    }
}
