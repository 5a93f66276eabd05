package ru.torteza.rma.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailerTest {

    private GreenMail smtp;
    private int port;

    @Before
    public void start() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.setUser("rma@localhost", "rma", "secret");
        smtp.start();
    }

    @After
    public void stop() {
        smtp.stop();
    }

    private static byte[] read(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Mailer mailer(String hostName) {
        Mailer mailer = new Mailer();
        mailer.setHostName(hostName);
        mailer.setFrom("rma@localhost");
        mailer.setLogin("rma");
        mailer.setPassword("secret");
        mailer.setRecipients(new String[]{"support@localhost"});
        return mailer;
    }

    @Test
    public void mailsWithLogsAndScreenArriveAndEachSendUsesItsOwnSettings() throws Exception {
        File zip = File.createTempFile("logs", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("pay.log"));
            zos.write("log line\n".getBytes("UTF-8"));
            zos.closeEntry();
        }

        // Support route: no authentication.
        Mailer support = mailer("127.0.0.1|" + port + "|ssl:false|auth:false");
        support.setSubject("Проблема на точке 7");
        support.setTextMessage("не печатает");
        support.setLogFilePuth(zip.getPath());
        support.setScreen(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
        support.send();

        // Command route right after, with authentication: a session of its own.
        Mailer command = mailer("127.0.0.1|" + port + "|ssl:false|auth:true");
        command.setSubject("logs");
        command.setLogFilePuth(zip.getPath());
        command.setLogFileName("logs_7");
        command.send();

        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(2, got.length);
        assertEquals("Проблема на точке 7", got[0].getSubject());
        Multipart parts = (Multipart) got[0].getContent();
        assertEquals(3, parts.getCount());
        assertEquals("не печатает", parts.getBodyPart(0).getContent());
        Part logs = parts.getBodyPart(1);
        assertEquals("logs.zip", logs.getFileName());
        assertArrayEquals(java.nio.file.Files.readAllBytes(zip.toPath()), read(logs.getInputStream()));
        assertEquals("screen.png", parts.getBodyPart(2).getFileName());
        assertEquals("logs_7", ((Multipart) got[1].getContent()).getBodyPart(0).getFileName());
    }
}
