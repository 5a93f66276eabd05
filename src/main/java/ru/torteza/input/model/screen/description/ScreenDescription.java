package ru.torteza.input.model.screen.description;

import ru.torteza.input.model.screen.FieldSequence;

public class ScreenDescription {
    private String id;
    private String type;
    private String title;
    private FieldSequence sequence = new FieldSequence();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FieldSequence getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + id + ", " + type + "}";
    }
}
