package org.renmefen.tg.live;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;
import java.util.Hashtable;

/**
 * class for making customizable hints
 */
public class HintSettings {
    /**
     * Margins are in pixels, between the hint text and its rectangle border.
     */
    private int horMargin = 2;                  // pixel margin between text and rectangle border
    private int vertMargin = 1;
    private int arrowWidth = 6;                 // width of the arrow
    private int fall = 6;                       // height of the arrow ?

    private Color borderColor = Color.black;    // color of rectangle border
    private String template = "Hint Text";      // hint template
    private Color fontColor = Color.black;      // font color
    private Color bgColor = new Color(0xFFFFCC);         // background color
    private Font font = Font.decode("serif");    // hint font

    /**
     * When false, the hint is not shown.
     */
    private boolean visible = true;             // hint will shown only if visible is true;
    /**
     * A point counts as near enough to show its hint when it lies within this many pixels.
     */
    private int hintVisRadius = 15;             // radius of 'near' point

    /**
     * Maps an Integer index to a Format used for one value in the hint text; an index with no
     * entry yields null from getFormat.
     */
    private Hashtable formats = new Hashtable(); // contains some Format objects to format values in the text


    public void setHorMargin(int horMargin) {
        this.horMargin = horMargin;
    }

    public int getHorMargin() {
        return horMargin;
    }

    public void setVertMargin(int vertMargin) {
        this.vertMargin = vertMargin;
    }

    public int getVertMargin() {
        return vertMargin;
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public void setFall(int fall) {
        this.fall = fall;
    }

    public int getFall() {
        return fall;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTemplate() {
        return template;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    public Color getBgColor() {
        return bgColor;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setHintVisRadius(int hintVisRadius) {
        this.hintVisRadius = hintVisRadius;
    }

    public int getHintVisRadius() {
        return hintVisRadius;
    }

    public Format getFormat(int index) {
        // The int is boxed to match the keys stored by setFormat, because Hashtable compares keys
        // with equals.
        return (Format) formats.get(new Integer(index));
    }

    public void setFormat(int index, Format format) {
        // A later call with the same index replaces the earlier Format.
        formats.put(new Integer(index), format);
    }

}
