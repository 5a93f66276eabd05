package ru.torteza.rma;

import ru.torteza.rma.print.queue.DocumentType;

/**
 * Entry of the document type combo box: a document type with the title shown for it.
 */
public class ComboItem {

    private final DocumentType type;
    private final String title;

    public ComboItem(DocumentType type, String title) {
        this.type = type;
        this.title = title;
    }

    public DocumentType getType() {
        return type;
    }

    @Override
    public String toString() {
        return title;
    }
}
