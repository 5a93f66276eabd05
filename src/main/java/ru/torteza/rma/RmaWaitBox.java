package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Small non-modal "please wait" box with an indeterminate progress bar. It never blocks its
 * caller and can be shown again after dispose.
 */
public class RmaWaitBox extends JDialog {

    public RmaWaitBox(Frame parent) {
        super(parent, false);
        initComponents();
    }

    private void initComponents() {
        waitLabel = new JLabel();
        progressBar = new JProgressBar();

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setUndecorated(true);
        setResizable(false);
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaWaitBox.class);
        waitLabel.setText(resourceMap.getString("RmaWaitBox.waitLabel.text")); // NOI18N
        waitLabel.setHorizontalAlignment(SwingConstants.CENTER);
        progressBar.setIndeterminate(true);

        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(12, 16, 12, 16)));
        panel.add(waitLabel, BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    // Variables declaration
    private JLabel waitLabel;
    private JProgressBar progressBar;
    // End of variables declaration
}
