package ru.torteza.input.model.screen;

import java.util.ArrayList;
import java.util.List;

import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.screen.description.ScreenDescription;

/**
 * Screens of a form (the providers draw the first) and the fixed elements that go with them;
 * an element value may name other fields as ${id}.
 */
public class ScreenSequence {
    private List<ScreenDescription> screens = new ArrayList<ScreenDescription>();
    private List<InputElement> fields = new ArrayList<InputElement>();

    public List<ScreenDescription> getScreens() {
        return screens;
    }

    public List<InputElement> getFields() {
        return fields;
    }
}
