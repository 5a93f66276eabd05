/*
 * Converts java.util.Date to and from an hour:minute:second string for JAXB fields that use this
 * adapter.
 */
package ru.torteza.rma.connector.ws.stub;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang.time.FastDateFormat;

public class TimeAdapter extends XmlAdapter<String, Date> {

    private static final String TIME_FORMAT="HH:mm:ss";

    private static FastDateFormat df=FastDateFormat.getInstance(TIME_FORMAT);

    @Override
    public Date unmarshal(String v) throws Exception {
        // Builds a new SimpleDateFormat on every call because that class is not thread-safe;
        // parsing 14:05:09 gives that time on 1 January 1970 in the default time zone.
        SimpleDateFormat  sdf =   new SimpleDateFormat(TIME_FORMAT);
        return sdf.parse(v);
    }

    @Override
    public String marshal(Date v) throws Exception {
        return df.format(v);
    }
}
