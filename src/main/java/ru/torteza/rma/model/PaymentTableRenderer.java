/*
 * Paints each cell's background from the state of the record in the same row of the
 * PaymentTableModel array, after DefaultTableCellRenderer has set the text and selection colors. A
 * base color comes from getState, with State.New split by substate. An uncommitted local state
 * then overrides that color, and a zero outcome sum overrides both with the error color.
 */
package ru.torteza.rma.model;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ru.torteza.rma.persistence.LocalState;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.persistence.State;

public class PaymentTableRenderer extends DefaultTableCellRenderer
{
   public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
   {
      Component cell = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
      Record[] records = ((PaymentTableModel) table.getModel()).getRecords();
      // Guards against a null array or a row index past its end; in that case the cell keeps the
      // colors set by super.
      if(records != null && row < records.length)
      {
         switch(records[row].getState())
         {

            case State.WriteOff :
               cell.setBackground(PaymentColors.WRITE_OFF);
               break;
            case State.Success :
               cell.setBackground(PaymentColors.SUCCESS);
               break;
            case State.Enrolment :
               cell.setBackground(PaymentColors.ENROLMENT);
               break;
            case State.Error :
               cell.setBackground(PaymentColors.ERROR);
               break;
            case State.Correct :
               cell.setBackground(PaymentColors.CORRECT);
               break;


            case State.New :
               switch (records[row].getSubstate())
               {
                    case State.NewRecord:
                       cell.setBackground(PaymentColors.NEW_RECORD);
                       break;
                    default :
                       cell.setBackground(PaymentColors.DEFAULT_RECORD);
               }
               break;

            case State.Procesing :
               cell.setBackground(PaymentColors.PROCESSING);
               break;

            // Other states leave the background that super chose.
            default :

        }
        if (records[row].getLocalState()==LocalState.NOT_COMMITED)
           cell.setBackground(PaymentColors.NOT_COMMITED);
        // This check runs last, so a zero outcome sum wins: a Success record with sumOutcome 0 is
        // painted with the error color.
        if (records[row].getSumOutcome()==0)
           cell.setBackground(PaymentColors.ERROR);
      }
      return cell;
   }
}
