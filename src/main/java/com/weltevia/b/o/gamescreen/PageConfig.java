/*
 * Holds the settings of one page built from a BaseChoice: its owner, name, parallel value and
 * index arrays, two icons, background image path, texts and display numbers. Owner, name and
 * arrays are fixed by the constructor, while icons, background, subtitle, caption, opacity and
 * ratio have setters.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.game.state.BaseChoice;
import com.weltevia.core.ui.popup.ListItem;

public class PageConfig {
  public PageConfig() {
  }

  /**
   * The arrays are stored as given and returned as is by their getters, so changes by either side
   * are shared.
   */
  public PageConfig(BaseChoice owner, String name, int[] values, int[] positions) {
    this.owner = owner;
    this.name = name;
    this.values = values;
    this.indices = positions;
  }

  public final BaseChoice getOwner() {
    return owner;
  }

  public final String getName() {
    return name;
  }

  public final int[] getValues() {
    return values;
  }

  public final int[] getIndices() {
    return indices;
  }

  public ListItem getPrimaryIcon() {
    return primaryIcon;
  }

  public void setPrimaryIcon(ListItem primaryIcon) {
    this.primaryIcon = primaryIcon;
  }

  public ListItem getSecondaryIcon() {
    return secondaryIcon;
  }

  public void setSecondaryIcon(ListItem secondaryIcon) {
    this.secondaryIcon = secondaryIcon;
  }

  public final String getBackground() {
    return background;
  }

  public final void setBackground(String background) {
    this.background = background;
  }

  public final String getTitle() {
    // With no title, the background path takes its place, e.g. grid_backgrounds/background-01.jpg
    // by default.
    return title == null ? background : title;
  }

  public final String getSubtitle() {
    return subtitle;
  }

  public final void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public final String getCaption() {
    return caption;
  }

  public final void setCaption(String caption) {
    this.caption = caption;
  }

  public final int getColumns() {
    return columns;
  }

  public Labeled getHandler() {
    return handler;
  }

  public final double getOpacity() {
    return opacity;
  }

  public final void setOpacity(double opacity) {
    this.opacity = opacity;
  }

  public final double getRatio() {
    return ratio;
  }

  public final void setRatio(double ratio) {
    this.ratio = ratio;
  }

  public final String getDescription() {
    return description;
  }

  private ListItem primaryIcon, secondaryIcon;
  private String name, background = "grid_backgrounds/background-01.jpg";
  private int[] values;
  private int[] indices;
  /**
   * Opacity, with no initializer, starts at Java's default of 0.0.
   */
  private double ratio = 0.5;
  private double opacity;
  /**
   * No member changes the column count, so getColumns returns 4.
   */
  private int columns = 4;
  private String title, subtitle, description, caption;
  private Labeled handler;
  private BaseChoice owner;
}
