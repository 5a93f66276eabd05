package ru.torteza.input.model.field.selector.custom;

import ru.torteza.input.model.screen.ScreenSequence;

/**
 * The fields a selector item brings in when it is chosen (custom data "#sequence").
 */
public class SequenceCustomData {
    private ScreenSequence screenSequence;

    public SequenceCustomData(ScreenSequence screenSequence) {
        this.screenSequence = screenSequence;
    }

    public ScreenSequence getScreenSequence() {
        return screenSequence;
    }
}
