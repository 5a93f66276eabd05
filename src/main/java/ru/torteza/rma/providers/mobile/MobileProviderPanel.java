/*
 * Builds the mobile payment form: a phone-number field with operator and region labels above a
 * SumPanel, whose card area is refilled with one labelled input per TextField description. The
 * constructor completes the generated GroupLayout by inserting numberField and makes Enter a
 * forward focus key. showCardFields clears the card area and the controls list, lays out rows with
 * TableLayout, and stores each created input in controls with its model under the "field" client
 * property. getData later reads those inputs back in the same order, while LocalFocusListener uses
 * the SumPanel help area to show the focused field's help.
 */
package ru.torteza.rma.providers.mobile;

import info.clearthought.layout.TableLayout;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.input.model.field.Field;
import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.field.text.KeyboardType;
import ru.torteza.input.model.field.text.TextField;
import ru.torteza.rma.Environment;
import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.components.JScrollPopupMenu;
import ru.torteza.rma.app.components.MultipleMaskTextField;
import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.app.docs.LetterNumberDocument;
import ru.torteza.rma.providers.panels.SumPanel;
import ru.torteza.rma.providers.universal.general.ControlData;
import ru.torteza.rma.utils.MessageUtils;

public class MobileProviderPanel extends JPanel {
    private SumPanel sumPanel;
    private JPanel cardPanel;

    private Logger logger;
    /**
     * One shared listener instance is attached to every card input, so all of them drive the same
     * SumPanel help area.
     */
    private LocalFocusListener focusListener;

    /**
     * Copied from SumPanel's own income label and field in the constructor, so generated card rows
     * match the fixed part of the form.
     */
    private Font defaultLabelFont;
    private Font defaultFieldFont;

    /**
     * Inputs created by the last showCardFields call, in creation order; getData walks this list,
     * and showCardFields clears it before rebuilding.
     */
    private List<JComponent> controls;

    private MultipleMaskTextField numberField;

    public MobileProviderPanel() {
        // initComponents must run first: it creates the labels and contentPanel and installs the
        // GroupLayout that is cast and rebuilt below.
        initComponents();
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(MobileProviderPanel.class);

        // Digit-only field whose length comes from the mobile_len property (10 when unset) and
        // whose mask comes from mobile_mask.
        numberField = new MultipleMaskTextField(new DigitalNumberDocument(Environment.getInstance().getIntProperty("mobile_len",10)), null, Environment.getInstance().getProperty("mobile_mask"), null);
        numberField.setToolTipText(resourceMap.getString("numberField.toolTipText")); // NOI18N

        // The generated layout has no numberField, so both groups are replaced here with copies
        // that put numberField beside numberLabel on the same baseline.
        GroupLayout layout = (GroupLayout) getLayout();
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(regionLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(operatorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(numberLabel, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(operator, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                                        .addComponent(region, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)
                                        .addComponent(numberField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE)))
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(numberLabel)
                                        .addComponent(numberField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(operatorLabel)
                                        .addComponent(operator))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(regionLabel)
                                        .addComponent(region, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)));


        sumPanel = new SumPanel();
        contentPanel.add(sumPanel);

        // The set is copied from the panel's existing forward keys before Enter is added, so Tab
        // keeps working and Enter also moves focus to the next component.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys (KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
        numberField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

        // With additivity off, log4j sends messages from the "uni" logger only to that logger's
        // own appenders, not to parent loggers.
        logger = Logger.getLogger("uni");
        logger.setAdditivity(false);

        controls = new LinkedList<JComponent>();
        focusListener = new LocalFocusListener();

        defaultFieldFont = sumPanel.getSumIncomeField().getFont();
        defaultLabelFont = sumPanel.getSumIncomeLabel().getFont();

        // Every edit of the number text is reported to SumPanel through its document listener.
        numberField.getDocument().addDocumentListener(sumPanel.getTextDocumentListener());
    }

    /**
     * Rebuilds the card area from the given field descriptions; values supplies initial texts
     * keyed by field and is logged entry by entry first.
     */
    public boolean showCardFields(Collection<IdentityField> fields, Map<Field, Object> values) {
        for (Field ff : values.keySet())
            logger.info(ff + "->" + values.get(ff));

        // The previous card's components and the controls list are discarded, so repeated calls
        // never stack rows from an earlier service.
        contentPanel.setVisible(false);
        sumPanel.getCardPanel().removeAll();
        controls.clear();
        contentPanel.setVisible(true);

        // Column 1 (170 wide) holds the labels, column 3 fills the remaining width with the
        // inputs, and columns 2 and 4 are 6 and 7 pixel gaps; columns 0 and 5 take no width.
        double[] columns = new double[]{
                        0,       //1 column
                        170,  //2 column'
                        6,    //3 column
                        TableLayout.FILL,   //4 column
                        7,    //5 column
                        0, //6 column
                };

        // Starts with no rows; _showCardFields appends every row itself.
        TableLayout layout = new TableLayout(columns, new double[0]);
        sumPanel.getCardPanel().setLayout(layout);
        List<IdentityField> fieldList = new LinkedList<IdentityField>();
        // Copying into a list gives _showCardFields a stable order; a null collection fails here,
        // before the null check in _showCardFields is reached.
        fieldList.addAll(fields);

        return _showCardFields(fieldList, values, layout, sumPanel.getCardPanel());
    }

    /**
     * Both return statements yield true: a null list adds nothing, and otherwise every TextField
     * gets a label and input pair while other Field kinds are skipped.
     */
    private boolean _showCardFields(List<IdentityField> fields, Map<Field, Object> values, TableLayout layout, JPanel panel) {
        boolean focusSet = false;

        if (fields == null)
            return true;

        new LocalPopupComponentListener();
        // A 15-pixel spacer row at the top; each field later adds a 6-pixel gap row and an input
        // row, and a 20-pixel row closes the block.
        layout.insertRow(layout.getNumRow(), 15.0);

        for (Field ff : fields) {
            if (ff instanceof TextField) {
                layout.insertRow(layout.getNumRow(), 6.0);
                // The input row height scales with the field font: a 12-point font gives 12 * 1.8
                // = 21.6 pixels.
                layout.insertRow(layout.getNumRow(), defaultFieldFont.getSize() * 1.8);

                final TextField field = (TextField) ff;

                final JLabel label = new JLabel(MessageUtils.process(field));

                label.setFont(defaultLabelFont);
                label.setToolTipText(field.getMessage());
                // The label goes into column 1 of the row just added, right-aligned horizontally
                // and filling the row height.
                panel.add(label, "1," + (layout.getNumRow() - 1) + ",r,f");

                // The document enforces the field's keyboard type, maximum length and prefix; the
                // extra key character is passed only when it is present and not whitespace.
                final MultipleMaskTextField formTextField = new MultipleMaskTextField(
                        createDocument(field.getKeyboard().getType(), field.getMaxLength(), field.getPrefix(),
                                (field.getKeyboard().getExtraCharacter() != null && !Character.isWhitespace(field.getKeyboard().getExtraCharacter())
                                        ? field.getKeyboard().getExtraCharacter() : null)),
                        field.getPrefix(),
                        field.getViewFormatter());

                // This property links the input back to its model; getData and LocalFocusListener
                // both read it and cast it to TextField.
                formTextField.putClientProperty("field", field);
                formTextField.setToolTipText(field.getMessage());
                formTextField.setEditable(!field.isReadOnly());

                formTextField.addFocusListener(focusListener);
                // These two ids stay read-only whatever the model's isReadOnly says.
                if ("corr_acc".equals(field.getId()) || "corr_bank_name".equals(field.getId())) {
                    formTextField.setEditable(false);
                }

                // Read-only inputs are made non-focusable, so Tab and Enter skip them.
                formTextField.setFocusable(formTextField.isEditable());

                Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys (KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
                forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));

                formTextField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

                controls.add(formTextField);

                panel.add(formTextField, "3," + (layout.getNumRow() - 1));

                // A supplied value has priority over the field default and must be a String, or
                // the cast throws ClassCastException; an empty default leaves the input blank.
                if (values.get(field) != null) {
                    String val = (String) values.get(field);
                    logger.debug(LocBundle.getMessageLog("rma.univers.setfldval") + " " + val);
                    formTextField.setText(val);
                } else if (field.getDefaultValue() != null && !field.getDefaultValue().isEmpty()) {
                    String val = field.getDefaultValue();
                    logger.debug(LocBundle.getMessageLog("rma.univers.setflddefval") + " " + val);
                    formTextField.setText(val);
                }

                formTextField.setFont(defaultFieldFont);
            }
        }

        layout.insertRow(layout.getNumRow(), 20);

        return true;
    }

    /**
     * Returns one ControlData per MultipleMaskTextField in controls, pairing its model from the
     * "field" property with the current text, in the order the inputs were created.
     */
    public List<ControlData> getData() {
        List<ControlData> result = new LinkedList<ControlData>();

        for (JComponent control : controls) {
            if (control instanceof MultipleMaskTextField) {
                MultipleMaskTextField textField = (MultipleMaskTextField) control;
                TextField tif = (TextField) textField.getClientProperty("field");

                String val = textField.getText();

                logger.info(LocBundle.getMessageLog("rma.univers.add") + " " + tif + "->" + val);

                result.add(new ControlData(tif, val, control));
            }
        }

        return result;
    }


    /**
     * Создает требуемый Document для TextField
     *
     * @param type тип клавиатуры (символобуквенная или цифровая)
     * @param maxLen максимальная длина поля
     * @param prefix префикс поля
     * @param xbutton дополнительный символ для цифровой клавиатуры
     * @return сгенерированный документ
     */
    private Document createDocument(KeyboardType type, int maxLen, String prefix, Character xbutton) {
        // Only the Digital type gets a digit document; every other type, null included, gets a
        // letter-and-digit document.
        if (KeyboardType.Digital.equals(type))
            return new DigitalNumberDocument(maxLen, prefix, xbutton);
        else
            return  new LetterNumberDocument(maxLen, prefix);
    }

    /**
     * Shows and navigates a JScrollPopupMenu attached to a text field; the casts throw
     * ClassCastException if the field carries another kind of popup menu.
     */
    private class LocalPopupComponentListener extends MouseAdapter implements FocusListener, KeyListener, Runnable {
        public void mouseClicked(MouseEvent e) {
            // A double click toggles the popup, and an empty popup is never shown. Focus traversal
            // keys are turned off while it is open, so Enter and Tab reach this listener as key
            // events instead of moving focus.
            if (e.getClickCount() >= 2 && e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();

                if (tf.getComponentPopupMenu() != null) {
                    JScrollPopupMenu popup = (JScrollPopupMenu)tf.getComponentPopupMenu();
                    if (popup.isVisible()) {
                        popup.hide();
                        tf.setFocusTraversalKeysEnabled(true);
                    } else if (((JScrollPopupMenu)tf.getComponentPopupMenu()).getItemsCount() > 0) {
                        popup.show();
                        tf.setFocusTraversalKeysEnabled(false);
                    }
                }
            }
        }

        public void focusGained(FocusEvent e) {
            if (e.getSource() instanceof JComponent) {
            }
        }

        /**
         * Losing focus always closes the popup and turns traversal keys back on, so the field
         * never keeps them disabled once focus has moved away.
         */
        public void focusLost(FocusEvent e) {
            if (e.getSource() instanceof JTextField) {
                JTextField tf = (JTextField) e.getSource();
                if (tf.getComponentPopupMenu() != null) {
                    tf.getComponentPopupMenu().setVisible(false);
                    tf.setFocusTraversalKeysEnabled(true);
                }

                if (tf.getClientProperty("field") instanceof TextField) {
                    TextField clientProperty = (TextField) tf.getClientProperty("field");
                }
            }
        }


        public void keyTyped(KeyEvent e) {
        }

        /**
         * Ctrl+Space toggles the popup, Escape closes it, and Up and Down move the selection.
         * Enter takes the current item and turns traversal back on, so the next Enter moves focus
         * again. The arrow keys and Enter act only while the popup is visible.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_UP ||
                    e.getKeyCode() == KeyEvent.VK_DOWN ||
                    e.getKeyCode() == KeyEvent.VK_ENTER ||
                    e.getKeyCode() == KeyEvent.VK_SPACE ||
                    e.getKeyCode() == KeyEvent.VK_ESCAPE
                    ) {
                if (e.getSource() instanceof JTextField) {
                    JTextField tf = (JTextField) e.getSource();
                    if (tf.getComponentPopupMenu() != null) {
                        JScrollPopupMenu popup = (JScrollPopupMenu)tf.getComponentPopupMenu();

                        if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown()) {
                            if (popup.isVisible()) {
                                popup.hide();
                                tf.setFocusTraversalKeysEnabled(true);
                            } else if (((JScrollPopupMenu)tf.getComponentPopupMenu()).getItemsCount() > 0) {
                                popup.show();
                                tf.setFocusTraversalKeysEnabled(false);
                            }
                        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                            if (popup.isVisible()) {
                                popup.hide();
                                tf.setFocusTraversalKeysEnabled(true);
                            }
                        } else if (e.getKeyCode() == KeyEvent.VK_UP && popup.isVisible()) {
                            popup.prevSelection();
                        } else if (e.getKeyCode() == KeyEvent.VK_DOWN && popup.isVisible()) {
                            popup.nextSelection();
                        } else  if (e.getKeyCode() == KeyEvent.VK_ENTER && popup.isVisible()) {
                            popup.selectCurrent();
                            tf.setFocusTraversalKeysEnabled(true);
                        }
                    }
                }
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void run() {
        }
    }

    /**
     * Shows the focused card input's help text in the SumPanel help area and hides that area again
     * when focus leaves.
     */
    private class LocalFocusListener implements FocusListener {
        @SuppressWarnings("unchecked")
        public void focusGained(FocusEvent e) {
            if (e.getComponent() instanceof MultipleMaskTextField) {
                MultipleMaskTextField tf = (MultipleMaskTextField) e.getComponent();
                // Assumes the component carries a TextField under "field", as every input built by
                // _showCardFields does.
                TextField tif = (TextField) tf.getClientProperty("field");
                if (tif.getHelp() != null && !tif.getHelp().isEmpty()) {
                    // Removes whole terminal and keeper blocks and only the rma tags, keeping
                    // their content: "A<terminal>x</terminal>B<rma>C</rma>" becomes "ABC". The
                    // greedy .* also removes anything between two such blocks on one line.
                    String text = tif.getHelp()
                            .replaceAll("<terminal>.*</terminal>", "")
                            .replaceAll("<keeper>.*</keeper>", "")
                            .replaceAll("<rma>", "")
                            .replaceAll("</rma>", "");
                    // The "<html>" prefix makes the JLabel render the remaining help markup as
                    // HTML.
                    sumPanel.getHelpLabel().setText("<html>" + text);
                    sumPanel.getHelpLabelPanel().setVisible(true);
                }
                else
                    sumPanel.getHelpLabelPanel().setVisible(false);
            }
        }

        public void focusLost(FocusEvent e) {
            sumPanel.getHelpLabelPanel().setVisible(false);
        }
    }

    /**
     * Callers use this to reach the card area, sum fields and help label that this panel fills.
     */
    public SumPanel getSumPanel() {
        return sumPanel;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds the fixed part of the form; the constructor later replaces both layout groups to
        // add numberField.
        numberLabel = new JLabel();
        contentPanel = new JPanel();
        operatorLabel = new JLabel();
        operator = new JLabel();
        regionLabel = new JLabel();
        region = new JLabel();

        setBorder(BorderFactory.createTitledBorder(""));

        // Style 1 is Font.BOLD, so the three captions are bold 12-point Tahoma.
        numberLabel.setFont(new Font("Tahoma", 1, 12));
        numberLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(MobileProviderPanel.class);
        numberLabel.setText(resourceMap.getString("MobileProviderPanel.numberLabel.text")); // NOI18N

        contentPanel.setLayout(new BorderLayout());

        operatorLabel.setFont(new Font("Tahoma", 1, 12));
        operatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        operatorLabel.setText(resourceMap.getString("MobileProviderPanel.operatorLabel.text")); // NOI18N

        operator.setText("jLabel3");
        operator.setMaximumSize(new java.awt.Dimension(34, 15));
        operator.setMinimumSize(new java.awt.Dimension(34, 15));
        operator.setPreferredSize(new java.awt.Dimension(34, 15));

        regionLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        regionLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        regionLabel.setText(resourceMap.getString("MobileProviderPanel.regionLabel.text")); // NOI18N

        region.setText("jLabel5");
        region.setMaximumSize(new java.awt.Dimension(48, 15));
        region.setMinimumSize(new java.awt.Dimension(48, 15));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(regionLabel
                                                , GroupLayout.DEFAULT_SIZE
                                                , GroupLayout.DEFAULT_SIZE
                                                , Short.MAX_VALUE)
                                        .addComponent(operatorLabel
                                                , GroupLayout.DEFAULT_SIZE
                                                , GroupLayout.DEFAULT_SIZE
                                                , Short.MAX_VALUE)
                                        .addComponent(numberLabel, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(operator, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                                        .addComponent(region, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)))
                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(numberLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(operatorLabel)
                                        .addComponent(operator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(regionLabel)
                                        .addComponent(region, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGap(22, 22, 22)
                                        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 338, Short.MAX_VALUE)
                        )
        );

        // Gives the operator and region captions and values one shared height.
        layout.linkSize(SwingConstants.VERTICAL, new java.awt.Component[]{operator, operatorLabel, region, regionLabel});

    }// </editor-fold>//GEN-END:initComponents


    /**
     * Exposes the number input so callers can read the number or attach listeners.
     */
    public MultipleMaskTextField getNumberField() {
        return numberField;
    }

    public JLabel getOperator() {
        return operator;
    }

    public JLabel getRegion() {
        return region;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel contentPanel;
    private JLabel numberLabel;
    private JLabel operator;
    private JLabel operatorLabel;
    private JLabel region;
    private JLabel regionLabel;
    // End of variables declaration//GEN-END:variables

}
