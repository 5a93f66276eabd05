/*
 * Enumerates the printing back ends that can be chosen, each holding a localization key and a
 * Russian fallback label. toString passes both to LocBundle.getMessage, so the enum shows a
 * localized name wherever it is displayed.
 */
package ru.torteza.rma.print;

import rmai18n.LocBundle;

public enum PrintSystemType {
    IPPPrinter("PrintSystemType.osprinter", "Принтер ОС"),
    KKMPrinter("PrintSystemType.kkmprinter", "Фискальный регистратор"),
    NetworkKKM("PrintSystemType.networkkkm", "Сетевой ФР"),
    FiscalIPPClient("PrintSystemType.osprinterfs", "Принтер ОС с фискальным сервером"),
    FilePrinter("PrintSystemType.fileprinter", "Печать в файл");

    private String name;
    private String defaultName;

    private PrintSystemType(String name, String defaultName) {
        this.name = name;
        this.defaultName = defaultName;
    }

    @Override
    public String toString() {
        return LocBundle.getMessage(name, defaultName);
    }
}
