package ru.torteza.rma.providers.advanced.panels;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import ru.torteza.rma.RmaApp;

/**
 * Framed help text shown under a screen's input.
 */
public class HelpLabelPanel extends JPanel {

    private JLabel helpLabel;

    public HelpLabelPanel() {
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(HelpLabelPanel.class);
        setBorder(BorderFactory.createTitledBorder(resourceMap.getString("helpLabelPanel.border.title"))); // NOI18N
        setLayout(new BorderLayout());
        helpLabel = new JLabel();
        helpLabel.setVerticalAlignment(SwingConstants.TOP);
        add(helpLabel, BorderLayout.CENTER);
    }

    public JLabel getHelpLabel() {
        return helpLabel;
    }
}
