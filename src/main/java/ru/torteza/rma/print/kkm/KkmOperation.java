/*
 * Names service operations for the register, such as X and Z reports, reset and setting the time.
 */
package ru.torteza.rma.print.kkm;

/**
 * Служебные операции ККМ
 */
public enum KkmOperation {
    FormReportX,
    FormReportZ,
    Incass, 
    Reset,
    SetTime,    
}
