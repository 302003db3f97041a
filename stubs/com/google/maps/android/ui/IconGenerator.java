// Stand-in for the Maps utility library's icon generator: draws its content view, and for
// makeIcon(String) the text over its corner, into a bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class IconGenerator {

    private final float density;
    private View contentView;

    public IconGenerator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public Bitmap makeIcon() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        contentView.measure(measureSpec(params == null ? 0 : params.width),
                measureSpec(params == null ? 0 : params.height));
        int width = Math.max(1, contentView.getMeasuredWidth());
        int height = Math.max(1, contentView.getMeasuredHeight());
        contentView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // No bubble background is drawn, unlike the library.
        contentView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The library sets this text on the content view's text view; this stub instead paints it
     * white on a black box at the bottom-right.
     */
    public Bitmap makeIcon(String text) {
        Bitmap bitmap = makeIcon();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14 * density);
        paint.setFakeBoldText(true);
        float x = bitmap.getWidth() - paint.measureText(text) - 4 * density;
        float y = bitmap.getHeight() - 4 * density;
        paint.setColor(Color.BLACK);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(x - 2 * density, y - paint.getTextSize(), bitmap.getWidth(), bitmap.getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    private static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
