/*
 * Paints and sizes an ImageButton and turns mouse events into its state changes. setState binds
 * the button as the model, which every other method reads, so it must be called before sizing,
 * painting or mouse handling. Entering and leaving switch between the over and normal images, and
 * a press shows the down image. A release fires the button's action if the button is still
 * pressed, then picks the over or normal image by where the pointer is. Sounds play only when the
 * model has them.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class ImageButtonUI extends DcTextLabel {
    public ImageButton model;

    /**
     * The same widget is stored both as the label's state and as the model, so it must be an
     * ImageButton or the casts throw.
     */
    public void setState(Widget state) {
        super.state = (LabelItem) state;
        model = (ImageButton) state;
    }

    /**
     * Without a normal image, the label's own size is kept. When image size is in force, the width
     * is the larger of imageWidth and the given width, provided a name is set; otherwise the fixed
     * width2 and height are used. For example, imageWidth 40 with a label width of 60 gives 60.
     */
    public Dimension computeSize(Dimension size) {
        int width = 0;
        int height = 0;
        if (model.normalImage == null) {
            return size;
        } else {
            if (model.useImageSize || model.width2 < 0) {
                if (!model.imageName.equals("")) {
                    width = model.imageWidth;
                    if (width < size.width) {
                        width = size.width;
                    }
                } else {
                    width = size.width;
                }
            } else {
                width = model.width2;
            }

            if (model.useImageSize || model.height < 0) {
                if (model.imageHeight >= 0) {
                    height = model.imageHeight;
                } else {
                    height = size.height;
                }
            } else {
                height = model.height;
            }

            return new Dimension(width, height);
        }
    }

    public Dimension getMinimumSize() {
        return computeSize(super.getMinimumSize());
    }

    public Dimension getPreferredSize() {
        return computeSize(super.getPreferredSize());
    }

    /**
     * With drawValue set, the label text is painted over the image at the origin. Without it, the
     * image alone is centred when the component is wider: width 100 and imageWidth 60 draw at x
     * 20. With no current image, the label paints normally.
     */
    public void paint(Graphics g) {
        setHighlighted(model.currentImage != null && model.drawValue);
        if (isVisible() && model.currentImage != null) {
            if (model.drawValue) {
                g.drawImage(model.currentImage, 0, 0, null);
                super.paint(g);
            } else if (getSize().width > model.imageWidth) {
                g.drawImage(model.currentImage, (getSize().width - model.imageWidth) / 2, 0, null);
            } else {
                g.drawImage(model.currentImage, 0, 0, null);
            }

        } else {
            super.paint(g);
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
        if (isEnabled()) {
            ImageButton.setStateOf(model, 3);
            if (model.overSound != null) {
                // The over sound loops until mouseExited stops it on an enabled component.
                model.overSound.loop();
            }

            model.setOver(true);
        }

    }

    public void mouseExited(MouseEvent event) {
        if (isEnabled()) {
            ImageButton.setStateOf(model, 0);
            if (model.overSound != null) {
                model.overSound.stop();
            }

            model.setOver(false);
        }

    }

    public void mousePressed(MouseEvent event) {
        if (isEnabled()) {
            model.setPressed(true);
            model.setOver(false);
            // setStateOf returns false when the visible image does not change, so the repaint is
            // requested here instead.
            if (!(ImageButton.setStateOf(model, 2))) {
                repaint();
            }

            if (model.downSound != null) {
                model.downSound.play();
            }
        }

    }

    public void mouseReleased(MouseEvent event) {
        if (isEnabled()) {
            int x = event.getX();
            int y = event.getY();
            Dimension size = getSize();
            // Edges count as on the button, so both 0 and the full width are inside.
            boolean isOnButton = x >= 0 && x <= size.width && y >= 0 && y <= size.height;
            // The action fires whenever the model is still pressed, wherever the release happens.
            // pressed is cleared just before it fires.
            if (model.isPressed()) {
                model.setPressed(false);
                repaint(DropletApp.getPollInterval());
                model.fireAction();
            }

            if (isOnButton) {
                ImageButton.setStateOf(model, 3);
                model.setOver(true);
            } else {
                ImageButton.setStateOf(model, 0);
                model.setOver(false);
            }

            if (model.upSound != null) {
                model.upSound.play();
            }
        }

    }

    public void mouseDragged(MouseEvent event) {
        if (isEnabled()) {
            int x = event.getX();
            int y = event.getY();
            Dimension size = getSize();
            // Dragging outside shows the normal image but keeps pressed set. Dragging back in
            // shows the down image and sets pressed if it was clear.
            boolean isWithinBounds = x >= 0 && x <= size.width && y >= 0 && y <= size.height;
            if (!isWithinBounds) {
                if (model.isPressed()) {
                    if (!ImageButton.setStateOf(model, 0)) {
                        repaint();
                    }
                }

                model.setOver(true);
            } else if (!model.isPressed()) {
                if (!ImageButton.setStateOf(model, 2)) {
                    repaint();
                }

                model.setPressed(true);
            }
        }

    }

    public void mouseMoved(MouseEvent event) {
    }
}
