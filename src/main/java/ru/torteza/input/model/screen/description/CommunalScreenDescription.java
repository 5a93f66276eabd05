package ru.torteza.input.model.screen.description;

/**
 * A basket of services: the list of Data under key in the data.
 */
public class CommunalScreenDescription extends ScreenDescription {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
