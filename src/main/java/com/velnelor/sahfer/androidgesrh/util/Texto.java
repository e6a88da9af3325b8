/*
 * Static text helpers with no shared state: title-casing that keeps Roman numerals upper case,
 * stripping spaces and checking for content, cutting a decimal string to two places, removing
 * accents, and percent-escaping a fixed set of URL characters. primeraLetraMayuscula relies on
 * numRomanoMayuscula, and contieneAlgo relies on quitarEspacios.
 */
package com.velnelor.sahfer.androidgesrh.util;

import java.text.Normalizer;

public class Texto {

    public static String primeraLetraMayuscula(String texto) {
        if (texto == null)
            return "";
        if (texto.isEmpty())
            return "";
        // Lower-cases first, so only the rules below decide the capitals: "JUAN PEREZ ii" becomes
        // "juan perez II" and then "Juan Perez II".
        texto = texto.toLowerCase();
        texto = numRomanoMayuscula(texto);
        char valores[] = texto.toCharArray();
        valores[0] = Character.toUpperCase(valores[0]);
        // Stops one short of the end because it writes to i + 1. texto still has the array's
        // length, since the numeral swaps don't change it.
        for (int i = 0; i < texto.length() - 1; i++) {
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
        texto = " " + texto + " ";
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

    public static String quitarEspacios(String texto) {
        if (texto == null)
            return "";
        // Only spaces, line feeds and tabs are removed; '\r' and other whitespace stay.
        texto = texto.replace(" ", "");
        texto = texto.replace("\n", "");
        texto = texto.replace("\t", "");
        return texto;
    }

    public static String dosDecimales(String texto) {
        if (texto == null)
            return "";
        if (texto.isEmpty())
            return "0.00";


        // Copies characters until a third digit after the point would be added, so it truncates
        // rather than rounds: "3.14159" gives "3.14", "2.5" gives "2.50", and "7" stays "7".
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
    public static String cleanString(String texto) {
       // NFD splits each accented letter into its base letter and a combining mark, which the next
       // line removes, so "Peña" becomes "Pena".
       texto = Normalizer.normalize(texto, Normalizer.Form.NFD);
       return texto.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    public static String extractUrlString(String urlOrigen){
        // '%' goes first, so that the escapes added after it are not escaped again.
        urlOrigen = urlOrigen.replace("%","%25");
        urlOrigen = urlOrigen.replace(" ","%20");
        urlOrigen = urlOrigen.replace("!","%21");
        urlOrigen = urlOrigen.replace("\"","%22");
        urlOrigen = urlOrigen.replace("#","%23");
        urlOrigen = urlOrigen.replace("$","%24");
        urlOrigen = urlOrigen.replace("&","%26");
        // Accented letters become single Latin-1 bytes, such as %E1 for 'á', not UTF-8 pairs.
        // Characters not listed, including '/', '?' and '+', pass through unchanged.
        urlOrigen = urlOrigen.replace("À","%C0");
        urlOrigen = urlOrigen.replace("Á","%C1");
        urlOrigen = urlOrigen.replace("Â","%C2");
        urlOrigen = urlOrigen.replace("Ã","%C3");
        urlOrigen = urlOrigen.replace("Ä","%C4");
        urlOrigen = urlOrigen.replace("È","%C8");
        urlOrigen = urlOrigen.replace("É","%C9");
        urlOrigen = urlOrigen.replace("Ì","%CC");
        urlOrigen = urlOrigen.replace("Í","%CD");
        urlOrigen = urlOrigen.replace("Ò","%D2");
        urlOrigen = urlOrigen.replace("Ó","%D3");
        urlOrigen = urlOrigen.replace("Ù","%D9");
        urlOrigen = urlOrigen.replace("Ú","%DA");
        urlOrigen = urlOrigen.replace("á","%E1");
        urlOrigen = urlOrigen.replace("é","%E9");
        urlOrigen = urlOrigen.replace("í","%ED");
        urlOrigen = urlOrigen.replace("ñ","%F1");
        urlOrigen = urlOrigen.replace("ó","%F3");
        urlOrigen = urlOrigen.replace("ú","%FA");
        return urlOrigen;
    }

}
