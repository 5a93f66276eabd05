package ru.torteza.rma.model;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

import ru.torteza.rma.mainmenu.MainMenuListener;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.State;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.utils.StateUtil;

/**
 * <p>Данный слушатель следит за событиями мыши на таблице платежей.</p>
 * <p>Имеются две основных цели:</p>
 * <p>1) Контекстное меню по нажатию правой кнопки мыши на записи.</p>
 * <p>2) Заполнение лейблов информацией по состоянию платежа, в зависимости от выделенной записи.</p>
 */
public class TableMouseListener extends MouseAdapter
{
   private JTable paymentTable;
   private SimpleDateFormat sdf;
   private JLabel processedLabel;
   private JLabel stateLabel;
   private JLabel substateLabel;
   private JLabel errorLabel;
   private JPopupMenu popupMenu;   /// это меню по нажатию правой кнопки мыши
   private JMenuItem cancelMenuItem;
   private MainMenuListener appMainMenuListener;
   private JMenuItem paymentReprintMenuItem;
   private JMenuItem addToCartMenuItem;

    public TableMouseListener(JTable paymentTable)
    {
        if(paymentTable == null)
            throw new IllegalArgumentException("Need payments table");
        this.paymentTable = paymentTable;
        sdf = new SimpleDateFormat("HH:mm:ss dd.MM.yy");
    }

//------------------------------------- Сеттеры для различных лейбов, таблиц и менюшек и проч. -------------------

    public void setErrorLabel(JLabel v) {  this.errorLabel = v;  }

    public void setProcessedLabel(JLabel v)
    { this.processedLabel = v; }

    public void setStateLabel(JLabel v)
    {  this.stateLabel = v;  }

    public void setSubstateLabel(JLabel v)
    { this.substateLabel = v; }

    public void setCancelMenuItem(JMenuItem item)
    {  this.cancelMenuItem = item;  }

    public void setPopupMenu(JPopupMenu v) {  this.popupMenu = v;  }

    public void setPaymentReprintMenuItem(JMenuItem paymentPrintBackMenuItem)
    {  this.paymentReprintMenuItem = paymentPrintBackMenuItem;  }

    public void setAddToCartMenuItem(JMenuItem addToCartMenuItem)
    { this.addToCartMenuItem = addToCartMenuItem; }


    /**
     * <p>Устанавливает слушатель главного меню.</p>
     * @param appMainMenuListener - слушатель главного меню
     */
    public void setViewListener(MainMenuListener appMainMenuListener)
    {
        this.appMainMenuListener = appMainMenuListener;
    }

    /**
     * <p>При одинарном нажатии заполняет лейблы информации о выделенном платеже:</p>
     * <p>- дата обработки   processedLabel</p>
     * <p>- состояние        stateLabel</p>
     * <p>- подсостояние     substateLabel</p>
     * <p>- ошибка           errorLabel</p>
     * <p>Если запись не выбрана, лейблы очищаются.</p>
     *
     * @param event - the mouseclicked event
     */
    public void mouseClicked(MouseEvent event)
    {
        if (event.getClickCount()==1)
        {
            // getRecord also moves the selection to the clicked row. A click below the last row
            // clears the labels.
            Record rec = getRecord(event);
            if (rec!=null)
            {
                if (processedLabel!=null)
                    processedLabel.setText(rec.getProcessed() != null ? sdf.format(rec.getProcessed()) : "");
                if (stateLabel!=null)
                    stateLabel.setText(StateUtil.formatState(rec.getState()));
                if (substateLabel!=null)
                    substateLabel.setText(StateUtil.formatSubstate(rec.getState(), rec.getSubstate()));
                if (errorLabel!=null)
                    errorLabel.setText(StateUtil.formatError(rec.getError()));
            }
            else
            {
                if (processedLabel!=null)
                    processedLabel.setText("");
                if (stateLabel!=null)
                    stateLabel.setText("");
                if (substateLabel!=null)
                    substateLabel.setText("");
                if (errorLabel!=null)
                    errorLabel.setText("");
            }
        }
        else
            if (((event.getClickCount() == 2) & (event.getButton() == MouseEvent.BUTTON1)))
            {



            }
    }

  /**
   * Выводит контекстное меню по нажатию правой кнопки мыши на записи таблицы.
   *
   * @param event
   */
   public void mouseReleased(MouseEvent event)
   {
      // isMetaDown is true for the right mouse button, so only that button opens the menu.
      if (event.isMetaDown())
      {
         Record rec = getRecord(event);
         if (rec != null)
         {

            System.out.println("111   "+rec);
            // The record is reloaded from storage so the menu acts on its current state rather
            // than the table's copy. Any failure, or a missing record, ends without showing
            // the menu; a failure is logged.
            try {
               rec = PersistenceManager.getInstance().getOperationById(rec.getId());
            }
            catch (Exception ex) {
                Logger.getLogger("app").error(ex.getMessage(), ex);
                return;
            }
            //если null - не работаем :)
            if (rec == null) return ;

            if (cancelMenuItem != null)
            {
               // Cancel is enabled only for state 60. In the renderer, state 60 is colored as
               // success.
               cancelMenuItem.setEnabled(rec.getState() == State.Success);
               // Menu actions read the record from the "rec" client property. Each right-click
               // overwrites it with the reloaded record.
               cancelMenuItem.putClientProperty("rec", rec);
            }
            if (addToCartMenuItem!=null)
            {
               addToCartMenuItem.setEnabled(false);
               addToCartMenuItem.putClientProperty("rec", rec);
            }

            if (paymentReprintMenuItem!=null)
               paymentReprintMenuItem.putClientProperty("rec", rec);

            // The menu opens at the click point relative to the component that received the event.
            if (popupMenu != null)
               popupMenu.show((JComponent) event.getSource(), event.getX(), event.getY());
         }
      }
   }

    /**
     * Returns a selected record.
     */
    private Record getRecord(MouseEvent event)
    {
       // The row index from rowAtPoint is used directly as the index into the model's record
       // array. The model must be a PaymentTableModel.
       int row = paymentTable.rowAtPoint(event.getPoint());
       if (row >= 0)
       {
          ListSelectionModel model = paymentTable.getSelectionModel();
          model.setSelectionInterval(row, row);

          PaymentTableModel ptm = (PaymentTableModel) paymentTable.getModel();
          return ptm.getRecords()[row];
       }
       return null;
    }
}
