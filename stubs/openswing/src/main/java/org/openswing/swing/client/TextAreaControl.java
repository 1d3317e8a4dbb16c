/*
 * Stand-in for OpenSwing (not served by any registry): written from how this program calls it.
 */
package org.openswing.swing.client;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** Multi-line text input; leaving it commits the change. */
public class TextAreaControl extends TextComponentControl {

    private int maxCharacters = Integer.MAX_VALUE;

    public TextAreaControl() {
        this(new JTextArea(3, 20));
    }

    private TextAreaControl(JTextArea area) {
        super(area, new JScrollPane(area));
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        ((AbstractDocument) area.getDocument()).setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String s, AttributeSet a)
                    throws BadLocationException {
                replace(fb, offset, 0, s, a);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a)
                    throws BadLocationException {
                int room = maxCharacters - (fb.getDocument().getLength() - length);
                if (s != null && s.length() > room) {
                    s = s.substring(0, Math.max(room, 0));
                }
                fb.replace(offset, length, s, a);
            }
        });
    }

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    @Override
    String format(Object value) {
        return value.toString();
    }

    @Override
    Object parse(String text) {
        return getText();
    }
}
