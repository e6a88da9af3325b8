package com.velnelor.sahfer.androidgesrh.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers. None of them throws: text that does not parse gives null, and a null date
 * gives "".
 */
public class UtilsDate {

    /**
     * Server dates ("fecha_vigencia") come as "yyyy/MM/dd", a form that new Date(String) also
     * accepts. Anything after the date, such as a time, is ignored.
     */
    private static final String SERVER_DATE = "yyyy/MM/dd";
    private static final String SIMPLE_DATE = "dd/MM/yyyy";
    /**
     * Year first, so stored texts sort in time order.
     */
    private static final String COMPLETE_DATE = "yyyy-MM-dd HH:mm";

    public static Date parseToSimpleDate(String fecha) {
        if (fecha == null)
            return null;
        try {
            return new SimpleDateFormat(SERVER_DATE, Locale.US).parse(fecha);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String parseToSimpleString(Date fecha) {
        return format(fecha, SIMPLE_DATE);
    }

    public static String getDateStr(Date fecha) {
        return format(fecha, SIMPLE_DATE);
    }

    public static String parseToCompleteString(Date fecha) {
        return format(fecha, COMPLETE_DATE);
    }

    private static String format(Date fecha, String patron) {
        if (fecha == null)
            return "";
        return new SimpleDateFormat(patron, Locale.US).format(fecha);
    }
}
