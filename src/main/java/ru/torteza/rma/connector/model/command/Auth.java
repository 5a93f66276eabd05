/*
 * Serialisable pair of user name and password. The two-argument constructor rejects a null or
 * empty value for either field, and there are no setters.
 */
package ru.torteza.rma.connector.model.command;

import java.io.Serializable;

public class Auth implements Serializable {
    static final long serialVersionUID = 1767138000861866214L;

    private String user;
    private String password;

    public Auth(String user, String password) {
        // Only null and "" are rejected, so a name made of spaces passes.
        if (user == null || user.isEmpty()) {
            throw new IllegalArgumentException("Нуждаюсь в имени пользователя");
        }
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Нуждаюсь в пароле");
        }
        this.user = user;
        this.password = password;
    }

    /**
     * This constructor skips both checks and leaves user and password null.
     */
    public Auth() {
    }

    public String getPassword() {
        return password;
    }

    public String getUser() {
        return user;
    }
}
