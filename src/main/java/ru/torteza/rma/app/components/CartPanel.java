package ru.torteza.rma.app.components;

import javax.swing.JPanel;

/**
 * Holder of the cart's texts: CartPanel2 reads its labels from the resource map of this class
 * (resources/CartPanel.properties).
 */
public class CartPanel extends JPanel {
}
