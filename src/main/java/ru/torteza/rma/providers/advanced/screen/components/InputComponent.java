/*
 * Contract for a Swing form input: it validates itself and writes its value into a shared map
 * under its key.
 */
package ru.torteza.rma.providers.advanced.screen.components;

import java.util.Map;

import javax.swing.JComponent;

public interface InputComponent {

    /**
     * Валиден ли ввод
     */
    boolean isValid();
    boolean isFailValid();

    void putData(Map<String, Object> data);

    String getComponentKey();

    JComponent getComponent();

}
