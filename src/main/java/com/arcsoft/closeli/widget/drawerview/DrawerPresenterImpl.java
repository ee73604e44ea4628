/*
 * Drives a DrawerUi from a style, a bitmask of visible options and an initial action code. The
 * constructor registers itself on the view, hides masked-out options, then applies the starting
 * action. applyAction sets the main image from the style and enables every option except the one
 * for the current mode. The view calls applyAction again on each option tap, so view and presenter
 * hold references to each other.
 */
package com.arcsoft.closeli.widget.drawerview;

import com.loosafe17see.ali.R;

public class DrawerPresenterImpl implements DrawerPresenter {
    private DrawerStyle style;

    private DrawerUi view;

    /**
     * setPresenter runs first so the view can route option taps back here before any state is
     * applied.
     */
    public DrawerPresenterImpl(DrawerUi view, DrawerStyle style, int markerValue, int action) {
        this.style = style;
        this.view = view;
        this.view.setPresenter(this);

        // bit 4: close, bit 2: open, bit 1: auto; 0 shows all
        if (markerValue != 0) {
            // Each cleared bit hides its option; for example, markerValue 6 (binary 110) clears
            // only bit 1, so only the auto option is hidden.
            if ((markerValue & 4) == 0) {
                showCloseView(false);
            }
            if ((markerValue & 2) == 0) {
                showOpenView(false);
            }
            if ((markerValue & 1) == 0) {
                showAutoView(false);
            }
        }
        // Action codes map as 0 to CLOSE, 1 to OPEN and 2 to AUTO; any other value applies
        // nothing, leaving the image and enabled states as the view had them.
        switch (action) {
            case 0:
                applyAction(DrawerAction.CLOSE);
                break;
            case 1:
                applyAction(DrawerAction.OPEN);
                break;
            case 2:
                applyAction(DrawerAction.AUTO);
                break;
            default:
                break;
        }
    }

    @Override
    public void applyAction(DrawerAction action) {
        switch (action) {
            case AUTO:
                if (style == DrawerStyle.LIGHT) {
                    view.setMainResource(R.drawable.lamb_auto);
                } else {
                    view.setMainResource(R.drawable.sound_light_auto);
                }
                enableAutoView(false);
                enableCloseView(true);
                enableOpenView(true);
                break;
            case OPEN:
                if (style == DrawerStyle.LIGHT) {
                    view.setMainResource(R.drawable.lamb_on);
                } else {
                    view.setMainResource(R.drawable.sound_light_on);
                }
                enableOpenView(false);
                enableAutoView(true);
                enableCloseView(true);
                break;
            case CLOSE:
                if (style == DrawerStyle.LIGHT) {
                    view.setMainResource(R.drawable.lamb_off);
                } else {
                    view.setMainResource(R.drawable.sound_light_off);
                }
                enableCloseView(false);
                enableAutoView(true);
                enableOpenView(true);
                break;
            default:
                view.setMainResource(R.drawable.lamb_auto);
                break;
        }
    }

    /**
     * The show methods change visibility and are used for the constructor mask; the enable methods
     * change only clickability and are used per action.
     */
    public void showAutoView(boolean show) {
        view.setAutoViewVisible(show);
    }

    public void showCloseView(boolean show) {
        view.setCloseViewVisible(show);
    }

    public void showOpenView(boolean show) {
        view.setOpenViewVisible(show);
    }

    public void enableAutoView(boolean enable) {
        view.setAutoViewEnable(enable);
    }

    public void enableCloseView(boolean enable) {
        view.setCloseViewEnable(enable);
    }

    public void enableOpenView(boolean enable) {
        view.setOpenViewEnable(enable);
    }
}
