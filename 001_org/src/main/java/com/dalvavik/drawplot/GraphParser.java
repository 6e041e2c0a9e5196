/*
 * Parses a small tag-based graph description and replays it into a GraphBuilder, which then paints
 * the result. The tokenizer is configured so that tag punctuation comes back as single-character
 * tokens and everything else as words or quoted strings. Small readers check, read or peek one
 * token, using pushBack to undo a peek. readTag parses one tag and leaves its single name="value"
 * pair in fields, and a recursive-descent chain (graph, plot, data, annotation) calls the matching
 * builder method for each element. The static buildGraph is the entry point and finishes parsing
 * before drawing.
 */
package com.dalvavik.drawplot;

import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;

public class GraphParser
{
    private StreamTokenizer m_tokenizer;
    private GraphBuilder    m_builder  = new GraphBuilder ();
    private String          m_attributeName;
    private String          m_attributeValue;

    private GraphParser (Graphics graphics, InputStream in)
    {
        BufferedReader reader = new BufferedReader (new InputStreamReader (in));
        m_tokenizer = new StreamTokenizer (reader);
        m_tokenizer.slashSlashComments (false);
        m_tokenizer.slashStarComments (false);
        m_tokenizer.eolIsSignificant (false);
        // Clearing '-', '.' and the digits drops their number role, so the word range below makes
        // them word characters and numbers arrive as TT_WORD strings, never TT_NUMBER.
        m_tokenizer.ordinaryChar ('-');
        m_tokenizer.ordinaryChar ('.');
        m_tokenizer.ordinaryChars ('0', '9');
        m_tokenizer.ordinaryChars ('!', 255);
        m_tokenizer.wordChars ('!', 255);
        m_tokenizer.wordChars (9, 9);
        // Set after the word range so '/', '<', '>' and '=' split out again, e.g. <datum>5</datum>
        // gives '<', "datum", '>', "5", '<', '/', "datum", '>'.
        m_tokenizer.ordinaryChar ('/');
        m_tokenizer.ordinaryChar ('<');
        m_tokenizer.ordinaryChar ('>');
        m_tokenizer.ordinaryChar ('=');
        // A quoted value comes back with ttype '"' and the text between the quotes in sval.
        m_tokenizer.quoteChar ('"');
    }

    private void expectStringToken (String string) throws IOException
    {
        int nextValue = m_tokenizer.nextToken ();
        switch (nextValue)
        {
        case StreamTokenizer.TT_WORD:
            if (!m_tokenizer.sval.equals (string))
                throw new IOException ("File format: expecting \"" + string +
                                       "\" and found \"" + m_tokenizer.sval + "\"");
            break;

        case StreamTokenizer.TT_NUMBER:
            throw new IOException ("File format: expecting \"" + string +
                                   "\" and found number " + m_tokenizer.nval);

        case StreamTokenizer.TT_EOF:
            throw new IOException ("File format: expecting \"" + string + "\" and found EOF");

        default:
            // Single-character tokens come back as their character code, so a one-character
            // expected string matches by comparing that code; a quoted string also lands here,
            // with code '"'.
            if (string.length () == 1 && nextValue == string.charAt (0)) break;
            throw new IOException ("File format: expecting \"" + string +
                                   "\" and found \"" + (char) nextValue + "\"");
        }
    }

    private String readStringToken () throws IOException
    {
        int nextValue = m_tokenizer.nextToken ();
        switch (nextValue)
        {
        case StreamTokenizer.TT_WORD:
            return m_tokenizer.sval;

        case StreamTokenizer.TT_NUMBER:
            throw new IOException ("File format: expecting string token and fount and found number " +
                                   m_tokenizer.nval);

        case StreamTokenizer.TT_EOF:
            throw new IOException ("File format: expecting string token and found EOF");

        default:
            // Returns only the character, so a quoted string yields "\"" rather than its text.
            StringBuffer buffer = new StringBuffer ();
            buffer.append ((char) nextValue);
            return buffer.toString ();
        }
    }

    private boolean tryStringToken (String string) throws IOException
    {
        String token = readStringToken ();
        if (string.equals (token)) return true;
        // The unmatched token is pushed back so the next read sees it again; at end of input
        // readStringToken throws instead of this returning false.
        m_tokenizer.pushBack ();
        return false;
    }

    private boolean peekStringToken (String string) throws IOException
    {
        boolean result = string.equals (readStringToken ());
        m_tokenizer.pushBack ();
        return result;
    }

    private String readWord () throws IOException
    {
        int nextValue = m_tokenizer.nextToken ();
        switch (nextValue)
        {
        case StreamTokenizer.TT_EOF:
            throw new IOException ("File format: expecting string token and found EOF");

        case StreamTokenizer.TT_WORD:
        // Unlike readStringToken, quoted strings are accepted and returned without their quotes.
        case '"':
            return m_tokenizer.sval;

        case StreamTokenizer.TT_NUMBER:
            throw new IOException ("File format: expecting string token and fount and found number " +
                                   m_tokenizer.nval);

        default:
            throw new IOException ("File format: expecting word and found character: '" +
                                   (char) nextValue + "'");
        }
    }

    private String readWordOrEmpty () throws IOException
    {
        // An empty body, as in <attribute name="x"></attribute>, reads as "" because the next
        // token is the end tag's '<'.
        if (peekStringToken ("<")) return "";

        return readWord ();
    }

    private void expectStartTag (String name) throws IOException
    {
        expectStringToken ("<");
        expectStringToken (name);
        // Matches only a bare tag; a tag carrying an attribute fails at the '>' check.
        expectStringToken (">");
    }

    private void expectEndTag (String name) throws IOException
    {
        expectStringToken ("<");
        expectStringToken ("/");
        expectStringToken (name);
        expectStringToken (">");
    }

    // Reads a start or end tag and returns its name; a single name="value" pair is kept in the fields.
    private String readTag () throws IOException
    {
        expectStringToken ("<");

        // End tags carry no pair and leave both attribute fields as they were.
        if (tryStringToken ("/"))
        {
            String result = readWord ();
            expectStringToken (">");
            return result;
        }

        String tagName = readWord ();

        m_attributeName = null;

        if (tryStringToken (">")) return tagName;

        // E.g. <plot type="LG"> sets m_attributeName to "type" and m_attributeValue to "LG"; only
        // one pair is read, so a second pair fails at the '>' check.
        m_attributeName = readWord ();
        expectStringToken ("=");
        m_attributeValue = readWord ();
        expectStringToken (">");

        return tagName;
    }

    private void buildData () throws IOException
    {
        // readTag does not report whether a tag is a start or an end tag, so any tag named data
        // ends this loop.
        while (true)
        {
            String tagName = readTag ();
            if (tagName.equals ("data"))
            {
                return;
            }
            else if (tagName.equals ("datum"))
            {
                // The datum body is one word, e.g. <datum>12.5</datum> passes "12.5".
                String value = readWord ();
                expectEndTag ("datum");

                m_builder.setPlotDatum (value);
            }
            else
                throw new IOException ("File format: found unknown tag \"" +
                                       tagName + "\" on line " + m_tokenizer.lineno ());
        }
    }

    private void buildPlot (String plotType) throws IOException, Exception
    {
        m_builder.newPlot (plotType);
        while (true)
        {
            String tagName = readTag ();
            if (tagName.equals ("plot"))
            {
                return;
            }
            else if (tagName.equals ("attribute"))
            {
                // The tag's pair value becomes the builder's attribute name: <attribute
                // name="color">red</attribute> calls setPlotAttribute("color", "red"), and the key
                // "name" itself is not checked.
                String attributeName = m_attributeValue;
                String attributeValue = readWord ();
                expectEndTag ("attribute");

                m_builder.setPlotAttribute (attributeName, attributeValue);
            }
            else if (tagName.equals ("data"))
            {
                // Data is parsed inside the plot's loop, so its datum values go to the plot just
                // created by newPlot.
                buildData ();
            }
            else
                throw new IOException ("File format: found unknown tag \"" +
                                       tagName + "\" on line " + m_tokenizer.lineno ());
        }
    }

    private void buildAnnotation (int id) throws IOException
    {
        m_builder.newAnnotation (id);
        while (true)
        {
            String tagName = readTag ();
            if (tagName.equals ("annotation"))
            {
                return;
            }
            else if (tagName.equals ("attribute"))
            {
                String attributeName = m_attributeValue;
                // Only annotation attributes may have an empty body.
                String attributeValue = readWordOrEmpty ();
                expectEndTag ("attribute");

                m_builder.setAnnotationAttribute (attributeName, attributeValue);
            }
            else
                throw new IOException ("File format: found unknown tag \"" +
                                       tagName + "\" on line " + m_tokenizer.lineno ());

        }
    }


    private void buildGraph () throws IOException, Exception
    {
        m_builder.newGraph ();
        while (true)
        {
            String tagName = readTag ();
            if (tagName.equals ("graph"))
            {
                return;
            }
            else if (tagName.equals ("attribute"))
            {
                String attributeName = m_attributeValue;
                String attributeValue = readWord ();
                expectEndTag ("attribute");

                m_builder.setGraphAttribute (attributeName, attributeValue);
            }
            else if (tagName.equals ("plot"))
            {
                // The value from <plot type="LG"> supplies the plot type.
                buildPlot (m_attributeValue);
            }
            else if (tagName.equals ("annotation"))
            {
                // The pair value must be a decimal integer; otherwise parseInt's
                // NumberFormatException propagates as a general Exception.
                buildAnnotation (Integer.parseInt (m_attributeValue));
            }
            else
                throw new IOException ("File format: found unknown tag \"" +
                                       tagName + "\" on line " + m_tokenizer.lineno ());
        }
    }

    private void build () throws IOException, Exception
    {
        // The root must be exactly <graph> with no attribute; reading stops at the next tag named
        // graph, and nothing after it is read.
        expectStartTag ("graph");
        buildGraph ();
    }

    private void draw (Graphics graphics, int width, int height)
    {
        m_builder.draw (graphics, width, height);
    }

    static void buildGraph (Graphics graphics, int width, int height, InputStream in)
        throws IOException, Exception
    {
        GraphParser parser = new GraphParser (graphics, in);

        // Parsing runs to completion first, so a format error throws before anything is painted.
        parser.build ();
        parser.draw (graphics, width, height);
    }
}
