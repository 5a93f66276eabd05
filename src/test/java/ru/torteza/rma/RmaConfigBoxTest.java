package ru.torteza.rma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.beans.Beans;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.ConfigurationData;
import ru.torteza.rma.print.PrintSystemType;
import ru.torteza.rma.print.ipp.fiscal.FiscalServerPrinterFactory;
import ru.torteza.rma.utils.HotKeyElement;
import ru.torteza.rma.utils.VisualKey;

/**
 * The settings job: what the dialog saves is what the main view builds its printer from. Needs a
 * display (CI: xvfb-run).
 */
public class RmaConfigBoxTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void savingTheSettingsKeepsTheFilePrinterBuildable() throws Exception {
        Beans.setDesignTime(true);
        System.setProperty("app.home", home.getRoot().getPath());
        ConfigurationData data = Configuration.getInstance().getData();
        data.setPrintSystemType(PrintSystemType.FilePrinter);
        data.setFilePrinterPath(home.getRoot().getPath());
        data.setFilePrinterFileName("check.html");

        RmaConfigBox box = new RmaConfigBox(null, null);
        box.initPanel();
        box.getRootPane().getDefaultButton().doClick();

        assertNotNull(FiscalServerPrinterFactory.createFilePrinter(data.getFilePrinterPath(), data.getFilePrinterFileName(),
                data.getFilePrinterCharacter(), data.isFilePrinterUseFS()));
    }

    @Test
    public void reloadedHotKeysDropTheServiceOfARowNoLongerSet() throws Exception {
        Beans.setDesignTime(true);
        RmaHotKeysPanel panel = new RmaHotKeysPanel();
        panel.setKeys(VisualKey.getKeys());
        panel.setHotKeysElements(new HotKeyElement[] {
                new HotKeyElement(0, KeyEvent.VK_1, 11), new HotKeyElement(0, KeyEvent.VK_2, 22) });
        panel.setHotKeysElements(new HotKeyElement[] { new HotKeyElement(0, KeyEvent.VK_1, 11) });
        for (Component c : panel.getComponents()) {
            if ("keyComboBox2".equals(c.getName())) {
                ((JComboBox) c).setSelectedIndex(3);
            }
        }
        assertEquals(1, panel.getHotKeysElements().length);
    }
}
