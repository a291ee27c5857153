/*
 * Draws notification badges on a Canvas: a plain filled dot, or a rounded rectangle holding a
 * count, with sizes and colors read once at construction from styled attributes and dimension
 * resources. Callers size the badge with getIndicatorWidth and getIndicatorHeight for a type, then
 * pass the rect to draw, or to drawTwoCounts while a count changes to blend two numbers. Counts of
 * 1000 or more show three dots instead of digits. The two paints are reused on every draw, and
 * drawNumber changes the text paint's alpha on each call.
 */
package com.calvofen.support.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import color.support.v7.appcompat.R;
import com.dalbetro.RoundRectPathBuilder;

public class HintRedDotDrawer {
  private int dotDiameter;
  private int dotColor;
  private int smallWidth;
  private int textColor;
  private int textSize;
  private int height;
  private int mediumWidth;
  private int largeWidth;
  private int cornerRadius;
  private Paint dotPaint;
  private TextPaint textPaint;
  private int ellipsisDiameter;
  private int rectRadius;
  private int naviSmallWidth;
  private int ellipsisSpacing;

  public HintRedDotDrawer(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes) {
    // Every attribute defaults to 0, so an unset color is transparent and an unset size is 0 px.
    TypedArray a = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
    dotColor = a.getColor(R.styleable.ColorHintRedDot_colorHintRedDotColor, 0);
    textColor = a.getColor(R.styleable.ColorHintRedDot_colorHintRedDotTextColor, 0);
    textSize = a.getDimensionPixelSize(R.styleable.ColorHintRedDot_colorHintTextSize, 0);
    smallWidth = a.getDimensionPixelSize(R.styleable.ColorHintRedDot_colorSmallWidth, 0);
    mediumWidth = a.getDimensionPixelSize(R.styleable.ColorHintRedDot_colorMediumWidth, 0);
    largeWidth = a.getDimensionPixelSize(R.styleable.ColorHintRedDot_colorLargeWidth, 0);
    height = a.getDimensionPixelSize(R.styleable.ColorHintRedDot_colorHeight, 0);
    cornerRadius = a.getDimensionPixelSize(R.styleable.ColorHintRedDot_colorCornerRadius, 0);
    dotDiameter = a.getDimensionPixelSize(R.styleable.ColorHintRedDot_colorDotDiameter, 0);
    ellipsisDiameter = a.getDimensionPixelSize(R.styleable.ColorHintRedDot_colorEllipsisDiameter, 0);
    a.recycle();

    // These three sizes come from fixed dimension resources, not from the style.
    rectRadius = context.getResources().
        getDimensionPixelSize(R.dimen.color_hint_red_dot_rect_radius);
    naviSmallWidth = context.getResources().
        getDimensionPixelSize(R.dimen.color_hint_red_dot_navi_small_width);
    ellipsisSpacing = context.getResources().
        getDimensionPixelSize(R.dimen.color_hint_red_dot_ellipsis_spacing);

    textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
    textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

    dotPaint = new Paint();
    dotPaint.setAntiAlias(true);
    dotPaint.setColor(dotColor);
    dotPaint.setStyle(Paint.Style.FILL);
  }

  // style 1 draws a plain dot, styles 2 and 3 draw a count
  public void draw(Canvas canvas, int style, int count, RectF rect) {
    // Unknown styles, including 0, draw nothing.
    switch (style) {
      case 1:
        drawDot(canvas, rect);
        break;
      case 2:
      case 3:
        drawCount(canvas, count, rect);
        break;
      default:
        break;
    }
  }

  private void drawDot(Canvas canvas, RectF rect) {
    // The radius is half the rect height and the circle starts at the rect's left edge, so a
    // dotDiameter square from the type 1 size fills exactly.
    float radius = (rect.bottom - rect.top) / 2f;
    float centerX = rect.left + radius;
    float centerY = rect.top + radius;
    canvas.drawCircle(centerX, centerY, radius, dotPaint);
  }

  private void drawCount(Canvas canvas, int count, RectF rect) {
    // Zero or negative counts draw nothing, not even the background.
    if (count <= 0) return;

    Path path = null;
    float rectWidth = rect.right - rect.left;
    float rectHeight = rect.bottom - rect.top;

    // If either side of the rect is shorter than twice the corner radius the corners are square,
    // e.g. radius 8 with height 12.
    if (Math.min(rectWidth, rectHeight) < (cornerRadius * 2))
      path = RoundRectPathBuilder.getInstance().buildRoundRectPath(rect, 0f);
    else
      path = RoundRectPathBuilder.getInstance().buildRoundRectPath(rect, cornerRadius);

    canvas.drawPath(path, dotPaint);
    // A single number is drawn fully opaque.
    drawNumber(canvas, count, 0xFF, rect);
  }

  /**
   * Draws one rounded background, then both numbers with their own alpha; the more opaque number
   * goes down first and the fainter one is painted over it.
   */
  public void drawTwoCounts(Canvas canvas, int oldCount, int oldAlpha,
                            int newCount, int newAlpha, RectF rect) {
    Path path = RoundRectPathBuilder.getInstance().buildRoundRectPath(rect, cornerRadius);
    canvas.drawPath(path, dotPaint);

    if (oldAlpha > newAlpha) {
      drawNumber(canvas, oldCount, oldAlpha, rect);
      drawNumber(canvas, newCount, newAlpha, rect);
    } else {
      drawNumber(canvas, newCount, newAlpha, rect);
      drawNumber(canvas, oldCount, oldAlpha, rect);
    }
  }

  private void drawNumber(Canvas canvas, int n, int alpha, RectF rect) {
    if (n <= 0) return;

    // Alpha is clamped to 0..255 before use.
    textPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
    if (n < 1000) {
      String text = String.valueOf(n);
      Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
      int textLen = (int) textPaint.measureText(text);
      // Centers by measured width, and puts the baseline at the midpoint adjusted by ascent and
      // descent: rect 0..40 with ascent -30 and descent 8 gives (40+30-8)/2 = 31.
      canvas.drawText(text, rect.left + (rect.right - rect.left - textLen) / 2,
          (rect.top + rect.bottom - fmi.ascent - fmi.descent) / 2,
          textPaint);
    } else {
      final float cx = (rect.left + rect.right) / 2f;
      final float cy = (rect.top + rect.bottom) / 2f;
      // draw ellipsis "..."
      int offset = 0;
      // Three circles at -1, 0 and +1 times (spacing plus diameter) from the center, drawn with
      // the text paint and its alpha.
      for (int i = -1; i <= 1; i++) {
        offset = i * (ellipsisSpacing + ellipsisDiameter);
        canvas.drawCircle(cx + offset, cy, ellipsisDiameter / 2f, textPaint);
      }
    }
  }

  /**
   * Type 0 and unknown types take no space; type 2 sizes by digit count and type 3 uses the
   * narrower navigation widths.
   */
  public int getIndicatorWidth(int type, int count) {
    switch (type) {
      case 0:
        return 0;
      case 1:
        return dotDiameter;
      case 2:
        return getNumberWidth(count);
      case 3:
        return getNaviWidth(count);
      default:
        return 0;
    }
  }

  /**
   * Type 3 height is half the medium width for any count.
   */
  public int getIndicatorHeight(int type) {
    switch (type) {
      case 0:
        return 0;
      case 1:
        return dotDiameter;
      case 2:
        return getHeight();
      case 3:
        return mediumWidth / 2;
      default:
        return 0;
    }
  }

  /**
   * Width of the badge for the given number.
   *
   * @param number the number in the badge
   * @return the width of the badge
   */
  private int getNumberWidth(int number) {
    // One digit gets the small width, two the medium, three the large; 1000 and up go back to
    // medium because drawNumber then shows only the three dots.
    if (number < 10) {
      return smallWidth;
    } else if (number < 100) {
      return mediumWidth;
    } else if (number < 1000) {
      return largeWidth;
    } else {
      return mediumWidth;
    }
  }

  private int getNaviWidth(int n) {
    // Navigation badges step down one size: under 10 uses the navi small width, 10 to 99 the small
    // width, and 100 or more the medium width, with no large size.
    if (n < 10)
      return naviSmallWidth;
    else if (n < 100)
      return smallWidth;
    else return mediumWidth;
  }

  private int getHeight() {
    return height;
  }
}
