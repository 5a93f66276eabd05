/*
 * A lazily created single instance that holds the profile selected in the application's
 * configuration, which init loads on demand.
 */
package ru.torteza.rma.connector.model;

import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.config.model.Profile;

/**
 * Синглтон класс содержащий выбранный пользователем профиль.
 */
public class CurrentPoint {
    private static CurrentPoint instance;

    private Profile profile = null;
    private String pointKey = null;
    private String serverKey = null;

    private CurrentPoint(){
    }

    public static CurrentPoint getInstance() {
        // Creates the instance on the first call, and later calls return that same object.
        if (instance == null) instance = new CurrentPoint();
        return instance;
    }

    /**
     * Попытка установить профиль.
     */
    public boolean init(){
        // Re-reads the selected profile on each call and replaces any earlier one; false means no
        // profile is selected, and getProfile then returns null.
        profile = Configuration.getInstance().getData().getSelectedProfile();
        return profile != null;
    }

    public String getPointKey() {
        return pointKey;
    }

    public Profile getProfile() {
        return profile;
    }

    public String getServerKey() {
        return serverKey;
    }
}
