// Stand-in for the Maps API's map fragment. Its view is a plain map area: longitude runs across
// it and latitude down it, each marker's icon is drawn at its place, a tap reports its position to
// the map-click listener, and each layout reports the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    /**
     * Returns the map at once, while getMap in the Maps API returns null until the fragment's view
     * is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapArea(getActivity(), map);
        return map.view;
    }

    static class MapArea extends View {

        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapArea(Context context, GoogleMap map) {
            super(context);
            this.map = map;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (map.cameraListener != null) {
                map.cameraListener.onCameraChange();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
                // Uses one fixed equirectangular view of the whole world with no camera, unlike
                // the Mercator projection of the Maps API: a tap at the centre gives 0, 0, and a
                // tap at the top-left corner gives 90, -180.
                map.clickListener.onMapClick(new LatLng(90 - 180.0 * event.getY() / getHeight(),
                        360.0 * event.getX() / getWidth() - 180));
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(170, 211, 223));
            paint.setColor(Color.rgb(140, 180, 195));
            for (int k = 1; k < 6; k++) {
                canvas.drawLine(0, getHeight() * k / 6f, getWidth(), getHeight() * k / 6f, paint);
                canvas.drawLine(getWidth() * k / 6f, 0, getWidth() * k / 6f, getHeight(), paint);
            }
            for (Marker marker : map.getMarkers()) {
                float x = (float) ((marker.getPosition().longitude + 180) / 360 * getWidth());
                float y = (float) ((90 - marker.getPosition().latitude) / 180 * getHeight());
                Bitmap icon = marker.getIconBitmap();
                if (icon != null) {
                    canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
                } else {
                    paint.setColor(marker.getPinColor());
                    canvas.drawCircle(x, y - 12, 12, paint);
                }
            }
        }
    }
}
