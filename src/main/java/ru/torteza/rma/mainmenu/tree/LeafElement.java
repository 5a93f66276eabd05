/*
 * Holds one menu item as a tree leaf; toString returns the given name, which JTree's default
 * renderer shows as the row text.
 */
package ru.torteza.rma.mainmenu.tree;

import ru.torteza.rma.connector.model.MenuItem;

/**
 * Лист дерева меню — пункт меню услуги.
 */
public class LeafElement {

    private MenuItem menuItem;
    private String name;

    public LeafElement(MenuItem menuItem, String name) {
        this.menuItem = menuItem;
        this.name = name;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    @Override
    public String toString() {
        return name;
    }
}
