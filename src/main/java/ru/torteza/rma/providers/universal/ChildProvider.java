/*
 * Contract for a provider that is initialised with launch data plus seven forms and then exposes
 * its Swing panel.
 */
package ru.torteza.rma.providers.universal;

import javax.swing.JPanel;

import ru.torteza.input.model.form.Form;
import ru.torteza.rma.providers.InitData;

public interface ChildProvider {
    void init(InitData initData,
              Form addPayForm1, Form addPayForm2, Form addinf1, Form addinf2, Form addinf3, Form card, Form recipient_acc);
    JPanel getPanel();
}
