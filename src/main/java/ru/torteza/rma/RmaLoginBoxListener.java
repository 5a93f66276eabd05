/*
 * Callbacks for login box actions: login, exit, password change, configuration.
 */
package ru.torteza.rma;

public interface RmaLoginBoxListener {
    void onLogin(String login, String password);
    void onExit();
    void onChangePass(String newPassword);
    void onConfigureApp();
}
