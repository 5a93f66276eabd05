package ru.torteza.rma.mail;

import ru.torteza.rma.Environment;
import ru.torteza.rma.connector.model.command.Auth;

public class MailerFactory {

    /**
     * The sender address is also the SMTP login. Recipients are split on commas without trimming.
     */
    public static Mailer allToAll() {
        Mailer mailer = new Mailer();
        Environment env = Environment.getInstance();
        mailer.setFrom(env.getProperty("email_from_address"));
        mailer.setHostName(env.getProperty("email_host"));
        mailer.setLogin(env.getProperty("email_from_address"));
        mailer.setPassword(env.getProperty("email_from_pass"));
        mailer.setRecipients(Environment.getInstance().getProperty("emails_to_send").split(","));
        return mailer;
    }
    
    /**
     * Gmail SMTP over SSL on port 465 with authentication, unless email_command_host in
     * enviroment.cfg names another server. The account user is both sender and login. email must
     * be non-null and is trimmed.
     */
    public static Mailer gmail(Auth auth, String email){
        Mailer mailer = new Mailer();
        mailer.setFrom(auth.getUser());
        mailer.setHostName(Environment.getInstance().getStringProperty(Environment.EMAIL_COMMAND_HOST,
                "smtp.gmail.com|465|ssl:true|auth:true"));
        mailer.setLogin(auth.getUser());
        mailer.setPassword(auth.getPassword());
        mailer.setRecipients(new String[]{email.trim()});
        return mailer;
    }
    
}
