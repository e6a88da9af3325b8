/*
 * Fixed set of kinship labels as string constants, with no state or behavior. Callers compare
 * against or display these exact texts, so editing a value changes what matches.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class Parentesco {

    public static final String HERMANO = "Hermano";
    public static final String HERMANA = "Hermana";
    public static final String MADRE = "Madre";
    public static final String PADRE = "Padre";
    public static final String ESPOSA = "Esposa";
    public static final String ESPOSO = "Esposo";
    public static final String HIJA = "Hija";
    public static final String HIJO = "Hijo";
    public static final String OTRO = "Otro";
}
