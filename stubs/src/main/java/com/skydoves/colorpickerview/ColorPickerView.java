// Stand-in for com.skydoves.colorpickerview.ColorPickerView (colorpickerview 1.x, not served):
// a hue (left to right) by brightness (top to bottom) spectrum that reports the colour under the touch;
// like the library it selects its centre once it is first laid out.
package com.skydoves.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.skydoves.colorpickerview.listeners.ColorListener;

public class ColorPickerView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private ColorListener colorListener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    public String getHexCode(int color) {
        return String.format("%08X", color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        if (oldw == 0 && oldh == 0) {
            post(() -> select(w / 2f, h / 2f, false));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        select(event.getX(), event.getY(), true);
        return true;
    }

    private void select(float px, float py, boolean fromUser) {
        if (colorListener != null && getWidth() > 0 && getHeight() > 0) {
            float x = Math.max(0, Math.min(px / getWidth(), 1));
            float y = Math.max(0, Math.min(py / getHeight(), 1));
            colorListener.onColorSelected(Color.HSVToColor(new float[]{x * 360 % 360, 1, 1 - y}), fromUser);
        }
    }
}
