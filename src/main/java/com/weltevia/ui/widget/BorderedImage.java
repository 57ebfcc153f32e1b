/*
 * Shows an image loaded by name, scaled to fit inside the widget minus an optional frame band,
 * centred in the widget, with a one- or two-colour stroked frame drawn over it. setBorder records
 * the band widths and colours, creates the stroke style if needed and turns the frame on. setSize
 * reloads the image whenever the area left inside the band differs from the current image size.
 * paint draws the image, then the frame. The frame style exists only after setBorder or initPaint,
 * so one of them has to run before a framed paint.
 */
package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.app.platform.Platform;

public class BorderedImage extends ClickableWidget {
   /**
    * Scale modes read by setSize: FIT_HEIGHT and FIT_WIDTH fit one side and reload against the
    * other side if that overflows; any other value, including FIT_BOTH, passes both sides.
    */
   public static int FIT_HEIGHT = 1;
   public static int FIT_WIDTH = 2;
   public static int FIT_BOTH = 3;
   protected Image image;
   protected Color outerColor;
   protected Color innerColor;
   private int frameWidth;
   private int innerWidth;
   private int outerWidth;
   private boolean framed;
   private StyleSettings paint;
   private int scaleMode = FIT_BOTH;
   private String text;

   public BorderedImage(Widget parent, String imageName) {
      super(parent);
      this.text = imageName;
   }

   public BorderedImage(Widget parent, String imageName, ItemListener listener) {
      super(parent, listener);
      this.text = imageName;
   }

   public void initPaint() {
      this.paint = Platform.adapter.createStyle();
      this.paint.setFillMode(FillMode.STROKE);
   }

   public final void setScaleMode(int scaleMode) {
      this.scaleMode = scaleMode;
   }

   public void setBorder(int outerWidth, int innerWidth, Color outerColor, Color innerColor) {
      if(this.paint == null) {
         this.initPaint();
      }

      this.outerWidth = outerWidth;
      this.innerWidth = innerWidth;
      this.outerColor = outerColor;
      this.innerColor = innerColor;
      // Total band on each side. Outer 4 plus inner 2 gives 6, so setSize reserves 12 pixels in
      // each dimension.
      this.frameWidth = outerWidth + innerWidth;
      this.paint.setLineWidth(this.frameWidth);
      this.framed = true;
   }

   public void setFramed(boolean framed) {
      this.framed = framed;
   }

   @Override
   public void setSize(int newWidth, int newHeight) {
      super.setSize(newWidth, newHeight);
      // Area left for the image. A width of 100 with a band of 6 leaves 88; before setBorder the
      // band is 0 and the whole widget is used.
      int availW = newWidth - 2 * this.frameWidth;
      int availH = newHeight - 2 * this.frameWidth;
      // Reloads only when there is no image yet or its size differs from the available area, so
      // resizing to the same area keeps the loaded image.
      if(this.image == null || availW != this.image.getWidth() || availH != this.image.getHeight()) {
         if(this.scaleMode == FIT_HEIGHT) {
            // -1 is passed for the side left to the loader.
            this.image = Platform.adapter.loadImage(this.text, -1, availH);
            // A height-fitted image wider than the available width is loaded again by width, so
            // both sides fit; a non-positive width skips this check.
            if(availW > 0 && this.image.getWidth() > availW) {
               this.image = Platform.adapter.loadImage(this.text, availW, -1);
            }
         } else if(this.scaleMode == FIT_WIDTH) {
            this.image = Platform.adapter.loadImage(this.text, availW, -1);
            if(availH > 0 && this.image.getHeight() > availH) {
               this.image = Platform.adapter.loadImage(this.text, -1, availH);
            }
         } else {
            this.image = Platform.adapter.loadImage(this.text, availW, availH);
         }
      }

   }

   @Override
   public void paint(Painter painter) {
      this.drawImage(painter, this.image);
   }

   public void drawImage(Painter painter, Image image) {
      super.paint(painter);
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      // Centres the image in the full widget. Width 100 with an image of 80 gives a shift of 10; a
      // larger image gets 0 and starts at the top-left corner.
      int horizontalShift = imageWidth < this.width?(this.width - imageWidth) / 2:0;
      int verticalShift = imageHeight < this.height?(this.height - imageHeight) / 2:0;
      painter.drawBitmap(image, horizontalShift + this.left, verticalShift + this.top, null);
      if(this.framed) {
         int w;
         if(this.innerColor != null) {
            // Strokes are centred on the rectangle edge, so the rectangle is inset by half the
            // line width. Outer 4 draws at left + 2 with width - 4, keeping the stroke inside the
            // widget.
            w = this.outerWidth / 2;
            this.paint.setLineWidth(this.outerWidth);
            this.paint.setBackColor(this.outerColor);
            painter.drawRect(this.left + w, this.top + w, this.width - this.outerWidth, this.height - this.outerWidth, this.paint);
            w = this.innerWidth / 2;
            this.paint.setLineWidth(this.innerWidth);
            this.paint.setBackColor(this.innerColor);
            // The inner stroke sits just inside the outer band, inset by the outer width plus half
            // the inner width.
            painter.drawRect(this.left + this.outerWidth + w, this.top + this.outerWidth + w, this.width - 2 * this.outerWidth - this.innerWidth, this.height - 2 * this.outerWidth - this.innerWidth, this.paint);
         } else {
            // Without an inner colour, the whole band is stroked once in the outer colour.
            w = this.frameWidth / 2;
            this.paint.setBackColor(this.outerColor);
            this.paint.setLineWidth(this.frameWidth);
            painter.drawRect(this.left + w, this.top + w, this.width - this.frameWidth, this.height - this.frameWidth, this.paint);
         }
      }

   }
}
