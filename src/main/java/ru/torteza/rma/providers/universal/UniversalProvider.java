/*
 * Loads the selected service's main form and five supplementary forms from the application's
 * resources directory, checks that all but the card form exist and have fields on their first
 * screen, and passes them to a GeneralProvider whose panel is shown inside this provider's content
 * panel. If the main form or any checked supplementary form is missing or has no fields, it logs,
 * shows an error dialog and returns to the main menu. The content panel is reused across init
 * calls: it is hidden and emptied first, then refilled only on success. getForm tries
 * locale-specific names before neutral ones, first under resources/forms and then under resources
 * itself.
 */
package ru.torteza.rma.providers.universal;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.input.model.field.IdentityField;
import ru.torteza.input.model.form.Form;
import ru.torteza.input.model.screen.description.ScreenDescription;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.providers.InitData;
import ru.torteza.rma.providers.ServiceProvider;
import ru.torteza.rma.providers.universal.general.GeneralProvider;
import ru.torteza.rma.utils.IM7FormUtils;
import ru.torteza.rma.utils.PathUtils;

public class UniversalProvider implements ServiceProvider {
    /**
     * Same panel instance is returned by getPanel for the provider's lifetime; init swaps its
     * child rather than replacing the panel, so callers holding the reference see the new content.
     */
    private JPanel contentPanel = new JPanel(new BorderLayout());
    private GeneralProvider generalProvider;
    private Logger log = Logger.getLogger("pay");

    public UniversalProvider() {
        // With additivity off, events on the "pay" logger are written only by appenders attached
        // to it, not also by those of the root logger.
        log.setAdditivity(false);
    }

    @Override
    public void init(InitData initData) {
        log.info(LocBundle.getMessageLog("rma.mobile.gotopay") + " " + initData.getMenuItem());
        // Hiding and clearing before any loading means a failed init leaves an empty hidden panel
        // instead of the previous service's form.
        contentPanel.setVisible(false);
        contentPanel.removeAll();

        // The service code is int; getForm narrows it to short before building file names.
        Form form = getForm(initData.getMenuItem().getService().getCode());
        // Supplementary forms come from resources/addforms under the app home; a null result is
        // treated below as a missing form. The third one, passed on as sum3, is read from
        // terr.xml.
        Form sum1 = IM7FormUtils.tryToLoadForm(
                new File(PathUtils.getAppHome() + File.separator
                        + "resources" + File.separator + "addforms"
                        + File.separator + "sum1.xml"), log);
        Form sum2 = IM7FormUtils.tryToLoadForm(
                new File(PathUtils.getAppHome() + File.separator
                        + "resources" + File.separator + "addforms"
                        + File.separator + "sum2.xml"), log);
        Form sum3 = IM7FormUtils.tryToLoadForm(
                new File(PathUtils.getAppHome() + File.separator
                        + "resources" + File.separator + "addforms"
                        + File.separator + "terr.xml"), log);
        // The card form is loaded but not checked below, so it reaches GeneralProvider as loaded,
        // possibly null.
        Form card = IM7FormUtils.tryToLoadForm(
                new File(PathUtils.getAppHome() + File.separator
                        + "resources" + File.separator + "addforms"
                        + File.separator + "card.xml"), log);

        Form acc = IM7FormUtils.tryToLoadForm(
                new File(PathUtils.getAppHome() + File.separator
                        + "resources" + File.separator + "addforms"
                        + File.separator + "recipient_acc.xml"), log);


        // Checks run in order main form, sum1, sum2, sum3, acc; the first failure decides the
        // message, with the main form getting its own key and every supplementary form sharing the
        // nosumfldsfound key.
        if (form != null && checkFormFields(form)) {
            if (sum1 != null && checkFormFields(sum1)) {
                if (sum2 != null && checkFormFields(sum2)) {
                    if (sum3 != null && checkFormFields(sum3)) {
                        if (acc != null && checkFormFields(acc)) {
                            log.info(LocBundle.getMessageLog("rma.univers.togeneral"));
                            // Created once and reused by later init calls on this provider.
                            if (generalProvider == null) {
                                generalProvider = new GeneralProvider();
                            }
                            // Arguments map onto ChildProvider.init as: form to addPayForm1, null
                            // to addPayForm2, sum1, sum2 and sum3 to addinf1 to addinf3, then
                            // card, then acc to recipient_acc.
                            generalProvider.init(initData, form, null, sum1, sum2, sum3, card, acc);
                            contentPanel.add(generalProvider.getPanel());
                            contentPanel.setVisible(true);

                        } else {
                            log.info(LocBundle.getMessageLog("rma.payment.nosumfldsfound"));
                            JOptionPane.showMessageDialog(initData.getContext().getMainFrame(),
                                    LocBundle.getMessageEx("rma.payment.nosumfldsfound"),
                                    LocBundle.getMessage("rma.hk.erronaddpay"),
                                    JOptionPane.ERROR_MESSAGE);
                            // showMessageDialog is modal, so navigation to the main menu happens
                            // only after the user closes the dialog.
                            initData.getContext().toMainMenu();
                        }
                    } else {
                        log.info(LocBundle.getMessageLog("rma.payment.nosumfldsfound"));
                        JOptionPane.showMessageDialog(initData.getContext().getMainFrame(),
                                LocBundle.getMessageEx("rma.payment.nosumfldsfound"),
                                LocBundle.getMessage("rma.hk.erronaddpay"),
                                JOptionPane.ERROR_MESSAGE);
                        initData.getContext().toMainMenu();
                    }
                } else {
                    log.info(LocBundle.getMessageLog("rma.payment.nosumfldsfound"));
                    JOptionPane.showMessageDialog(initData.getContext().getMainFrame(),
                            LocBundle.getMessageEx("rma.payment.nosumfldsfound"),
                            LocBundle.getMessage("rma.hk.erronaddpay"),
                            JOptionPane.ERROR_MESSAGE);
                    initData.getContext().toMainMenu();
                }
            } else {
                log.info(LocBundle.getMessageLog("rma.payment.nosumfldsfound"));
                JOptionPane.showMessageDialog(initData.getContext().getMainFrame(),
                        LocBundle.getMessageEx("rma.payment.nosumfldsfound"),
                        LocBundle.getMessage("rma.hk.erronaddpay"),
                        JOptionPane.ERROR_MESSAGE);
                initData.getContext().toMainMenu();
            }
        } else {
            log.info(LocBundle.getMessageLog("rma.univers.noform"));
            JOptionPane.showMessageDialog(initData.getContext().getMainFrame(),
                    LocBundle.getMessage("rma.mobile.nofldsdesc"),
                    LocBundle.getMessage("rma.hk.erronaddpay"),
                    JOptionPane.ERROR_MESSAGE);
            initData.getContext().toMainMenu();
        }

    }

    @Override
    public JPanel getPanel() {
        return contentPanel;
    }

    /**
     * Only the first screen's field list is examined; a null or empty list counts as a form
     * without fields.
     */
    private boolean checkFormFields(Form form) {
        List<IdentityField> fields =
                form.getScreenSequence().getScreens().get(0).getSequence().getFields();
        return (fields != null && !fields.isEmpty());
    }


    /**
     * Returns the first form that loads from twelve candidate files, or null if none does. For
     * service 1234 with language ru the order is forms/1234_ru.xml, forms/12xx_ru.xml,
     * forms/forms_ru.xml, then the same three without "_ru", then resources/1234_ru.xml,
     * resources/12xx_ru.xml, resources/forms_ru.xml, then those three without "_ru".
     */
    private Form getForm(int serviceId) {

        // Narrowing to short wraps codes above 32767, e.g. 40000 becomes -25536, and that value is
        // used both in file names and in the load call.
        Short idService = (short) serviceId;
        // A locale set in the configuration wins; otherwise the JVM default is used.
        Locale locale = Configuration.getInstance().getData().getLocale();
        File file = null;
        Form form = null;

        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Only the language code goes into the suffix, so locale ru_RU gives "_ru".
        String suffix = "_" + locale.getLanguage();

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + "forms" +
                File.separator + idService + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        // idService / 100 is integer division, so codes 1200 to 1299 share the group file 12xx.
        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + "forms" +
                File.separator + idService / 100 + "xx" + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + "forms" +
                File.separator + "forms" + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        // Second pass over the same three forms-directory names without a language suffix.
        suffix = "";

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + "forms" +
                File.separator + idService + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + "forms" +
                File.separator + idService / 100 + "xx" + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + "forms" +
                File.separator + "forms" + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        // Suffix is restored because the search now moves from resources/forms to the resources
        // directory itself.
        suffix = "_" + locale.getLanguage();


        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + idService + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + idService / 100 + "xx" + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + "forms" + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        suffix = "";

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + idService + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + idService / 100 + "xx" + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        file = new File(PathUtils.getAppHome() + File.separator + "resources" +
                File.separator + "forms" + suffix + ".xml");
        form = IM7FormUtils.tryToLoadForm(file, idService, log);
        if (form != null) {
            return form;
        }

        // A null here makes init take the rma.univers.noform branch.
        return null;
    }
}
