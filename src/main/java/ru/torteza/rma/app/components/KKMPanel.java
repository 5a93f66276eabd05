/*
 * A Swing panel for KKM settings, with a main tab (device type, port and speed combos, search and
 * test buttons, print-server check box) and an additional tab (three text fields and a password
 * field). The constructor builds every component, and the public getters hand out the live
 * components so another class can fill the combos and read the values back. searchKkm and testKkm
 * do device I/O on a named background thread and then return to the event thread through
 * EventQueue.invokeLater to re-enable their button and show the result. The type combo's listener
 * enables the test button unless index 0 is selected.
 */
package ru.torteza.rma.app.components;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;

import rmai18n.LocBundle;
import ru.torteza.rma.print.kkm.Kkm;
import ru.torteza.rma.print.kkm.KkmFactory;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.scanner.ConnectedDevice;
import ru.torteza.rma.print.scanner.Scanner;

/**
 * Nothing here puts items into the combos or reads settings, so the lists and the saved values
 * depend entirely on the caller using the getters below.
 */
public class KKMPanel extends javax.swing.JPanel {

    /** Creates new form KKMPanel */
    public KKMPanel() {
        // Every component field stays null until this call, so the getters and actions are usable
        // only after construction.
        initComponents();
    }

    /**
     * Each getter returns the field itself, so changes a caller makes appear directly in this
     * panel.
     */
    public javax.swing.JPanel getAddKkmPropertiesPanel() {
        return addKkmPropertiesPanel;
    }

    public javax.swing.JLabel getKkmBaudRateLabel() {
        return kkmBaudRateLabel;
    }

    public javax.swing.JLabel getKkmComPortLabel() {
        return kkmComPortLabel;
    }

    public javax.swing.JLabel getKkmCommissionDepLabel() {
        return kkmCommissionDepLabel;
    }

    public javax.swing.JLabel getKkmDriverLabel() {
        return kkmDriverLabel;
    }

    public javax.swing.JLabel getKkmGoodsDepLabel() {
        return kkmGoodsDepLabel;
    }

    public javax.swing.JTextField getKkmInterestSectionField() {
        return kkmInterestSectionField;
    }

    public javax.swing.JPanel getKkmPanel() {
        return kkmPanel;
    }

    public javax.swing.JPasswordField getKkmPasswordField() {
        return kkmPasswordField;
    }

    public javax.swing.JLabel getKkmPasswordLabel() {
        return kkmPasswordLabel;
    }

    /**
     * testKkm casts the selected port to String, so this combo's items must be Strings that can
     * match ConnectedDevice port names.
     */
    public javax.swing.JComboBox getKkmPortComboBox() {
        return kkmPortComboBox;
    }

    public javax.swing.JTextField getKkmPurchaseSectionField() {
        return kkmPurchaseSectionField;
    }

    public javax.swing.JTextField getKkmScrollField() {
        return kkmScrollField;
    }

    public javax.swing.JLabel getKkmScrollLabel() {
        return kkmScrollLabel;
    }

    /**
     * testKkm casts the selected speed to Integer, and searchKkm selects the scanned speed by
     * equality, so the items must be Integers.
     */
    public javax.swing.JComboBox getKkmSpeedComboBox() {
        return kkmSpeedComboBox;
    }

    public javax.swing.JTabbedPane getKkmTabbedPane() {
        return kkmTabbedPane;
    }

    /**
     * testKkm only builds a device when the selection is a KkmType; any other item, such as a
     * placeholder at index 0, leads to the no-device error dialog.
     */
    public javax.swing.JComboBox getKkmTypeComboBox() {
        return kkmTypeComboBox;
    }

    public javax.swing.JPanel getMainKkmPropertiesPanel() {
        return mainKkmPropertiesPanel;
    }

    public javax.swing.JButton getSearchKkmButton() {
        return searchKkmButton;
    }

    public javax.swing.JButton getTestKkmButton() {
        return testKkmButton;
    }

    public javax.swing.JCheckBox getPrintServerCheckBox() {
        return printServerCheckBox;
    }

    /**
     * Builds the component tree: this panel (BorderLayout) holds kkmPanel with a titled border,
     * which holds the tabbed pane, which holds the main and additional property panels as two
     * tabs.
     */
    private void initComponents() {

        kkmPanel = new javax.swing.JPanel();
        kkmTabbedPane = new javax.swing.JTabbedPane();
        mainKkmPropertiesPanel = new javax.swing.JPanel();
        kkmBaudRateLabel = new javax.swing.JLabel();
        kkmSpeedComboBox = new javax.swing.JComboBox();
        kkmPortComboBox = new javax.swing.JComboBox();
        kkmComPortLabel = new javax.swing.JLabel();
        kkmDriverLabel = new javax.swing.JLabel();
        kkmTypeComboBox = new javax.swing.JComboBox();
        searchKkmButton = new javax.swing.JButton();
        testKkmButton = new javax.swing.JButton();
        printServerCheckBox = new javax.swing.JCheckBox();
        addKkmPropertiesPanel = new javax.swing.JPanel();
        kkmScrollLabel = new javax.swing.JLabel();
        kkmScrollField = new javax.swing.JTextField();
        kkmGoodsDepLabel = new javax.swing.JLabel();
        kkmPurchaseSectionField = new javax.swing.JTextField();
        kkmCommissionDepLabel = new javax.swing.JLabel();
        kkmInterestSectionField = new javax.swing.JTextField();
        kkmPasswordLabel = new javax.swing.JLabel();
        kkmPasswordField = new javax.swing.JPasswordField();

        // Most text keys carry the "RmaConfigBox." prefix, but the search button's icon and text
        // keys do not, so a renamed resource must keep the exact key shown.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getResourceMap(KKMPanel.class);
        setName("Form"); // NOI18N
        setPreferredSize(new java.awt.Dimension(435, 214));
        setLayout(new java.awt.BorderLayout());

        kkmPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("RmaConfigBox.kkmPanel.border.title"))); // NOI18N
        kkmPanel.setMaximumSize(new java.awt.Dimension(400, 300));
        kkmPanel.setName("kkmPanel"); // NOI18N
        kkmPanel.setPreferredSize(new java.awt.Dimension(435, 180));

        kkmTabbedPane.setName("kkmTabbedPane"); // NOI18N
        kkmTabbedPane.setPreferredSize(new java.awt.Dimension(399, 150));

        mainKkmPropertiesPanel.setName("mainKkmPropertiesPanel"); // NOI18N

        kkmBaudRateLabel.setText(resourceMap.getString("RmaConfigBox.kkmBaudRateLabel.text")); // NOI18N
        kkmBaudRateLabel.setName("kkmBaudRateLabel"); // NOI18N

        kkmSpeedComboBox.setName("kkmSpeedComboBox"); // NOI18N

        kkmPortComboBox.setName("kkmPortComboBox"); // NOI18N

        kkmComPortLabel.setText(resourceMap.getString("RmaConfigBox.kkmComPortLabel.text")); // NOI18N
        kkmComPortLabel.setName("kkmComPortLabel"); // NOI18N

        kkmDriverLabel.setText(resourceMap.getString("RmaConfigBox.kkmDriverLabel.text")); // NOI18N
        kkmDriverLabel.setName("kkmDriverLabel"); // NOI18N

        kkmTypeComboBox.setName("kkmTypeComboBox"); // NOI18N
        // The listener also fires when searchKkm sets the selection in code, so a found device
        // updates the test button's enabled state as well.
        kkmTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                kkmTypeComboBoxActionPerformed(evt);
            }
        });

        // The framework binds actions to @Action methods of this instance by method name, so
        // "searchKkm" and "testKkm" must match those methods, or get returns null and the buttons
        // do nothing.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(ru.torteza.rma.RmaApp.class).getContext().getActionMap(KKMPanel.class, this);
        searchKkmButton.setAction(actionMap.get("searchKkm")); // NOI18N
        // setAction copies the action's properties onto the button, so the icon and text have to
        // be set after it, or the action's values would replace them.
        searchKkmButton.setIcon(resourceMap.getIcon("searchKkmButton.icon")); // NOI18N
        searchKkmButton.setText(resourceMap.getString("searchKkmButton.text")); // NOI18N
        searchKkmButton.setName("searchKkmButton"); // NOI18N

        testKkmButton.setAction(actionMap.get("testKkm")); // NOI18N
        // Set after setAction for the same reason as the search button's text.
        testKkmButton.setText(resourceMap.getString("RmaConfigBox.testKkmButton.text")); // NOI18N
        testKkmButton.setName("testKkmButton"); // NOI18N

        printServerCheckBox.setText(resourceMap.getString("RmaConfigBox.printServer.text")); // NOI18N
        printServerCheckBox.setName("printServerCheckBox"); // NOI18N

        javax.swing.GroupLayout mainKkmPropertiesPanelLayout = new javax.swing.GroupLayout(mainKkmPropertiesPanel);
        mainKkmPropertiesPanel.setLayout(mainKkmPropertiesPanelLayout);
        // Horizontally, the left column holds the type combo beside a 27 px search button, then
        // the driver label and the test button, and the right column holds the port and speed
        // combos with their labels; the print-server check box sits below both columns.
        mainKkmPropertiesPanelLayout.setHorizontalGroup(
            mainKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainKkmPropertiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(mainKkmPropertiesPanelLayout.createSequentialGroup()
                        .addGroup(mainKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainKkmPropertiesPanelLayout.createSequentialGroup()
                                .addComponent(kkmTypeComboBox, 0, 147, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(searchKkmButton, javax.swing.GroupLayout.PREFERRED_SIZE, 27, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(kkmDriverLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                            .addComponent(testKkmButton, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(mainKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(kkmSpeedComboBox, 0, 180, Short.MAX_VALUE)
                            .addComponent(kkmPortComboBox, javax.swing.GroupLayout.Alignment.TRAILING, 0, 180, Short.MAX_VALUE)
                            .addComponent(kkmBaudRateLabel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                            .addComponent(kkmComPortLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)))
                    .addComponent(printServerCheckBox))
                .addContainerGap())
        );
        // Vertically the rows are: driver/port labels, type combo with search button beside the
        // port combo, baud-rate label, speed combo beside the test button, then a fixed 17 px gap
        // before the check box.
        mainKkmPropertiesPanelLayout.setVerticalGroup(
            mainKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainKkmPropertiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kkmDriverLabel)
                    .addComponent(kkmComPortLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(kkmPortComboBox)
                    .addComponent(kkmTypeComboBox)
                    .addComponent(searchKkmButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(kkmBaudRateLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kkmSpeedComboBox)
                    .addComponent(testKkmButton))
                .addGap(17, 17, 17)
                .addComponent(printServerCheckBox))
        );

        // Added first, so the main properties form is tab 0 and shows by default.
        kkmTabbedPane.addTab(resourceMap.getString("RmaConfigBox.mainKkmPropertiesPanel.TabConstraints.tabTitle"), mainKkmPropertiesPanel); // NOI18N

        addKkmPropertiesPanel.setName("addKkmPropertiesPanel"); // NOI18N

        kkmScrollLabel.setText(resourceMap.getString("RmaConfigBox.kkmScrollLabel.text")); // NOI18N
        kkmScrollLabel.setName("kkmScrollLabel"); // NOI18N

        // This and the other text fields keep their placeholder text until the caller overwrites
        // it.
        kkmScrollField.setText("jTextField1");
        kkmScrollField.setToolTipText(resourceMap.getString("RmaConfigBox.kkmScrollField.toolTipText")); // NOI18N
        kkmScrollField.setName("kkmScrollField"); // NOI18N

        kkmGoodsDepLabel.setText(resourceMap.getString("RmaConfigBox.kkmGoodsDepLabel.text")); // NOI18N
        kkmGoodsDepLabel.setName("kkmGoodsDepLabel"); // NOI18N

        kkmPurchaseSectionField.setText("jTextField1");
        kkmPurchaseSectionField.setName("kkmPurchaseSectionField"); // NOI18N

        kkmCommissionDepLabel.setText(resourceMap.getString("RmaConfigBox.kkmCommissionDepLabel.text")); // NOI18N
        kkmCommissionDepLabel.setName("kkmCommissionDepLabel"); // NOI18N

        kkmInterestSectionField.setText("jTextField2");
        kkmInterestSectionField.setName("kkmInterestSectionField"); // NOI18N

        kkmPasswordLabel.setText(resourceMap.getString("RmaConfigBox.kkmPasswordLabel.text")); // NOI18N
        kkmPasswordLabel.setName("kkmPasswordLabel"); // NOI18N

        kkmPasswordField.setText("jPasswordField1");
        kkmPasswordField.setToolTipText(resourceMap.getString("RmaConfigBox.kkmPasswordField.toolTipText")); // NOI18N
        kkmPasswordField.setName("kkmPasswordField"); // NOI18N

        javax.swing.GroupLayout addKkmPropertiesPanelLayout = new javax.swing.GroupLayout(addKkmPropertiesPanel);
        addKkmPropertiesPanel.setLayout(addKkmPropertiesPanelLayout);
        // Two columns separated by a fixed 18 px gap: password and scroll on the left (preferred
        // 166 px), the two section fields and their labels on the right (preferred 188 px).
        addKkmPropertiesPanelLayout.setHorizontalGroup(
            addKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(addKkmPropertiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(kkmPasswordField, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(kkmPasswordLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(kkmScrollField, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(kkmScrollLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(addKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(kkmInterestSectionField, javax.swing.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                    .addComponent(kkmCommissionDepLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                    .addComponent(kkmGoodsDepLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                    .addComponent(kkmPurchaseSectionField, javax.swing.GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Rows pair scroll with the goods section and commission with the password; the trailing
        // gap of at least 82 px takes up the extra height of the tab.
        addKkmPropertiesPanelLayout.setVerticalGroup(
            addKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(addKkmPropertiesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(addKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kkmScrollLabel)
                    .addComponent(kkmGoodsDepLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 18, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kkmScrollField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(kkmPurchaseSectionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kkmCommissionDepLabel)
                    .addComponent(kkmPasswordLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(addKkmPropertiesPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(kkmInterestSectionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(kkmPasswordField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(82, Short.MAX_VALUE))
        );

        kkmTabbedPane.addTab(resourceMap.getString("RmaConfigBox.addKkmPropertiesPanel.TabConstraints.tabTitle"), addKkmPropertiesPanel); // NOI18N

        javax.swing.GroupLayout kkmPanelLayout = new javax.swing.GroupLayout(kkmPanel);
        kkmPanel.setLayout(kkmPanelLayout);
        // The tabbed pane fills kkmPanel's width between the container gaps.
        kkmPanelLayout.setHorizontalGroup(
            kkmPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(kkmPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(kkmTabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
                .addContainerGap())
        );
        // No leading gap on top, because the titled border already leaves room above the tabs.
        kkmPanelLayout.setVerticalGroup(
            kkmPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(kkmPanelLayout.createSequentialGroup()
                .addComponent(kkmTabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
                .addContainerGap())
        );

        // CENTER makes kkmPanel take all the space this panel gets.
        add(kkmPanel, java.awt.BorderLayout.CENTER);
    }

    /**
     * Probes the serial ports off the event thread and puts the first KKM found into the type,
     * port and speed combos; the port keeps the speed that answered.
     */
    @Action
    public void searchKkm() {
        // Disabled first so a second scan cannot start while this one is running; the event-thread
        // task below turns it back on.
        searchKkmButton.setEnabled(false);
        new Thread(new Runnable() {
            public void run() {
                List<ConnectedDevice> found = null;
                try {
                    // Scanner.scan blocks while it probes the ports, which is why it runs on this
                    // thread and not on the event thread.
                    found = new Scanner().scan();
                } catch (Exception ex) {
                    // An Exception is logged and found stays null, so a failed scan ends in the
                    // same "not found" dialog as an empty one.
                    Logger.getLogger("app").error(ex, ex);
                }
                // Only the first device is used; for example, a scan returning two devices fills
                // the combos from the first, and null or empty gives null.
                final ConnectedDevice device = found == null || found.isEmpty() ? null : found.get(0);
                // All Swing work, including re-enabling the button, is handed to the event thread,
                // because Swing components must not be touched from the scan thread.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        // Re-enabled before the null check so the button comes back in both the
                        // found and the not-found cases.
                        searchKkmButton.setEnabled(true);
                        if (device == null) {
                            JOptionPane.showMessageDialog(KKMPanel.this, LocBundle.getMessage("rma.print.devntfnd"));
                            return;
                        }
                        // Type is set first, which fires the type listener and updates the test
                        // button for the found type.
                        kkmTypeComboBox.setSelectedItem(device.getKkmType());
                        // setSelectedItem on a non-editable JComboBox changes the selection only
                        // when an equal item is in the list, so a port or speed the caller did not
                        // load leaves the old selection.
                        kkmPortComboBox.setSelectedItem(device.getPort().getName());
                        kkmSpeedComboBox.setSelectedItem(device.getPort().getParams().getSpeed());
                    }
                });
            }
        }, "SearchKkm").start();
    }

    /**
     * Builds the KKM from the shown type, port and speed as the main view does, and shows its
     * information, read off the event thread, or the error.
     */
    @Action
    public void testKkm() {
        // All three selections are read here on the event thread, before the worker starts, so the
        // worker never reads the combos.
        Object type = kkmTypeComboBox.getSelectedItem();
        // A non-KkmType selection gives null without calling the factory, and a null from the
        // factory is handled the same way.
        final Kkm kkm = type instanceof KkmType ? KkmFactory.createKkm((KkmType) type,
                (String) kkmPortComboBox.getSelectedItem(), (Integer) kkmSpeedComboBox.getSelectedItem()) : null;
        // Covers both a placeholder type and a null from KkmFactory: the error is shown at once
        // and no thread is started.
        if (kkm == null) {
            JOptionPane.showMessageDialog(this, LocBundle.getMessage("rma.print.noprntdev"), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Disabled only after validation passed, so a failed check leaves the button usable.
        testKkmButton.setEnabled(false);
        new Thread(new Runnable() {
            public void run() {
                String info = null;
                Exception error = null;
                try {
                    // open must come before getInfo; if open throws, getInfo is skipped and the
                    // exception becomes the reported error.
                    kkm.open();
                    info = kkm.getInfo();
                } catch (Exception ex) {
                    Logger.getLogger("app").error(ex, ex);
                    error = ex;
                } finally {
                    // close runs on every path, including when open itself threw, so the port is
                    // released after both success and failure.
                    kkm.close();
                }
                // Copied into finals because the anonymous Runnable below can only capture final
                // locals, while info and error are reassigned in the try.
                final String text = info;
                final Exception failure = error;
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        testKkmButton.setEnabled(true);
                        // The outcome is decided by whether an exception was caught, not by
                        // whether info is null.
                        if (failure == null) {
                            JOptionPane.showMessageDialog(KKMPanel.this, text);
                        } else {
                            // The exception message is shown under an error title; the full stack
                            // trace was already logged on the worker thread.
                            JOptionPane.showMessageDialog(KKMPanel.this, failure.getMessage(), LocBundle.getMessage("rma.print.infoex"), JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
            }
        }, "TestKkm").start();
    }

    private void kkmTypeComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
        // Index 0 disables testing; any other index enables it, including -1 for an empty combo,
        // in which case testKkm then shows the no-device error.
        testKkmButton.setEnabled(kkmTypeComboBox.getSelectedIndex() != 0);
    }
    // Variables declaration - do not modify
    private javax.swing.JPanel addKkmPropertiesPanel;
    /**
     * All component fields are assigned only in initComponents; after that, the two buttons'
     * enabled state is the only thing the actions change, and they change it on the event thread.
     */
    private javax.swing.JLabel kkmBaudRateLabel;
    private javax.swing.JLabel kkmComPortLabel;
    private javax.swing.JLabel kkmCommissionDepLabel;
    private javax.swing.JLabel kkmDriverLabel;
    private javax.swing.JLabel kkmGoodsDepLabel;
    private javax.swing.JTextField kkmInterestSectionField;
    private javax.swing.JPanel kkmPanel;
    private javax.swing.JPasswordField kkmPasswordField;
    private javax.swing.JLabel kkmPasswordLabel;
    private javax.swing.JComboBox kkmPortComboBox;
    private javax.swing.JTextField kkmPurchaseSectionField;
    private javax.swing.JTextField kkmScrollField;
    private javax.swing.JLabel kkmScrollLabel;
    private javax.swing.JComboBox kkmSpeedComboBox;
    private javax.swing.JTabbedPane kkmTabbedPane;
    private javax.swing.JComboBox kkmTypeComboBox;
    private javax.swing.JPanel mainKkmPropertiesPanel;
    private javax.swing.JCheckBox printServerCheckBox;
    /**
     * The search and test buttons double as busy indicators: each one stays disabled while its
     * background thread runs.
     */
    private javax.swing.JButton searchKkmButton;
    private javax.swing.JButton testKkmButton;
    // End of variables declaration
}
