package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.swingx.JXDatePicker;

import rmai18n.LocBundle;
import ru.torteza.rma.app.helpers.reports.ReportListener;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.model.ShiftInfo;
import ru.torteza.rma.model.BalanceTableModel;
import ru.torteza.rma.model.ResultShiftInfoTableModel;
import ru.torteza.rma.model.ShiftResultMouseListener;
import ru.torteza.rma.persistence.BalanceRecord;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.PrintListener;

/**
 * Shift results of a period: one row a shift with Print and XLS buttons, the selected shift's
 * per-service balance below. The view sets the listeners, the period and whether all shifts or
 * only the cashier's own are shown.
 */
public class RmaShiftResultBox extends JDialog {

    private final Logger log = Logger.getLogger("app");

    private ReportListener reportListener;
    private PrintListener printListener;
    private boolean visibleAllShifts;

    private final ResultShiftInfoTableModel shiftModel = new ResultShiftInfoTableModel();
    private final BalanceTableModel balanceModel = new BalanceTableModel();

    /**
     * Loads the shifts of the chosen period; it does not read its event.
     */
    private final ActionListener buttonActionListener = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                shiftModel.setShiftsInfo(PersistenceManager.getInstance().getShiftInfo(
                        CurrentUser.getInstance().getUserId(), fromDatePicker.getDate(),
                        toDatePicker.getDate(), visibleAllShifts));
            } catch (PersistenceException ex) {
                log.error(ex, ex);
                shiftModel.setShiftsInfo(null);
                JOptionPane.showMessageDialog(RmaShiftResultBox.this, ex.getMessage(),
                        LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            }
            balanceModel.setRecords(null);
            statusLabel.setText(" ");
        }
    };

    public RmaShiftResultBox(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    public void setPrintListener(PrintListener printListener) {
        this.printListener = printListener;
    }

    public void setVisibleAllShifts(boolean visibleAllShifts) {
        this.visibleAllShifts = visibleAllShifts;
    }

    public JXDatePicker getFromDatePicker() {
        return fromDatePicker;
    }

    public JXDatePicker getToDatePicker() {
        return toDatePicker;
    }

    public ActionListener getButtonActionListener() {
        return buttonActionListener;
    }

    /** Shows the per-service balance of the selected shift. */
    private void showBalance(int row) {
        ShiftInfo[] shifts = shiftModel.getShiftInfo();
        if (row < 0 || shifts == null || row >= shifts.length) {
            balanceModel.setRecords(null);
            return;
        }
        try {
            List<BalanceRecord> records = PersistenceManager.getInstance().selectBalanceInfoForShift(
                    shifts[row].getIdShiftServer(), CurrentUser.getInstance().getUserId());
            balanceModel.setRecords(records.toArray(new BalanceRecord[records.size()]));
        } catch (PersistenceException ex) {
            log.error(ex, ex);
            balanceModel.setRecords(null);
        }
    }

    /** Print and XLS buttons of a row; the renderer and the editor each use one. */
    private class ActionCell extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

        private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 0));
        private int row;

        ActionCell(ResourceMap resourceMap) {
            JButton printButton = new JButton(resourceMap.getString("RmaShiftResultBox.printButton.text")); // NOI18N
            JButton xlsButton = new JButton(resourceMap.getString("RmaShiftResultBox.xlsButton.text")); // NOI18N
            printButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ShiftInfo info = shiftModel.getShiftInfo()[row];
                    fireEditingStopped();
                    if (printListener != null) {
                        printListener.printData(info);
                    }
                }
            });
            xlsButton.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    ShiftInfo info = shiftModel.getShiftInfo()[row];
                    fireEditingStopped();
                    if (reportListener != null) {
                        reportListener.generateReport(info);
                    }
                }
            });
            panel.add(printButton);
            panel.add(xlsButton);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            return panel;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            this.row = row;
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            return null;
        }
    }

    private void initComponents() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaShiftResultBox.class);
        fromDatePicker = new JXDatePicker();
        toDatePicker = new JXDatePicker();
        showButton = new JButton(resourceMap.getString("RmaShiftResultBox.showButton.text")); // NOI18N
        showButton.addActionListener(buttonActionListener);
        closeButton = new JButton(resourceMap.getString("action.close")); // NOI18N
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        statusLabel = new JLabel(" ");

        shiftTable = new JTable(shiftModel);
        shiftTable.setRowHeight(28);
        shiftTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        shiftTable.getTableHeader().setReorderingAllowed(false);
        shiftTable.getColumnModel().getColumn(6).setPreferredWidth(160);
        shiftTable.getColumnModel().getColumn(6).setCellRenderer(new ActionCell(resourceMap));
        shiftTable.getColumnModel().getColumn(6).setCellEditor(new ActionCell(resourceMap));
        ShiftResultMouseListener mouseListener = new ShiftResultMouseListener(shiftTable);
        mouseListener.setProcessedLable(statusLabel);
        shiftTable.addMouseListener(mouseListener);
        shiftTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    showBalance(shiftTable.getSelectedRow());
                }
            }
        });
        balanceTable = new JTable(balanceModel);

        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle(resourceMap.getString("RmaShiftResultBox.title")); // NOI18N
        // Own name, so the application restores this box's saved bounds and not another dialog's.
        setName("shiftResultBox"); // NOI18N

        JPanel period = new JPanel(new FlowLayout(FlowLayout.LEFT));
        period.add(new JLabel(resourceMap.getString("RmaShiftResultBox.fromLabel.text"))); // NOI18N
        period.add(fromDatePicker);
        period.add(new JLabel(resourceMap.getString("RmaShiftResultBox.toLabel.text"))); // NOI18N
        period.add(toDatePicker);
        period.add(showButton);

        JScrollPane shiftScroll = new JScrollPane(shiftTable);
        shiftScroll.setPreferredSize(new Dimension(760, 260));
        JScrollPane balanceScroll = new JScrollPane(balanceTable);
        balanceScroll.setPreferredSize(new Dimension(760, 160));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, shiftScroll, balanceScroll);
        split.setResizeWeight(0.6);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(statusLabel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(closeButton);
        bottom.add(buttons, BorderLayout.EAST);

        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 4, 6));
        panel.add(period, BorderLayout.NORTH);
        panel.add(split, BorderLayout.CENTER);
        panel.add(bottom, BorderLayout.SOUTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    // Variables declaration
    private JTable balanceTable;
    private JButton closeButton;
    private JXDatePicker fromDatePicker;
    private JButton showButton;
    private JTable shiftTable;
    private JLabel statusLabel;
    private JXDatePicker toDatePicker;
    // End of variables declaration
}
