/*
 * A widget showing styled, appendable text in a scrolling hyperlink view inside a grid-bag panel.
 * Content is driven entirely by attributes: append adds text in the current font and colour, clear
 * empties the view, and others set selection, scrolling and colours. Link clicks open URLs through
 * the client, and copying hands the selected text to the client's host.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.datatransfer.Clipboard;
import java.net.MalformedURLException;
import java.net.URL;

public class RichTextItem extends Widget {


    public RichTextItem(GlobalRegistry clientcontext, String key, DcDropletClient client, CommandSink dispatcher) {
        super(clientcontext, dispatcher, "RichText", key);
        panel = new RichTextPanel(this);
        this.client = client;
        panel.setLayout(new GridBagLayout());
        buildLayout();
        setFocusable(false);
    }

    /**
     * Clears the panel and places a new white text view, wrapped in a scroll panel, in the single
     * grid cell, filling it in both directions.
     */
    private void buildLayout() {
        panel.removeAll();
        textArea = new HyperlinkTextView(false, this);
        textArea.setBackground(Color.white);

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 100;
        gbc.weighty = 100;
        gbc.gridx = 0;
        gbc.gridy = 0;

        Component textcomp = new ScrollPanel(textArea);

        panel.add(textcomp, gbc);

        textArea.setCopyListener(client.getHost());
    }

    private void appendText(String s) {
        // tabs are expanded to five spaces
        StringBuffer buf = new StringBuffer(s);
        // For "a\tb" the tab at index 1 turns into a space, four more spaces are inserted before
        // it, giving "a" plus five spaces plus "b", and i skips past the inserted run.
        for (int i = 0; i < buf.length(); i++) {
            if (buf.charAt(i) == '\t') {
                buf.setCharAt(i, ' ');
                buf.insert(i, "    ");
                i += 4;
            }
        }

        // Font and colour are captured on each append, so later textfont or textrgb changes affect
        // only text appended afterwards.
        TextStyle style = new TextStyle(textFont, textColor);
        textArea.append(buf.toString(), style);
    }

    public Component getComponent2() {
        return panel;
    }

    public String getCurrentValue() {
        return textArea.getText();
    }

    public void setCurrentValue(String s) {
    }

    public void activate() {
    }

    /**
     * Each recognised attribute returns true even when its value cannot be used; unrecognised ones
     * go to the base class.
     */
    public boolean applyAttribute(String s, String s1) {
        if (s.equals("textfont")) {
            Font f = ComponentAttributes.parseFont(s1);
            if (f != null) {
                textFont = f;
            }
            return true;
        }
        if (s.equals("textrgb")) {
            Color c = parseColor(s1);
            if (c != null) {
                textColor = c;
            }
            return true;
        }
        if (s.equals("append")) {
            appendText(s1);
            return true;
        }
        if (s.equals("autoscroll")) {
            // Only the first character counts: '1' enables automatic layout, '0' disables it, and
            // anything else leaves it unchanged.
            char c0 = s1.charAt(0);
            if (c0 == '1') {
                textArea.setAutoLayout(true);
            } else if (c0 == '0') {
                textArea.setAutoLayout(false);
            }
            return true;
        }
        if (s.equals("bgrgb") || s.equals("bc")) {
            Color c = parseColor(s1);
            if (c != null) {
                textArea.setBackground(c);
            }
            return true;
        }
        if (s.equals("clear")) {
            textArea.clear();
            return true;
        }
        if (s.equals("seltxt")) {
            // The value must be "start,end", for example "3,8"; a different count or a non-numeric
            // part is silently ignored.
            String[] args = StringUtil.split(s1, ',');
            if (args.length == 2) {
                try {
                    textArea.select(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                } catch (NumberFormatException e) {
                }
            }
            return true;
        }
        if (s.equals("selatxt")) {
            textArea.selectAll();
            return true;
        }
        if (s.equals("showbar")) {
        	// Mode 0 is auto, 1 is always and 2 is never; an unrecognised value falls back to 0.
        	int model = 0;
        	if(s1.equals("auto")) {
        		model = 0;
        	} else if(s1.equals("always")) {
        		model = 1;
        	} else if(s1.equals("never")) {
        		model = 2;
        	}
        	
        	textArea.getViewListener().setScrollMode(model);
        	return true;
        }
        if (s.equals("autofmt")) {
        	textArea.setAutoFormat(s1.equals("1"));
        	return true;
        }
        return super.applyAttribute(s, s1);
    }

    /**
     * Parses "r,g,b" such as "255,0,0" into red; null, empty or "null" gives null, and a parse
     * failure, a missing part or a component outside 0 to 255 is logged and also gives null.
     */
    private Color parseColor(String value) {
        try {
            if (value != null && !value.equals("") && !value.equals("null")) {
                String val[] = StringUtil.split(value, ',');
                int k = Integer.parseInt(val[0]);
                int l = Integer.parseInt(val[1]);
                int i1 = Integer.parseInt(val[2]);
                return new Color(k, l, i1);
            } else {
                return null;
            }
        } catch (Exception ex) {
            System.out.println("RichText was unable to parse color protocol (" + value + "), error:  " + ex);
            return null;
        }
    }

    /**
     * A malformed URL is ignored; otherwise the client is asked to show it with target "_blank".
     */
    public void openUrl(String url) {
        URL u = null;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return;
        }

        client.showUrl(u, "_blank");
    }

    /**
     * The clipboard argument is not consulted; copying is possible exactly when some text is
     * selected.
     */
    public boolean canCopy(Clipboard cb) {
        String s = textArea.getSelectedText();
        if(s == null || s.equals("")) {
            return false;
        } else {
              return true;
         }
        
    }


    public void copy(Clipboard cb) {
        String s = textArea.getSelectedText();
        if(s != null && !s.equals("")) {
            client.getHost().copyToClipboard(cb, s);
        }
    }


    public RichTextPanel panel;
    public Color textColor = Color.black;
    public Font textFont = FontFactory.getFont("Dialog", Font.PLAIN, 10);
    public DcDropletClient client;
    public HyperlinkTextView textArea;
}
