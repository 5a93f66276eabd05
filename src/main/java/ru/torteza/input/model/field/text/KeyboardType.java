package ru.torteza.input.model.field.text;

public enum KeyboardType {
    Digital, Letter
}
