/*
 * Clears the pattern view's selection and redraws it, first removing any other pending post of the
 * view's reset runnable.
 */
package com.caldavia.soft.gui;

class PatternResetTask implements Runnable {
    final PatternView view;

    public PatternResetTask(PatternView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.handler.removeCallbacks(view.run);
        view.mDrawer.clearSelection();
        view.postInvalidate();
    }
}
