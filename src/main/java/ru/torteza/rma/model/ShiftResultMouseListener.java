/*
 * Reacts to single clicks on the shift results table: it selects the row under the pointer and
 * writes that shift's open or closed status into a label. getShiftInfo reads the row from the
 * ResultShiftInfoTableModel, so the table must use that model.
 */
package ru.torteza.rma.model;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ru.torteza.rma.connector.model.ShiftInfo;

public class ShiftResultMouseListener extends MouseAdapter
{

    private JTable shiftInfoTable;
    private JLabel processedLable;

    public ShiftResultMouseListener(JTable shiftTable)
    {
        if(shiftTable == null)
            throw new IllegalArgumentException("Need payments table");
        shiftInfoTable = shiftTable;
    }

    public void setProcessedLable(JLabel v)
    {
        this.processedLable = v;
    }

    public void mouseClicked(MouseEvent event)
    {
        if (event.getClickCount()==1)
        {
            ShiftInfo shiftInfo = getShiftInfo(event);
            // With no row under the pointer or no label set, the click does nothing; states other
            // than 0 and 1 leave the label text unchanged.
            if (shiftInfo!=null && processedLable!=null)
            {
                if (shiftInfo.getState()==0) //Смена еще не закрыта
                  processedLable.setText("Открытая смена");
                else
                if (shiftInfo.getState()==1) //Смена закрыта
                  processedLable.setText("Закрыта");
            }
        }
    }

    public void mouseReleased(MouseEvent event)
    {
       if (event.isMetaDown()) 
       {
       }
    }

    private ShiftInfo getShiftInfo(MouseEvent event)
    {
       int row = shiftInfoTable.rowAtPoint(event.getPoint());
       if (row >= 0)
       {
          ListSelectionModel model = shiftInfoTable.getSelectionModel();
          // Selecting the row here keeps the highlighted row matched to the status shown in the
          // label.
          model.setSelectionInterval(row, row);

          ResultShiftInfoTableModel smodel = (ResultShiftInfoTableModel) shiftInfoTable.getModel();
          return smodel.getShiftInfo()[row];
       }
       return null;
    }

}
