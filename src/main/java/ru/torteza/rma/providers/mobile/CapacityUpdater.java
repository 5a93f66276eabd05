/*
 * Polls capacity.xml in the application's resources folder on a background thread. Whenever its
 * modification time changes, it parses the file into provider, region and number-range collections
 * and hands them to the MobileValidator in one setElements call. run loops until its thread is
 * interrupted, checking every ten minutes. The first pass loads an existing file because the
 * stored time starts at zero. A file missing the providers, regions or capacity section, or
 * holding an unparsable region or capacity entry, is only logged, and the validator keeps whatever
 * it last received.
 */
package ru.torteza.rma.providers.mobile;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import rmai18n.LocBundle;

import ru.torteza.rma.utils.PathUtils;
import ru.torteza.rma.utils.SumFormatter;

/**
 * Класс для обновления информации о списке АТР операторов мобильной связи и списке провайдеров
 */
public class CapacityUpdater implements Runnable {

    private List<Integer> services;
    MobileValidator mobileValidator;
    private File file;
    /**
     * Modification time of the last file that loaded successfully, and 0 until one has.
     */
    private long lastModified;
    private Logger log;

    /**
     * Constructs a <code>CapacityUpdater</code> reading resources/capacity.xml from the application home.
     *
     */
    public CapacityUpdater(MobileValidator mobileValidator) {
        // A null validator is rejected at once; otherwise run would fail only after parsing a
        // whole file.
        if (mobileValidator == null) {
            throw new IllegalArgumentException("Need MobileValidator");
        }
        this.mobileValidator = mobileValidator;
        // Turning additivity off keeps these messages in the pay logger's own appenders instead of
        // also passing them up to parent loggers.
        log = Logger.getLogger("pay");
        log.setAdditivity(false);

        String name = PathUtils.getAppHome() + File.separator + "resources" + File.separator + "capacity.xml";
        log.info(LocBundle.getMessageLog("rma.mobile.ldmasksfrom") + " " +name);
        file = new File(name);
    }

    @Override
    public void run() {
        log.info(LocBundle.getMessageLog("rma.mobile.runthupdcap"));
        while (!Thread.currentThread().isInterrupted()) {
            // The time is read before parsing. If the file changes while it is being read, the
            // stored time stays older and the next pass loads it again. Any change of time,
            // including one backwards, triggers a reload.
            long modified = file.lastModified();
            if (file.exists() && modified != lastModified) {
                try {
                    List<CapacityElement> elements = new LinkedList<CapacityElement>();
                    Map<Integer, Provider> providers = new HashMap<Integer, Provider>();
                    Map<Short, String> regions = new HashMap<Short, String>();

                    log.info(LocBundle.getMessageLog("rma.mobile.streadcap"));
                    SAXReader reader = new SAXReader();
                    // external entities are not resolved
                    try {
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException e) {
                        log.warn("Cannot disable external entities", e);
                    }
                    Document doc = reader.read(file);
                    Element root = doc.getRootElement();

                    log.info(LocBundle.getMessageLog("rma.mobile.readprov"));
                    Element providersElement = root.element("providers");
                    if (providersElement == null) {
                        throw new IllegalArgumentException("Providers not found");
                    }
                    {
                        Iterator it = providersElement.elementIterator();
                        while (it.hasNext()) {
                            Element element = (Element) it.next();
                            // Unlike regions and capacity rows, each provider is parsed inside its
                            // own try. A bad id or sum drops only that provider, which is logged
                            // without its cause, and the rest still load. min-sum is parsed only
                            // when present and non-empty, while max-sum and active are always
                            // read.
                            try {
                                Provider p = new Provider();
                                int id = Integer.parseInt(element.valueOf("@id"));
                                p.setId(id);
                                p.setName(element.valueOf("@name"));
                                p.setLegal(element.valueOf("@legal"));
                                p.setLogo(element.valueOf("@logo"));
                                String sump = element.valueOf("@min-sum");
                                if (sump != null && !sump.isEmpty()) {
                                    p.setMinSum(SumFormatter.parce(sump));
                                }
                                sump = element.valueOf("@max-sum");
                                p.setMaxSum(SumFormatter.parce(sump));
                                p.setActive(Boolean.parseBoolean(element.valueOf("@active")));
                                providers.put(id, p);
                            } catch (Throwable e) {
                                log.error(LocBundle.getMessageLog("rma.mobile.errparsel") );
                            }
                        }
                    }
                    log.info(LocBundle.getMessageLog("rma.mobile.readedprov") + " " +providers.size());
                    log.info(LocBundle.getMessageLog("rma.mobile.readregs") );
                    Element regionsElement = root.element("regions");
                    if (regionsElement == null) {
                        throw new IllegalArgumentException("Regions not found");
                    }
                    {
                        Iterator it = regionsElement.elementIterator();
                        while (it.hasNext()) {
                            Element element = (Element) it.next();
                            // There is no per-element catch here. A region whose id is missing or
                            // does not fit a short aborts the whole load through the outer catch.
                            short id = Short.parseShort(element.valueOf("@id"));
                            String name = element.valueOf("@name");
                            regions.put(id, name);
                        }
                    }
                    log.info(LocBundle.getMessageLog("rma.mobile.readedregs") + " " + regions.size());

                    log.info(LocBundle.getMessageLog("rma.mobile.readcap"));
                    Element capacitiesElement = root.element("capacity");
                    if (capacitiesElement == null) {
                        throw new IllegalArgumentException("Capacities not found");
                    }
                    // Each capacity row maps attributes p, r, f and t to service, region, begin
                    // and end. f and t stay strings, so CapacityElement compares ranges
                    // lexicographically. An unparsable p or r aborts the whole load.
                    Iterator it = capacitiesElement.elementIterator();
                    while (it.hasNext()) {
                        Element element = (Element) it.next();
                        int provideId = Integer.parseInt(element.valueOf("@p"));
                        short regionId = Short.parseShort(element.valueOf("@r"));
                        String begin = element.valueOf("@f");
                        String end = element.valueOf("@t");
                        elements.add(new CapacityElement(begin, end, provideId, regionId));
                    }
                    log.info(LocBundle.getMessageLog("rma.mobile.readedcap") + " " + elements.size());

                    // Nothing reaches the validator until every section has parsed, so it never
                    // sees a half-read file.
                    mobileValidator.setElements(elements, providers, regions);
                    // This is recorded only after setElements returns, so a file that failed to
                    // load is retried on the next pass.
                    lastModified = modified;
                } catch (Exception e) {
                    log.error(LocBundle.getMessageLog("rma.mobile.errreaddbnumb")  + " ", e);
                }
            }
            try {
                // The thread pauses ten minutes (600000 ms) between checks. Catching
                // InterruptedException clears the interrupt flag, so the handler sets it again;
                // the loop condition then sees it and the thread stops.
                Thread.sleep(600000);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
        log.info(LocBundle.getMessageLog("rma.mobile.stoping"));
    }

}
