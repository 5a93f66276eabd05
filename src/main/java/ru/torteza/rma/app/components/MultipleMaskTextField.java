/*
 * Keeps two texts in step: the raw characters typed, held in the supplied document, and a masked
 * display in the field itself, where each '*' in a mask is a slot for one raw character. With an
 * empty default mask the field edits the supplied document directly. Otherwise the inner listener
 * maps each display edit to raw positions and applies it to the raw document. It then picks a mask
 * by matching the raw text against the regex rules, and on a later event-loop pass rebuilds the
 * display through a mask formatter and places the caret.
 */
package ru.torteza.rma.app.components;

import java.text.ParseException;
import java.util.Map;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MaskFormatter;

import ru.torteza.input.model.field.text.Formatter;
import ru.torteza.input.model.field.text.RegexFormatter;

public class MultipleMaskTextField extends JTextField {

    /**
     * Raw-text document; getText returns its contents and the regex rules are matched against it.
     */
    private Document doc;
    /**
     * Mask now shown; each '*' is one raw-character slot and every other character is a literal.
     */
    private String curMask = "";
    /**
     * Scratch formatted field rebuilt by switchMask for each mask; only its formatted text is
     * used.
     */
    private JFormattedTextField ftf;

    /**
     * Subtracted from slot counts when display offsets are mapped to raw indexes; set to "" when
     * null is passed.
     */
    private String prefix;
    private String defMask;
    /**
     * Maps a regex over the whole raw text to the mask used when it matches; may be null.
     */
    private Map<String, String> rules;

    public MultipleMaskTextField(Document doc, String prefix, Formatter formatter) {
        this.doc = doc;
        this.prefix = prefix;
        if (this.prefix == null) {
            this.prefix = "";
        }
        if (formatter instanceof RegexFormatter){
            RegexFormatter rf = (RegexFormatter) formatter;
            if (rf.getDefaultMask() != null) {
                defMask = rf.getDefaultMask();
            } else {
                defMask = "";
            }
            rules = rf.getMasks();
        } else {
            defMask = "";
        }

        // With no mask the field shares the raw document, so edits need no translation and the
        // listener returns at once.
        if (defMask.length() == 0) {
            setDocument(doc);
        }
        getDocument().addDocumentListener(new MMFListener());

        // Runs the listener through an insert and a remove so that, when a mask is set, switchMask
        // has chosen one and built its formatter before the first user edit.
        setText(" ");
        setText("");
    }

    /**
     * Same set-up as the other constructor, but the default mask and rules are given directly
     * rather than read from a RegexFormatter.
     */
    public MultipleMaskTextField(Document doc, String prefix, String defMask, Map<String, String> rules) {
        this.doc = doc;
        this.prefix = prefix;
        if (this.prefix == null) {
            this.prefix = "";
        }
        this.defMask = defMask;
        if (this.defMask == null) {
            this.defMask = "";
        }
        curMask = defMask;
        if (this.defMask.length() == 0) {
            setDocument(doc);
        }
        this.rules = rules;
        getDocument().addDocumentListener(new MMFListener());

        setText(" ");
        setText("");
    }

    private class MMFListener implements DocumentListener {

        /**
         * Off while the deferred rewrite replaces the display text, so that rewrite is not taken
         * as user input.
         */
        private boolean listenerActiv = true;

        @Override
        public void insertUpdate(final DocumentEvent e) {
            if (!listenerActiv) {
                return;
            }
            if (defMask.length() == 0) {
                return;
            }
            int inPos = 0;
            if (e.getLength() != 0) {
                try {
                    // Maps the display offset to a raw index: with mask "(***)***" and offset 5
                    // there are 3 slots before it, so the text goes in after the third raw
                    // character; the index is then clamped to the raw length.
                    inPos = getPosInDoc(e.getOffset()) - prefix.length();
                    inPos = inPos < 0 ? 0 : inPos;
                    inPos = (inPos > doc.getText(0, doc.getLength()).length()) ? doc.getText(0, doc.getLength()).length() : inPos;
                    doc.insertString(inPos, e.getDocument().getText(
                            e.getOffset(), e.getLength()), null);
                } catch (BadLocationException e1) {
                }
            }
            inPos += prefix.length();

            // The mask is chosen only after the raw text has changed, since the rules match
            // against it.
            switchMask();
            final DocumentEvent evt = e;
            int tmpCarPos = 0;
            try {
                // Caret target is the slot after the last inserted raw character, clamped to the
                // raw text's last index.
                tmpCarPos = getCarPosNewMask((inPos + e.getLength() - 1 >= doc.getText(0, doc.getLength()).length()) ? doc.getText(0, doc.getLength()).length() - 1 : inPos + e.getLength() - 1);
            } catch (BadLocationException e1) {
            }
            final int carPos = tmpCarPos;
            // Swing forbids changing a document inside its own listener, so the display is rebuilt
            // on a later event-loop pass.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        listenerActiv = false;
                        evt.getDocument().remove(0, evt.getDocument().getLength());
                        // Mask literals before the first slot go ahead of the raw text, and ftf's
                        // MaskFormatter lays the result out for display.
                        String val = getValueToInsert(curMask, doc.getText(0, doc.getLength()));
                        ftf.setText(val);
                        evt.getDocument().insertString(0, ftf.getText(), null);
                        listenerActiv = true;
                        setCaretPosition(carPos);
                    } catch (Exception e) {
                    }
                }
            });

        }

        public void removeUpdate(final DocumentEvent e) {
            if (!listenerActiv) {
                return;
            }

            if (defMask.length() == 0) {
                return;
            }
            int offset = e.getOffset();
            int remIndex = 0;
            int from = getPosInDoc(e.getOffset()) - prefix.length();
            int to = getPosInDoc(e.getOffset() + e.getLength()) - prefix.length();
            // A one-character delete covering no slot hit a literal, so the raw character before
            // it goes instead: mask "(***)***", raw "123456", deleting ")" gives from = to = 3, so
            // from becomes 2 and "3" is removed.
            if (e.getLength() == 1 && from == to) {
                from--;
            }
            from = from < 0 ? 0 : from;
            to = to < 0 ? 0 : to;
            try {
                doc.remove(from, to - from);
            } catch (BadLocationException e1) {
            }
            from += prefix.length();

            switchMask();
            final DocumentEvent evt = e;
            // Caret goes to the slot after the raw character now just before the deletion point.
            final int carPos = getCarPosNewMask(from - 1);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try {
                        listenerActiv = false;
                        evt.getDocument().remove(0, evt.getDocument().getLength());
                        String val = getValueToInsert(curMask, doc.getText(0, doc.getLength()));
                        ftf.setText(val);
                        evt.getDocument().insertString(0, ftf.getText(), null);
                        listenerActiv = true;
                        setCaretPosition(carPos);
                    } catch (Exception e) {
                    }
                }
            });

        }

        public void changedUpdate(DocumentEvent e) {
        }

        /**
         * Returns the display index of the slot after raw index remIndex: mask "(***)***" and
         * remIndex 1 count up to the second slot and return 3; -1 gives the first slot, and an
         * index past the slots gives the mask length.
         */
        private int getCarPosNewMask(int remIndex) {
            int sum = -1;
            for (int i = 0; i < curMask.length(); i++) {
                if (sum == remIndex) {
                    for (int j = i; j < curMask.length(); j++) {
                        if (curMask.charAt(j) == '*') {
                            return j;
                        }
                    }
                    return curMask.length();
                } else if (curMask.charAt(i) == '*') {
                    sum++;
                }
            }
            return curMask.length();
        }

        /**
         * Counts the slots before a display offset, which equals the raw characters shown before
         * it.
         */
        private int getPosInDoc(int offset) {
            int sum = 0;
            for (int i = 0; i < offset && i < curMask.length(); i++) {
                if (curMask.charAt(i) == '*') {
                    sum++;
                }
            }
            return sum;
        }

        /**
         * The first rule, in the map's iteration order, whose regex matches the whole raw text
         * wins and has its mask quoted; no match or an unparsable rule mask falls back to the
         * default mask, used unquoted.
         */
        private void switchMask() {
            if (rules != null) {
                for (String regex : rules.keySet()) {
                    if (getText().matches(regex)) {
                        curMask = rules.get(regex);
                        try {
                            ftf = new JFormattedTextField(new MaskFormatter(toMaskFormatterMask(curMask)));
                        } catch (ParseException ex) {
                            break;
                        }
                        return;
                    }
                }
            }
            curMask = defMask;
            try {
                ftf = new JFormattedTextField(new MaskFormatter(curMask));
            } catch (ParseException x) {
            }
        }

        /**
         * Puts an apostrophe before #, U, L, A, ? and H so MaskFormatter shows them as literals
         * while '*' stays its any-character placeholder, e.g. "A-***" becomes "'A-***".
         */
        private String toMaskFormatterMask(String mask) {
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<mask.length(); i++) {
                if (mask.charAt(i) == '#' || mask.charAt(i) == 'U' || mask.charAt(i) == 'L' ||
                        mask.charAt(i) == 'A' || mask.charAt(i) == '?' || mask.charAt(i) == 'H') {
                    sb.append('\'');
                    sb.append(mask.charAt(i));
                } else {
                    sb.append(mask.charAt(i));
                }
            }
            return sb.toString();
        }
    }

    @Override
    public void setText(String t) {
        try {
            // The raw document is cleared first; text is copied into it only with no mask, since
            // otherwise super.setText fires the listener, which adds the characters itself.
            doc.remove(0, doc.getLength());
            if (defMask.length() == 0) {
                doc.insertString(0, t, null);
            }
            super.setText(t);
        } catch (BadLocationException e1) {
        }
    }

    @Override
    public String getText() {
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException ex) {
            return "";
        }
    }

    /**
     * Display text with mask literals included, outer spaces trimmed.
     */
    public String getTextTitle() {
        return super.getText().trim();
    }

    /**
     * A null mask or one with no slot returns the text unchanged; mask "+7(***)" and text "12"
     * give "+7(12".
     */
    private String getValueToInsert(String curMask, String text) {
        if (curMask == null) {
            return text;
        }
        int ind = curMask.indexOf('*');
        if (ind != -1) {
            return curMask.substring(0, ind) + text;
        }
        return text;
    }

}
