package ru.torteza.rma.app.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.beans.Beans;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rmai18n.LocBundle;
import ru.torteza.rma.print.kkm.KkmType;

/**
 * The settings dialog's test buttons: a test page through the file printer panel, and the KKM
 * panel's check against the cash-register stand-in (stubs/kkm on a socat pseudo-terminal). Needs a
 * display (CI: xvfb-run).
 */
public class PrinterPanelsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void designTime() {
        // The panels look up their texts and actions through the application; at design time
        // BSAF makes the application without launching it.
        Beans.setDesignTime(true);
    }

    /** Clicks as a user would and returns the text of the message box that opens, closing it. */
    private static String clickAndRead(final JButton button) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
        for (int i = 0; i < 150; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    String text = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    SwingUtilities.invokeAndWait(w::dispose);
                    return text;
                }
            }
            Thread.sleep(100);
        }
        fail("no message box");
        return null;
    }

    @Test
    public void filePrinterPanelPrintsATestPageIntoItsFile() throws Exception {
        FilePrinterPanel panel = new FilePrinterPanel();
        panel.getFilesPathTextField().setText(tmp.getRoot().getPath());
        panel.getFileNameTextField().setText("test.html");
        assertEquals(LocBundle.getMessage("rma.print.putjobsucc"), clickAndRead(panel.getTestPrintingButton()));
        File out = new File(tmp.getRoot(), "test.html");
        String page = "";
        for (int i = 0; i < 50 && !page.contains("</html>"); i++, Thread.sleep(100)) {
            page = out.exists() ? new String(Files.readAllBytes(out.toPath()), "UTF-8") : "";
        }
        assertTrue(page, page.contains(panel.getTestPrintingButton().getText()));
    }

    @Test
    public void kkmPanelShowsTheInformationOfTheKkmItDescribes() throws Exception {
        String port = tmp.getRoot() + "/ttyatol";
        Process standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/kkm/KkmStandIn.java", "atol", port).redirectErrorStream(true).start();
        try {
            assertTrue(new BufferedReader(new InputStreamReader(standIn.getInputStream(), "UTF-8")).readLine().startsWith("[ready]"));
            KKMPanel panel = new KKMPanel();
            panel.getKkmTypeComboBox().setModel(new DefaultComboBoxModel<Object>(new Object[]{"-", KkmType.Atol}));
            panel.getKkmTypeComboBox().setSelectedItem(KkmType.Atol);
            panel.getKkmPortComboBox().setModel(new DefaultComboBoxModel<Object>(new Object[]{port}));
            panel.getKkmSpeedComboBox().setModel(new DefaultComboBoxModel<Object>(new Object[]{115200}));
            String info = clickAndRead(panel.getTestKkmButton());
            assertTrue(info, info.contains(LocBundle.getMessage("rma.print.kkmmodel")));
        } finally {
            standIn.destroy();
            standIn.waitFor();
        }
    }
}
