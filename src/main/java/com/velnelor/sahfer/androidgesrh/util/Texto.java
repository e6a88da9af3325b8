package com.velnelor.sahfer.androidgesrh.util;

import java.text.Normalizer;

public class Texto {

    /**
     * Lowercases the text, then uppercases the first character and each character after a space,
     * '.', ',' or '('. Null or empty input gives "".
     */
    public static String primeraLetraMayuscula(String texto) {
        if (texto == null)
            return "";
        if (texto.isEmpty())
            return "";
        texto = texto.toLowerCase();
        texto = numRomanoMayuscula(texto);
        char valores[] = texto.toCharArray();
        valores[0] = Character.toUpperCase(valores[0]);
        for (int i = 0; i < texto.length() - 2; i++) {
            if (
                    valores[i] == ' ' ||
                            valores[i] == '.' ||
                            valores[i] == ',' ||
                            valores[i] == '('
                    )
                valores[i + 1] = Character.toUpperCase(valores[i + 1]);
        }
        return new String(valores);
    }

    private static String numRomanoMayuscula(String texto) {
        // The padding lets a numeral at the very start or end match the space-delimited patterns.
        // It is removed again before returning.
        texto = " " + texto + " ";
        // Only the standalone words i through x are raised, so "xi" or "ii," stay lowercase.
        texto = texto.replace(" i ", " I ");
        texto = texto.replace(" ii ", " II ");
        texto = texto.replace(" iii ", " III ");
        texto = texto.replace(" iv ", " IV ");
        texto = texto.replace(" v ", " V ");
        texto = texto.replace(" vi ", " VI ");
        texto = texto.replace(" vii ", " VII ");
        texto = texto.replace(" viii ", " VIII ");
        texto = texto.replace(" ix ", " IX ");
        texto = texto.replace(" x ", " X ");

        texto = texto.substring(1, texto.length() - 1);
        return texto;
    }

    public static boolean contieneAlgo(String texto) {
        return !quitarEspacios(texto).isEmpty();
    }

    /**
     * Removes only spaces, newlines and tabs. Other whitespace such as '\r' stays, and null gives
     * "".
     */
    public static String quitarEspacios(String texto) {
        if (texto == null)
            return "";
        texto = texto.replace(" ", "");
        texto = texto.replace("\n", "");
        texto = texto.replace("\t", "");
        return texto;
    }

    /**
     * Cuts the text to at most two digits after the first '.', without rounding, and pads a single
     * decimal digit with '0'.
     */
    public static String dosDecimales(String texto) {
        if (texto == null)
            return "";
        if (texto.isEmpty())
            return "0.00";


        boolean bandera = false;
        String salida = "";
        int decimales = 0;
        for (int i = 0; i < texto.length(); i++) {
            char caracter = texto.charAt(i);
            if (caracter == '.') {
                bandera = true;
            } else {
                if (bandera)
                    decimales++;
            }
            if (decimales > 2)
                break;
            salida += caracter;
        }
        if (decimales == 1)
            salida += "0";
        return salida;
    }
    /**
     * NFD splits each accented letter into its base letter plus a combining mark, and the marks
     * are then removed. For example, "Pérez" becomes "Perez" and "ñ" becomes "n". Null input
     * throws.
     */
    public static String cleanString(String texto) {
       texto = Normalizer.normalize(texto, Normalizer.Form.NFD);
       return texto = texto.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    public static String extractUrlString(String urlOrigen){
        urlOrigen.replaceAll(" ","\t%20");
        urlOrigen.replaceAll("!","%21");
        urlOrigen.replaceAll("\"","\t%22");
        urlOrigen.replaceAll("#","%23");
        urlOrigen.replaceAll("$","%24");
        urlOrigen.replaceAll("%","%25");
        urlOrigen.replaceAll("&","\t%26");
        urlOrigen.replaceAll("À","%C0");
        urlOrigen.replaceAll("Á","%C1");
        urlOrigen.replaceAll("Â","%C2");
        urlOrigen.replaceAll("Ã","%C3");
        urlOrigen.replaceAll("Ä","%C4");
        urlOrigen.replaceAll("È","%C8");
        urlOrigen.replaceAll("É","%C9");
        urlOrigen.replaceAll("Ì","%CC");
        urlOrigen.replaceAll("Í","\t%CD");
        urlOrigen.replaceAll("Ò","%D2");
        urlOrigen.replaceAll("Ó","%D3");
        urlOrigen.replaceAll("Ù","%D9");
        urlOrigen.replaceAll("Ú","%DA");
        urlOrigen.replaceAll("á","%E1");
        urlOrigen.replaceAll("é","%E9");
        urlOrigen.replaceAll("í","%ED");
        urlOrigen.replaceAll("ñ","%F1");
        urlOrigen.replaceAll("ó","%F3");
        urlOrigen.replaceAll("ú","%FA");
        return urlOrigen;
    }

}
