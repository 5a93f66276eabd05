/*
 * Shows the Yandex wallet payment form and turns it into a payment job. The constructor wires the
 * income and outcome sum fields to listeners that are linked to each other and to the commission
 * field, and attaches the pay and cancel handlers. init must run before each use: it stores the
 * context and menu item, clears or restores the fields and applies read mode. Pressing Pay
 * validates the wallet number and sums, builds a Record inside an RmaPaymentJob and hands it to
 * the context, while Cancel returns to the main menu.
 */
package ru.torteza.rma.providers.yandex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.RmaAppContext;
import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.app.docs.LetterNumberDocument;
import ru.torteza.rma.app.docs.SumDocument;
import ru.torteza.rma.app.docs.listener.SumIncomeListener;
import ru.torteza.rma.app.docs.listener.SumOutcomeListener;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.providers.InitData;
import ru.torteza.rma.providers.ProviderHelper;
import ru.torteza.rma.providers.ServiceProvider;
import ru.torteza.rma.providers.panels.SumPanelHelper;
import ru.torteza.rma.utils.FontResizer;
import ru.torteza.rma.utils.GuiUtils;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Провайдер для номеров ЯндексКошелек
 */
public class YandexProvider implements ServiceProvider {

    /**
     * Assigned only in init and read by both button handlers.
     */
    private RmaAppContext context;
    private MenuItem menuItem;
    /**
     * Created once with the provider, so the same panel and fields are reused by every init.
     */
    private YandexProviderPanel panel = new YandexProviderPanel();
    private SumDocument sumIncomeDocument;
    private SumIncomeListener sumIncomeListener;
    private SumDocument sumOutcomeDocument;
    private SumOutcomeListener sumOutcomeListener;
    private YandexValidator validator;
    private Logger log;
    private boolean printOnly;
    private ProcessActionListener processActionListener;

    public YandexProvider() {

        // Размер шрифта
        FontResizer.process(panel, Configuration.getInstance().getData().getSoftwareFontSize());

        // Each sum field gets its own SumDocument, and the listener on one field is given the
        // other sum field and the commission field.
        this.sumIncomeListener = new SumIncomeListener(panel.getSumPanel().getSumOutcomeField(), panel.getSumPanel().getSumCommField());
        sumIncomeDocument = new SumDocument();
        sumIncomeDocument.addDocumentListener(sumIncomeListener);
        panel.getSumPanel().getSumIncomeField().setDocument(sumIncomeDocument);
        
        this.sumOutcomeListener = new SumOutcomeListener(panel.getSumPanel().getSumIncomeField(), panel.getSumPanel().getSumCommField());
        sumOutcomeDocument = new SumDocument();
        sumOutcomeDocument.addDocumentListener(sumOutcomeListener);
        panel.getSumPanel().getSumOutcomeField().setDocument(sumOutcomeDocument);
        
        panel.getSumPanel().getHelpLabelPanel().setVisible(false);
        // The sum and comment fields got new documents above; the commission field keeps the sum
        // panel's print-first listener, which would disable Pay on every new commission, and this
        // provider has no print step to enable it again.
        panel.getSumPanel().getSumCommField().getDocument().removeDocumentListener(panel.getSumPanel().getTextDocumentListener());
        
        // The two listeners are linked both ways, which can only happen once both exist.
        sumIncomeListener.setSumOutcomeListener(sumOutcomeListener);
        sumOutcomeListener.setSumIncomeListener(sumIncomeListener);
        
        panel.getSumPanel().getCommentField().setDocument(new LetterNumberDocument(100));
        panel.getSumPanel().getCancelButton().addActionListener(new CancelActionListener());
        
        this.processActionListener = new ProcessActionListener();
        panel.getSumPanel().getPayButton().addActionListener(processActionListener);
               
        this.validator = new YandexValidator();
        
        // With additivity off, log4j sends events of the "pay" logger only to that logger's own
        // appenders, not to the root logger's.
        this.log = Logger.getLogger("pay");
        log.setAdditivity(false);
    }
    
    @Override
    public void init(InitData data) {
        log.info(LocBundle.getMessageLog("rma.view.gotopay")+" "+data.getMenuItem());
        this.context = data.getContext();
        this.menuItem = data.getMenuItem();
        // Listeners are re-initialised with this visit's menu item before any field text changes.
        this.sumIncomeListener.init(menuItem, null);
        this.sumOutcomeListener.init(menuItem, null);
        // Clearing every field on each init keeps values from the previous payment off the form.
        panel.getNumberField().setText("");
        panel.getSumPanel().getSumIncomeField().setText("");
        panel.getSumPanel().getSumOutcomeField().setText("");
        panel.getSumPanel().getSumCommField().setText("");
        panel.getSumPanel().getCommentField().setText("");
        // A null print flag disables the box and leaves it unselected; only Boolean.TRUE selects
        // it. The enabled state set here is overwritten again at the end of init.
        panel.getSumPanel().getPrintRequestCheckBox().setEnabled(data.getPrintRequest() != null);
        panel.getSumPanel().getPrintRequestCheckBox().setSelected(Boolean.TRUE.equals(data.getPrintRequest()));
        panel.getSumPanel().getPrintDocumentCheckBox().setEnabled(data.getPrintDocument() != null);
        panel.getSumPanel().getPrintDocumentCheckBox().setSelected(Boolean.TRUE.equals(data.getPrintDocument()));
        panel.getSumPanel().getPayButton().setEnabled(true);
        GuiUtils.requestFocus(panel.getNumberField());
        
        // When restoring a saved record, the sum listeners are removed while the fields are
        // filled, so they do not react to the restored income, outcome and commission. They are
        // added back afterwards for later edits.
        if (data.getRecord() != null) {
            panel.getSumPanel().getSumIncomeField().getDocument().removeDocumentListener(sumIncomeListener);
            panel.getSumPanel().getSumOutcomeField().getDocument().removeDocumentListener(sumOutcomeListener);
            panel.getSumPanel().getCommentField().setText(data.getRecord().getComment());
            panel.getSumPanel().getSumCommField().setText(SumFormatter.format(data.getRecord().getSumComm()));
            panel.getSumPanel().getSumIncomeField().setText(SumFormatter.format(data.getRecord().getSumIncome()));
            panel.getSumPanel().getSumOutcomeField().setText(SumFormatter.format(data.getRecord().getSumOutcome()));
            panel.getNumberField().setText(data.getRecord().getAccount());
            panel.getSumPanel().getSumIncomeField().getDocument().addDocumentListener(sumIncomeListener);
            panel.getSumPanel().getSumOutcomeField().getDocument().addDocumentListener(sumOutcomeListener);
        }

        // Read mode locks every input and button, including Pay, which overrides the enabling done
        // earlier in init.
        panel.getNumberField().setEditable(!data.isReadMode());
        panel.getSumPanel().getCommentField().setEditable(!data.isReadMode());
        panel.getSumPanel().getSumCommField().setEditable(!data.isReadMode());
        panel.getSumPanel().getSumIncomeField().setEditable(!data.isReadMode());
        panel.getSumPanel().getSumOutcomeField().setEditable(!data.isReadMode());
        panel.getSumPanel().getCancelButton().setEnabled(!data.isReadMode());
        panel.getSumPanel().getPayButton().setEnabled(!data.isReadMode());
        panel.getSumPanel().getCheckButton().setEnabled(!data.isReadMode());
        // The ternary is false in read mode; otherwise the boxes stay changeable unless print
        // changes are forbidden.
        panel.getSumPanel().getPrintDocumentCheckBox().setEnabled(data.isReadMode() ? !data.isReadMode() : !data.isPrintForbidChange());
        panel.getSumPanel().getPrintRequestCheckBox().setEnabled(data.isReadMode() ? !data.isReadMode() : !data.isPrintForbidChange());
        
    }

    @Override
    public JPanel getPanel() {
        return panel;
    }
      
    /**
     * Handles Pay. The button is disabled first so a second click cannot start another payment,
     * and every path that does not hand the job off turns it back on.
     */
    private class ProcessActionListener implements ActionListener{

        @Override
        public void actionPerformed(ActionEvent e) {
            panel.getSumPanel().getPayButton().setEnabled(false);
            String number = panel.getNumberField().getText();
            int sumIncome = SumFormatter.parce(panel.getSumPanel().getSumIncomeField().getText(), 0);
            int sumOutcome = SumFormatter.parce(panel.getSumPanel().getSumOutcomeField().getText(), 0);

            // The log records the raw field text, not the parsed ints.
            log.info(MessageFormat.format(LocBundle.getMessageLog("rma.hk.trytopay"), number, panel.getSumPanel().getSumIncomeField().getText(), panel.getSumPanel().getSumOutcomeField().getText()));
            try {
                
                // The wallet number is checked first; on failure focus returns to the number field
                // and the sum check is never reached.
                if (!validator.validate(number)) {
                    GuiUtils.requestFocus(panel.getNumberField());
                    JOptionPane.showMessageDialog(context.getMainFrame(), 
                            LocBundle.getMessage("rma.mobile.numbntfnd2"), LocBundle.getMessage("rma.hk.erronaddpay"), JOptionPane.ERROR_MESSAGE);
                    panel.getSumPanel().getPayButton().setEnabled(true);
                    return;
                }
                    
                // A false result from the sum check only re-enables Pay and stops.
                if (!SumPanelHelper.verify(context.getMainFrame(), menuItem, panel.getSumPanel())) {
                    panel.getSumPanel().getPayButton().setEnabled(true);
                    return;
                }
                RmaPaymentJob job = new RmaPaymentJob();
                Record record = new Record();
                job.setRecord(record);
                
                // Service and commission come from the menu item; the entered number is used both
                // as the account and as its displayed value.
                record.setServiceId(menuItem.getService().getId());
                record.setServiceName(menuItem.getService().getName());
                record.setCommissionId(menuItem.getCommission().getId());
                record.setAccount(number);
                record.setAccountTitle(LocBundle.getMessageLog("rma.univers.yandexnumb"));
                record.setAccountValueTitle(number);
                record.setSumIncome(sumIncome);
                record.setSumOutcome(sumOutcome);
                record.setComment(panel.getSumPanel().getCommentField().getText());
                // Runs after the fields above are set, with the same menu item.
                ProviderHelper.fillCartRecord(record, menuItem);

                job.setPrintDocument(panel.getSumPanel().getPrintDocumentCheckBox().isSelected());
                job.setPrintRequest(panel.getSumPanel().getPrintRequestCheckBox().isSelected());
                job.setMenuItem(menuItem);
                
                // When toPayment returns true, Pay stays disabled until the next init enables it,
                // unless read mode is set.
                if (!context.toPayment(job))
                    panel.getSumPanel().getPayButton().setEnabled(true);
                    
                } catch (Exception ex) {
                    // Any exception from validation, record building or toPayment lands here: Pay
                    // is re-enabled and the message is logged and shown to the user.
                    panel.getSumPanel().getPayButton().setEnabled(true);
                    log.info(LocBundle.getMessageLog("rma.adv.dopayerr")+" "+ex.getMessage());
                    JOptionPane.showMessageDialog(context.getMainFrame(), 
                            ex.getMessage(), LocBundle.getMessage("rma.adv.dopayerr"), JOptionPane.ERROR_MESSAGE);
                }

            
        }
     
    }
    
    private class CancelActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Leaves without building a record; the typed values stay until the next init clears
            // them.
            context.toMainMenu();
        }
    }    
}
