package ru.torteza.rma.providers.advanced.panels;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ru.torteza.input.model.Data;
import ru.torteza.input.model.InputElement;
import ru.torteza.input.model.StoreHelper;

/**
 * One basket item: its title and sum, and a button that puts it into the basket or takes it out
 * (the basket screen sets the button's icon). The item's elements "selected", "summ" and "id" are
 * read back through the getters.
 */
public class SimpleDataPanel extends JPanel {

    private JLabel titleLabel;
    private JLabel sumLabel;
    private JButton editButton;
    private Map<String, InputElement> elements;

    public SimpleDataPanel() {
        titleLabel = new JLabel();
        sumLabel = new JLabel();
        editButton = new JButton();
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        setLayout(new BorderLayout(5, 0));
        add(titleLabel, BorderLayout.CENTER);
        add(sumLabel, BorderLayout.EAST);
        add(editButton, BorderLayout.WEST);
    }

    /**
     * Shows the item: the title element's text and the sum; an item without a title shows the
     * texts of all its elements.
     */
    public void setData(Data data) {
        elements = StoreHelper.convert(data.getElements());
        InputElement title = elements.get("title");
        if (title != null) {
            titleLabel.setText(title.getValueTitle() != null ? title.getValueTitle() : title.getValue());
        } else {
            StringBuilder sb = new StringBuilder();
            for (InputElement ie : data.getElements()) {
                if (!"selected".equals(ie.getKey()) && !"summ".equals(ie.getKey()) && ie.getValueTitle() != null) {
                    sb.append(sb.length() > 0 ? ", " : "").append(ie.getValueTitle());
                }
            }
            titleLabel.setText(sb.toString());
        }
        sumLabel.setText(getSum() != null ? getSum().getValue() : "");
    }

    public JButton getEditButton() {
        return editButton;
    }

    public InputElement getSelected() {
        return elements.get("selected");
    }

    public InputElement getSum() {
        return elements.get("summ");
    }

    public InputElement getId() {
        return elements.get("id");
    }
}
