/*
 * A Swing form for entering an outgoing sum, an incoming sum and a comment, with a read-only
 * commission field and a row of print, pay, cancel and check buttons below. The constructor builds
 * every widget through initComponents, adds arrow and Enter keys to focus traversal, hides the
 * optional widgets, and attaches one shared document listener to the four text fields. Each insert
 * or removal in those fields, and each item event routed through the exposed item listener, goes
 * to setDefaultButtonState. That method enables print, disables pay and notifies the one
 * registered FildsChangedListener. Outside code reaches the live widgets through the getters,
 * fills and reads them, and wires the button actions, since none are attached here.
 */
package ru.torteza.rma.providers.panels;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;
import ru.torteza.rma.app.docs.LetterNumberDocument;
import ru.torteza.rma.providers.FildsChangedListener;

/**
 * The panel holds no sums of its own; the values live only in the text fields, and callers read
 * them through the getters.
 */
public class SumPanel extends javax.swing.JPanel {

    /** Creates new form SumPanel */
    public SumPanel(){
    	
        // Must run first: every widget field is null until initComponents assigns it, and the
        // focus-key and listener setup below dereferences them all.
        this.initComponents();
        
    	/** Настроечный блок*/
    	/** Переопределение клавиш переключения фокуса*/
    	Set<AWTKeyStroke> forwardKeys = 
    		new HashSet<AWTKeyStroke>(this.getFocusTraversalKeys(
    				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    	// getFocusTraversalKeys returns an unmodifiable set, so the defaults are copied into a
    	// HashSet before keys are added; calling add on the returned set directly would throw.
    	forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    	// With Enter and Down added, the user can move from field to field without Tab; Enter in
    	// these fields moves focus on instead of reaching any other handler.
    	forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
    	
    	/** Назначение новых клавиш переключения фокуса для основных полей*/
		this.sumIncomeField.setFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		this.sumOutcomeField.setFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		this.commentField.setFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		// The check box gets only the forward set; it is not given the backward set below, so on
		// it Up keeps its default behaviour.
		this.printDocumentCheckBox.setFocusTraversalKeys(
				KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
		
    	/** Переопределение клавиш обратного переключения фокуса*/
    	Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(
    			this.getFocusTraversalKeys(
    					KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
    	// Up is the reverse of Down, so the arrows walk the four rows in both directions.
    	backwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    	
    	/** Назначение новых клавиш обратного переключения фокуса для основных полей*/
		this.sumIncomeField.setFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		this.sumOutcomeField.setFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
		this.commentField.setFocusTraversalKeys(
				KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
        
        /** Поле комиссии только для чтения */
        this.sumCommField.setEditable(false);
        // Swing itself ignores unknown client properties; this key only matters to a look and feel
        // that reads it to mark the field as locked.
        this.sumCommField.putClientProperty("lafwidgets.hasLockIcon", Boolean.TRUE);
    	/** Настройка замечаний */
        this.commentField.setDocument(new LetterNumberDocument(100));
        // The help panel starts hidden; callers can show it and set its text through
        // getHelpLabelPanel and getHelpLabel.
        this.helpLabelPanel.setVisible(false);

        /** Печатать корешок */
        this.printRequestCheckBox.setVisible(false);
        
        /** Комментарий */
        this.commentLabel.setVisible(true);
        this.commentField.setVisible(true);
        
        /** Кнопки */
        this.printButton.setVisible(true);
        // The print-request button and both check boxes start hidden, so by default the button row
        // shows check, print, pay and cancel.
        this.printRequestButton.setVisible(false);
        this.printDocumentCheckBox.setVisible(false);
        
        /** Создаём слушателей */
        textChangeListener = new LocalDocumentTextBoxListener();
        // This listener is not attached to anything in this class; getComboBoxChangeListener hands
        // it out so callers can add it to their own combo boxes and get the same button reset.
        comboBoxChangedListener = new ItemChangeListener();
        
        /** Назначем слушателей */
        sumOutcomeField.getDocument().addDocumentListener(textChangeListener);
        sumIncomeField.getDocument().addDocumentListener(textChangeListener);
        // The commission field is read-only, but setting its text from code still fires document
        // events, so a programmatic update also resets the buttons. setText on a non-empty field
        // fires removeUpdate and then insertUpdate, so the listener is notified twice.
        sumCommField.getDocument().addDocumentListener(textChangeListener);
        // The comment field's document was replaced just above; the listener has to be added after
        // that swap, because a later setDocument would leave it on the discarded document.
        commentField.getDocument().addDocumentListener(textChangeListener);
    }

    /**
     * @return the cancelButton
     */
    public JButton getCancelButton() {
        // The getters return the live components themselves, so callers change this panel's
        // widgets directly.
        return cancelButton;
    }

    /**
     * @return the commentField
     */
    public JTextField getCommentField() {
        return commentField;
    }

    /**
     * @return the commentLabel
     */
    public JLabel getCommentLabel() {
        return commentLabel;
    }

    /**
     * @return the payButton
     */
    public JButton getPayButton() {
        return payButton;
    }

    /**
     * @return the printDocumentCheckBox
     */
    public JCheckBox getPrintDocumentCheckBox() {
        return printDocumentCheckBox;
    }

    /**
     * @return the printRequestCheckBox
     */
    public JCheckBox getPrintRequestCheckBox() {
        return printRequestCheckBox;
    }

    /**
     * @return the sumCommField
     */
    public JTextField getSumCommField() {
        return sumCommField;
    }

    /**
     * @return the sumCommLabel
     */
    public JLabel getSumCommLabel() {
        return sumCommLabel;
    }

    /**
     * @return the sumIncomeField
     */
    public JTextField getSumIncomeField() {
        return sumIncomeField;
    }

    /**
     * @return the sumIncomeLabel
     */
    public JLabel getSumIncomeLabel() {
        return sumIncomeLabel;
    }

    /**
     * @return the sumOutcomeField
     */
    public JTextField getSumOutcomeField() {
        return sumOutcomeField;
    }

    /**
     * @return the sumOutcomeLabel
     */
    public JLabel getSumOutcomeLabel() {
        return sumOutcomeLabel;
    }

    /**
     * @return the checkButton
     */
    public JButton getCheckButton() {
        return checkButton;
    }

    /**
     * @return the helpLabel
     */
    public JLabel getHelpLabel() {
        return helpLabel;
    }

    /**
     * @return the helpLabelPanel
     */
    public JPanel getHelpLabelPanel() {
        return helpLabelPanel;
    }

    /**
     * @return the printButton
     */
    public JButton getPrintButton() {
        return printButton;
    }

    /**
     * @return the cardPanel
     */
    public JPanel getCardPanel() {
        // The card panel holds no components here; its GroupLayout only reserves space with gaps
        // of 882 by 34.
        return cardPanel;
    }

    /**
     * @return the printRequestButton
     */
    public JButton getPrintRequestButton() {
        return printRequestButton;
    }
    
    
    private class LocalDocumentCheckBoxListener implements ChangeListener{
        @Override
        public void stateChanged(ChangeEvent e) {
            
        }
    }
    
    /**
     * The text is never inspected, so any edit resets the buttons, even one that restores the
     * earlier value.
     */
    private class LocalDocumentTextBoxListener implements DocumentListener{

        @Override
        public void insertUpdate(DocumentEvent e) {
            setDefaultButtonState();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
           setDefaultButtonState();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            setDefaultButtonState();
        }
    }
    
    /**
     * JComboBox fires a DESELECTED and a SELECTED event for one change of selection, so picking a
     * new item usually calls setDefaultButtonState twice.
     */
    private class ItemChangeListener implements ItemListener{

        @Override
        public void itemStateChanged(ItemEvent event) {
            setDefaultButtonState();
        }
    }
    
   /**
    * Exposed so that widgets outside this panel feed the same reset path as the built-in text
    * fields.
    */
   public ItemListener getComboBoxChangeListener(){
        return comboBoxChangedListener;
    }
    
    public DocumentListener getTextDocumentListener(){
        return textChangeListener;
    }

    /**
     * Both listeners are created once in the constructor and shared by every widget they are
     * attached to.
     */
    LocalDocumentTextBoxListener textChangeListener;
    ItemChangeListener comboBoxChangedListener;

    /**
     * payButton starts enabled, and nothing in this class enables it again. For example, after
     * typing "1" into the income field insertUpdate runs this method: pay becomes disabled, print
     * enabled, and the listener is told. Enabling pay again is left to the caller.
     */
    public void setDefaultButtonState() {
            printButton.setEnabled(true);
            payButton.setEnabled(false);
            // The listener is optional; changes made before setChangedListener still toggle the
            // buttons but notify nobody.
            if (this.listener != null){
                this.listener.fieldsChanged();
            }
        }
    /**
     * Only one listener is held; each setChangedListener call replaces the previous one, and
     * passing null stops notifications.
     */
    FildsChangedListener listener;
    
    public void setChangedListener(FildsChangedListener listener){
        this.listener= listener;
    }


    private JPanel buttonsPanel;
    private JButton cancelButton;
    private JPanel cardPanel;
    private JButton checkButton;
    private JTextField commentField;
    private JLabel commentLabel;
    private JLabel helpLabel;
    private JPanel helpLabelPanel;
    private JButton payButton;
    private JButton printButton;
    private JCheckBox printDocumentCheckBox;
    private JButton printRequestButton;
    private JCheckBox printRequestCheckBox;
    private JTextField sumCommField;
    private JLabel sumCommLabel;
    private JTextField sumIncomeField;
    private JLabel sumIncomeLabel;
    private JTextField sumOutcomeField;
    private JLabel sumOutcomeLabel;


    /**
     * Creates every widget, takes its texts from SumPanel's resource map, and lays out three
     * GroupLayouts: the card panel, the button row and the whole panel.
     */
    private void initComponents() {
        /** Создаём интерфейс */
        printDocumentCheckBox = new JCheckBox();
        printRequestCheckBox = new JCheckBox();
        commentLabel = new JLabel();
        commentField = new JTextField();
        sumCommLabel = new JLabel();
        sumOutcomeLabel = new JLabel();
        sumOutcomeField = new JTextField();
        sumIncomeField = new JTextField();
        sumIncomeLabel = new JLabel();
        sumCommField = new JTextField();
        helpLabelPanel = new JPanel();
        helpLabel = new JLabel();
        cardPanel = new JPanel();
        buttonsPanel = new JPanel();
        payButton = new JButton();
        cancelButton = new JButton();
        checkButton = new JButton();
        printButton = new JButton();
        printRequestButton = new JButton();

        printDocumentCheckBox.setSelected(true);
        // The resource map comes from the running RmaApp instance, so the panel has to be built
        // after that application exists.
        ApplicationContext context = Application.getInstance(RmaApp.class).getContext();
	ResourceMap resourceMap = context.getResourceMap(SumPanel.class);
        printDocumentCheckBox.setText(resourceMap.getString("SumPanel.printDocumentCheckBox.text"));
        // Pre-selected and disabled, so the user cannot clear the tick; the constructor also hides
        // it.
        printDocumentCheckBox.setEnabled(false);

        printRequestCheckBox.setText(resourceMap.getString("SumPanel.printRequestCheckBox.text"));
        printRequestCheckBox.setEnabled(false);
        printRequestCheckBox.setFocusable(false);
        // Style 1 is Font.BOLD; all four labels use the same bold 12-point face.
        commentLabel.setFont(new Font("Tahoma", 1, 12));
        commentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        commentLabel.setText(resourceMap.getString("SumPanel.commentLabel.text"));
        commentField.setDocument(new LetterNumberDocument(100));
        sumCommLabel.setFont(new Font("Tahoma", 1, 12));
        sumCommLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sumCommLabel.setText(resourceMap.getString("SumPanel.sumCommLabel.text"));
        sumOutcomeLabel.setFont(new Font("Tahoma", 1, 12));
        // TRAILING and RIGHT place the text the same way in a left-to-right layout, so this label
        // lines up with the other three.
        sumOutcomeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        sumOutcomeLabel.setText(resourceMap.getString("SumPanel.sumOutcomeLabel.text"));
        sumIncomeLabel.setFont(new Font("Tahoma", 1, 12));
        sumIncomeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sumIncomeLabel.setText(resourceMap.getString("SumPanel.sumIncomeLabel.text"));
        // Not focusable, so focus traversal skips the commission field even though it sits between
        // the income and comment rows.
        sumCommField.setFocusable(false);
        helpLabelPanel.setBorder(BorderFactory.createTitledBorder(
            resourceMap.getString("SumPanel.helpLabelPanel.border.title")));
        helpLabelPanel.setLayout(new BorderLayout());
        
        // The label shows "jLabel1" until a caller sets its text; the help panel is hidden by the
        // constructor anyway.
        helpLabel.setText("jLabel1");
        helpLabelPanel.add(helpLabel, BorderLayout.CENTER);

        // The border title is read from the key SumPanel.jPanel1.border.title, not from a
        // cardPanel key, so the resource file must keep that name.
        cardPanel.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("SumPanel.jPanel1.border.title")));

        GroupLayout cardPanelLayout = new GroupLayout(cardPanel);
        cardPanel.setLayout(cardPanelLayout);
        cardPanelLayout.setHorizontalGroup(
            cardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 882, Short.MAX_VALUE)
        );
        cardPanelLayout.setVerticalGroup(
            cardPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 34, Short.MAX_VALUE)
        );

        payButton.setText(resourceMap.getString("payButton.text"));

        cancelButton.setText(resourceMap.getString("cancelButton.text"));
        // The buttons-panel layout pins the cancel width at 95 (min, preferred and max), so that
        // width wins over 83 here; only the 23 height still applies.
        cancelButton.setMaximumSize(new Dimension(83, 23));
        cancelButton.setMinimumSize(new Dimension(83, 23));
        cancelButton.setPreferredSize(new Dimension(83, 23));

        checkButton.setText(resourceMap.getString("checkButton.text"));
        checkButton.setToolTipText(resourceMap.getString("checkButton.toolTipText"));
        checkButton.setFocusable(false);

        printButton.setText(resourceMap.getString("printButton.text"));

        printRequestButton.setText(resourceMap.getString("printRequestButton.text"));

        GroupLayout buttonsPanelLayout = new GroupLayout(buttonsPanel);
        buttonsPanel.setLayout(buttonsPanelLayout);
        // From left to right: print-request at a fixed 113, then check, then a gap that starts at
        // 300 and grows, pushing print (109), pay and cancel (95) to the right edge as the panel
        // widens.
        buttonsPanelLayout.setHorizontalGroup(
            buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(printRequestButton, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(checkButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 300, Short.MAX_VALUE)
                .addComponent(printButton, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(payButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // All buttons share a baseline in one row; print-request is the only one allowed to
        // stretch vertically.
        buttonsPanelLayout.setVerticalGroup(
            buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(buttonsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(payButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addComponent(printButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addComponent(printRequestButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(checkButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
        );

        // The top part has two columns. Labels are right-aligned, with the outgoing label fixed at
        // 165 wide, and fields start at 703 and take any extra width. Below, full-width blocks
        // start at 892 and the button panel spans the row.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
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
                            .addComponent(commentField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 703, Short.MAX_VALUE)
                            .addComponent(sumCommField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 703, Short.MAX_VALUE)
                            .addComponent(sumOutcomeField, GroupLayout.DEFAULT_SIZE, 703, Short.MAX_VALUE)
                            .addComponent(sumIncomeField, GroupLayout.DEFAULT_SIZE, 703, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(helpLabelPanel, GroupLayout.DEFAULT_SIZE, 892, Short.MAX_VALUE)
                            .addComponent(cardPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(printDocumentCheckBox, GroupLayout.DEFAULT_SIZE, 892, Short.MAX_VALUE)
                            .addComponent(printRequestCheckBox, GroupLayout.DEFAULT_SIZE, 892, Short.MAX_VALUE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(buttonsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // From top to bottom: outgoing, incoming, commission and comment rows, 18 pixels, the card
        // panel, 18 pixels, the help panel, then a gap of 25 that grows and takes any extra
        // height, the two check boxes, a fixed 89 and the button row.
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
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 25, Short.MAX_VALUE)
                .addComponent(printRequestCheckBox, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printDocumentCheckBox)
                .addGap(89, 89, 89)
                .addComponent(buttonsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }
  
}
