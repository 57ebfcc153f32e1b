/*
 * Keeps at most one Toggle in a set checked. The group registers itself as each toggle's selection
 * listener, checks the first toggle it is given, and on later changes unchecks the previous
 * toggle. Changes made through a toggle are passed on to the outer listener, while setSelected
 * changes the state without telling it.
 */
package com.weltevia.ui.widget;

import java.util.ArrayList;

public class RadioGroup implements SelectionListener {
    private SelectionListener listener;
    private ArrayList<Toggle> items = new ArrayList<Toggle>();
    private boolean allowNone;

    /**
     * The toggle that is checked now, or null when nothing is selected.
     */
    private Toggle selected;

    public RadioGroup(SelectionListener listener, Toggle[] items) {
        this.listener = listener;
        for (int i = 0; i < items.length; i++) {
            addItem(items[i]);
        }
    }

    public void addItem(Toggle cb) {
        items.add(cb);
        cb.setChecked(false);
        cb.setSelectionListener(this);
        // Only the first toggle added becomes the selection, so a group that is not empty starts
        // with exactly one checked.
        if (selected == null) {
            selected = cb;
            selected.setChecked(true);
        }
    }

    @Override
    public void onSelectionChanged(Toggle source, boolean selected) {
        // The selected toggle was touched again. With allowNone it is cleared and the listener
        // gets (null, false); otherwise it is checked again and nobody is notified.
        if (this.selected == source) {
            if (allowNone) {
                // Deselect
                this.selected.setChecked(false);
                this.selected = null;
                notifySelection();
            }
            else
                // Do not allow deselect
                this.selected.setChecked(true);
        }
        else if (selected) {
            // Another toggle was checked, so the old one is unchecked before the new one is
            // adopted and announced. Uncheck events from toggles that are not selected are
            // ignored.
            if (this.selected != null) {
                this.selected.setChecked(false);
            }
            this.selected = source;
            this.selected.setChecked(true);
            notifySelection();
        }
    }

    /**
     * The listener is not notified here; call notifySelection afterwards if it must hear about the
     * change.
     */
    public void setSelected(Toggle toggle) {
        // Update the toggle states first, then record the selection
        if (toggle == null) {
            if (selected != null)
                selected.setChecked(false);
        }
        else {
            if (selected != toggle) {
                if (selected != null)
                    selected.setChecked(false);
                toggle.setChecked(true);
            }
        }

        // After touching the states, mark selected
        selected = toggle;
    }

    public void notifySelection() {
        if (listener != null) {
            // The second argument is false only when the selection was cleared.
            listener.onSelectionChanged(selected, selected != null);
        }
    }
}
