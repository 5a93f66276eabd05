package ru.torteza.input.model.advanced.actions.hdw;

/**
 * Stand-in: a device of kiosk hosts. The engine drives no device, and this program has none
 * (its hardware API returns null), so the type only names it.
 */
public interface SmartCardHandler {
}
