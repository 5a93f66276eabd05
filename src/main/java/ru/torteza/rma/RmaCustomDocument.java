/*
 * Collects a one-off document from the user (a type, either DocumentType.Sale or
 * DocumentType.Return, an item name and a positive whole-number sum) and adds it to a PrinterQueue
 * once the user confirms. The constructor needs a non-null queue. It builds the widgets, then
 * swaps in the real combo items and the text documents of the two fields, maps Escape to hiding,
 * and adds Enter as a key that moves focus forward. Every exit path hides the dialog and never
 * disposes it, so callers reuse the instance and call init() to clear old input before showing it
 * again.
 */
package ru.torteza.rma;

import java.awt.AWTKeyStroke;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

import ru.torteza.rma.app.docs.LetterNumberDocument;
import ru.torteza.rma.app.docs.SumDocument;
import ru.torteza.rma.print.queue.DocumentData;
import ru.torteza.rma.print.queue.DocumentType;
import ru.torteza.rma.print.queue.PrinterQueue;

public class RmaCustomDocument extends JDialog {

    /**
     * Set once in the constructor and never null afterwards; it receives each confirmed document.
     */
    private PrinterQueue queue;

    /**
     * Conctructor
     * @param owner owner of this dialog
     * @param queue Queue of documents where new document will added
     * @throws IllegalArgumentException if queue is a null
     */
    public RmaCustomDocument(Frame owner, PrinterQueue queue) {
        super(owner);
        // The queue is checked before any widgets are built, so a null queue fails at once with
        // IllegalArgumentException.
        if (queue == null) {
            throw new IllegalArgumentException("Need PrinterQueue");
        }
        // initComponents must run before the lines below, which change the widgets it creates.
        initComponents();
        this.queue = queue;

        // Escape only hides the dialog, so its input stays until init() is called.
        getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // getFocusTraversalKeys returns an unmodifiable set, so it is copied into a new HashSet
        // before Enter is added.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

        // With Enter added to the forward keys, pressing it in the combo box, name field or sum
        // field moves focus to the next component instead of acting on the field.
        typeComboBox.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
        goodNameTextField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
        sumTextField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

        // Each entry pairs a DocumentType with its localised label; okButtonActionPerformed later
        // reads the type back through getType.
        ComboItem[] items = new ComboItem[2];
        items[0] = new ComboItem(DocumentType.Sale, LocBundle.getMessage("rma.custom.anysell"));
        items[1] = new ComboItem(DocumentType.Return, LocBundle.getMessage("rma.custom.return"));
        // This replaces the placeholder "Item" strings from initComponents, so the cast to
        // ComboItem in the OK handler holds.
        typeComboBox.setModel(new DefaultComboBoxModel<ComboItem>(items));

        // Setting new documents here discards the placeholder texts that initComponents put into
        // both fields.
        sumTextField.setDocument(new SumDocument());
        goodNameTextField.setDocument(new LetterNumberDocument(30));

    }

    /**
     * Call before each showing: clearing the selection to null means OK reports a missing type
     * until the user picks one.
     */
    public void init() {
        // для инициализации окна
        typeComboBox.setSelectedItem(null);
        sumTextField.setText("");
        goodNameTextField.setText("");
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        typeLabel = new JLabel();
        typeComboBox = new JComboBox();
        goodNameLabel = new JLabel();
        goodNameTextField = new JTextField();
        sumLabel = new JLabel();
        sumTextField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();

        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaCustomDocument.class);
        setTitle(resourceMap.getString("RmaCustomDocument.Form.title")); // NOI18N
        setResizable(false);

        typeLabel.setText(resourceMap.getString("RmaCustomDocument.typeLabel.text")); // NOI18N

        // Placeholder model; the constructor replaces it with the two ComboItem entries.
        typeComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        goodNameLabel.setText(resourceMap.getString("RmaCustomDocument.goodNameLabel.text")); // NOI18N

        goodNameTextField.setText("jTextField1");

        sumLabel.setText(resourceMap.getString("RmaCustomDocument.sumLabel.text")); // NOI18N

        sumTextField.setText("jTextField2");

        okButton.setText(resourceMap.getString("action.exec")); // NOI18N
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(resourceMap.getString("action.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels share one column, and the fields start at 287 pixels wide; setResizable(false)
        // keeps that width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(sumLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(goodNameLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(typeLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(sumTextField, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                            .addComponent(goodNameTextField, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                            .addComponent(typeComboBox, 0, 287, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(cancelButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(okButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(goodNameLabel)
                    .addComponent(goodNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sumLabel)
                    .addComponent(sumTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 33, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(okButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );
        pack();
    }

    /**
     * Cancel only hides the dialog, so nothing reaches the queue.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    private void okButtonActionPerformed(ActionEvent evt) {

        // Checks run in a fixed order, type first and then sum; each failure moves focus to the
        // bad field, shows an error and leaves the dialog open.
        if (typeComboBox.getSelectedItem() == null) {
            typeComboBox.requestFocus();
            JOptionPane.showMessageDialog(this, LocBundle.getMessage("rma.custom.notseltype"),
                    LocBundle.getMessage("rma.custom.erratrchk"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // проверка на правильность суммы
        int sum = 0;
        // parseInt throws for "", "12.5" or " 3", and a parsed value of zero or less throws too,
        // so both kinds of bad input share the same error path.
        try {
            sum = Integer.parseInt(sumTextField.getText());
            if (sum <= 0) {
                throw new Exception();
            }
        } catch (Exception ex) {
            sumTextField.requestFocus();
            JOptionPane.showMessageDialog(this, LocBundle.getMessage("rma.custom.errsum"),
                    LocBundle.getMessage("rma.custom.erratrchk"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The cast holds because the constructor filled the model only with ComboItem entries and
        // null was ruled out above.
        ComboItem ci = (ComboItem) typeComboBox.getSelectedItem();
        // Answering No, or closing the question, leaves the dialog open with its input intact.
        if (JOptionPane.showConfirmDialog(this, LocBundle.getMessage("rma.custom.aploper"), "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            DocumentData data = new DocumentData();
            data.setCount(1);
            // The sum is entered in whole units and stored multiplied by 100; an entry of 15 is
            // stored as 1500.
            data.setSum(sum * 100);
            data.setName(goodNameTextField.getText());
            data.setType(ci.getType());
            // The document is queued with count 1 and the name exactly as typed, which may be
            // empty; the dialog then hides.
            queue.addDocument(data);
            setVisible(false);
        }

    }
    private JButton cancelButton;
    private JLabel goodNameLabel;
    private JTextField goodNameTextField;
    private JButton okButton;
    private JLabel sumLabel;
    private JTextField sumTextField;
    /**
     * Raw JComboBox type; its items are ComboItem instances once the constructor has run.
     */
    private JComboBox typeComboBox;
    private JLabel typeLabel;
}
