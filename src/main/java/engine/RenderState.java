package engine;

/**
 * Frame state shared by AndroidMainView and its partial overlay. A full repaint is pending from
 * the time the main view is asked to repaint until it has painted the whole frame.
 */
public class RenderState {

    public boolean fullRepaintPending;

    /**
     * The number of frames the overlay has painted; the main view's next full paint covers them.
     */
    public int partialFrames;

    public void onPartialPaintDone() {
        partialFrames++;
    }
}
