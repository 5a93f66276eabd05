package ru.torteza.input.model.field.text;

/**
 * The on-screen keyboard of a text field: its type (null = letters and digits) and an extra key.
 */
public class Keyboard {
    private KeyboardType type;
    private Character extraCharacter;

    public Keyboard(KeyboardType type, Character extraCharacter) {
        this.type = type;
        this.extraCharacter = extraCharacter;
    }

    public KeyboardType getType() {
        return type;
    }

    public Character getExtraCharacter() {
        return extraCharacter;
    }
}
