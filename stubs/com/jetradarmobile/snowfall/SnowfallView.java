// Stand-in for the snowfall library's SnowfallView (not on Maven Central): draws a few fixed white flakes.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SnowfallView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Ignores snowflake attributes the real library reads.
     */
    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i <= 12; i++) {
            canvas.drawCircle(getWidth() * ((i * 7) % 13) / 13f, getHeight() * i / 13f, 6, paint);
        }
    }
}
