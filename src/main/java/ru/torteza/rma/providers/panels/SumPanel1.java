/*
 * Builds a Swing payment form where a user enters an outgoing and an incoming sum, sees a
 * read-only commission sum and may add a comment, above a card panel, a help panel, a print area
 * and a row of check, change, pay and cancel buttons. The constructor first lets initComponents
 * create and lay out every component, then adjusts focus keys, locks the commission field and
 * hides the optional parts. Label and button texts come from the application's ResourceMap for
 * SumPanel1. Outside code reaches every component through the getters to attach listeners, fill in
 * values and show hidden parts, and SumPanelHelper.verify reads the two sum fields from them.
 */
package ru.torteza.rma.providers.panels;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.docs.LetterNumberDocument;

/**
 * Holds only components and their layout; all behaviour such as paying, cancelling or computing
 * the commission is attached from outside through the getters.
 */
public class SumPanel1 extends javax.swing.JPanel {

  /** Creates new form SumPanel1 */
  public SumPanel1() {
    // Must run first: every component field is null until initComponents assigns it, so each later
    // line depends on it.
    initComponents();
    // Discards the fixed-gap GroupLayout that initComponents gave the print area, so content added
    // by callers is placed with BorderLayout and sizes the panel itself.
    printContentPanel.setLayout(new BorderLayout());

    // Starts from a copy of the panel's current forward keys so Tab keeps working; the set
    // returned by getFocusTraversalKeys is unmodifiable, hence the new HashSet before adding Enter
    // and Down.
    Set<AWTKeyStroke> newKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    newKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    newKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));

    // One shared set for the three editable fields; sumCommField is left out because it cannot
    // take focus at all.
    sumIncomeField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);
    sumOutcomeField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);
    commentField.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, newKeys);

    // Up is added as a backward key beside the inherited ones, mirroring Down, so arrow keys move
    // between the rows of the form.
    Set<AWTKeyStroke> backKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
    backKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));

    sumIncomeField.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backKeys);
    sumOutcomeField.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backKeys);
    commentField.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backKeys);

    // The commission field is display-only: not editable here and not focusable from
    // initComponents; the client property asks a look-and-feel that reads this key to draw a lock
    // icon.
    sumCommField.setEditable(false);
    sumCommField.putClientProperty("lafwidgets.hasLockIcon", Boolean.TRUE);

    commentField.setDocument(new LetterNumberDocument(100));

    // These parts start hidden and callers switch them on through the getters; GroupLayout by
    // default gives invisible components no space, so the form closes up around them.
    helpLabelPanel.setVisible(false);
    commentLabel.setVisible(false);
    commentField.setVisible(false);
    changeButton.setVisible(false);
  }

  /**
   * Each getter returns the live component held in the field, so callers' changes to text,
   * visibility or listeners act on the panel directly.
   */
  public JButton getCancelButton() {
    return cancelButton;
  }

  public JTextField getCommentField() {
    return commentField;
  }

  public JLabel getCommentLabel() {
    return commentLabel;
  }

  public JButton getPayButton() {
    return payButton;
  }

  public JTextField getSumCommField() {
    return sumCommField;
  }

  public JLabel getSumCommLabel() {
    return sumCommLabel;
  }

  public JTextField getSumIncomeField() {
    return sumIncomeField;
  }

  public JLabel getSumIncomeLabel() {
    return sumIncomeLabel;
  }

  public JTextField getSumOutcomeField() {
    return sumOutcomeField;
  }

  public JLabel getSumOutcomeLabel() {
    return sumOutcomeLabel;
  }

  public JButton getCheckButton() {
    return checkButton;
  }

  public JLabel getHelpLabel() {
    return helpLabel;
  }

  public JPanel getHelpLabelPanel() {
    return helpLabelPanel;
  }

  public JButton getChangeButton() {
    return changeButton;
  }

  public JPanel getCardPanel() {
    return cardPanel;
  }

  /**
   * After construction this panel uses BorderLayout, so callers add print content to it by
   * BorderLayout rules.
   */
  public JPanel getPrintContentPanel() {
    return printContentPanel;
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All components are created before any is configured, because the layout code below
        // refers to every one of them.
        commentLabel = new JLabel();
        commentField = new JTextField();
        sumCommLabel = new JLabel();
        sumOutcomeLabel = new JLabel();
        sumOutcomeField = new JTextField();
        sumIncomeField = new JTextField();
        sumIncomeLabel = new JLabel();
        sumCommField = new JTextField();
        buttonsPanel = new JPanel();
        payButton = new JButton();
        cancelButton = new JButton();
        checkButton = new JButton();
        changeButton = new JButton();
        helpLabelPanel = new JPanel();
        helpLabel = new JLabel();
        cardPanel = new JPanel();
        printContentPanel = new JPanel();

        commentLabel.setFont(new Font("Tahoma", 1, 12));
        commentLabel.setHorizontalAlignment(4);

        // Texts are looked up in the resource map of SumPanel1 under keys prefixed "SumPanel." or
        // "action."; the empty Object array means no format arguments are substituted.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(SumPanel1.class);
        commentLabel.setText(resourceMap.getString("SumPanel.commentLabel.text", new Object[0])); // NOI18N

        commentField.setDocument(new LetterNumberDocument(100));

        sumCommLabel.setFont(new Font("Tahoma", 1, 12));
        sumCommLabel.setHorizontalAlignment(4);
        sumCommLabel.setText(resourceMap.getString("SumPanel.sumCommLabel.text", new Object[0])); // NOI18N

        sumOutcomeLabel.setFont(new Font("Tahoma", 1, 12));
        sumOutcomeLabel.setHorizontalAlignment(JLabel.TRAILING);
        sumOutcomeLabel.setText(resourceMap.getString("SumPanel.sumOutcomeLabel.text", new Object[0])); // NOI18N

        sumIncomeLabel.setFont(new Font("Tahoma", 1, 12));
        sumIncomeLabel.setHorizontalAlignment(4);
        sumIncomeLabel.setText(resourceMap.getString("SumPanel.sumIncomeLabel.text", new Object[0])); // NOI18N

        // Keeps the commission field out of focus traversal, which is why it gets no custom
        // traversal keys in the constructor.
        sumCommField.setFocusable(false);

        payButton.setText(resourceMap.getString("action.pay", new Object[0])); // NOI18N

        cancelButton.setText(resourceMap.getString("action.cancel", new Object[0])); // NOI18N
        // Equal minimum, maximum and preferred sizes pin the cancel button at 83 by 23 pixels
        // whatever its text.
        cancelButton.setMaximumSize(new Dimension(83, 23));
        cancelButton.setMinimumSize(new Dimension(83, 23));
        cancelButton.setPreferredSize(new Dimension(83, 23));

        checkButton.setText(resourceMap.getString("action.check", new Object[0])); // NOI18N
        checkButton.setFocusable(false);

        changeButton.setText(resourceMap.getString("action.change", new Object[0])); // NOI18N

        // One row: check button at the left, then a gap that prefers 205 pixels but grows without
        // limit, pushing change, pay and cancel to the right edge.
        GroupLayout buttonsPanelLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsPanelLayout);
        buttonsPanelLayout.setHorizontalGroup(
            buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonsPanelLayout.createSequentialGroup()
                .addComponent(checkButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 205, Short.MAX_VALUE)
                .addComponent(changeButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(payButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Pay and cancel share one width, the wider of the two, so the right-hand buttons line up.
        buttonsPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, payButton});

        buttonsPanelLayout.setVerticalGroup(
            buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(checkButton)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(payButton)
                .addComponent(changeButton))
        );

        // Cancel, check and pay share one height; the change button is not in the linked group and
        // keeps its own height.
        buttonsPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {cancelButton, checkButton, payButton});

        helpLabelPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("SumPanel.helpLabelPanel.border.title", new Object[0]))); // NOI18N
        helpLabelPanel.setLayout(new BorderLayout());

        helpLabel.setText("jLabel1");
        helpLabelPanel.add(helpLabel, BorderLayout.CENTER);

        // The card panel holds no components; its layout is only a gap preferring 562 by 48 pixels
        // that can grow, reserving space for content placed from outside.
        cardPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("SumPanel.jPanel1.border.title", new Object[0]))); // NOI18N

        GroupLayout cardPanelLayout = new GroupLayout(cardPanel);
        cardPanel.setLayout(cardPanelLayout);
        cardPanelLayout.setHorizontalGroup(
            cardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 562, Short.MAX_VALUE)
        );
        cardPanelLayout.setVerticalGroup(
            cardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 48, Short.MAX_VALUE)
        );

        GroupLayout printContentPanelLayout = new GroupLayout(printContentPanel);
        printContentPanel.setLayout(printContentPanelLayout);
        printContentPanelLayout.setHorizontalGroup(
            printContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 574, Short.MAX_VALUE)
        );
        printContentPanelLayout.setVerticalGroup(
            printContentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 68, Short.MAX_VALUE)
        );

        // The horizontal layout stacks three bands: the button row, a two-column form of
        // right-aligned labels and fields, and a full-width column of the print, help and card
        // panels.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(buttonsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(sumCommLabel)
                        .addComponent(commentLabel)
                        .addComponent(sumOutcomeLabel, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE))
                    .addComponent(sumIncomeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(commentField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
                    .addComponent(sumCommField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
                    .addComponent(sumOutcomeField, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE)
                    .addComponent(sumIncomeField, GroupLayout.DEFAULT_SIZE, 385, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(printContentPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(helpLabelPanel, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)
                    .addComponent(cardPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Top to bottom: outcome, income, commission and comment rows, 18 pixels, card panel, 18
        // pixels, help panel, a gap preferring 32 pixels that absorbs extra height, print area,
        // then buttons, so added height goes to the space above the print area.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sumOutcomeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sumOutcomeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sumIncomeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sumIncomeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sumCommField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sumCommLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(commentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(commentLabel))
                .addGap(18, 18, 18)
                .addComponent(cardPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(helpLabelPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 32, Short.MAX_VALUE)
                .addComponent(printContentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(buttonsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

  // Variables declaration//GEN-BEGIN:variables
    private JPanel buttonsPanel;
    /**
     * Assigned once in initComponents and never reassigned, so the getters always return the same
     * component instances.
     */
    private JButton cancelButton;
    private JPanel cardPanel;
    private JButton changeButton;
    private JButton checkButton;
    private JTextField commentField;
    private JLabel commentLabel;
    private JLabel helpLabel;
    private JPanel helpLabelPanel;
    private JButton payButton;
    private JPanel printContentPanel;
    private JTextField sumCommField;
    private JLabel sumCommLabel;
    private JTextField sumIncomeField;
    private JLabel sumIncomeLabel;
    private JTextField sumOutcomeField;
    private JLabel sumOutcomeLabel;
    // End of variables declaration//GEN-END:variables
}
