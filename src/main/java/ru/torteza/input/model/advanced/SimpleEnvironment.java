package ru.torteza.input.model.advanced;

/**
 * Base of host environments.
 */
public abstract class SimpleEnvironment implements Environment {
}
