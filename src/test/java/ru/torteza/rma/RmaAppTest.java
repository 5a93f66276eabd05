package ru.torteza.rma;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.model.TerminalKey;
import ru.torteza.rma.app.config.utils.KeyLoader;
import ru.torteza.rma.app.config.utils.KeySaver;
import ru.torteza.rma.app.config.utils.TerminalKeyConverter;
import ru.torteza.rma.connector.model.CurrentUser;
import ru.torteza.rma.connector.ws.PaymentServer;

/**
 * The start job: RmaApp.main in its own JVM (it ends with System.exit) with a copy of the sample
 * app home, against the payment-server stand-in, logging in through the login box. Needs a
 * display (CI: xvfb-run).
 */
public class RmaAppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startsAndLogsInThroughTheLoginBox() throws Exception {
        File home = tmp.newFolder("home");
        FileUtils.copyDirectory(new File("apphome"), home);
        File server = tmp.newFolder("server");
        Process app = null;
        try (Closeable standIn = PaymentServer.start(server)) {
            List<String> cmd = new ArrayList<String>(Arrays.asList(
                    new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Dapp.home=" + home, "-Duser.home=" + tmp.getRoot(),
                    "-cp", System.getProperty("java.class.path"), Driver.class.getName(),
                    new File(server, "auth.xml").getPath()));
            app = new ProcessBuilder(cmd).directory(tmp.getRoot()).redirectErrorStream(true)
                    .redirectOutput(new File(tmp.getRoot(), "app.out")).start();
            assertTrue("the program did not end", app.waitFor(120, TimeUnit.SECONDS));
            String out = FileUtils.readFileToString(new File(tmp.getRoot(), "app.out"), "UTF-8");
            assertTrue(out, out.contains("LOGGED IN 1"));
        } finally {
            if (app != null) {
                app.destroyForcibly().waitFor();
            }
        }
    }

    /** Runs in the program's JVM: imports the key as the settings dialog does, starts, logs in. */
    public static class Driver {

        public static void main(String[] args) throws Exception {
            try {
                run(args);
            } finally {
                System.exit(0);
            }
        }

        private static void run(String[] args) throws Exception {
            TerminalKey key = KeyLoader.loadKey(new File(args[0]));
            KeySaver.saveKey(key);
            Profile profile = TerminalKeyConverter.convertToProfile(key);
            Configuration.getInstance().getData().setProfiles(new ArrayList<Profile>(Arrays.asList(profile)));
            Configuration.getInstance().getData().setSelectedProfile(profile);
            Configuration.getInstance().writeConfiguration();

            RmaApp.main(new String[0]);
            // As a cashier does, waits for the login box and for the first references (the menu).
            final RmaLoginBox[] box = new RmaLoginBox[1];
            for (int i = 0; i < 600 && (box[0] == null || field(field(field(box[0], "listeners", Set.class).iterator().next(), "this$0",
                    RmaView.class), "references", Object.class) == null); i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w instanceof RmaLoginBox && w.isShowing()) {
                        box[0] = (RmaLoginBox) w;
                    }
                }
            }
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        field(box[0], "loginField", JTextField.class).setText("kassir");
                        field(box[0], "passwordField", JPasswordField.class).setText("1234");
                        field(box[0], "enterButton", JButton.class).doClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            for (int i = 0; i < 600 && (box[0].isShowing() || CurrentUser.getInstance().getUserId() == null); i++) {
                Thread.sleep(100);
            }
            System.out.println((box[0].isShowing() ? "LOGIN BOX SHOWN " : "LOGGED IN ") + CurrentUser.getInstance().getUserId());
        }

        private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return type.cast(f.get(owner));
        }
    }
}
