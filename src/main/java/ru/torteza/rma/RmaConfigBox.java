package ru.torteza.rma;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SkinInfo;

import rmai18n.LocBundle;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.ConfigurationData;
import ru.torteza.rma.app.components.FilePrinterPanel;
import ru.torteza.rma.app.components.IPPPanel;
import ru.torteza.rma.app.components.KKMPanel;
import ru.torteza.rma.app.components.NetworkKKMPanel;
import ru.torteza.rma.app.components.PrintReqDocPanel;
import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.model.Proxy;
import ru.torteza.rma.app.config.model.TerminalKey;
import ru.torteza.rma.app.config.utils.KeyLoader;
import ru.torteza.rma.app.config.utils.KeySaver;
import ru.torteza.rma.app.config.utils.TerminalKeyConverter;
import ru.torteza.rma.model.LocaleItem;
import ru.torteza.rma.model.ProfileItem;
import ru.torteza.rma.print.PrintSystemType;
import ru.torteza.rma.print.ipp.lpt.LPTPrinterModel;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.utils.VisualKey;

/**
 * Modal settings dialog. initPanel loads the widgets from the stored configuration; OK writes
 * them back and saves it, Cancel and the close control only hide the dialog. A point profile is
 * added by importing a terminal key file; a new profile takes effect after a restart.
 */
public class RmaConfigBox extends JDialog {

    private static final String NOT_SELECTED = "-";
    private static final Integer[] SPEEDS = {2400, 4800, 9600, 19200, 38400, 57600, 115200};

    private final Logger log = Logger.getLogger("app");
    private ResourceMap resourceMap;

    /**
     * The context is the main view, which re-applies the configuration after the dialog closes.
     */
    public RmaConfigBox(JFrame parent, RmaAppContext context) {
        super(parent, true);
        initComponents();
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new RmaConfigBoxClosingListener(this));
        getRootPane().setDefaultButton(okButton);
        // Keys first: setHotKeysElements looks the stored key codes up in this list.
        rmaHotKeysPanel.setKeys(VisualKey.getKeys());
    }

    public RmaHotKeysPanel getRmaHotKeysPanel() {
        return rmaHotKeysPanel;
    }

    /**
     * Reloads every widget from Configuration.getInstance().getData().
     */
    public void initPanel() {
        ConfigurationData data = Configuration.getInstance().getData();

        // Point profile and locale
        DefaultComboBoxModel<ProfileItem> profiles = new DefaultComboBoxModel<ProfileItem>();
        if (data.getProfiles() != null) {
            for (Profile p : data.getProfiles()) {
                profiles.addElement(new ProfileItem(p));
            }
        }
        profileComboBox.setModel(profiles);
        profileComboBox.setSelectedItem(data.getSelectedProfile() == null ? null : new ProfileItem(data.getSelectedProfile()));
        localeComboBox.setSelectedItem(data.getLocale() == null ? null : new LocaleItem(data.getLocale()));

        // Printing
        PrintSystemType pst = data.getPrintSystemType() == null ? PrintSystemType.KKMPrinter : data.getPrintSystemType();
        printSystemTypeComboBox.setSelectedItem(pst);
        showPrintPanel(pst);
        kkmPanel.getKkmTypeComboBox().setSelectedItem(data.getKkmType() == null ? NOT_SELECTED : data.getKkmType());
        kkmPanel.getKkmPortComboBox().setSelectedItem(data.getKkmPort());
        kkmPanel.getKkmSpeedComboBox().setSelectedItem(data.getKkmSpeed());
        kkmPanel.getKkmScrollField().setText(String.valueOf(data.getKkmScroll()));
        kkmPanel.getKkmPurchaseSectionField().setText(String.valueOf(data.getKkmPurchaseSection()));
        kkmPanel.getKkmInterestSectionField().setText(String.valueOf(data.getKkmInterestSection()));
        kkmPanel.getKkmPasswordField().setText(data.getKkmPassword() == null ? "" : data.getKkmPassword());
        kkmPanel.getPrintServerCheckBox().setSelected(Boolean.TRUE.equals(data.getPrintServer()));
        ippPanel.getOsDriverComboBox().setSelectedItem(isEmpty(data.getPrinterName()) ? NOT_SELECTED : data.getPrinterName());
        ippPanel.getOsFontComboBox().setSelectedItem(data.getPrinterFont());
        ippPanel.getFontSizeTextField().setText(String.valueOf(data.getPrinterFontSize()));
        ippPanel.getPrinterLPTComboBox().setSelectedItem(isEmpty(data.getLptPort()) ? NOT_SELECTED : data.getLptPort());
        ippPanel.getEncodeComboBox().setSelectedItem(data.getLptEcoding());
        ippPanel.getPrintStampCheckBox().setSelected(data.isLptStamp());
        ippPanel.getPrintPKOCheckBox().setSelected(data.isLptPKO());
        ippPanel.getPrintReverse().setSelected(data.isLptReverse());
        ippPanel.getPrinterTypeComboBox().setSelectedItem(data.getLptPrinterModel());
        networkKKMPanel.getClientIPField().setText(data.getRemoteKKMAddress() == null ? "" : data.getRemoteKKMAddress());
        filePrinterPanel.getFilesPathTextField().setText(data.getFilePrinterPath() == null ? "" : data.getFilePrinterPath());
        filePrinterPanel.getFileNameTextField().setText(data.getFilePrinterFileName() == null ? "" : data.getFilePrinterFileName());
        if (data.getFilePrinterCharacter() != null) {
            filePrinterPanel.getEncodeComboBox().setSelectedItem(data.getFilePrinterCharacter());
        }
        filePrinterPanel.getUseFiscalServerCheckBox().setSelected(data.isFilePrinterUseFS());
        printReqDocPanel.getPrintDocCheckBox().setSelected(data.isPrintDocument());
        printReqDocPanel.getPrintRequestCheckBox().setSelected(data.isPrintRequest());
        printReqDocPanel.getPrintForbidChangeCheckBox().setSelected(data.isPrintForbidChange());

        // Hot keys
        rmaHotKeysPanel.setHotKeysElements(data.getHotKeys());

        // Plain options
        checkBalanceCheckBox.setSelected(data.isCheckBalance());
        expandTreeCheckBox.setSelected(data.isExpandTree());
        hideMenuCheckBox.setSelected(data.isHideMenu());
        checkNewPaymentsOnExitCheckBox.setSelected(data.isCheckNewPaymentsOnExit());
        checkSumPaymentCheckBox.setSelected(data.isCheckSumPayment());
        checkSumField.setText(String.valueOf(data.getCheckSum()));
        contantPanelCenterCheckBox.setSelected(data.isContantPanelLocationCenter());
        fontSizeField.setText(data.getSoftwareFontSize() == null ? "" : String.valueOf(data.getSoftwareFontSize()));
        skinComboBox.setSelectedItem(NOT_SELECTED);
        for (int i = 0; i < skinComboBox.getItemCount(); i++) {
            Object item = skinComboBox.getItemAt(i);
            if (item instanceof SkinItem && ((SkinItem) item).className.equals(data.getSkin())) {
                skinComboBox.setSelectedIndex(i);
            }
        }
        beginAdvTextField.setText(data.getBeginAdvText() == null ? "" : data.getBeginAdvText());
        endAdvTextField.setText(data.getEndAdvText() == null ? "" : data.getEndAdvText());

        // Proxy
        Proxy proxy = data.getProxy() == null ? new Proxy() : data.getProxy();
        proxyUseCheckBox.setSelected(proxy.isUse());
        proxyHostField.setText(proxy.getHost() == null ? "" : proxy.getHost());
        proxyPortField.setText(proxy.getPort() == null ? "" : String.valueOf(proxy.getPort()));
        proxyAuthCheckBox.setSelected(proxy.isAuth());
        proxyUserField.setText(proxy.getUsername() == null ? "" : proxy.getUsername());
        proxyPasswordField.setText(proxy.getPassword() == null ? "" : proxy.getPassword());
    }

    /**
     * Writes the widgets into the configuration and saves it. A malformed number is reported and
     * nothing is saved.
     */
    private boolean save() {
        ConfigurationData data = Configuration.getInstance().getData();
        int kkmScroll, purchaseSection, interestSection, printerFontSize, checkSum;
        Integer softwareFontSize = null;
        Integer proxyPort = null;
        try {
            kkmScroll = Integer.parseInt(kkmPanel.getKkmScrollField().getText().trim());
            purchaseSection = Integer.parseInt(kkmPanel.getKkmPurchaseSectionField().getText().trim());
            interestSection = Integer.parseInt(kkmPanel.getKkmInterestSectionField().getText().trim());
            printerFontSize = Integer.parseInt(ippPanel.getFontSizeTextField().getText().trim());
            checkSum = Integer.parseInt(checkSumField.getText().trim());
            if (!fontSizeField.getText().trim().isEmpty()) {
                softwareFontSize = Integer.valueOf(fontSizeField.getText().trim());
            }
            if (!proxyPortField.getText().trim().isEmpty()) {
                proxyPort = Integer.valueOf(proxyPortField.getText().trim());
            }
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, resourceMap.getString("RmaConfigBox.numberError.text") + " " + ex.getMessage(),
                    LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        List<Profile> profiles = new ArrayList<Profile>();
        for (int i = 0; i < profileComboBox.getItemCount(); i++) {
            profiles.add(profileComboBox.getItemAt(i).getProfile());
        }
        data.setProfiles(profiles);
        ProfileItem selectedProfile = (ProfileItem) profileComboBox.getSelectedItem();
        data.setSelectedProfile(selectedProfile == null ? null : selectedProfile.getProfile());
        LocaleItem locale = (LocaleItem) localeComboBox.getSelectedItem();
        data.setLocale(locale == null ? null : locale.getLocale());

        data.setPrintSystemType((PrintSystemType) printSystemTypeComboBox.getSelectedItem());
        Object kkmType = kkmPanel.getKkmTypeComboBox().getSelectedItem();
        data.setKkmType(kkmType instanceof KkmType ? (KkmType) kkmType : null);
        data.setKkmPort((String) kkmPanel.getKkmPortComboBox().getSelectedItem());
        data.setKkmSpeed((Integer) kkmPanel.getKkmSpeedComboBox().getSelectedItem());
        data.setKkmScroll(kkmScroll);
        data.setKkmPurchaseSection(purchaseSection);
        data.setKkmInterestSection(interestSection);
        data.setKkmPassword(new String(kkmPanel.getKkmPasswordField().getPassword()));
        data.setPrintServer(kkmPanel.getPrintServerCheckBox().isSelected());
        data.setPrinterName(selected(ippPanel.getOsDriverComboBox()));
        data.setPrinterFont((String) ippPanel.getOsFontComboBox().getSelectedItem());
        data.setPrinterFontSize(printerFontSize);
        data.setLptPort(selected(ippPanel.getPrinterLPTComboBox()));
        data.setLptEcoding((String) ippPanel.getEncodeComboBox().getSelectedItem());
        data.setLptStamp(ippPanel.getPrintStampCheckBox().isSelected());
        data.setLptPKO(ippPanel.getPrintPKOCheckBox().isSelected());
        data.setLptReverse(ippPanel.getPrintReverse().isSelected());
        data.setLptPrinterModel((LPTPrinterModel) ippPanel.getPrinterTypeComboBox().getSelectedItem());
        data.setRemoteKKMAddress(networkKKMPanel.getClientIPField().getText().trim());
        data.setFilePrinterPath(filePrinterPanel.getFilesPathTextField().getText().trim());
        data.setFilePrinterFileName(filePrinterPanel.getFileNameTextField().getText().trim());
        data.setFilePrinterCharacter((String) filePrinterPanel.getEncodeComboBox().getSelectedItem());
        data.setFilePrinterUseFS(filePrinterPanel.getUseFiscalServerCheckBox().isSelected());
        data.setPrintDocument(printReqDocPanel.getPrintDocCheckBox().isSelected());
        data.setPrintRequest(printReqDocPanel.getPrintRequestCheckBox().isSelected());
        data.setPrintForbidChange(printReqDocPanel.getPrintForbidChangeCheckBox().isSelected());

        data.setHotKeys(rmaHotKeysPanel.getHotKeysElements());

        data.setCheckBalance(checkBalanceCheckBox.isSelected());
        data.setExpandTree(expandTreeCheckBox.isSelected());
        data.setHideMenu(hideMenuCheckBox.isSelected());
        data.setCheckNewPaymentsOnExit(checkNewPaymentsOnExitCheckBox.isSelected());
        data.setCheckSumPayment(checkSumPaymentCheckBox.isSelected());
        data.setCheckSum(checkSum);
        data.setContantPanelLocationCenter(contantPanelCenterCheckBox.isSelected());
        data.setSoftwareFontSize(softwareFontSize);
        Object skin = skinComboBox.getSelectedItem();
        data.setSkin(skin instanceof SkinItem ? ((SkinItem) skin).className : null);
        data.setBeginAdvText(beginAdvTextField.getText());
        data.setEndAdvText(endAdvTextField.getText());

        Proxy proxy = new Proxy();
        proxy.setUse(proxyUseCheckBox.isSelected());
        proxy.setHost(proxyHostField.getText().trim());
        proxy.setPort(proxyPort);
        proxy.setAuth(proxyAuthCheckBox.isSelected());
        proxy.setUsername(proxyUserField.getText().trim());
        proxy.setPassword(new String(proxyPasswordField.getPassword()));
        data.setProxy(proxy);

        try {
            Configuration.getInstance().writeConfiguration();
        } catch (IOException ex) {
            log.error(ex, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Imports a terminal key file: the keys are stored under the app home and the point profile
     * made from it is added and selected.
     */
    private void importKey() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            TerminalKey key = KeyLoader.loadKey(file);
            KeySaver.saveKey(key);
            ProfileItem item = new ProfileItem(TerminalKeyConverter.convertToProfile(key));
            DefaultComboBoxModel<ProfileItem> model = (DefaultComboBoxModel<ProfileItem>) profileComboBox.getModel();
            model.removeElement(item);
            model.addElement(item);
            profileComboBox.setSelectedItem(item);
            log.info("Импортирован ключ точки, профиль " + item);
            JOptionPane.showMessageDialog(this, resourceMap.getString("RmaConfigBox.keyImported.text"),
                    getTitle(), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            log.error("Ошибка импорта ключа точки " + file, ex);
            JOptionPane.showMessageDialog(this, resourceMap.getString("RmaConfigBox.keyImportError.text") + " " + ex.getMessage(),
                    LocBundle.getMessage("error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void showPrintPanel(PrintSystemType type) {
        String card;
        if (PrintSystemType.IPPPrinter.equals(type) || PrintSystemType.FiscalIPPClient.equals(type)) {
            card = "ipp";
        } else if (PrintSystemType.NetworkKKM.equals(type)) {
            card = "network";
        } else if (PrintSystemType.FilePrinter.equals(type)) {
            card = "file";
        } else {
            card = "kkm";
        }
        ((CardLayout) printCardsPanel.getLayout()).show(printCardsPanel, card);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** The selected text of a combo whose first item means "none", or null for it. */
    private static String selected(JComboBox box) {
        Object item = box.getSelectedItem();
        return item == null || NOT_SELECTED.equals(item) ? null : item.toString();
    }

    /** Substance skin shown by its display name and stored by its class name. */
    private static class SkinItem {

        private final String name;
        private final String className;

        SkinItem(String name, String className) {
            this.name = name;
            this.className = className;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private JLabel label(String key) {
        return new JLabel(resourceMap.getString("RmaConfigBox." + key + ".text")); // NOI18N
    }

    /** Adds a caption and its component as the next row of a two-column form. */
    private static void addRow(JPanel form, JComponent caption, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = form.getComponentCount();
        c.gridx = 0;
        if (caption != null) {
            form.add(caption, c);
        }
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        form.add(component, c);
    }

    private static JPanel form() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        return panel;
    }

    /** Keeps a form at the top of its tab. */
    private static JPanel top(JPanel form) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(form, BorderLayout.NORTH);
        return panel;
    }

    private void initComponents() {
        resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaConfigBox.class);
        setTitle(resourceMap.getString("RmaConfigBox.title")); // NOI18N
        setName("configBox"); // NOI18N
        tabbedPane = new JTabbedPane();

        // Point profile and locale
        profileComboBox = new JComboBox<ProfileItem>();
        importKeyButton = new JButton(resourceMap.getString("RmaConfigBox.importKeyButton.text")); // NOI18N
        importKeyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                importKey();
            }
        });
        List<LocaleItem> locales = new ArrayList<LocaleItem>();
        locales.add(new LocaleItem(new Locale("ru")));
        locales.add(new LocaleItem(new Locale("en")));
        locales.add(new LocaleItem(new Locale("kk")));
        Collections.sort(locales);
        localeComboBox = new JComboBox<LocaleItem>(locales.toArray(new LocaleItem[locales.size()]));
        JPanel pointForm = form();
        addRow(pointForm, label("profileLabel"), profileComboBox);
        addRow(pointForm, null, importKeyButton);
        addRow(pointForm, label("localeLabel"), localeComboBox);
        addRow(pointForm, null, label("restartNote"));
        tabbedPane.addTab(resourceMap.getString("RmaConfigBox.pointTab.title"), top(pointForm)); // NOI18N

        // Printing: one panel per print system, and the document options below them
        printSystemTypeComboBox = new JComboBox<PrintSystemType>(PrintSystemType.values());
        printSystemTypeComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                showPrintPanel((PrintSystemType) printSystemTypeComboBox.getSelectedItem());
            }
        });
        kkmPanel = new KKMPanel();
        ippPanel = new IPPPanel();
        networkKKMPanel = new NetworkKKMPanel();
        filePrinterPanel = new FilePrinterPanel();
        filePrinterPanel.getFilesPathButton().addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser(filePrinterPanel.getFilesPathTextField().getText());
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(RmaConfigBox.this) == JFileChooser.APPROVE_OPTION) {
                    filePrinterPanel.getFilesPathTextField().setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        printReqDocPanel = new PrintReqDocPanel();
        fillDeviceLists();
        printCardsPanel = new JPanel(new CardLayout());
        printCardsPanel.add(kkmPanel, "kkm");
        printCardsPanel.add(ippPanel, "ipp");
        printCardsPanel.add(networkKKMPanel, "network");
        printCardsPanel.add(filePrinterPanel, "file");
        JPanel typeForm = form();
        addRow(typeForm, label("printSystemTypeLabel"), printSystemTypeComboBox);
        JPanel printPanel = new JPanel(new BorderLayout());
        printPanel.add(typeForm, BorderLayout.NORTH);
        printPanel.add(printCardsPanel, BorderLayout.CENTER);
        printPanel.add(printReqDocPanel, BorderLayout.SOUTH);
        tabbedPane.addTab(resourceMap.getString("RmaConfigBox.printTab.title"), printPanel); // NOI18N

        // Hot keys
        rmaHotKeysPanel = new RmaHotKeysPanel(this);
        tabbedPane.addTab(resourceMap.getString("RmaConfigBox.hotKeysTab.title"), rmaHotKeysPanel); // NOI18N

        // Plain options
        checkBalanceCheckBox = new JCheckBox(resourceMap.getString("RmaConfigBox.checkBalanceCheckBox.text")); // NOI18N
        expandTreeCheckBox = new JCheckBox(resourceMap.getString("RmaConfigBox.expandTreeCheckBox.text")); // NOI18N
        hideMenuCheckBox = new JCheckBox(resourceMap.getString("RmaConfigBox.hideMenuCheckBox.text")); // NOI18N
        checkNewPaymentsOnExitCheckBox = new JCheckBox(resourceMap.getString("RmaConfigBox.checkNewPaymentsOnExitCheckBox.text")); // NOI18N
        checkSumPaymentCheckBox = new JCheckBox(resourceMap.getString("RmaConfigBox.checkSumPaymentCheckBox.text")); // NOI18N
        checkSumField = new JTextField(10);
        contantPanelCenterCheckBox = new JCheckBox(resourceMap.getString("RmaConfigBox.contantPanelCenterCheckBox.text")); // NOI18N
        fontSizeField = new JTextField(4);
        skinComboBox = new JComboBox<Object>();
        skinComboBox.addItem(NOT_SELECTED);
        for (SkinInfo skin : SubstanceLookAndFeel.getAllSkins().values()) {
            skinComboBox.addItem(new SkinItem(skin.getDisplayName(), skin.getClassName()));
        }
        beginAdvTextField = new JTextField(30);
        endAdvTextField = new JTextField(30);
        JPanel optionsForm = form();
        addRow(optionsForm, null, checkBalanceCheckBox);
        addRow(optionsForm, null, expandTreeCheckBox);
        addRow(optionsForm, null, hideMenuCheckBox);
        addRow(optionsForm, null, checkNewPaymentsOnExitCheckBox);
        addRow(optionsForm, checkSumPaymentCheckBox, checkSumField);
        addRow(optionsForm, null, contantPanelCenterCheckBox);
        addRow(optionsForm, label("fontSizeLabel"), fontSizeField);
        addRow(optionsForm, label("skinLabel"), skinComboBox);
        addRow(optionsForm, label("beginAdvTextLabel"), beginAdvTextField);
        addRow(optionsForm, label("endAdvTextLabel"), endAdvTextField);
        tabbedPane.addTab(resourceMap.getString("RmaConfigBox.optionsTab.title"), top(optionsForm)); // NOI18N

        // Proxy
        proxyUseCheckBox = new JCheckBox(resourceMap.getString("RmaConfigBox.proxyUseCheckBox.text")); // NOI18N
        proxyHostField = new JTextField(20);
        proxyPortField = new JTextField(6);
        proxyAuthCheckBox = new JCheckBox(resourceMap.getString("RmaConfigBox.proxyAuthCheckBox.text")); // NOI18N
        proxyUserField = new JTextField(20);
        proxyPasswordField = new JPasswordField(20);
        JPanel proxyForm = form();
        addRow(proxyForm, null, proxyUseCheckBox);
        addRow(proxyForm, label("proxyHostLabel"), proxyHostField);
        addRow(proxyForm, label("proxyPortLabel"), proxyPortField);
        addRow(proxyForm, null, proxyAuthCheckBox);
        addRow(proxyForm, label("proxyUserLabel"), proxyUserField);
        addRow(proxyForm, label("proxyPasswordLabel"), proxyPasswordField);
        tabbedPane.addTab(resourceMap.getString("RmaConfigBox.proxyTab.title"), top(proxyForm)); // NOI18N

        okButton = new JButton(resourceMap.getString("action.ok")); // NOI18N
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (save()) {
                    setVisible(false);
                }
            }
        });
        cancelButton = new JButton(resourceMap.getString("action.cancel")); // NOI18N
        cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /** Fills the device combos the panels leave empty; the first entry of a "none" list is "-". */
    private void fillDeviceLists() {
        DefaultComboBoxModel<Object> kkmTypes = new DefaultComboBoxModel<Object>();
        kkmTypes.addElement(NOT_SELECTED);
        for (KkmType t : KkmType.values()) {
            kkmTypes.addElement(t);
        }
        kkmPanel.getKkmTypeComboBox().setModel(kkmTypes);
        DefaultComboBoxModel<String> ports = new DefaultComboBoxModel<String>();
        for (int i = 1; i <= 16; i++) {
            ports.addElement("COM" + i);
        }
        kkmPanel.getKkmPortComboBox().setModel(ports);
        kkmPanel.getKkmPortComboBox().setEditable(true);
        kkmPanel.getKkmSpeedComboBox().setModel(new DefaultComboBoxModel<Integer>(SPEEDS));

        DefaultComboBoxModel<String> printers = new DefaultComboBoxModel<String>();
        printers.addElement(NOT_SELECTED);
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
            printers.addElement(ps.getName());
        }
        ippPanel.getOsDriverComboBox().setModel(printers);
        ippPanel.getOsFontComboBox().setModel(new DefaultComboBoxModel<String>(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        ippPanel.getPrinterLPTComboBox().setModel(new DefaultComboBoxModel<String>(
                new String[]{NOT_SELECTED, "LPT1", "LPT2", "LPT3"}));
        ippPanel.getPrinterTypeComboBox().setModel(new DefaultComboBoxModel<LPTPrinterModel>(LPTPrinterModel.values()));
    }

    // Variables declaration
    private JTextField beginAdvTextField;
    private JButton cancelButton;
    private JCheckBox checkBalanceCheckBox;
    private JCheckBox checkNewPaymentsOnExitCheckBox;
    private JTextField checkSumField;
    private JCheckBox checkSumPaymentCheckBox;
    private JCheckBox contantPanelCenterCheckBox;
    private JTextField endAdvTextField;
    private JCheckBox expandTreeCheckBox;
    private FilePrinterPanel filePrinterPanel;
    private JTextField fontSizeField;
    private JCheckBox hideMenuCheckBox;
    private JButton importKeyButton;
    private IPPPanel ippPanel;
    private KKMPanel kkmPanel;
    private JComboBox<LocaleItem> localeComboBox;
    private NetworkKKMPanel networkKKMPanel;
    private JButton okButton;
    private JPanel printCardsPanel;
    private PrintReqDocPanel printReqDocPanel;
    private JComboBox<PrintSystemType> printSystemTypeComboBox;
    private JComboBox<ProfileItem> profileComboBox;
    private JCheckBox proxyAuthCheckBox;
    private JTextField proxyHostField;
    private JPasswordField proxyPasswordField;
    private JTextField proxyPortField;
    private JCheckBox proxyUseCheckBox;
    private JTextField proxyUserField;
    private RmaHotKeysPanel rmaHotKeysPanel;
    private JComboBox<Object> skinComboBox;
    private JTabbedPane tabbedPane;
    // End of variables declaration
}
