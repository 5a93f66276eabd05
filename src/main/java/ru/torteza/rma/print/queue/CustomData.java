/*
 * Serializable print-job payload. It carries a template string and a map of named values. A menu
 * item, references, a document type, an operator name and a client socket can be attached later
 * through setters. getIEItems extracts just the InputElement values from the map.
 */
package ru.torteza.rma.print.queue;

import java.io.Serializable;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.torteza.input.model.InputElement;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.persistence.DocType;

public class CustomData implements Serializable {
    /**
     * Package-private, so other classes in the queue package can read and write these fields
     * directly.
     */
    String template;
    Map<String, Object> items;
    MenuItem menuItem;
    References references;
    /**
     * Transient, so the socket is null after the object is deserialized.
     */
    private transient Socket socket;
    private DocType docType;
    /**
     * Name of the cashier operator.
     */
    private String operatorName;

    public CustomData(String template, Map<String, Object> items) {
        this.template = template;
        this.items = items;
    }

    public Map<String, Object> getItems() {
        return items;
    }

    public String getTemplate() {
        return template;
    }

    public void setItems(Map<String, Object> items) {
        this.items = items;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public References getReferences() {
        return references;
    }

    public void setReferences(References references) {
        this.references = references;
    }

    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public DocType getDocType() {
        return docType;
    }

    public void setDocType(DocType docType) {
        this.docType = docType;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    @Override
    public String toString() {
        // The output includes the whole items map and the socket.
        return "CustomData{"
                + "template=" + template
                + ", items=" + items
                + ", menuItem=" + menuItem
                + ", references=" + references
                + ", socket=" + socket
                + ", docType=" + docType
                + ", operatorName=" + operatorName
                + '}';
    }

    /**
     * Builds a new LinkedHashMap on each call, keeping the iteration order of items. Entries whose
     * value is not an InputElement, including null values, are dropped. A null items map throws
     * NullPointerException.
     */
    public Map<String, InputElement> getIEItems() {
        Map<String, InputElement> map = new LinkedHashMap<String, InputElement>();

        for (String key : items.keySet()) {
            if (items.get(key) instanceof InputElement) {
                map.put(key, (InputElement) items.get(key));
            }
        }
        return map;
    }
}
