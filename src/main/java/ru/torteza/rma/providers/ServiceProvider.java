package ru.torteza.rma.providers;

import javax.swing.JPanel;

/**
 * init receives an InitData bundle, and getPanel supplies the panel shown in the main window.
 */
public interface ServiceProvider {

    public void init(InitData data);
    /**
     * Возвращает панель для отображения в основном окне
     */
    public JPanel getPanel();
}
