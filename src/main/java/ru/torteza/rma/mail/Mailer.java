/*
 * Builds and sends one email over SMTP through JavaMail from settings held in the object's fields.
 * Callers fill in the sender, recipients, subject, credentials and a packed host string through
 * the setters, then call send. send parses the host string into session properties and opens a
 * fresh session, with or without a password authenticator. It then assembles a multipart body from
 * whichever of the text, log file and screenshot are non-null. Any failure, including a malformed
 * host string, leaves send as an Exception wrapping the cause.
 */
package ru.torteza.rma.mail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.imageio.ImageIO;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

public class Mailer {

    private BufferedImage screen = null;
    /**
     * Path of a file attached as application/zip; when it is null, no log attachment is added.
     */
    private String logFilePuth = null;
    private String textMessage = null;
    private String hostName = null;
    private String port = null;
    private boolean needSSL = true;
    private String subject = null;
    private String from = null;
    private String[] recipients = null;
    private String login = null;
    private String password = null;
    /**
     * Attachment name for the log file; null falls back to logs.zip.
     */
    private String logFileName;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFrom() {
        return from;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String[] getRecipients() {
        return recipients;
    }

    public String getSubject() {
        return subject;
    }

    public String getHostName() {
        return hostName;
    }

    public String getLogFilePuth() {
        return logFilePuth;
    }

    public boolean isNeedSSL() {
        return needSSL;
    }

    public String getPort() {
        return port;
    }

    public BufferedImage getScreen() {
        return screen;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setLogFilePuth(String logFilePuth) {
        this.logFilePuth = logFilePuth;
    }

    public void setNeedSSL(boolean needSSL) {
        this.needSSL = needSSL;
    }

    
    public void setPort(String port) {
        this.port = port;
    }

    public void setScreen(BufferedImage screen) {
        this.screen = screen;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }
    
    // hostName format: host|port|ssl:true|auth:true
    public void send() throws Exception {
        final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
        Logger log = Logger.getLogger("app");
        // Turns off additivity on the shared app logger, so its events stop reaching parent
        // appenders, and the setting stays in force after send returns.
        log.setAdditivity(false);
        Session session;
        try {
            Properties props = new Properties();
            // Splits on a literal pipe: host|587|ssl:false|auth:true yields host and port 587,
            // with no SSL factory and an authenticated session. A null hostName throws here and is
            // wrapped by the catch.
            String[] split = hostName.split("\\|");
            // Anything other than exactly four fields is logged and rejected, and the bare
            // Exception thrown is then wrapped by the catch at the end.
            if (split.length != 4) {
                log.error(LocBundle.getMessageLog("rma.mail.hostnotset") + " " + hostName);
                throw new Exception();
            }

            props.put("mail.smtp.host", split[0]);
            // Flags are matched by exact text, so auth:TRUE or a stray space counts as false.
            props.put("mail.smtp.auth", split[3].equals("auth:true") ? "true" : "false");
            props.put("mail.smtp.port", split[1]);
            props.put("mail.smtp.socketFactory.port", split[1]);
            // Connection attempts give up after 20000 milliseconds, that is 20 seconds.
            props.put("mail.smtp.connectiontimeout", "20000");
            if (split[2].equals("ssl:true")) {
                props.put("mail.smtp.socketFactory.class",
                        SSL_FACTORY);
                // With fallback off, a failed SSL connection is not retried over a plain socket.
                props.put("mail.smtp.socketFactory.fallback", "false");
            }
            if (split[3].equals("auth:true")) {
                // A new session for each send, so each mail uses its own host and credentials.
                session = Session.getInstance(props,
                        new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Credentials are read through the getters only when the server asks for
                        // authentication, so they reflect the field values at send time.
                        return new PasswordAuthentication(getLogin(), getPassword());
                    }
                });
            } else {
                session = Session.getInstance(props);
            }
            Message msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(from));

            // A null recipients array fails here, and an address string that InternetAddress
            // rejects throws; both are wrapped by the catch.
            InternetAddress[] addressTo = new InternetAddress[recipients.length];
            for (int i = 0; i < recipients.length; i++) {
                addressTo[i] = new InternetAddress(recipients[i]);
            }
            msg.setRecipients(Message.RecipientType.TO, addressTo);
            msg.setSubject(subject);
            // Parts are added in a fixed order: text, log zip, then screenshot; if all three are
            // null, the multipart has no parts.
            Multipart messCont = new MimeMultipart();
            if (textMessage != null) {
                MimeBodyPart messText = new MimeBodyPart();
                messText.setText(textMessage);
                messCont.addBodyPart(messText);
            }

            if (logFilePuth != null) {
                MimeBodyPart logFile = new MimeBodyPart();
                FileInputStream fis = new FileInputStream(new File(getLogFilePuth()));
                DataSource ds;
                try {
                    // ByteArrayDataSource reads the whole stream into memory, which is why the
                    // file can be closed in finally before the part is built.
                    ds = new ByteArrayDataSource(fis, "application/zip");
                } finally {
                    fis.close();
                }
                logFile.setDataHandler(new DataHandler(ds));
                logFile.setFileName(logFileName == null ? "logs.zip" : logFileName);
                messCont.addBodyPart(logFile);
            }
            if (screen != null) {
                MimeBodyPart screenFile = new MimeBodyPart();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The image is PNG-encoded into a memory buffer and copied into the data source,
                // so nothing is written to disk.
                ImageIO.write(screen, "png", os);
                InputStream is = new ByteArrayInputStream(os.toByteArray());
                DataSource ds = new ByteArrayDataSource(is, "image/png");
                screenFile.setDataHandler(new DataHandler(ds));
                screenFile.setFileName("screen.png");
                messCont.addBodyPart(screenFile);
            }
            msg.setContent(messCont);

            msg.setSentDate(new Date());
            Transport.send(msg);
        } catch (Exception ex) {
            // Every failure, checked or unchecked, surfaces as a plain Exception whose cause is
            // the original error.
            throw new Exception(ex);
        }
    }
}
