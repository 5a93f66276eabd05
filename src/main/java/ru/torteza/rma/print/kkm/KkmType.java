/*
 * Enumerates the supported register families. Each has a display name that toString returns, so
 * lists and logs show the Russian label instead of the constant name.
 */
package ru.torteza.rma.print.kkm;

/**
 * Список поддержанных для работы принтеров
 */
public enum KkmType {

    /**
     * The array names the models of the ShtrihM family; the other families pass null.
     */
    ShtrihM("Штрих-М", new String[]{"ШТРИХ-ФР-Ф",
        "ШТРИХ-ФР-Ф (Казахстан)",
        "ЭЛВЕС-МИНИ-ФР-Ф",
        "ФЕЛИКС-Р Ф",
        "ШТРИХ-ФР-К",
        "ШТРИХ-950К",
        "ЭЛВЕС-ФР-К",
        "ШТРИХ-МИНИ-ФР-К",
        "ШТРИХ-ФР-Ф (Белоруссия)",
        "ШТРИХ-КОМБО-ФР-К",
        "Штрих-POS-Ф",
        "ШТРИХ-950К (версия 2)",
        "ШТРИХ-КОМБО-ФР-К (версия 2)",
        "ШТРИХ-МИНИ-ФР-К v2 (версия 2)",
        "ШТРИХ-КИОСК-ФР-К"}),
    Atol("Атол", null),
    Iskra("Искра", null),
    Mercury("Меркурий MS-K", null);
    private String name;

    private int maxLen;

    private KkmType(String name, String[] models) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
