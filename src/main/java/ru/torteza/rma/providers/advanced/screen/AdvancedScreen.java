package ru.torteza.rma.providers.advanced.screen;

import java.util.Map;

import javax.swing.JPanel;

import ru.torteza.input.model.advanced.AdvancedScreenDescription;
import ru.torteza.input.model.field.InitException;
import ru.torteza.rma.connector.model.MenuItem;

/**
 * Интерфейс для расширенных компонентов мастера. В них есть много общего, а
 * различие в основном только в GUI
 */
public interface AdvancedScreen {

    /**
     * Prepares the screen for one step of the wizard. BarcodeScreen returns false when it skips
     * itself instead of showing its panel.
     */
    boolean init(MenuItem menuItem, AdvancedScreenDescription screen, Map<String, Object> data) throws InitException;

    /**
     * Listeners must be added before init, because init may fire an action straight away.
     */
    void addListener(AdvancedScreenListener listener);

    JPanel getPanel();
}
