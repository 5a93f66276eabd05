package ru.torteza.input.model.advanced;

import ru.torteza.input.model.advanced.actions.hdw.CardDispenserHandler;
import ru.torteza.input.model.advanced.actions.hdw.CardReaderHandler;
import ru.torteza.input.model.advanced.actions.hdw.SmartCardHandler;

/**
 * The host's devices; a host without a device returns null for it.
 */
public interface AdvancedHardwareApi {

    SmartCardHandler getSmartCardHandler();

    CardReaderHandler getCardReaderHandler();

    CardDispenserHandler getCardDispenserHandler();

    Printer getPrinter();
}
