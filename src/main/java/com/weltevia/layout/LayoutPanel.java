/*
 * Arranges child widgets one after another in a column (vertical) or a row, and gives each a
 * length along that stacking axis according to its valType. A child with valType 2 takes a
 * measured or fixed size, a child with valType 3 takes a portion of the free space and then its
 * own preferred length, and a child with valType 1 splits what is left by weight. setSize only
 * marks the panel dirty, and the next setPosition runs the full layout, sizing and placing each
 * enabled child and totalling contentsHeight. Later setPosition calls without a setSize only shift
 * the children. contentsHeight is returned by getContentHeight and lets touches reach children
 * that overflow the panel's height.
 */
package com.weltevia.layout;

import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.config.Config;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

public class LayoutPanel extends Widget {
	/**
	 * List order is the layout, paint and touch order.
	 */
	protected ArrayList<ChildView> children = new ArrayList<ChildView>();
	protected boolean vertical;
	private boolean weighted;
	/**
	 * Set by setSize and cleared by the next setPosition, which then runs a full layout instead of
	 * a plain move.
	 */
	private boolean dirty=false;
	/**
	 * When false, fixed-size children that overflow the available length are scaled down to fit.
	 */
	private boolean allowShrink;
	/**
	 * In a vertical panel this is the sum of the enabled children's lengths; in a horizontal panel
	 * it is the tallest child's content height.
	 */
	private int contentsHeight;
	private int padding;
	private int margin;
	private int spacing;

	public LayoutPanel(Widget parent, boolean vertical) {
		super(parent);
		this.vertical = vertical;
	}
	
	/**
	 * value is in screen units when valType is 2 (negative values are size codes read by
	 * measureChild), or a weight when valType is 1 or 3.
	 */
	public void addChild(Widget widget, int size, int valType) {
		children.add(new ChildView(widget, size, valType));
	}

	public void addChildAt(Widget widget, int size, int valType, int index) {
		// The index follows ArrayList.add rules, so one past the end appends and anything beyond
		// throws IndexOutOfBoundsException.
		children.add(index,new ChildView(widget, size, valType));
	}
	
	/**
	 * Matches by identity and changes only the first match; an unknown widget is ignored. The new
	 * size is used on the next full layout, which runs only after setSize has marked the panel
	 * dirty.
	 */
	public void updateChild(Widget widget, int size, int valType) {
		for(int i=0;i<children.size();++i) {
			ChildView child = children.get(i);
			if (child.view==widget) {
				child.value = size;
				child.valType = valType;
				child.resolveSize();
				break;
			}
		}
	}

	public void updateChildAt(int index, int size, int valType) {
		ChildView child = children.get(index);
		child.value = size;
		child.valType = valType;
		child.resolveSize();
	}

	/**
	 * The new widget keeps the old entry's size settings and list position; matching is by
	 * identity.
	 */
	public void replaceChild(Widget oldWidget, Widget newWidget) {
		for(int i=0;i<children.size();++i) {
			ChildView child = children.get(i);
			if (child.view==oldWidget) {
				child.view = newWidget;
				break;
			}
		}
	}

	public final void setPadding(int padding) {
		this.padding = padding;
	}
	
	public final void setMargin(int margin) {
		this.margin = margin;
	}
	
	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		this.dirty=true;
	}

	@Override
	public int getContentHeight() {
		return contentsHeight;
	}

	public void setAllowShrink(boolean allowShrink) {
		this.allowShrink = allowShrink;
	}

	/**
	 * A vertical panel reports its widest child and a horizontal panel the sum of its child
	 * widths; disabled children are counted too.
	 */
	@Override
	public int getPreferredWidth() {
		int width = 0;
		for(int i=0;i<children.size();++i) {
			ChildView child = children.get(i);
			if (vertical) {
				int w = 0;
				//a vertical ChoiceRow is sized first and its actual width is used
				if (child.view instanceof ChoiceRow) {
					ChoiceRow row = (ChoiceRow) child.view;
					if (row.isVertical()) {
						// Laying the row out at width 0 and the panel's height lets it compute its
						// own width, which is then read back.
						row.setSize(0,height);
						w = row.width;
					}
					else {
						w = row.getPreferredWidth();
					}
				}
				else {
					w = child.view.getPreferredWidth();
				}
				width = Math.max(width, w);
			}
			else {
				width += child.view.getPreferredWidth();
			}
		}
		return width;
	}

	/**
	 * Falls back to the child's current height when it reports no preferred height (zero or
	 * negative).
	 */
	private int measureForVertical(ChildView child) {
		int height = child.view.getPreferredHeight(); 
		return height<=0 ? child.view.getHeight() : height;
	}


	private int measureForHorizontal(ChildView child) {
		int width = child.view.getPreferredWidth();
		return width<=0 ? child.view.getWidth() : width;
	}

	/**
	 * Returns the child's length along the stacking axis; negative size values are codes handled
	 * below, and anything else is already a pixel length.
	 */
	private int measureChild(ChildView child) {
		int measured = 0;
		if (child.size==-1) {
			//fit to the child's preferred size
			if (child.view instanceof ChoiceRow) {
				ChoiceRow row = (ChoiceRow) child.view;
				if (row.isVertical()) {
					row.setSize(0,height);
				}
			}
			measured = vertical ? measureForVertical(child) : measureForHorizontal(child);
		}
		else if (child.size==-2) {
			//copy the panel's own size
			measured = vertical ? getWidth() : getHeight();
		}
		else if (child.size==-3) {
			//sum of the children of a nested panel
			LayoutPanel childLayout = (LayoutPanel)child.view;
			// Recurses with this panel's orientation, so the nested panel's children are measured
			// along this panel's axis; child.view must be a LayoutPanel or the cast above throws
			// ClassCastException.
			for(ChildView groupChild : childLayout.children) {
				measured += measureChild(groupChild);
			}
		}
		else if (child.size==-4) {
			//lay out the child at the panel's size and use its preferred size
			child.view.setSize(width, height);
			if (child.view instanceof LayoutPanel) {
				// Positioning a nested LayoutPanel right after setSize runs its full layout, so
				// its preferred size reflects the new bounds.
				child.view.setPosition(0, 0);
			}
			// Stored so that the placement pass uses this length instead of measuring again.
			child.measuredLength = vertical ? child.view.getPreferredHeight() : child.view.getPreferredWidth();
			measured = child.measuredLength;
		}
		else if (child.size==-5) {
			//preferred size, horizontally measured at the panel's height
			if (vertical) {
				measured = child.view.getPreferredHeight();
			}
			else {
				child.view.setHeight(height);
				measured = child.view.getPreferredWidth();
			}
		}
		else {
			// A size of zero or more is already in pixels, either resolved by
			// ChildView.resolveSize or written as a share during layout.
			measured = child.size;
		}
		return measured;
	}

	@Override
	public void setPosition(int left, int top) {
		//a full layout runs only after setSize, otherwise the children are just moved
		if (dirty==false) {
			moveTo(left, top);
		}
		else {
			dirty=false;
			super.setPosition(left, top);
			int mainSize = width;
			int crossSize = height;
	
			// In debug builds unit sizes are converted again on every layout, so changed screen
			// metrics take effect.
			if (Config.debugEnabled) {
				for(int i=0;i<children.size();++i) {
					ChildView child = children.get(i);
					child.resolveSize();
				}
			}
	
			//first calculate allocated size
			int totalFixedSize = 0;
			int activeChildren = 0;
			double totalFlexibleSize = 0;
			double totalFixedParts = 0;
			// Only enabled children count towards the totals and the spacing; valType 2 lengths
			// are measured here, which also lays out children with size code -4.
			for(int i=0;i<children.size();++i) {
				ChildView child = children.get(i);
				if (child.view.isEnabled()) {
					activeChildren++;
					if (child.valType==2) {
						totalFixedSize += measureChild(child);
					}
					if (child.valType==1) {
						totalFlexibleSize+=child.value;
					}
					if (child.valType==3) {
						totalFixedParts+=child.value;
					}
				}
			}
	
			// Padding shortens the stacking axis at both ends and margin shortens the cross axis;
			// in vertical mode crossSize is the height the children stack along and mainSize is
			// the width they span.
			if (padding>0) {
				if (vertical) {
					crossSize-=padding*2;
				}
				else {
					mainSize-=padding*2;
				}
			}

			if (margin>0) {
				if (vertical) {
					mainSize-=margin*2;
				}
				else {
					crossSize-=margin*2;
				}
			}

			// Gaps sit only between active children, hence activeChildren-1.
			if (spacing>0) {
				if (vertical) {
					crossSize-=(spacing*(activeChildren-1));
				}
				else {
					mainSize-=(spacing*(activeChildren-1));
				}
			}

			// Free length left after the valType 2 children.
			int flexible = vertical ? crossSize-totalFixedSize : mainSize-totalFixedSize;
	
			// position is the running offset along the stacking axis.
			int position = vertical ? padding+top : padding+left;
			double fixedPartScale = 1;
			if (weighted) {
				int totalSize = vertical ? crossSize : mainSize;
				//calculate the scale of the fixed part
				int totalParts = 0;
				int totalPxSize = 0;
				for(int i=0;i<children.size();++i) {
					ChildView child = children.get(i);
					if (child.view.isEnabled()) {
						if (child.valType==2 && child.size>0) {
							totalParts+=child.size;
						}
						else {
							totalPxSize+=measureChild(child);
						}
					}
				}
				//scale the fixed parts to fill the remaining space
				if (flexible>=0) {
					fixedPartScale = ((double)totalSize-totalPxSize)/(double)totalParts;
				}
				else {
					fixedPartScale = ((double)totalSize-(double)totalParts)/(double)totalPxSize;
				}
			}
			else if (!allowShrink && flexible<0) {
				//scale all fixed components to fit
				//fixedPartScale is measured child size multiplier 
				fixedPartScale = (double)(flexible+totalFixedSize) / (double)totalFixedSize;
				//make room for the fixed size elements. No flexible part to share
				flexible = 0;
			}
			//size the fixed-part children first from the flexible space
			if (totalFixedParts > 0 && flexible > 0) {
				// Fixed-part weights share one total with the valType 1 weights, so both kinds
				// split the free length in proportion.
				double weight = totalFlexibleSize + totalFixedParts;
				for(int i=0;i<children.size();++i) {
					ChildView child = children.get(i);
					if (child.view.isEnabled()) {
						if (child.valType==3) {
							// For example, value 100 with flexible 400 and weight 200 gives
							// floor(400*100/200) = 200.
							int allocatedFlexible = (int) Math.floor(((double)flexible*(double)child.value) / weight);
							if (vertical) {
								child.view.setSize(width, allocatedFlexible);
							}
							else {
								child.view.setSize(allocatedFlexible, height);
							}
							// As in measureChild, positioning a nested panel runs its layout
							// before its preferred length is read.
							if (child.view instanceof LayoutPanel) {
								child.view.setPosition(0, 0);
							}
							child.measuredLength = vertical ? child.view.getPreferredHeight() : child.view.getPreferredWidth();
							// The child keeps its preferred length rather than its allocation, and
							// only that length is taken from the space left for valType 1
							// children.
							flexible-=child.measuredLength;
							child.view.height = child.measuredLength;
						}
					}
				}
			}
			// Reset here because it is totalled again on each full layout.
			contentsHeight = 0;
			for(int i=0;i<children.size();++i) {
				ChildView child = children.get(i);
				if (child.view.isEnabled()) {
					
					if (child.valType==1) {
						// Example: weights 1 and 3 with flexible 400 give sizes 100 and 300; a
						// negative flexible gives 0.
						child.size = Math.max((int) (((double)child.value/totalFlexibleSize)*(double)flexible),0);
					}
					// A nonzero measuredLength means the length is already settled (a fixed part
					// or size code -4), so the child is only placed.
					if (child.measuredLength==0) {
						int childAllocationSize = 0;
						if (weighted) {
							if (fixedPartScale < 1.0f) {
								if (child.value<0) {
									childAllocationSize += measureChild(child)*fixedPartScale;
								}
								else {
									childAllocationSize += measureChild(child);
								}
							}
							else {
								if (child.value<0) {
									childAllocationSize += measureChild(child);
								}
								else {
									childAllocationSize += measureChild(child)*fixedPartScale;
								}
							}
						}								
						else {
							// fixedPartScale is 1 unless allowShrink is false and the fixed
							// children overflow. For example, 300 px available and 400 px of fixed
							// children give a scale of 0.75, so a 200 px child gets 150 px.
							childAllocationSize = (int)(measureChild(child)*fixedPartScale);
						}
	
						if (vertical) {
							// Children stretch across the full cross length, inset by margin.
							child.view.setSize(mainSize, childAllocationSize);
							child.view.setPosition(margin+left,position);
						}
						else {
							child.view.setSize(childAllocationSize, crossSize);
							child.view.setPosition(position, margin+top);
						}
	
						// A zero allocation or size code -4 is measured again after the child has
						// been sized, so the advance uses the child's laid-out length.
						if(childAllocationSize == 0 || child.size == -4) {
							childAllocationSize = (int)(measureChild(child)*fixedPartScale);
						}
									
						position += childAllocationSize + spacing;
					} 
					else {
						if (vertical) {
							child.view.setPosition(margin+left,position);
						}
						else {
							child.view.setPosition(position, margin+top);
						}
	
						position += child.measuredLength + spacing;
					}

					if (vertical) {
						// Fixed parts add their measured length rather than their content height.
						if (child.valType==3) {
							contentsHeight += child.measuredLength;
						}
						else {
							contentsHeight += child.view.getContentHeight();
						}
					}
					else {
						contentsHeight = Math.max(child.view.getContentHeight(),contentsHeight);
					}
				}
			}
		}
	}
	
	/**
	 * Shifts the panel and every child, enabled or not, by the same offset and keeps the last
	 * layout; a nested panel that is dirty lays itself out again on its setPosition call.
	 */
	public void moveTo(int left,int top) {
		int dx = (left - this.left);
		int dy = (top - this.top);
		super.setPosition(left, top);
		for(int i=0;i<children.size();++i) {
			ChildView child = children.get(i);
			int x = child.view.left + dx;
			int y = child.view.top + dy;
			child.view.setPosition(x, y);
		}

	}
	
	@Override
	public void paint(Painter gc) {
		// Children paint after the base widget painting, in list order, so later children draw
		// over earlier ones.
		super.paint(gc);

		for(int i=0;i<children.size();++i) {
			ChildView child = children.get(i);
			if (child.view.isEnabled()) {
				child.view.paint(gc);
			}
		}
	}

	@Override
	public void onTouch(TouchGesture event) {
		// When the content is taller than the panel, touches outside the hit area are still
		// offered to the children; enabled children get the event in list order until one consumes
		// it.
		if (hitTest(event) || height < contentsHeight) {
			for(int i=0;i<children.size();++i) {
				ChildView child = children.get(i);
				if (child.view.isEnabled()) {
					child.view.onTouch(event);
					if (event.isConsumed()) {
						break;						
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		return "LayoutPanel [numChildren=" + children.size() + ", layoutVertical=" + vertical + ", contentsHeight=" + contentsHeight
				+ ", "+super.toString() + "]";
	}

	private class ChildView {
		
		/**
		 * Pixel length, or a negative size code read by measureChild.
		 */
		int size;
		/**
		 * Length settled during layout; 0 means it is not set yet.
		 */
		int measuredLength;
		Widget view;
		int value;
		//1: share of the flexible space, 2: fixed size in units, 3: fixed part
		int valType;
		
		/**
		 * Only valType 2 entries get a size here; for valType 1 the layout pass writes size, and
		 * valType 3 keeps the default 0.
		 */
		void resolveSize() {
			if (valType == 2) {
				// Resolve units to actual pixels, negative values are kept as size codes
				if (value >= 0) {
					ScreenMetrics metrics = Platform.adapter.getScreenInfo();
					size = vertical ? metrics.unitsToPixelsY(value) : metrics.unitsToPixelsX(value);
				} else {
					size = value;
				}
			}
		}

		public ChildView(Widget view, int value, int valType) {
			this.view = view;
			this.value = value;
			this.valType = valType;
			resolveSize();
		}

		@Override
		public String toString() {
			return "ChildView [value=" + value + ", valType=" + valType + ", "+view.toString() + "]";
		}
		
		
	}
}
