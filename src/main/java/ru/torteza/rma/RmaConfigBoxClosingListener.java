package ru.torteza.rma;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Слушалка для обработки события закрытия окна настроек
 * <br> WindowClosing должен скрывать диалог, а не закрывать.
 */
public class RmaConfigBoxClosingListener extends WindowAdapter {

    private JDialog owner;

    public RmaConfigBoxClosingListener(JDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Hiding instead of disposing keeps the dialog and its entered values ready to be shown
        // again.
        owner.setVisible(false);
    }
}
