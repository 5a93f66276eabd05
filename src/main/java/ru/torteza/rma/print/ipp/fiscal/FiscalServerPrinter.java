package ru.torteza.rma.print.ipp.fiscal;

import java.awt.EventQueue;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;

import ru.torteza.fiscal.client.Document;
import ru.torteza.fiscal.client.FiscalClient;
import ru.torteza.fiscal.client.RemotePayment;
import ru.torteza.fiscal.client.Result;
import ru.torteza.rma.app.Configuration;
import ru.torteza.rma.persistence.PersistenceException;
import ru.torteza.rma.persistence.RmaEvent;
import ru.torteza.rma.persistence.v2.PersistenceManager;
import ru.torteza.rma.print.Printer;
import ru.torteza.rma.print.kkm.CustomOperationResult;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.kkm.OperationResult;
import ru.torteza.rma.print.kkm.render.Render;
import ru.torteza.rma.print.kkm.render.RenderFactory;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;

public abstract class FiscalServerPrinter implements Printer {

    private FiscalClient client;
    //imitation
    private int lastDoc1;
    private int lastDoc2;
    private int lastDoc3;
    private int lastEklz;
    private int lastKkm;
    private Random rnd = new Random();
    protected Logger log = Logger.getLogger("print");

    public FiscalServerPrinter() {
        log.setAdditivity(false);
    }

    public FiscalClient getClient() {
        return client;
    }

    public void setClient(FiscalClient client) {
        this.client = client;
    }

    protected Document getDocumentFromServer(OperationData data) {
        log.info("Отправляю операцию на фискальный сервер: " + data);

        RemotePayment rp = new RemotePayment(
                data.getJob().getRecord().getDoc(),
                data.getJob().getRecord().getServiceId(),
                data.getJob().getRecord().getServiceName(),
                data.getJob().getRecord().getAccount(),
                data.getJob().getRecord().getSumIncome(),
                data.getJob().getRecord().getSumOutcome(),
                data.getJob().getRecord().getSumComm(), 0);

        long start = System.currentTimeMillis();
        try {
            Result<Document> doc = client.print(rp);

            log.info("Получен ответ: " + doc);

            if (doc.getError() == 0) {
                try {
                    lastDoc1 = Integer.parseInt(doc.getData().getDoc1());
                    lastDoc2 = Integer.parseInt(doc.getData().getDoc2());
                    lastDoc3 = Integer.parseInt(doc.getData().getDoc3());
                    lastEklz = Integer.parseInt(doc.getData().getEklz());
                    lastKkm = Integer.parseInt(doc.getData().getKkm());
                }
                catch (Exception ex) {
                    log.info("Ошибка при конвертации", ex);
                }
                return doc.getData();
            }
            else {
                PersistenceManager.getInstance()
                        .putSystemEvent(new RmaEvent((short) 2,
                        "FS: " + data.getJob().getRecord().getAccount()
                        + "-> err:" + doc.getError()));
            }
        }
        catch (Exception ex) {
            log.error("Ошибка при получении ответа: ", ex);
            try {
                PersistenceManager.getInstance()
                        .putSystemEvent(new RmaEvent((short) 2,
                        "FS: "
                        + data.getJob().getRecord().getAccount()
                        + "-> ex:" + ex.getMessage() + ", timeout:"
                        + (System.currentTimeMillis() - start)));
            }
            catch (PersistenceException ex1) {
            }
        }

        return getFakeDocument();
    }

    private Document getFakeDocument() {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy HH:mm");
        int kpp = rnd.nextInt(10000);

        lastDoc1++;
        lastDoc2++;
        lastDoc3++;

        Document doc = new Document(String.format("%04d", lastDoc1),
                String.format("%08d", lastDoc2),
                String.format("%08d", lastDoc3), String.format("%06d", kpp),
                String.format("%08d", lastKkm), sdf.format(new Date()),
                String.format("%10d", lastEklz),
                "Yarus01K");

        log.info("Сгенерирован документ: " + doc);

        return doc;
    }

    protected abstract void print(String image);

    public abstract boolean isFiscalMode();

    @Override
    public OperationResult printRequest(final RequestData data) throws
            IOException {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Render render = RenderFactory.createRender(
                        data!=null && data.getJob().getMenuItem() != null ? data.getJob().
                        getMenuItem().getService().getCheckRender() : null, data.getJob().getRecord().getDocType());
                FiscalServerPrinter.this.print(render.process(data, 0));
            }
        });
        return new OperationResult(0, false, false, null);
    }

    @Override
    public OperationResult printDocument(final OperationData data) throws
            IOException {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                data.getJob().getRecord().setDocType(Configuration.getInstance().getData().getDocType());
                Render render = RenderFactory
                        .createRender(data!=null && data.getJob().getMenuItem() != null ? data.getJob().getMenuItem().
                        getService().getCheckRender() : null, data.getJob().getRecord().getDocType());
                Document doc = getDocumentFromServer(data);

                final Map<String, String> add = new HashMap<String, String>();

                add.put("doc1", doc.getDoc1());
                add.put("doc2", doc.getDoc2());
                add.put("doc3", doc.getDoc3());
                add.put("date", doc.getDate());
                add.put("eklz", doc.getEklz());
                add.put("kkm", doc.getKkm());
                add.put("kpp", doc.getKpp());
                add.put("type", doc.getDeviceType());
                data.getJob().getRecord().setAdditional(add);
                
                String image = render.process(data, 0);
                if(data.getJob().getBeginAdvText() != null && !data.getJob().getBeginAdvText().isEmpty()) {
                	image = data.getJob().getBeginAdvText() + "<br>" + image;
                }
                if(data.getJob().getEndAdvText() != null && !data.getJob().getEndAdvText().isEmpty()) {
                	image += "<br>" + data.getJob().getEndAdvText();
                }

                FiscalServerPrinter.this.print(image);
            }
        });
        return new OperationResult(0, false, false, null);
    }

    @Override
    public OperationResult printDocumentNotFiscalMode(final OperationData data) throws
            IOException {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Render render = RenderFactory.createRender(data!= null  && data.getJob().getMenuItem()!= null ?data.getJob().getMenuItem()
                        .getService().getCheckRender() : null, data.getJob().getRecord().getDocType());
                String image = render.process(data, 0);
                if(data.getJob().getBeginAdvText() != null && !data.getJob().getBeginAdvText().isEmpty()) {
                	image = data.getJob().getBeginAdvText() + "<br>" + image;
                }
                if(data.getJob().getEndAdvText() != null && !data.getJob().getEndAdvText().isEmpty()) {
                	image += "<br>" + data.getJob().getEndAdvText();
                }
                FiscalServerPrinter.this.print(image);
            }
        });
        return new OperationResult(0,false,false,null);
    }

    @Override
    public CustomOperationResult printCustomNotFiscalMode(final CustomData data) throws IOException{
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Render render = RenderFactory.createRender(data.getTemplate(), (KkmType)null);
                FiscalServerPrinter.this.print(render.process(data, 0));
            }
        });
        return new CustomOperationResult(0,false,false,null);
    }


}
