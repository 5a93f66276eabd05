/*
 * Builds the text image of a print document by merging a Velocity template with a context filled
 * from the job being printed. The constructor stores only the template name, the cash register
 * type and the engine settings. Each process overload creates a fresh VelocityEngine from those
 * shared settings, loads the template as UTF-8, fills a context and merges it into a string. If
 * the engine or template cannot be loaded, the first three overloads fall back to a renderer
 * picked by RenderFactory. If the merge fails, they fall back to the factory's default renderer.
 * When no renderer is available, or in the shift overload on any failure, the result is an empty
 * string.
 */
package ru.torteza.rma.print.kkm.render;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import ru.torteza.rma.paydocument.DocumentRender;
import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.print.ShiftOperatingPrintRequest;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.print.queue.CustomData;
import ru.torteza.rma.print.queue.OperationData;
import ru.torteza.rma.print.queue.RequestData;
import ru.torteza.rma.utils.StateUtil;
import ru.torteza.rma.utils.SumFormatter;
import ru.torteza.rma.utils.TableStringUtil;

/**
 * TemplateRender - рендер, позволяющий использовать шаблоны.
 */
public class TemplateRender implements Render {

    // Информация о шаблоне
    private String template;

    // Информация для настройки VelocityEngine
    private Properties properties;
    
    /**
     * May be null. Templates then see the printer as "IppPrinter", and the fallback after a load
     * failure is chosen by document type instead of register type.
     */
    private KkmType kkmType;

    /** Создает рендер, который использует шаблоны для формирования образа
     *
     * @param home местонахождение шаблона
     * @param template наименование шаблона
     */
    public TemplateRender(String home, String template, KkmType kkmType) {
        // Nothing is loaded here, so a missing directory or template only shows up later, as a
        // load failure inside process.
        this.template = template;
        this.kkmType = kkmType;
        properties = new Properties();
        // The template name passed to getTemplate is resolved relative to this directory by
        // Velocity's file resource loader.
        properties.setProperty("file.resource.loader.path", home);

        // Sends Velocity's own log messages to the log4j logger "print" through Log4JLogChute.
        properties.setProperty("runtime.log.logsystem.log4j.logger", "print");
        properties.setProperty("runtime.log.logsystem.class",
                "org.apache.velocity.runtime.log.Log4JLogChute");
    }

    /**
     * Renders a request job: the engine and template are built on every call, the context is
     * filled from the job record, menu item and references, then merged. Failures are handled by
     * the two fallbacks described below.
     */
    @Override
    public String process(RequestData requestData, int printWidth) {
        VelocityEngine ve = null;
        Template t = null;

        try {
            // A new engine per call means the template is read again each time, with no state
            // carried between calls.
            ve = new VelocityEngine(properties);
            ve.init();
            t = ve.getTemplate(template, "utf-8");
        } catch (Exception ex) {
            // The fallback depends on two things. For example, with the template "check.vm.copy"
            // and a register type set, createRenderCopy is used. Without a register type, both
            // branches pick a renderer by the record's DocType, so the ".copy" suffix only matters
            // when kkmType is set.
            Logger.getLogger("template-render").error(ex, ex);
            Render render = null;
            if(template.endsWith(".copy")){
                if(kkmType==null){
                    render = RenderFactory.createRender(null, requestData.getJob().getRecord().getDocType());
                }else{
                    render = RenderFactory.createRenderCopy(null, kkmType);
                }
            }else{
                if(kkmType==null){
                    render = RenderFactory.createRender(null, requestData.getJob().getRecord().getDocType());
                }else{
                    render = RenderFactory.createRender(null, kkmType);
                }
            }
            // The factory may return null; in that case nothing is rendered and the empty string
            // tells the caller the image was not built.
            if(render != null){
                return render.process(requestData, printWidth);
            }
            Logger.getLogger("print").error("Образ чека не создан");
            return "";
        }

        // The context is only filled after the template loaded, so the data getters below are not
        // called on the load-failure path.
        VelocityContext context = new VelocityContext();
        // Формируем реквизиты платежного документа и добавляем в контекст
        Map<String, String> paymentDocument = DocumentRender.getInstance().clearContext()
                .addContextAttribut("payment", requestData.getJob().getRecord())
                .addContextAttribut("dealer", requestData.getReferences().getDealer())
                .addContextAttribut("service", requestData.getJob().getMenuItem().getService())
                .addContextAttribut("point", requestData.getReferences().getPoint()).merge();

        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        // The pattern is day.month.year hours:minutes:seconds.
        context.put("dateFormat", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"));
        context.put("string", new String());
        // Lets one template tell a request render ("Request") from an operation render
        // ("Operation").
        context.put("type", "Request");
        context.put("service", requestData.getJob().getMenuItem().getService());
        context.put("serviceType", requestData.getJob().getMenuItem().getServiceType());
        context.put("pay-doc", paymentDocument);
        context.put("record", requestData.getJob().getRecord());
        context.put("dealer", requestData.getReferences().getDealer());
        context.put("operator", requestData.getReferences().getOperator());
        context.put("point", requestData.getReferences().getPoint());
        context.put("casherName", requestData.getJob().getOperatorName());
        context.put("sumFormatter", new SumFormatter());
        // Gives templates the register type's string form, or "IppPrinter" when no register type
        // is set, so one template can vary output per device.
        context.put("printer", (kkmType==null)?"IppPrinter":kkmType.toString());
        context.put("TableStringUtil", new TableStringUtil());
        context.put("StateUtil", new StateUtil());

        StringWriter sw = new StringWriter();

        try {
            // On success, the whole rendered text collected by the StringWriter is the result.
            t.merge(context, sw);
            return sw.toString();
        } catch (Exception ex) {
            Logger.getLogger("print").error("Ошибка при использовании шаблонного рендера", ex);

            // Попытаемся использовать дефолтный рендер
            Logger.getLogger("print").info("Использую типовой рендер");
            // The cast picks the DocType overload of createRender, since a bare null would also
            // match the KkmType overload. This fallback ignores both kkmType and the record's
            // document type.
            Render render = RenderFactory.createRender(null, (DocType)null);
            if(render != null){
                Logger.getLogger("print").info("Создаю образ чека стандартным рендером");
                return render.process(requestData, printWidth);
            }
            Logger.getLogger("print").error("Образ чека не создан");
            return "";
        }
    }

    /** Формирует образ чека (корня для печати)
     * на основении полученных данных и шаблона чека
     *
     * @param operationData данные задания (документ)
     * @return образ чека (корень для печати)
     */
    @Override
    public String process(OperationData operationData, int printWidth) {
        VelocityEngine ve = null;
        Template t = null;

        try {
            ve = new VelocityEngine(properties);
            ve.init();
            t = ve.getTemplate(template, "utf-8");
        } catch (Exception ex) {
            // Load failures here go to the "template-render" logger, while merge failures below go
            // to "print".
            Logger.getLogger("template-render").error(ex, ex);
            Render render = null;
            if(template.endsWith(".copy")){
                if(kkmType==null){
                    render = RenderFactory.createRender(null, operationData.getJob().getRecord().getDocType());
                }else{
                    render = RenderFactory.createRenderCopy(null, kkmType);
                }
            }else{
                if(kkmType==null){
                    render = RenderFactory.createRender(null, operationData.getJob().getRecord().getDocType());
                }else{
                    render = RenderFactory.createRender(null, kkmType);
                }
            }
            // Попытаемся использовать дефолтный рендер
            if(render != null){
                Logger.getLogger("print").info("Создаю образ чека стандартным рендером");
                return render.process(operationData, printWidth);
            }
            Logger.getLogger("print").error("Образ чека не создан");
            return "";
        }

        VelocityContext context = new VelocityContext();
        // Формируем реквизиты платежного документа и добавляем в контекст
        Map<String, String> paymentDocument = DocumentRender.getInstance().clearContext()
                .addContextAttribut("payment", operationData.getJob().getRecord())
                .addContextAttribut("dealer", operationData.getReferences().getDealer())
                .addContextAttribut("service", operationData.getJob().getMenuItem().getService())
                .addContextAttribut("point", operationData.getReferences().getPoint()).merge();

        context.put("pay-doc", paymentDocument);

        context.put("dateFormat", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"));
        context.put("string", new String());
        context.put("type", "Operation");
        context.put("service", operationData.getJob().getMenuItem().getService());
        context.put("serviceType", operationData.getJob().getMenuItem().getServiceType());
        context.put("record", operationData.getJob().getRecord());
        context.put("dealer", operationData.getReferences().getDealer());
        context.put("operator", operationData.getReferences().getOperator());
        context.put("point", operationData.getReferences().getPoint());
        context.put("casherName", operationData.getJob().getOperatorName());
        context.put("sumFormatter", new SumFormatter());
        context.put("printer", (kkmType==null)?"IppPrinter":kkmType.toString());
        // Only this overload exposes the record's additional data, so templates using "add" work
        // only for operation jobs.
        context.put("add", operationData.getJob().getRecord().getAdditional());
        context.put("TableStringUtil", new TableStringUtil());
        context.put("StateUtil", new StateUtil());

        StringWriter sw = new StringWriter();

        try {
            t.merge(context, sw);
            return sw.toString();
        } catch (Exception ex) {
            Logger.getLogger("print").error("Ошибка при использовании шаблонного рендера", ex);
            Logger.getLogger("print").info("Использую типовой рендер");
            // Same default fallback as for requests: the original template's register type is not
            // passed on.
            Render render = RenderFactory.createRender(null, (DocType)null);
            if(render != null){
                Logger.getLogger("print").info("Создаю образ чека стандартным рендером");
                return render.process(operationData, printWidth);
            }
            Logger.getLogger("print").error("Образ чека не создан");
            return "";
        }
    }

    /** Формирует образ чека (корня для печати)
     * на основении полученных данных и шаблона чека
     *
     * @param operationData данные задания (документ)
     * @return образ чека (корень для печати)
     */
    @Override
    public String process(CustomData operationData, int printWidth) {
        VelocityEngine ve = null;
        Template t = null;

        try {
            ve = new VelocityEngine(properties);
            ve.init();
            t = ve.getTemplate(template, "utf-8");
        } catch (Exception ex) {
            Logger.getLogger("print").error(ex, ex);
            Render render = null;
            if(template.endsWith(".copy")){
                if(kkmType==null){
                    // Without a record, the no-register-type case falls back to the default
                    // renderer for both plain and ".copy" templates.
                    render = RenderFactory.createRender(null, (DocType)null);
                }else{
                    render = RenderFactory.createRenderCopy(null, kkmType);
                }
            }else{
                if(kkmType==null){
                    render = RenderFactory.createRender(null, (DocType)null);
                }else{
                    render = RenderFactory.createRender(null, kkmType);
                }
            }
            // Попытаемся использовать дефолтный рендер
            if(render != null){
                Logger.getLogger("print").info("Создаю образ чека стандартным рендером");
                return render.process(operationData, printWidth);
            }
            Logger.getLogger("print").error("Образ чека не создан");
            return "";
        }

        // The menu item, operator name and references come directly from the custom data rather
        // than from a job.
        VelocityContext context = new VelocityContext();

        context.put("dateFormat", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"));
        context.put("string", new String());
        context.put("type", "Operation");
        context.put("service", operationData.getMenuItem().getService());
        context.put("serviceType", operationData.getMenuItem().getServiceType());
        // Exposes the custom item list for templates to iterate.
        context.put("ielements", operationData.getIEItems());
        context.put("dealer", operationData.getReferences().getDealer());
        context.put("operator", operationData.getReferences().getOperator());
        context.put("point", operationData.getReferences().getPoint());
        context.put("casherName", operationData.getOperatorName());
        // The print time is taken when rendering, because custom data has no record date to show.
        context.put("date", new Date());
        context.put("sumFormatter", new SumFormatter());
        context.put("printer", (kkmType==null)?"IppPrinter":kkmType.toString());
        StringWriter sw = new StringWriter();

        try {
            t.merge(context, sw);
            return sw.toString();
        } catch (Exception ex) {
            Logger.getLogger("print").error("Ошибка при использовании шаблонного рендера", ex);
            Logger.getLogger("print").info("Использую типовой рендер");
            // A merge failure uses the same default renderer as in the other overloads.
            Render render = RenderFactory.createRender(null, (DocType)null);
            if(render != null){
                Logger.getLogger("print").info("Создаю образ чека стандартным рендером");
                return render.process(operationData, printWidth);
            }
            Logger.getLogger("print").error("Образ чека не создан");
            return "";
        }
    }

    /**
     * Renders a shift report from the shift info and balance records. There is no fallback
     * renderer here: any load or merge failure returns an empty string.
     */
    public String process(ShiftOperatingPrintRequest req, int printWidth){
        VelocityEngine ve = null;
        Template t = null;

        try {
            ve = new VelocityEngine(properties);
            ve.init();
            t = ve.getTemplate(template, "utf-8");
        } catch (Exception ex) {
            // Only the exception message is logged here, not the stack trace.
            Logger.getLogger("print").error("Образ чека не создан " + ex.getMessage());
            return "";
        }

        VelocityContext context = new VelocityContext();
        // Only hours and minutes are exposed, with a dash between them, so 14:05 prints as
        // "14-05". There is no "dateFormat" key in this context.
        context.put("timeFormat", new SimpleDateFormat("HH-mm"));
        context.put("string", new String());
        context.put("shiftInfo", req.getInf());
        // Templates iterate these records to print the balance lines of the shift.
        context.put("balanceRecords", req.getRecords());
        context.put("type", "Operation");
        context.put("date", new Date());
        context.put("sumFormatter", new SumFormatter());
        context.put("printer", (kkmType==null)?"IppPrinter":kkmType.toString());


        StringWriter sw = new StringWriter();

        // The merged text of the shift report is returned as is; printWidth is not applied in this
        // method.
        try {
            t.merge(context, sw);
            return sw.toString();
        } catch (Exception ex) {
            Logger.getLogger("print").error("Ошибка при использовании шаблонного рендера", ex);
            Logger.getLogger("print").error("Образ чека не создан");
            return "";
        }
    }
}
