/*
 * Shows a TableField's items in a JTable inside a TablePanel, with column widths given as
 * percentages of the scroll pane width. The table model is rebuilt after init and after every
 * resize. A left click records the clicked row's TableItem. Next, whether pressed as a button or
 * triggered by a left double click while enabled, sends that item's data to every listener, while
 * Prev always sends an empty map. init must run first, because repaintScreen and the button
 * handlers read asd.
 */
package ru.torteza.rma.providers.advanced.screen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ru.torteza.input.model.ModelEnvironment;
import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.advanced.actions.Action;
import ru.torteza.input.model.advanced.actions.ContextHelper;
import ru.torteza.input.model.field.InitException;
import ru.torteza.input.model.field.table.TableColumn;
import ru.torteza.input.model.field.table.TableField;
import ru.torteza.input.model.field.table.TableItem;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.providers.advanced.Helper;
import ru.torteza.rma.providers.advanced.panels.TableFieldTableModel;
import ru.torteza.rma.providers.advanced.panels.TablePanel;

public class TableScreen implements AdvancedScreen {
    private TablePanel tablePanel;
    private JPanel main;
    private Set<AdvancedScreenListener> listeners = new HashSet<AdvancedScreenListener>();
    private AdvancedScreenDescription asd;
    /**
     * Item of the row last left-clicked. It is null after init and after a click below the last
     * row, and getData then adds no nested data.
     */
    private TableItem currentTableItem;

    public TableScreen() {
        tablePanel = new TablePanel();
        tablePanel.getNextButton().addActionListener(new LocalNextListener());
        tablePanel.getPrevButton().addActionListener(new LocalPrevListener());
        tablePanel.getTable().addMouseListener(new LocalMouseListener());
        // Column widths depend on the current width, so every resize schedules a rebuild.
        tablePanel.addComponentListener(new ResizeHandler());
    }    
    
    private class ResizeHandler extends ComponentAdapter {

        @Override
        public void componentResized(ComponentEvent ce) {
            repaintScreen();
        }
    }

    /**
     * Requires the type to be exactly "table", with no slash suffix as the selector screen allows,
     * and the first field to be a TableField. It then resets the selection, initialises the field
     * with the incoming data and schedules the table rebuild.
     */
    public boolean init(MenuItem menuItem, AdvancedScreenDescription screen, Map<String,Object> data) throws InitException{
        if (!"table".equals(screen.getDescription().getType())){
            throw new InitException("Wrong type of screen: "+screen.getDescription().getType());
        }
        if (! (screen.getDescription().getSequence().getFields().get(0) instanceof TableField) ){
            throw new InitException("Wrong field: "+screen.getDescription().getSequence().getFields().get(0).getClass());
        }
        asd = screen;
        // Cleared so that an item from the previous table's rows is never sent on Next.
        currentTableItem = null;
        Helper.processActionButton(tablePanel.getNextButton(), screen, "next");
        Helper.processActionButton(tablePanel.getPrevButton(), screen, "prev");
        ModelEnvironment me = new ModelEnvironment(data, null, 0.0, null);
        ((TableField)screen.getDescription().getSequence().getFields().get(0)).init(me);
        repaintScreen();
        return true;
    }

    public void addListener(AdvancedScreenListener listener) {
        if (listener != null){
            listeners.add(listener);
        }
    }

    public JPanel getPanel() {
        return tablePanel;
    }
    
    private class LocalPrevListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            tablePanel.getPrevButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("prev");
            for (AdvancedScreenListener asl : listeners) {
                // Prev sends no table data, and null as the second ActionsCancelListener argument.
                asl.onAction(asd.getDescription(), new ActionsCancelListener(tablePanel.getPrevButton(), null), action, new HashMap<String, Object>());
            }

        }
    }

    private class LocalNextListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            tablePanel.getNextButton().setEnabled(false);
            Action action = asd.getActionMap().getActionByType("next");
            for (AdvancedScreenListener asl : listeners) {
                asl.onAction(asd.getDescription(), new ActionsCancelListener(tablePanel.getNextButton(), null), action, getData());
            }
        }
    }
    
    private Map<String, Object> getData(){
            Map<String, Object> data = new HashMap<String, Object>();
            // Adds the clicked row's elements, then its nested data under the nested data's own
            // id.
            ContextHelper.mergeData(data, (currentTableItem != null) ? currentTableItem.getData().getElements() : null);
            if (currentTableItem != null && currentTableItem.getData().getNestedData() != null) {
                data.put(currentTableItem.getData().getNestedData().getId(), currentTableItem.getData().getNestedData().getData());
            }
            return data;
    }

    private void repaintScreen() {
        // Runs later on the event dispatch thread, so the sizes read below are those at the time
        // the task runs, not at the time of the call.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                TableField tfield = (TableField)asd.getDescription().getSequence().getFields().get(0);
                List<TableColumn> columns = tfield.getColumns();
                List<String> titles = new LinkedList<String>();
                for (TableColumn column : columns){
                    titles.add(column.getTitle());
                }
                String[] columnNames = titles.toArray(new String[titles.size()]);
                TableFieldTableModel tftm = new TableFieldTableModel();
                tftm.setItems(tfield.getTableItems());
                tftm.setNames(tfield.getColumns());
                // A new model replaces the old one each time, which also drops any row selection
                // in the table.
                tablePanel.getTable().setModel(tftm);

                System.out.println("prefSize=" + tablePanel.getTable().getPreferredSize());
                System.out.println("Size=" + tablePanel.getTable().getSize());
                System.out.println("prefSize Scroll=" + tablePanel.getjScrollPane1().getPreferredSize());
                System.out.println("Size Scroll=" + tablePanel.getjScrollPane1().getSize());
                
                // The scroll pane width is reduced by 2 when it is larger than 2, then divided
                // into hundredths. For example, 602 pixels gives 600, which is 6 pixels per
                // percent. A width of 0 before the first layout gives every column width 0 until a
                // resize recomputes it.
                double widht = tablePanel.getjScrollPane1().getSize().getWidth();
                if (widht > 2) widht-=2;
                double percentWidht = widht / 100;
                int index = 0;
                // column widths are given in percent of the visible width
                for (TableColumn column : tfield.getColumns()){
                    // The column width is a percentage and the product is truncated; 33 percent at
                    // 6.0 pixels per percent gives 198 pixels. Columns are matched to table
                    // columns by position.
                    tablePanel.getTable().getColumnModel().getColumn(index).setPreferredWidth((int)(column.getWidth()*percentWidht));
                    index++;
                }
                // With auto resize off, JTable keeps these preferred widths instead of
                // redistributing space among the columns.
                tablePanel.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
        });
    }       
    
    private class LocalMouseListener extends MouseAdapter{
        @Override
        public void mouseClicked(MouseEvent event) {
            if(event.getButton() == MouseEvent.BUTTON1){
                // Every left click, including the first click of a double click, updates the
                // recorded item, so a double click sends the row under the pointer.
                currentTableItem = getTableItem(event);
                if(event.getClickCount() == 2 && tablePanel.getNextButton().isEnabled()){
                    for(ActionListener listener: tablePanel.getNextButton().getActionListeners()){
                        // The Next handlers are called with a null event, so they must not read
                        // it.
                        listener.actionPerformed(null);
                    }
                }
            }
        }
    }
    
    /**
     * rowAtPoint returns -1 outside any row, which gives null. Otherwise the view row is used
     * directly as the index into the model's item array.
     */
    private TableItem getTableItem(MouseEvent event){
        int row = tablePanel.getTable().rowAtPoint(event.getPoint());
        if(row >=0 ){
            TableFieldTableModel ptm = (TableFieldTableModel) tablePanel.getTable().getModel();
            return ptm.getItemsArray()[row];
        }
        return null;
    }
}
