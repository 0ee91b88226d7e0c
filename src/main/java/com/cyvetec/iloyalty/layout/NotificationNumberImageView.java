/*
 * Shows an icon chosen by XML attributes or setters, with an optional circular count badge at the
 * icon's top-right corner. rebuildIcon clears every child and re-adds the icon only, so it also
 * removes any badge. drawBadge then adds a badge anchored to the icon's fixed id.
 * setNotificationNumber picks between the two: 0 leaves the bare icon and a positive count adds a
 * badge.
 */
package com.cyvetec.iloyalty.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvetec.iloyalty.util.Logger;
import com.cyvetec.iloyalty_cn.R;

public class NotificationNumberImageView extends RelativeLayout {
  Context context;
  int iconResId;
  /**
   * 1 aligns the icon left, 2 aligns it right and 3 centers it horizontally. Any other value
   * leaves only vertical centering.
   */
  int alignment;
  int notificationNumber;

  RelativeLayout.LayoutParams iconParams;
  ImageView iconView;
  ImageView badgeView;

  public NotificationNumberImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    setupView(attrs);
  }

  private void rebuildIcon() {
    this.removeAllViews();

    iconView = new ImageView(context);
    Drawable img = getResources().getDrawable(iconResId);
    iconView.setImageDrawable(img);

    // The layout size is the drawable's intrinsic size.
    int iconWidth = iconView.getDrawable().getIntrinsicWidth();
    int iconHeight = iconView.getDrawable().getIntrinsicHeight();

    iconParams = new LayoutParams(iconWidth, iconHeight);
    iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

    if (alignment == 1) {
      iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    } else if (alignment == 2) {
      iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    } else if (alignment == 3) {
      iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    }

    // The fixed id is what the badge's ALIGN_RIGHT and ABOVE rules anchor to.
    iconView.setId(R.id.bgView);
    addView(iconView, iconParams);
  }

  private void drawBadge() {
    if (notificationNumber <= 0) {
      return;
    }

    // The circle of radius r is drawn centered at (r, r) in a square bitmap the size of the
    // diameter dimension, and the text baseline sits at 1.5r. For example, r = 10 places the
    // center at (10, 10) and the baseline at 15.
    int textSize = (int) getResources().getDimension(R.dimen.notification_font_size);
    int circleDisSize = (int) getResources().getDimension(R.dimen.notification_circle_radius);
    int circleSize = (int) getResources().getDimension(R.dimen.notification_circle_diameter);
    int circleDisAgain = (int) ((double) circleDisSize * 1.5);

    String string;
    // Counts from 1 to 9 show the digit. Larger counts show the more_n string.
    if (notificationNumber <= 9) {
      string = String.valueOf(notificationNumber);
    } else {
      string = context.getResources().getString(R.string.more_n);
    }

    Paint textPaint = new Paint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(textSize);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);

    Rect textBounds = new Rect();
    textPaint.getTextBounds(string, 0, string.length(), textBounds);

    Paint circlePaint = new Paint();
    circlePaint.setColor(getResources().getColor(R.color.circle_indicator_background));
    circlePaint.setAntiAlias(true);

    Bitmap bitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);

    canvas.drawCircle(circleDisSize, circleDisSize, circleDisSize, circlePaint);
    canvas.drawText(string, circleDisSize, circleDisAgain, textPaint);

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
    layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, iconView.getId());
    layoutParams.addRule(RelativeLayout.ABOVE, iconView.getId());

    // Negative right and bottom margins of r move the badge right and down by r, which puts its
    // center on the icon's top-right corner.
    layoutParams.rightMargin = layoutParams.bottomMargin = -circleDisSize;

    badgeView = new ImageView(context);
    badgeView.setImageBitmap(bitmap);
    addView(badgeView, layoutParams);
  }

  private void setupView(AttributeSet attrs) {
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
        R.styleable.NotificationNumberImageView, 0, 0);
    try {
      // Attributes are read by position: index 0 is the icon and index 1 is the alignment, which
      // defaults to 3.
      iconResId = typedArray.getResourceId(0, 0);
      alignment = typedArray.getInt(1, 3);

      rebuildIcon();

    } catch (Exception e) {
      // Any failure, such as an icon id of 0, is only logged, and the view is left without an
      // icon.
      Logger.log("exception");
    } finally {
      typedArray.recycle();
    }
  }

  public void refresh() {
    try {
      // Failures are printed and swallowed here, unlike setIcon, which rethrows them.
      rebuildIcon();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setIconResource(int icon, int align) {
    setIcon(icon, align);
  }

  public void setIcon(int icon, int align) {
    this.iconResId = icon;
    this.alignment = align;
    try {
      rebuildIcon();
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  public void setNotificationNumber(int number) {
    this.notificationNumber = number;

    // Zero rebuilds the bare icon, which drops the badge. A negative number reaches drawBadge,
    // which returns without changing anything.
    if (number == 0) {
      try {
        rebuildIcon();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      drawBadge();
    }
  }
}
