package ru.torteza.rma.print.kkm.render;

import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.torteza.rma.RmaPaymentJob;
import ru.torteza.rma.connector.model.Dealer;
import ru.torteza.rma.connector.model.MenuItem;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.connector.model.Service;
import ru.torteza.rma.paydocument.DocumentRender;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.persistence.Record;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

public class TemplateRenderTest {

    @BeforeClass
    public static void appHome() {
        System.setProperty("app.home", new File("apphome").getAbsolutePath());
        DocumentRender.getInstance().init();
    }

    private static RequestData request() {
        Record record = new Record();
        record.setAccount("9161234567");
        record.setServiceName("Мобильная связь");
        record.setSumIncome(12345);
        record.setSumOutcome(12000);
        record.setCreated(new Date());
        record.setDocType(DocType.Request);
        RmaPaymentJob job = new RmaPaymentJob(record);
        MenuItem item = new MenuItem();
        item.setService(new Service());
        job.setMenuItem(item);
        return new RequestData(job, new References());
    }

    @Test
    public void requestSlipComesFromItsTemplate() {
        Render render = RenderFactory.createRender(null, DocType.Request);
        assertTrue(render instanceof TemplateRender);
        RequestData data = request();
        String slip = render.process(data, 0);
        assertTrue(slip, slip.contains("ЗАЯВКА НА ОСУЩЕСТВЛЕНИЕ ПЛАТЕЖА"));
        // account through paydoccfg.xml ($pay-doc), sums through the formatter
        assertTrue(slip, slip.contains("id1: 9161234567"));
        assertTrue(slip, slip.contains("СУММА С КЛИЕНТА: 123.45"));
        assertTrue(slip, slip.contains("ПОЛУЧАТЕЛЬ: Мобильная связь"));
        // paydoccfg.xml's date needs the helpers the parameter context keeps after a clear
        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(data.getJob().getRecord().getCreated());
        assertTrue(slip, slip.contains("ДАТА: " + date));
    }

    @Test
    public void missingTemplateFallsBackToTheBuiltInRender() {
        RequestData data = request();
        String slip = RenderFactory.createRender("no-such-template", KkmType.Atol).process(data, 40);
        assertEquals(new BaseKkmRender().process(data, 40), slip);
        assertTrue(slip, slip.contains("123.45"));
    }

    @Test
    public void operationSlipWithoutReferencesIsRendered() {
        RmaPaymentJob job = new RmaPaymentJob(request().getJob().getRecord());
        String page = new BaseIppRender().process(new OperationData(job, null), 0);
        assertTrue(page, page.contains("Итого: 123.45"));
    }

    @Test
    public void customPageNamesTheDealer() {
        MenuItem item = new MenuItem();
        item.setService(new Service());
        CustomData data = new CustomData(null, new HashMap<String, Object>());
        data.setMenuItem(item);
        data.setReferences(new References());
        data.getReferences().setDealer(new Dealer());
        data.getReferences().getDealer().setName("ООО Платёжный агент");
        String page = new BaseIppRender().process(data, 0);
        assertTrue(page, page.contains("<p class=\"stamp\">ООО Платёжный агент</p>"));
    }
}
