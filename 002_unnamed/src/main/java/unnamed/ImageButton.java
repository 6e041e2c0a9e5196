/*
 * Drives an image-based button whose look comes from skin images and sounds named after imageName,
 * with the suffixes "Over", "Down", "Disabled" and "Up". applyAttribute sets the name, sizing and
 * press offsets. loadImageSet fetches the image variants, and setState picks the image for a
 * state, falling back to the normal image, then starts an ImageTracker to prepare it and repaints
 * the ImageButtonUI view. The view's mouse handlers reach setState through setStateOf and call
 * fireAction, which deselects the form's current item and sends a click for this key through the
 * CommandSink.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.applet.AudioClip;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class ImageButton extends LabelItem implements ImageObserver {
    public Image normalImage;

    public Image overImage;

    public Image downImage;

    public Image disabledImage;

    public Image currentImage;

    public String imageName;

    /**
     * The value 1 marks a size that is not yet known. prepareImage replaces only fields still at
     * 1, and a reading of -1 from the image leaves them at 1.
     */
    public int imageWidth = 1;

    public int imageHeight = 1;

    public AudioClip overSound;

    public AudioClip downSound;

    public AudioClip upSound;

    public boolean drawValue = false;

    /**
     * Reported as extra size by getExtraWidth and getExtraHeight, but only while the button is
     * pressed.
     */
    public int downOffX;

    public int downOffY;

    public boolean useImageSize = true;

    /**
     * A fixed size that ImageButtonUI.computeSize uses only when useImageSize is false and the
     * value is zero or more; -1 means unset.
     */
    public int width2 = -1;

    public int height = -1;

    public DcDropletClient client;

    // 0 normal, 1 disabled, 2 down, 3 over
    public int state = -1;

    /**
     * When set, setState recomputes the image even if the requested state equals the current one.
     * refresh and the imagename attribute set it.
     */
    public boolean dirty = false;

    public CommandSink callback;

    public ImageButtonUI view;

    /**
     * Prepares currentImage. setState cancels it before starting a new one for the next image.
     */
    public ImageTracker tracker;

    public ImageButton(GlobalRegistry contextBase, String key, String imageName, DcDropletClient client, CommandSink widgetBase) {
        super(contextBase, "Image", new ImageButtonUI(), key, "", "CENTER", widgetBase);
        view = (ImageButtonUI) getComponent2();
        this.client = client;
        this.imageName = imageName;
        callback = widgetBase;
        setFocusable(false);
    }

    /**
     * Loads only the normal image, retrying for its size through prepareImage, then the three
     * sounds. The other variants come later from loadImageSet when refresh runs.
     */
    public void loadImages() {
        if (!imageName.equals("")) {
            normalImage = client.loadSkinImage(imageName);
            normalImage = prepareImage(normalImage);
        }

        loadSounds();
    }

    /**
     * Setting dirty first forces setState(0) to reselect the image. loadImageSet(false) then
     * fetches only the variants that are still null.
     */
    public void refresh() {
        dirty = true;
        setState(0);
        loadImageSet(false);
    }

    public void fireAction() {
        getForm().deselectCurrent();
        callback.click(getKey(), isEncrypted());
    }

    /**
     * With reload true, every variant is fetched again; with false, only those still null. The
     * size fields take the normal image's width and height only when they are known, that is, not
     * -1. A missing variant calls setState with that variant's state, and setState then resolves
     * it to the normal image.
     */
    private void loadImageSet(boolean reload) {
        if (!imageName.equals("")) {
            if (reload || normalImage == null) {
                normalImage = client.loadSkinImage(imageName);
                normalImage = UtilityEvent.validateImage(normalImage);
                if (normalImage != null) {
                    int width = normalImage.getWidth(null);
                    if (width != -1) {
                        imageWidth = width;
                    }

                    int height = normalImage.getHeight(null);
                    if (height != -1) {
                        imageHeight = height;
                    }
                }
            }

            if (reload || overImage == null) {
                overImage = client.loadSkinImage(new StringBuffer().append(imageName).append("Over").toString());
                overImage = UtilityEvent.validateImage(overImage);
                if (overImage == null) {
                    setState(3);
                }
            }

            if (reload || downImage == null) {
                downImage = client.loadSkinImage(new StringBuffer().append(imageName).append("Down").toString());
                downImage = UtilityEvent.validateImage(downImage);
                if (downImage == null) {
                    setState(2);
                }
            }

            if (reload || disabledImage == null) {
                disabledImage = client.loadSkinImage(new StringBuffer().append(imageName).append("Disabled").toString());
                disabledImage = UtilityEvent.validateImage(disabledImage);
                if (disabledImage == null) {
                    setState(1);
                }
            }

        }
    }

    private void loadSounds() {
        if (!imageName.equals("")) {
            overSound = client.loadAudioClip(new StringBuffer().append(imageName).append("Over").toString());
            downSound = client.loadAudioClip(new StringBuffer().append(imageName).append("Down").toString());
            upSound = client.loadAudioClip(new StringBuffer().append(imageName).append("Up").toString());
        }

    }

    /**
     * For example, with downOffX 2 this returns 2 while pressed and 0 otherwise.
     */
    public int getExtraWidth() {
        return isPressed() ? downOffX : 0;
    }

    public int getExtraHeight() {
        return isPressed() ? downOffY : 0;
    }

    /**
     * The numeric keys use Integer.parseInt, so a non-number throws NumberFormatException to the
     * caller. "imagename" refetches every variant, then reselects the image for the current state
     * through the dirty flag; while state is still -1, setState does nothing. "enabled" switches
     * between states 0 and 1 and returns false.
     */
    public boolean applyAttribute(String key, String value) {
        if (key.equals("imagename")) {
            imageName = value;
            loadImageSet(true);
            dirty = true;
            setState(state);
            return true;
        } else if (key.equals("enabled")) {
            if (value.equals("1")) {
                setState(0);
            } else {
                setState(1);
            }

            return false;
        } else if (key.equals("drawValue")) {
            drawValue = value.equals("1");
            return true;
        } else if (key.equals("downOffX")) {
            downOffX = Integer.parseInt(value);
            return true;
        } else if (key.equals("downOffY")) {
            downOffY = Integer.parseInt(value);
            return true;
        } else if (key.equals("w")) {
            width2 = Integer.parseInt(value);
            return true;
        } else if (key.equals("h")) {
            height = Integer.parseInt(value);
            return true;
        } else if (key.equals("useimgsz")) {
            useImageSize = value.equals("1");
            return true;
        } else {
            return super.applyAttribute(key, value);
        }
    }

    /**
     * Returns false when the state is -1, when it is unchanged and not dirty, or when the chosen
     * image is already shown; in that last case this.state is left unchanged. States 1 to 3 fall
     * back to normalImage when their own variant is null. For example, a press with no down image
     * and the normal image already showing returns false, so the view repaints by itself.
     */
    private boolean setState(int state) {
        if (state == -1) {
            return false;
        } else if (state == this.state && !dirty) {
            return false;
        } else {
            Image image = null;
            if (state == 0) {
                if (normalImage != null) {
                    image = normalImage;
                }

            } else if (state == 1) {
                if (disabledImage != null) {
                    image = disabledImage;
                } else if (normalImage != null) {
                    image = normalImage;
                }

            } else if (state == 2) {
                if (downImage != null) {
                    image = downImage;
                } else if (normalImage != null) {
                    image = normalImage;
                }

            } else if (state == 3) {
                if (overImage != null) {
                    image = overImage;
                } else if (normalImage != null) {
                    image = normalImage;
                }

            }

            if (currentImage == image) {
                return false;
            } else {
                if (currentImage != null) {
                    view.checkImage(currentImage, null);
                }

                if (tracker != null) {
                    tracker.cancel();
                    tracker = null;
                }

                currentImage = image;
                tracker = new ImageTracker(getContext().getAppMain(), view, currentImage);
                tracker.startPreparing();
                this.state = state;
                // Asks for a repaint within the poll interval instead of painting immediately.
                view.repaint(DropletApp.getPollInterval());
                return true;
            }
        }
    }

    /**
     * A static entry that lets ImageButtonUI reach the private setState.
     */
    public static boolean setStateOf(ImageButton button, int state) {
        return button.setState(state);
    }

    /**
     * Returning false tells AWT that this observer wants no further updates for the image.
     */
    public boolean imageUpdate(Image image, int flags, int x, int y, int width, int height) {
        return false;
    }

    // Retries a few times until the image reports its size
    public Image prepareImage(Image image) {
        if (image != null) {
            // Makes up to five passes. A pass whose height or width still reads -1 resets that
            // field to 1 and tries again; otherwise the loop ends, invalidating the view if a size
            // was learned. Fields already set to a value other than 1 are kept.
            int attempts = 5;

            while (attempts-- > 0) {
                image = UtilityEvent.validateImage(image);
                if (image == null) {
                    break;
                }

                boolean changed = false;
                if (imageHeight == 1) {
                    imageHeight = image.getHeight(null);
                    if (imageHeight == -1) {
                        imageHeight = 1;
                        continue;
                    }

                    changed = true;
                }

                if (imageWidth == 1) {
                    imageWidth = image.getWidth(null);
                    if (imageWidth == -1) {
                        imageWidth = 1;
                        continue;
                    }

                    changed = true;
                }

                if (changed) {
                    view.invalidate();
                }
                break;
            }
        }

        return image;
    }

    /**
     * Returns a message only when a name is set but the normal image failed to load. For example,
     * imagedir "img" and name "ok" give "Unable to fetch image from img/ok.gif.".
     */
    public String getErrorMessage() {
        if (normalImage == null && !imageName.equals("")) {
            String path = new StringBuffer().append((client.getHost()).getParam("imagedir")).append("/").append(imageName).toString();
            return new StringBuffer().append("Unable to fetch image from ").append(path).append(".gif.").toString();
        } else {
            return null;
        }
    }

    /**
     * Fires the action when the component is enabled, and returns true in every case.
     */
    public boolean canAccept(Widget widget) {
        if (getComponent2().isEnabled()) {
            fireAction();
        }

        return true;
    }
}
