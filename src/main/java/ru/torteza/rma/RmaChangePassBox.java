/*
 * Shows a dialog that asks for a new password twice, checks the pair and passes it to a listener.
 * The constructor builds the widgets, makes Enter click the change button, and sends both Escape
 * and the window's close button through the close button, whose action ends the process. Both
 * buttons get their actions from the application framework's action map, which is bound to this
 * instance, so clicking them reaches the annotated changePswd and close methods. Call setListener
 * before the user confirms; otherwise changePswd shows an error and hides the dialog.
 */
package ru.torteza.rma;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import rmai18n.LocBundle;

public class RmaChangePassBox extends JDialog {

    public RmaChangePassBox(Frame parent, boolean modal) {
        // The parent frame and modality go straight to JDialog; with modal true, setVisible(true)
        // blocks the caller until the dialog is hidden.
        super(parent, modal);
        // initComponents must run first, because every widget field is null until it has been
        // called and the lines below use them.
        initComponents();
        // на кнопке Enter вызываем основную функцию
        getRootPane().setDefaultButton(changeButton);
        // на кнопке Esc закрываем окно
        getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // doClick(1) presses the button for one millisecond, so Escape runs the same close
                // action as a mouse click.
                closeButton.doClick(1);
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // очищаем поля пароля
        pswdPasswordField.setText("");
        // Both fields are cleared again because initComponents filled them from the resource map,
        // which could leave preset text in them.
        pswdRetryPasswordField.setText("");
        // код закрытия окна по Х
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing by the window's X goes through the close action too, so it ends the
                // process just as the button does.
                closeButton.doClick();
            }
        });
        pswdPasswordField.requestFocus();
    }
    /**
     * Stays null until setListener is called; changePswd checks for null before using it.
     */
    private RmaLoginBoxListener listener;

    public void setListener(RmaLoginBoxListener listener) {
        this.listener = listener;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        changePswdLabel = new JLabel();
        pswdPasswordField = new JPasswordField();
        pswdRetryPasswordField = new JPasswordField();
        pswdLabel = new JLabel();
        pswdRetryLabel = new JLabel();
        changeButton = new JButton();
        closeButton = new JButton();

        // DISPOSE_ON_CLOSE is set, but the window listener added in the constructor still runs the
        // close action when the window closes.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Title, font and texts come from the resource map of this class, looked up by the keys
        // shown; the NOI18N markers keep those keys out of string externalisation.
        ResourceMap resourceMap = Application.getInstance(RmaApp.class).getContext().getResourceMap(RmaChangePassBox.class);
        setTitle(resourceMap.getString("RmaChangePswd.Form.title")); // NOI18N
        setName("Form"); // NOI18N

        changePswdLabel.setFont(resourceMap.getFont("changePswdLabel.font")); // NOI18N
        changePswdLabel.setHorizontalAlignment(SwingConstants.CENTER);
        changePswdLabel.setText(resourceMap.getString("RmaChangePswd.changePswdLabel.text")); // NOI18N
        changePswdLabel.setName("changePswdLabel"); // NOI18N

        pswdPasswordField.setText(resourceMap.getString("pswdPasswordField.text")); // NOI18N
        pswdPasswordField.setName("pswdPasswordField"); // NOI18N

        pswdRetryPasswordField.setText(resourceMap.getString("pswdRetryPasswordField.text")); // NOI18N
        pswdRetryPasswordField.setName("pswdRetryPasswordField"); // NOI18N

        pswdLabel.setText(resourceMap.getString("RmaChangePswd.pswdLabel.text")); // NOI18N
        pswdLabel.setName("pswdLabel"); // NOI18N

        pswdRetryLabel.setText(resourceMap.getString("RmaChangePswd.pswdRetryLabel.text")); // NOI18N
        pswdRetryLabel.setName("pswdRetryLabel"); // NOI18N

        // The framework builds the action map from the methods of this class that carry @Action
        // and binds them to this instance; the keys "changePswd" and "close" are the method names.
        ActionMap actionMap = Application.getInstance(RmaApp.class).getContext().getActionMap(RmaChangePassBox.class, this);
        changeButton.setAction(actionMap.get("changePswd")); // NOI18N
        // The text is set after setAction, so the resource string replaces any text the action
        // itself supplies.
        changeButton.setText(resourceMap.getString("RmaChangePswd.okButton.text")); // NOI18N
        changeButton.setName("changeButton"); // NOI18N

        closeButton.setAction(actionMap.get("close")); // NOI18N
        closeButton.setText(resourceMap.getString("RmaChangePswd.cancelButton.text")); // NOI18N
        closeButton.setName("closeButton"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Both password fields start at 224 pixels and may grow; the title label is pushed 99
        // pixels in from the left edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(pswdLabel)
                                    .addComponent(pswdRetryLabel))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(pswdRetryPasswordField, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)
                                    .addComponent(pswdPasswordField, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE)))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(changeButton)
                                .addGap(18, 18, 18)
                                .addComponent(closeButton))))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(99, 99, 99)
                        .addComponent(changePswdLabel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(changePswdLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pswdLabel)
                    .addComponent(pswdPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pswdRetryLabel)
                    .addComponent(pswdRetryPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton)
                    .addComponent(changeButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // pack() sizes the dialog to the preferred sizes of the layout above.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The dialog is built and shown on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                // No listener is set in this standalone launch, so confirming a valid pair takes
                // the error branch of changePswd.
                RmaChangePassBox dialog = new RmaChangePassBox(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        // Closing the window in this launch also ends the process, on top of the
                        // close action.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // метод кнопки
    @Action
    public void changePswd() {
        // getText returns the password as a String; the two fields are compared as whole strings.
        String pass = pswdPasswordField.getText();
        String pass2 = pswdRetryPasswordField.getText();
        // A password is rejected when it holds any non-word character, is empty, or differs from
        // the repeat. \W matches anything outside ASCII letters, digits and underscore, so
        // "abc_12" passes while "abc-12" and Cyrillic letters fail.
        if (pass.matches(".*\\W.*") || pass == null || pass.isEmpty()
                || pass2 == null || pass2.isEmpty()
                || !pass.equals(pass2)) {
            JOptionPane.showMessageDialog(this,
                    LocBundle.getMessage("rma.login.errincorrectpass"),
                    LocBundle.getMessage("rma.login.errchangepass"),
                    JOptionPane.ERROR_MESSAGE);
            // After a validation error the dialog stays open with its fields unchanged, so the
            // user can correct them.
            return;
        }
        // The listener receives only a pair that has passed validation.
        if (listener != null) {
            listener.onChangePass(pass);
            // The dialog is hidden, not disposed, so the same instance can be shown again.
            this.setVisible(false);
        } else {
            // With no listener the new password is dropped; the user sees an error and the dialog
            // hides.
            JOptionPane.showMessageDialog(this,
                    LocBundle.getMessage("rma.login.errchangepassmess"),
                    LocBundle.getMessage("rma.login.errchangepass"),
                    JOptionPane.ERROR_MESSAGE);
            this.setVisible(false);
        }
    }
    // метод кнопки
    @Action
    public void close() {
        // здесь просто выход мы и отпрявимся
        System.exit(0);
    }
    /**
     * These widget fields are assigned only in initComponents.
     */
    private JButton changeButton;
    private JLabel changePswdLabel;
    private JButton closeButton;
    private JLabel pswdLabel;
    private JPasswordField pswdPasswordField;
    private JLabel pswdRetryLabel;
    private JPasswordField pswdRetryPasswordField;
}
