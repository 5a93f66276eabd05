package ru.torteza.rma.print.queue;

/**
 * Type of the document created by a print job.
 */
public enum DocumentType {
    /**
     * Names are used as written; renaming changes name() and valueOf().
     */
    Sale,
    Return
}
