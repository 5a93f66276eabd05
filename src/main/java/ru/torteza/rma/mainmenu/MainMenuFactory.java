/*
 * Builds main-menu views; every case, including a null or List type, yields a TreeMainMenu.
 */
package ru.torteza.rma.mainmenu;

import ru.torteza.rma.mainmenu.tree.TreeMainMenu;

public class MainMenuFactory {

    public static MainMenu createMenu(MenuType type) {
        if (type==null){
            return new TreeMainMenu();
        }
        switch (type) {
            case Tree:
                return new TreeMainMenu();
            default:
                return new TreeMainMenu();
        }
    }

}
