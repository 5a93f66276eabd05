package ru.torteza.rma.app.components;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ru.torteza.rma.app.docs.DigitalNumberDocument;
import ru.torteza.rma.model.CartPaymentTableModel;
import ru.torteza.rma.model.CartTableMouseListener;
import ru.torteza.rma.model.keeperpayments.IKeeperUpdateListener;
import ru.torteza.rma.model.keeperpayments.KeeperPayment;
import ru.torteza.rma.model.keeperpayments.PaymentData;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Shopping-cart panel: a table of payments, read-only totals, a field for the amount handed over
 * and the change owed. The constructor argument picks one of two layouts; both create the same
 * components, so everything after the layout step works with either.
 */
public class CartPanel extends javax.swing.JPanel {

	private CartPaymentTableModel cartPaymentModel;
	/**
	 * Total to be paid, in hundredths (the unit calcSum converts the entered amount to). It stays
	 * 0 until setPaymentsSum is called, so until then any positive entry is shown in full as
	 * change.
	 */
	private int paymentsSum;
	private CartTableMouseListener pml;

	/** Creates new form Form */
	public CartPanel(boolean contentPanel) {
		// Each layout method creates every component field. The rest of the constructor uses them,
		// so this call must come first.
		if (contentPanel){
			initComponentsContentPanel();
		}else{
			initComponentsHorizontal();
		}
		// Swing's setDocument swaps out the document the layout method created. The text set there
		// from resources does not carry over to the new document.
		sumIncomeField.setDocument(new DigitalNumberDocument(10, "", '.'));

		// The listener must be added after setDocument: a listener on the earlier document would
		// never fire for this field.
		sumIncomeField.getDocument().addDocumentListener(
				new LocalDocumentListener());
		pml = new CartTableMouseListener(cartPaymentsTable);
		cartPaymentModel = new CartPaymentTableModel();
		// The table model listens to the shared KeeperPayment instance, so table rows follow
		// updates published there rather than changes made through this panel.
		KeeperPayment.getInstanse().addUpdateListener(cartPaymentModel);
		// Cancel stays disabled until the first update arrives with something to pay.
		canselButton.setEnabled(false);
		KeeperPayment.getInstanse().addUpdateListener(
				new IKeeperUpdateListener() {

					// Cancel is enabled only when there is payment data with at least one to-pay
					// record. A null payment, a null record list and an empty list all disable it.
					public void updateState(PaymentData paymentData) {
						canselButton.setEnabled(paymentData != null
								&& paymentData.getToPayRecords() != null
								&& !paymentData.getToPayRecords().isEmpty());
					}

				});

		// setModel replaces the empty placeholder model from the layout method. JTable rebuilds
		// its columns from the new model by default, so the widths below must be set after this
		// call or they would apply to discarded columns.
		cartPaymentsTable.setModel(cartPaymentModel);
		cartPaymentsTable.addMouseListener(pml);

		cartPaymentsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Widths are set by column index. The model must supply at least six columns, or getColumn
		// throws. Column reordering is turned off in the layout methods, so view index and model
		// index stay the same.
		cartPaymentsTable.getColumnModel().getColumn(0).setPreferredWidth(120);
		cartPaymentsTable.getColumnModel().getColumn(1).setPreferredWidth(50);
		cartPaymentsTable.getColumnModel().getColumn(2).setPreferredWidth(120);
		cartPaymentsTable.getColumnModel().getColumn(3).setPreferredWidth(120);
		cartPaymentsTable.getColumnModel().getColumn(4).setPreferredWidth(60);
		cartPaymentsTable.getColumnModel().getColumn(5).setPreferredWidth(60);
		// Single selection, so the popup menu actions always act on at most one row.
		cartPaymentsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * These three setters pass straight to the mouse listener. The listener is created in the
	 * constructor, so they may be called any time after construction.
	 */
	public void setPopupMenu(JPopupMenu popupMenu) {
		pml.setPopupMenu(popupMenu);
	}

	public void setRemoveMenuItem(JMenuItem removeItem) {
		pml.setRemoveMenuItem(removeItem);
	}

	public void setPrintMenuItem(JMenuItem reprintItem) {
		pml.setReprintMenuItem(reprintItem);
	}

	/**
	 * Stores the total in hundredths, shows it formatted, and recomputes the change at once.
	 * Without calcSum here, the change field would keep the old value until the entered amount is
	 * edited.
	 */
	public void setPaymentsSum(int paymentsSum) {
		this.paymentsSum = paymentsSum;
		incomeTextField.setText(SumFormatter.format(paymentsSum));
		calcSum();
	}

	/**
	 * The count, outcome and commission fields are not editable and not focusable; text appears in
	 * them only when code sets it through these getters.
	 */
	public javax.swing.JTextField getComissionTextField() {
		return comissionTextField;
	}

	public javax.swing.JTextField getCountTextField() {
		return countTextField;
	}

	public javax.swing.JTextField getOutcomeTextField() {
		return outcomeTextField;
	}

	public CartPaymentTableModel getCartPaymentModel() {
		return cartPaymentModel;
	}

	public javax.swing.JButton getOkButton() {
		return okButton;
	}

	public JButton getCanselButton() {
		return canselButton;
	}

	public javax.swing.JTextField getSumIncomeField() {
		return sumIncomeField;
	}

	/**
	 * Shows the change: entered amount in hundredths minus paymentsSum, or "0" when the entry does
	 * not exceed the total or cannot be parsed. Example: entry "150.5" gives 15050; with
	 * paymentsSum 12000 the field shows the formatted 3050.
	 */
	private void calcSum() {
		try {
			// the entered amount is in whole units, payment sums are in hundredths
			int koef = 100;
			// Math.round absorbs binary floating-point error. 0.29 * 100 is 28.999999999999996 as
			// a double; truncating it would give 28, rounding gives 29. Double.parseDouble accepts
			// only '.' as the decimal point.
			long income = Math.round(koef
					* Double.parseDouble(sumIncomeField.getText().trim()));
			// income is a long and paymentsSum an int, so the comparison and the subtraction are
			// done in long.
			if (income > paymentsSum) {
				sumChangeField.setText(SumFormatter.format(income
						- paymentsSum));
			} else {
				sumChangeField.setText("0");
			}
		} catch (Exception ex) {
			// Reached whenever the text cannot be parsed, for example an empty field or a lone
			// ".", which happens while the user is still typing. The change then falls back to "0"
			// instead of keeping a stale value.
			sumChangeField.setText("0");
		}
	}

	/**
	 * Recomputes the change on every edit of the entered amount, so the change field always
	 * matches the current text. changedUpdate reports attribute changes only; recomputing there
	 * does no harm.
	 */
	private class LocalDocumentListener implements DocumentListener {

		public void insertUpdate(DocumentEvent e) {
			calcSum();
		}

		public void removeUpdate(DocumentEvent e) {
			calcSum();
		}

		public void changedUpdate(DocumentEvent e) {
			calcSum();
		}

	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
    private void initComponentsHorizontal() {

        // Horizontal layout: table on the left; on the right, the entry column and buttons beside
        // a column of totals.
        cartPanel = new javax.swing.JPanel();
        paymentScrollPane = new javax.swing.JScrollPane();
        cartPaymentsTable = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        totalPaymentsLabel = new javax.swing.JLabel();
        countTextField = new javax.swing.JTextField();
        totalSumLabel = new javax.swing.JLabel();
        outcomeTextField = new javax.swing.JTextField();
        totalCommissionLabel = new javax.swing.JLabel();
        comissionTextField = new javax.swing.JTextField();
        totalIncomeLabel = new javax.swing.JLabel();
        incomeTextField = new javax.swing.JTextField();
        sumIncomeLabel = new javax.swing.JLabel();
        sumIncomeField = new javax.swing.JTextField();
        sumChangeLabel = new javax.swing.JLabel();
        sumChangeField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        canselButton = new javax.swing.JButton();

        setName("Form"); // NOI18N

        // Resources are read from the map for CartPanel, so every key used below
        // must exist in that class's resources.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(CartPanel.class);
        cartPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("RmaView.cart.title.text"))); // NOI18N
        cartPanel.setName("cartPanel"); // NOI18N

        paymentScrollPane.setName("paymentScrollPane"); // NOI18N

        // Empty placeholder model; the constructor replaces it with the cart model.
        cartPaymentsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        cartPaymentsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        cartPaymentsTable.setName("cartPaymentsTable"); // NOI18N
        // Reordering is disabled so that the index-based column widths set in the constructor keep
        // matching the model columns.
        cartPaymentsTable.getTableHeader().setReorderingAllowed(false);
        paymentScrollPane.setViewportView(cartPaymentsTable);

        jPanel1.setName("jPanel1"); // NOI18N

        totalPaymentsLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        totalPaymentsLabel.setText(resourceMap.getString("RmaView.cart.totalPaymentsLabel.text")); // NOI18N
        totalPaymentsLabel.setFocusable(false);
        totalPaymentsLabel.setName("totalPaymentsLabel"); // NOI18N

        countTextField.setEditable(false);
        countTextField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        countTextField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        countTextField.setText(resourceMap.getString("countTextField.text")); // NOI18N
        countTextField.setFocusable(false);
        countTextField.setName("countTextField"); // NOI18N

        totalSumLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        totalSumLabel.setText(resourceMap.getString("RmaView.cart.totalSumLabel.text")); // NOI18N
        totalSumLabel.setFocusable(false);
        totalSumLabel.setName("totalSumLabel"); // NOI18N
        totalSumLabel.setRequestFocusEnabled(false);

        outcomeTextField.setEditable(false);
        outcomeTextField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        outcomeTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        outcomeTextField.setFocusable(false);
        outcomeTextField.setName("outcomeTextField"); // NOI18N

        totalCommissionLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        totalCommissionLabel.setText(resourceMap.getString("RmaView.cart.totalCommissionLabel.text")); // NOI18N
        totalCommissionLabel.setFocusable(false);
        totalCommissionLabel.setName("totalCommissionLabel"); // NOI18N

        comissionTextField.setEditable(false);
        comissionTextField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        comissionTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        comissionTextField.setFocusable(false);
        comissionTextField.setName("comissionTextField"); // NOI18N

        totalIncomeLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        totalIncomeLabel.setText(resourceMap.getString("RmaView.cart.totalIncomeLabel.text")); // NOI18N
        totalIncomeLabel.setFocusable(false);
        totalIncomeLabel.setName("totalIncomeLabel"); // NOI18N

        incomeTextField.setEditable(false);
        incomeTextField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        incomeTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        incomeTextField.setFocusable(false);
        incomeTextField.setName("incomeTextField"); // NOI18N

        sumIncomeLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        // setLabelFor ties the label to the entry field, so the label's mnemonic, if one is set,
        // moves focus to the field.
        sumIncomeLabel.setLabelFor(sumIncomeField);
        sumIncomeLabel.setText(resourceMap.getString("RmaView.cart.incomeLabel.text")); // NOI18N
        sumIncomeLabel.setFocusable(false);
        sumIncomeLabel.setName("sumIncomeLabel"); // NOI18N

        // The only editable, focusable input in the panel. Its text is replaced anyway when the
        // constructor installs a new document.
        sumIncomeField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        sumIncomeField.setText(resourceMap.getString("sumIncomeField.text")); // NOI18N
        sumIncomeField.setName("sumIncomeField"); // NOI18N

        sumChangeLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        sumChangeLabel.setText(resourceMap.getString("RmaView.cart.changeLabel.text")); // NOI18N
        sumChangeLabel.setFocusable(false);
        sumChangeLabel.setName("sumChangeLabel"); // NOI18N

        sumChangeField.setEditable(false);
        sumChangeField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        sumChangeField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        sumChangeField.setText(resourceMap.getString("sumChangeField.text")); // NOI18N
        sumChangeField.setFocusable(false);
        sumChangeField.setName("sumChangeField"); // NOI18N

        okButton.setText(resourceMap.getString("RmaView.cart.okButton.text")); // NOI18N
        okButton.setName("okButton"); // NOI18N

        canselButton.setText(resourceMap.getString("RmaView.cart.canselButton.text")); // NOI18N
        canselButton.setName("canselButton"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(canselButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(sumChangeField, GroupLayout.Alignment.LEADING)
                    .addComponent(sumIncomeLabel, GroupLayout.Alignment.LEADING)
                    .addComponent(sumIncomeField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                    .addComponent(sumChangeLabel, GroupLayout.Alignment.LEADING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(countTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalSumLabel)
                    .addComponent(outcomeTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalPaymentsLabel)
                    .addComponent(totalIncomeLabel)
                    .addComponent(incomeTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalCommissionLabel)
                    .addComponent(comissionTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(totalPaymentsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(countTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalSumLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(outcomeTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalCommissionLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(comissionTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalIncomeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(incomeTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(sumIncomeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sumIncomeField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sumChangeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sumChangeField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGap(12, 12, 12)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGap(12, 12, 12)
                        .addComponent(canselButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout cartPanelLayout = new GroupLayout(cartPanel);
        cartPanel.setLayout(cartPanelLayout);
        cartPanelLayout.setHorizontalGroup(
            cartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, cartPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(paymentScrollPane, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        cartPanelLayout.setVerticalGroup(
            cartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(cartPanelLayout.createSequentialGroup()
                .addGroup(cartPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(paymentScrollPane, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(cartPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Content-panel layout: entry column and buttons beside the totals at the top, the table below
     * filling the remaining space. It creates the same components as initComponentsHorizontal.
     */
    private void initComponentsContentPanel() {

        cartPanel = new javax.swing.JPanel();
        paymentScrollPane = new javax.swing.JScrollPane();
        cartPaymentsTable = new javax.swing.JTable();
        sumIncomeLabel = new javax.swing.JLabel();
        sumIncomeField = new javax.swing.JTextField();
        sumChangeLabel = new javax.swing.JLabel();
        sumChangeField = new javax.swing.JTextField();
        okButton = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        totalPaymentsLabel = new javax.swing.JLabel();
        countTextField = new javax.swing.JTextField();
        totalSumLabel = new javax.swing.JLabel();
        outcomeTextField = new javax.swing.JTextField();
        totalCommissionLabel = new javax.swing.JLabel();
        comissionTextField = new javax.swing.JTextField();
        totalIncomeLabel = new javax.swing.JLabel();
        incomeTextField = new javax.swing.JTextField();
        canselButton = new javax.swing.JButton();

        setName("Form"); // NOI18N

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(CartPanel.class);
        cartPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("RmaView.cart.title.text"))); // NOI18N
        cartPanel.setName("cartPanel"); // NOI18N

        paymentScrollPane.setName("paymentScrollPane"); // NOI18N

        cartPaymentsTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        cartPaymentsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        cartPaymentsTable.setName("cartPaymentsTable"); // NOI18N
        cartPaymentsTable.getTableHeader().setReorderingAllowed(false);
        paymentScrollPane.setViewportView(cartPaymentsTable);

        sumIncomeLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        sumIncomeLabel.setLabelFor(sumIncomeField);
        sumIncomeLabel.setText(resourceMap.getString("RmaView.cart.incomeLabel.text")); // NOI18N
        sumIncomeLabel.setFocusable(false);
        sumIncomeLabel.setName("sumIncomeLabel"); // NOI18N

        sumIncomeField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        sumIncomeField.setText(resourceMap.getString("sumIncomeField.text")); // NOI18N
        sumIncomeField.setName("sumIncomeField"); // NOI18N

        sumChangeLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        sumChangeLabel.setText(resourceMap.getString("RmaView.cart.changeLabel.text")); // NOI18N
        sumChangeLabel.setFocusable(false);
        sumChangeLabel.setName("sumChangeLabel"); // NOI18N

        sumChangeField.setEditable(false);
        sumChangeField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        sumChangeField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        sumChangeField.setText(resourceMap.getString("sumChangeField.text")); // NOI18N
        sumChangeField.setFocusable(false);
        sumChangeField.setName("sumChangeField"); // NOI18N

        okButton.setText(resourceMap.getString("RmaView.cart.okButton.text")); // NOI18N
        okButton.setName("okButton"); // NOI18N

        jPanel1.setName("jPanel1"); // NOI18N

        totalPaymentsLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        totalPaymentsLabel.setText(resourceMap.getString("RmaView.cart.totalPaymentsLabel.text")); // NOI18N
        totalPaymentsLabel.setFocusable(false);
        totalPaymentsLabel.setName("totalPaymentsLabel"); // NOI18N

        countTextField.setEditable(false);
        countTextField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        countTextField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        countTextField.setText(resourceMap.getString("countTextField.text")); // NOI18N
        countTextField.setFocusable(false);
        countTextField.setName("countTextField"); // NOI18N

        totalSumLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        totalSumLabel.setText(resourceMap.getString("RmaView.cart.totalSumLabel.text")); // NOI18N
        totalSumLabel.setFocusable(false);
        totalSumLabel.setName("totalSumLabel"); // NOI18N
        totalSumLabel.setRequestFocusEnabled(false);

        outcomeTextField.setEditable(false);
        outcomeTextField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        outcomeTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        outcomeTextField.setFocusable(false);
        outcomeTextField.setName("outcomeTextField"); // NOI18N

        totalCommissionLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        totalCommissionLabel.setText(resourceMap.getString("RmaView.cart.totalCommissionLabel.text")); // NOI18N
        totalCommissionLabel.setFocusable(false);
        totalCommissionLabel.setName("totalCommissionLabel"); // NOI18N

        comissionTextField.setEditable(false);
        comissionTextField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        comissionTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        comissionTextField.setFocusable(false);
        comissionTextField.setName("comissionTextField"); // NOI18N

        totalIncomeLabel.setFont(resourceMap.getFont("RmaView.cart.Label.font")); // NOI18N
        totalIncomeLabel.setText(resourceMap.getString("RmaView.cart.totalIncomeLabel.text")); // NOI18N
        totalIncomeLabel.setFocusable(false);
        totalIncomeLabel.setName("totalIncomeLabel"); // NOI18N

        incomeTextField.setEditable(false);
        incomeTextField.setFont(resourceMap.getFont("RmaView.cart.TextField.font")); // NOI18N
        incomeTextField.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        incomeTextField.setFocusable(false);
        incomeTextField.setName("incomeTextField"); // NOI18N

        canselButton.setText(resourceMap.getString("RmaView.cart.canselButton.text")); // NOI18N
        canselButton.setName("canselButton"); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(countTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalSumLabel)
                    .addComponent(outcomeTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalCommissionLabel)
                    .addComponent(comissionTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalIncomeLabel)
                    .addComponent(incomeTextField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                    .addComponent(totalPaymentsLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(totalPaymentsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(countTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(totalSumLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(outcomeTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(totalCommissionLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comissionTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(totalIncomeLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(incomeTextField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout cartPanelLayout = new GroupLayout(cartPanel);
        cartPanel.setLayout(cartPanelLayout);
        cartPanelLayout.setHorizontalGroup(
            cartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(cartPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(cartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(paymentScrollPane, GroupLayout.DEFAULT_SIZE, 830, Short.MAX_VALUE)
                    .addGroup(cartPanelLayout.createSequentialGroup()
                        .addGroup(cartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(canselButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(okButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(sumChangeField)
                            .addComponent(sumIncomeLabel)
                            .addComponent(sumIncomeField, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                            .addComponent(sumChangeLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        cartPanelLayout.setVerticalGroup(
            cartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(cartPanelLayout.createSequentialGroup()
                .addGroup(cartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(cartPanelLayout.createSequentialGroup()
                        .addComponent(sumIncomeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sumIncomeField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sumChangeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(sumChangeField, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(canselButton, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(paymentScrollPane, GroupLayout.DEFAULT_SIZE, 296, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(cartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

	private void initComponents() {

		setName("Form"); // NOI18N

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 400,
				Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGap(0, 300,
				Short.MAX_VALUE));
	}

    /**
     * Every field below is assigned by whichever layout method the constructor runs. No field may
     * be left to only one of them, or the constructor would hit a null.
     */
    private javax.swing.JPanel cartPanel;
    private javax.swing.JTable cartPaymentsTable;
    private javax.swing.JButton canselButton;
    private javax.swing.JTextField comissionTextField;
    private javax.swing.JTextField countTextField;
    private javax.swing.JTextField incomeTextField;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField outcomeTextField;
    private javax.swing.JScrollPane paymentScrollPane;
    private javax.swing.JTextField sumChangeField;
    private javax.swing.JLabel sumChangeLabel;
    private javax.swing.JTextField sumIncomeField;
    private javax.swing.JLabel sumIncomeLabel;
    private javax.swing.JLabel totalCommissionLabel;
    private javax.swing.JLabel totalIncomeLabel;
    private javax.swing.JLabel totalPaymentsLabel;
    private javax.swing.JLabel totalSumLabel;

}
