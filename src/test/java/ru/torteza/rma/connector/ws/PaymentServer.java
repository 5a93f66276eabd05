package ru.torteza.rma.connector.ws;

import java.io.Closeable;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.ToolProvider;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.config.model.Profile;
import ru.torteza.rma.app.config.model.TerminalKey;
import ru.torteza.rma.app.config.utils.KeyLoader;
import ru.torteza.rma.app.config.utils.KeyPair;
import ru.torteza.rma.app.config.utils.KeySaver;
import ru.torteza.rma.app.config.utils.TerminalKeyConverter;
import ru.torteza.rma.connector.model.CurrentPoint;
import ru.torteza.rma.connector.ws.stub.RmaService;

/**
 * Test helper: compiles the payment-server stand-in (stubs/payment-server) against the program's
 * classes, starts it on 127.0.0.1 and connects the program to it as its settings dialog and start
 * do (auth file import, key files, selected profile, WSConnector).
 */
public class PaymentServer {

    public static Closeable start(File dir) throws Exception {
        File out = new File(dir, "classes");
        out.mkdirs();
        StringBuilder cp = new StringBuilder();
        for (Class<?> c : new Class<?>[] {RmaService.class, javax.jws.WebService.class, javax.xml.ws.Endpoint.class,
            javax.xml.bind.annotation.XmlType.class}) {
            cp.append(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()).append(File.pathSeparator);
        }
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-encoding", "UTF-8", "-proc:none",
                "-d", out.getPath(), "-cp", cp.toString(), "stubs/payment-server/PaymentServerStandIn.java");
        if (rc != 0) {
            throw new IllegalStateException("the stand-in does not compile");
        }
        ClassLoader cl = new URLClassLoader(new URL[] {out.toURI().toURL()}, PaymentServer.class.getClassLoader());
        return (Closeable) cl.loadClass("ru.torteza.standin.PaymentServerStandIn").getConstructor(File.class, int.class)
                .newInstance(dir, 0);
    }

    /** Imports dir/auth.xml and returns a connector with the terminal key and the given server key. */
    public static WSConnector connect(File dir, String serverPublicKey) throws Exception {
        TerminalKey key = KeyLoader.loadKey(new File(dir, "auth.xml"));
        KeySaver.saveKey(key);
        Profile profile = TerminalKeyConverter.convertToProfile(key);
        Configuration.getInstance().getData().setSelectedProfile(profile);
        CurrentPoint.getInstance().init();
        KeyPair kp = KeyLoader.loadKeyPairFromProfile(profile);
        String pub = serverPublicKey != null ? serverPublicKey : kp.getPublicKey();
        return new WSConnector(profile, null, new SignatureAuth(kp.getPrivateKey(), pub));
    }
}
