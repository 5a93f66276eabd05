/*
 * Receives References, merges them through ReferenceUtil.add and writes them through
 * ReferenceUtil.save, logging the start and the result to the app logger.
 */
package ru.torteza.rma.model;

import java.io.IOException;

import org.apache.log4j.Logger;

import rmai18n.LocBundle;

import ru.torteza.rma.connector.ReferencesListener;
import ru.torteza.rma.connector.model.References;
import ru.torteza.rma.utils.ReferenceUtil;

public class SaveReferencesListener implements ReferencesListener
{
   private Logger log;

    public SaveReferencesListener()
    {
        log = Logger.getLogger("app");
        // With additivity off, these events skip the parent loggers' appenders. The setting
        // applies to the shared app logger everywhere.
        log.setAdditivity(false);
    }

    public void onReferences(References references)
    {
        
        log.info(LocBundle.getMessageLog("rma.model.upddir"));
        try
        {
            ReferenceUtil.add(references);
            ReferenceUtil.save(references);
            log.info(LocBundle.getMessageLog("rma.model.ipddirsucc"));
        }
        catch(IOException ex)
        {
            // An IOException from either step is logged and swallowed, and the caller is not told.
            log.error(LocBundle.getMessageLog("rma.model.upddirerr"), ex);
        }
    }
}
