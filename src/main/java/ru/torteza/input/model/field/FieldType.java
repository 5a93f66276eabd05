package ru.torteza.input.model.field;

public enum FieldType {
    Letter, Numeric, Selector, Table, Date
}
