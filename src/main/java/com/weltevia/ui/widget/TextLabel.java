/*
 * Draws a label from a string id or a literal, on a background, with an optional rounded border,
 * shown on one line or split over two. setSize does the layout work: it works out the border size,
 * the font size (fitted to the box or a fixed share of its height) and whether to use two lines.
 * setPosition uses those results to shrink an autoSize label to its text and recentre it. paint
 * draws from the same state, so setSize has to run before setPosition and paint give correct
 * output; setText reruns it.
 */
package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.gui.view.text.TextFit;

public class TextLabel extends Widget {
   boolean autoSize;
   private String[] lines;
   private StyleSettings textPaint;
   private StyleSettings borderPaint;
   private boolean shrinkToFit;
   private boolean shadowed;
   private int padding;
   private boolean hasBorder;
   private int borderWidth;
   /**
    * Fraction of the shorter side used as the border size.
    */
   private double borderRatio;
   private int borderHalf;
   private boolean splitLines;
   private Alignment alignment = Alignment.CENTER;
   /**
    * Share of the inner height given to the font, 0.8 by default.
    */
   private double heightRatio = 0.8D;
   /**
    * A non-zero id takes precedence over the literal text.
    */
   private int stringId;
   private String text;

   public TextLabel(Widget parent) {
      super(parent);
      this.initPaints();
   }

   public TextLabel(Widget parent, int stringId) {
      super(parent);
      this.stringId = stringId;
      this.initPaints();
   }

   public TextLabel(Widget parent, String text) {
      this(parent);
      this.text = text;
   }

   private void initPaints() {
      this.textPaint = Platform.adapter.createStyle();
      this.textPaint.setVerticalAlign(Alignment.CENTER);
      this.setBackgroundColor(Colors.lightLavender);
      this.padding = Platform.adapter.getScreenInfo().unitsToPixelsX(5);
   }

   public int getStringId() {
      return this.stringId;
   }

   public void setStringId(int stringId) {
      this.stringId = stringId;
   }

   public String getText() {
      return this.stringId != 0?Platform.adapter.getStringById(this.stringId):this.text;
   }

   public void setText(String text) {
      this.text = text;
      this.stringId = 0;
      // Clearing the id makes the new literal take effect, and rerunning setSize refits the font
      // at the current size.
      this.setSize(this.width, this.height);
   }

   public void setTextColor(Color textColor) {
      this.textPaint.setBackColor(textColor);
   }

   public void setShrinkToFit(boolean shrinkToFit) {
      this.shrinkToFit = shrinkToFit;
   }

   public void setShadowed(boolean shadowed) {
      this.shadowed = shadowed;
   }

   public void setSplitLines(boolean splitLines) {
      this.splitLines = splitLines;
   }

   public void setAlignment(Alignment alignment) {
      this.alignment = alignment;
   }

   public void setTypeface(FontStyle typeface) {
      this.textPaint.setFontStyle(typeface);
   }

   public final void setAutoSize(boolean autoSize) {
      this.autoSize = autoSize;
   }

   public void setPadding(int padding) {
      this.padding = padding;
   }

   public void setHeightRatio(double heightRatio) {
      this.heightRatio = heightRatio;
   }

   public void setBorder(boolean hasBorder, double borderRatio) {
      this.hasBorder = hasBorder;
      this.borderRatio = borderRatio;
      if(this.borderPaint == null) {
         this.borderPaint = Platform.adapter.createStyle();
         this.borderPaint.setFillMode(FillMode.STROKE);
         // The stroke stays 4 wide; the borderWidth computed in setSize is used only as the corner
         // radius in paint.
         this.borderPaint.setLineWidth(4);
         this.borderPaint.setBackColor(Colors.black);
      }

   }

   @Override
   public void setSize(int newWidth, int newHeight) {
      super.setSize(newWidth, newHeight);
      String text = this.stringId != 0?Platform.adapter.getStringById(this.stringId):this.text;
      if(text != null) {
         int width;
         if(this.hasBorder && newWidth > 0 && newHeight > 0) {
            // Example: 200 by 60 with ratio 0.1 gives a border of 6 and a half of 3; with padding
            // 5 the text gets width 184 and height 44.
            this.borderWidth = (int)((double)Math.min(newWidth, newHeight) * this.borderRatio);
            this.borderHalf = this.borderWidth / 2;
            width = newWidth - (this.borderHalf + this.padding) * 2;
            // The reduced height only drives font sizing; super.setSize already stored the full
            // height.
            newHeight -= (this.borderHalf + this.padding) * 2;
         } else {
            // Without a border, padding is taken from the width only and the height stays whole.
            this.borderHalf = 0;
            width = newWidth - this.padding * 2;
         }

         if(this.shrinkToFit) {
            // 0.96 keeps a 4% margin. With width 184 and height 44, text is fitted to 176 by 35.
            int singleLineSize = TextFit.fitTextSize(text, (int)((double)width * 0.96D), (int)((double)newHeight * this.heightRatio), this.textPaint);
            int fontSize = singleLineSize;
            if(this.splitLines) {
               this.lines = TextFit.splitInTwoLines(text);
               if(this.lines != null) {
                  // Each of the two lines is fitted to half of the height share, using the same
                  // width.
                  int size1 = TextFit.fitTextSize(this.lines[0], (int)((double)width * 0.96D), (int)((double)newHeight * this.heightRatio * 0.5D), this.textPaint);
                  int size2 = TextFit.fitTextSize(this.lines[1], (int)((double)width * 0.96D), (int)((double)newHeight * this.heightRatio * 0.5D), this.textPaint);
                  fontSize = Math.min(size1, size2);
                  // Two lines are kept only when they allow a larger font than one line.
                  if(fontSize <= singleLineSize) {
                     this.lines = null;
                     fontSize = singleLineSize;
                  }
               }
            }

            this.textPaint.setSize(fontSize);
         } else {
            // Without shrinking, the font size comes from the height alone: 44 times 0.8 gives 35,
            // however long the text.
            this.textPaint.setSize((int)((double)newHeight * this.heightRatio));
         }

         // The width becomes the measured text plus padding on both sides; setPosition then adds
         // the border.
         if(this.autoSize && newHeight >= 0) {
            text = this.getText();
            this.width = text != null?this.textPaint.measureWidth(text) + this.padding * 2:0;
         }
      }

   }

   @Override
   public void setPosition(int x, int y) {
      super.setPosition(x, y);
      String text = this.stringId != 0?Platform.adapter.getStringById(this.stringId):this.text;
      // With autoSize, the width narrows to the text and left moves by half the difference to stay
      // centred. Width 100 with text 60 gives left + 20 and width 60. The border is then added on
      // both sides when the width does not already include it.
      if(text != null && this.autoSize && this.width > 0) {
         int textWidth = this.textPaint.measureWidth(this.getText()) + this.padding * 2;
         int border = this.hasBorder ? this.borderHalf * 2 : 0;
         if(textWidth + border < this.width) {
            this.left += (this.width - textWidth - border) / 2;
            this.width = textWidth;
         }

         if(this.hasBorder && this.width < textWidth + border) {
            this.width += this.borderHalf * 2;
         }
      }

   }

   private void drawText(Painter painter, String text, int shift) {
      int tw = this.textPaint.measureWidth(text);
      int tx;
      if(this.alignment == Alignment.LEFT) {
         tx = this.left + this.padding;
      } else if(this.alignment == Alignment.RIGHT) {
         // Two border halves are taken off here because one half is added back below, so the text
         // ends padding plus one half from the right edge.
         tx = this.left + this.width - tw - this.padding - this.borderHalf * 2;
      } else {
         tx = this.left + (this.width - tw) / 2;
      }

      tx += this.borderHalf;
      if(this.shadowed) {
         // The y coordinate is the vertical centre, because initPaints set vertical centre
         // alignment; shift moves each of two lines off that centre.
         painter.drawTextOutline(text, tx, this.top + this.height / 2 + shift, this.textPaint);
      } else {
         painter.drawText(text, tx, this.top + this.height / 2 + shift, this.textPaint);
      }

   }

   @Override
   public void paint(Painter painter) {
      super.paint(painter);
      String text = this.stringId != 0?Platform.adapter.getStringById(this.stringId):this.text;
      if(text != null) {
         if(this.hasBorder) {
            // borderWidth is passed as both corner radii.
            painter.drawRoundRect(this.left, this.top, this.width, this.height, this.borderWidth, this.borderWidth, this.borderPaint);
         }

         if(this.lines == null) {
            this.drawText(painter, text, 0);
         } else {
            // The two lines are centred a quarter of the height above and below the middle; a
            // height of 60 puts them 15 pixels either side.
            this.drawText(painter, this.lines[0], (int)(-0.25D * (double)this.height));
            this.drawText(painter, this.lines[1], (int)(0.25D * (double)this.height));
         }
      }

   }

}
