/*
 * RadioButton that replaces the standard drawing: onDraw paints a background for the checked or
 * unchecked state, from a drawable resource if one was set or else a vertical gradient, then draws
 * the label centred horizontally. Since super.onDraw is not called, the standard radio mark and
 * text are not drawn. onMeasure forces the height to buttonHeight and onSizeChanged records the
 * horizontal centre used for the text, so the setters must be called before layout and drawing to
 * take effect.
 */
package com.lorsavia.android.AccountingToday.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * @brief Radio button that draws its own background for the checked and unchecked states.
 *
 */
public class SegmentedControlButton extends RadioButton {
    /**
     * 0 means no resource; onDraw then draws a generated gradient for that state.
     */
    private int checkedDrawableResource = 0;
    private int uncheckedDrawableResource = 0;
    /**
     * Height forced by onMeasure; it stays 0, collapsing the button, until setButtonHeight is
     * called.
     */
    private int buttonHeight = 0;
    /**
     * Horizontal centre of the button, set in onSizeChanged and used as the text's x position.
     */
    private float textX;

    // constructors
    public SegmentedControlButton(final Context context) {
        super(context);
    }


    public SegmentedControlButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public SegmentedControlButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }


    // public methods
    public void setCheckedDrawableResource(final int checkedDrawableResource) {
        this.checkedDrawableResource = checkedDrawableResource;
    }


    public void setUncheckedDrawableResource(final int uncheckedDrawableResource) {
        this.uncheckedDrawableResource = uncheckedDrawableResource;
    }


    public void setButtonHeight(final int buttonHeight) {
        this.buttonHeight = buttonHeight;
    }


    @Override
    public void onDraw(final Canvas canvas) {
        // initialize text
        final String text = getText().toString();
        // A new Paint is built on every draw, copying the button's text size and typeface.
        final Paint px = new Paint();
        px.setAntiAlias(true);
        px.setTextSize(getTextSize());
        px.setTextAlign(Paint.Align.CENTER);
        px.setTypeface(getTypeface());

        // The width of the glyph x at this size is added to half the height to place the baseline,
        // e.g. height 40 and an x 8 px wide give y 28.
        final float yH = px.measureText("x");

        // Checked text is white over either background; unchecked text is 0xff666666 over an image
        // and 0xffcccccc over the gradient.
        if (isChecked()) {
            if (checkedDrawableResource != 0) {
                // use image as background
                final Drawable image = getResources().getDrawable(checkedDrawableResource);
                image.setBounds(0, 0, getWidth(), getHeight());
                image.draw(canvas);
                px.setColor(Color.WHITE);
            } else {
                // use generated background
                final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffdcdcdc, 0xff111111 });
                gradient.setBounds(0, 0, getWidth(), getHeight());
                gradient.draw(canvas);
                px.setColor(Color.WHITE);
            }
        } else {
            if (uncheckedDrawableResource != 0) {
                // use image as background
                final Drawable image = getResources().getDrawable(uncheckedDrawableResource);
                image.setBounds(0, 0, getWidth(), getHeight());
                image.draw(canvas);
                px.setColor(0xff666666);
            } else {
                // use generated background
                final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xffa5a5a5, Color.BLACK });
                gradient.setBounds(0, 0, getWidth(), getHeight());
                gradient.draw(canvas);
                px.setColor(0xffcccccc);
            }
        }

        // getHeight() / 2 is integer division, so an odd height of 41 gives 20 before yH is added.
        final float y = yH + (getHeight() / 2);
        canvas.drawText(text, textX, y, px);
    }


    /**
     * Keeps the width measured by RadioButton and replaces the height with buttonHeight, whatever
     * heightMeasureSpec asked for.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        setMeasuredDimension(width, buttonHeight);
    }


    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With Align.CENTER the text is centred on this x, e.g. a 120 px wide button centres its
        // label at 60.
        textX = 0.5f * w;
    }
}
