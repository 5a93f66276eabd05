/*
 * Chooses which Render implementation prints a job. A template-driven renderer is used when a
 * template name is given or a matching template file exists under the application home; otherwise
 * a built-in renderer is chosen by printer kind. Doc-type-specific names prefix the template with
 * the doc type and an underscore. Every factory method logs its choice to the print logger, and
 * only the shift report factory can return null.
 */
package ru.torteza.rma.print.kkm.render;

import java.io.File;

import org.apache.log4j.Logger;

import ru.torteza.rma.persistence.DocType;
import ru.torteza.rma.print.kkm.KkmType;
import ru.torteza.rma.utils.PathUtils;

public class RenderFactory {

    /**
     * A non-empty template always wins and is taken from templates/default without checking that
     * it exists; otherwise a null cash register type selects the IPP renderer and any other type
     * the KKM one.
     */
    public static Render createRender(String template, KkmType type) {
        Logger.getLogger("print").info("Создаю рендер для ккм=" + type + ",template=" + template);
        if (template != null && !template.isEmpty()) {
            return new TemplateRender(PathUtils.getAppHome() + "/templates/default/", template, type);
        } else
        if (type == null) {
            return new BaseIppRender();
        } else {
            return new BaseKkmRender();
        }
    }

    /**
     * Same choice as createRender, except that a known register type gets the copy renderer.
     */
    public static Render createRenderCopy(String template, KkmType type) {
        Logger.getLogger("print").info("Создаю рендер копии для ккм=" + type + ",template=" + template);
        if (template != null && !template.isEmpty()) {
            return new TemplateRender(PathUtils.getAppHome() + "/templates/default/", template, type);
        } else
        if (type == null) {
            return new BaseIppRender();
        } else {
            return new BaseKkmCopyRender();
        }
    }

    public static Render createRender(String template, DocType docType) {
        Logger.getLogger("print").info("Создаю рендер для принтера ОС,template=" + template + "; docType=" + docType);
        // For doc type D and template t, the file checked is templates/D/D_t under the application
        // home.
        File tmplFile = new File(PathUtils.getAppHome() + "/templates/" + docType + File.separator + (docType == null ? "" : (docType + "_")) + template);
        if (template != null && !template.isEmpty() && tmplFile.exists()) {
            return new TemplateRender(PathUtils.getAppHome() + "/templates/" + docType, (docType == null ? "" : (docType + "_")) + template, null);
        } else {
            // Fallback is templates/default/D_default, used only when it exists, is readable and a
            // doc type was given; otherwise the IPP renderer is returned.
            tmplFile = new File(PathUtils.getAppHome() + "/templates/default/" + (docType == null ? "" : (docType + "_default")));
            if (tmplFile.exists() && tmplFile.canRead() && docType != null) {
                return new TemplateRender(tmplFile.getParent(), tmplFile.getName(), null);
            } else {
                return new BaseIppRender();
            }
        }
    }

    /**
     * Returns null when templates/shifts/shift is missing or unreadable, so callers must check the
     * result before use.
     */
    public static Render createShiftResultRender() {
        String tempPath = PathUtils.getAppHome() + "/templates/shifts/shift";
        Logger.getLogger("print").info("Создаю рендер для печати сменного отчёта, шаблон=" + tempPath);
        File tmpFile = new File(tempPath);
        if (tmpFile.exists() && tmpFile.canRead()) {
            return new TemplateRender(tmpFile.getParent(), tmpFile.getName(), null);
        }
        return null;
    }

    public static Render createLPTRender(String template, DocType docType, boolean isReverse) {
        Logger.getLogger("print").info("Создаю рендер для принтера LPT,template=" + template + "; docType=" + docType);
        if (template != null && !template.isEmpty()) {
            // The template name is built without checking the file: doc type D, template check and
            // isReverse true give lpt_D_check_r in templates/default.
            return new TemplateRender(PathUtils.getAppHome() + "/templates/default/", "lpt_" + (docType == null ? "" : (docType + "_")) + template + (isReverse ? "_r" : ""), null);
        } else {
            // With no template name, the default lpt_D_default (lpt_D_default_r when reversed) is
            // used if readable; otherwise the built-in LPT renderer.
            File tmplFile = new File(PathUtils.getAppHome() + "/templates/default/" + "lpt_" + (docType == null ? "" : (docType + "_")) + "default" + (isReverse ? "_r" : ""));
            if (tmplFile.exists() && tmplFile.canRead()) {
                return new TemplateRender(tmplFile.getParent(), tmplFile.getName(), null);
            } else {
                return new BaseLPTRender();
            }
        }

    }
}
