package com.drabelix.kioknote.marker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Draws a cluster's photos as a stack: the first on top, each next one shifted down and right.
 */
public class StackedDrawable extends Drawable {

    private final List<Drawable> drawables;

    public StackedDrawable(List<Drawable> drawables) {
        this.drawables = drawables;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Each layer is shrunk by the shifts of the ones after it, so every layer shows a strip.
        int shiftX = bounds.width() / 10;
        int shiftY = bounds.height() / 10;
        int width = bounds.width() - (drawables.size() - 1) * shiftX;
        int height = bounds.height() - (drawables.size() - 1) * shiftY;
        for (int i = 0; i < drawables.size(); i++) {
            int left = bounds.left + i * shiftX;
            int top = bounds.top + i * shiftY;
            drawables.get(i).setBounds(left, top, left + width, top + height);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = drawables.size() - 1; i >= 0; i--) {
            drawables.get(i).draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable drawable : drawables) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable drawable : drawables) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
