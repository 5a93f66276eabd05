/*
 * Contract for a main-menu view that shows a Menu, notifies listeners and exposes its Swing panel.
 */
package ru.torteza.rma.mainmenu;

import javax.swing.JPanel;

import ru.torteza.rma.connector.model.Menu;

public interface MainMenu {

    void setMenu(Menu menu);

    void addMainMenuListener(MainMenuListener listener);
    
    void expandTree(boolean expand);

    JPanel getPanel();

}
