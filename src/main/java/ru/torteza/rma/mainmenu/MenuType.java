/*
 * Kinds of main menu accepted by MainMenuFactory, which builds a tree for both.
 */
package ru.torteza.rma.mainmenu;

public enum MenuType {

    Tree, List

}
