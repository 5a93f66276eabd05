/*
 * Four outcomes a command result can carry.
 */
package ru.torteza.rma.connector.model.command;

public enum CommandResultType {
    Ok, Timeout, BadParams, Error;
}
