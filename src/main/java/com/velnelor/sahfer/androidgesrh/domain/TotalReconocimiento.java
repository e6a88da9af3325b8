package com.velnelor.sahfer.androidgesrh.domain;

/**
 * Recognition totals for one value, filled by Gson from {"valor", "totalRecibidos", "totalOtorgados",
 * "color"}.
 */
public class TotalReconocimiento {

    private String valor;
    private int totalRecibidos;
    private int totalOtorgados;
    /**
     * #RRGGBB, or "" to keep the layout colour.
     */
    private String color = "";

    public String getValor() {
        return valor;
    }

    public int getTotalRecibidos() {
        return totalRecibidos;
    }

    public int getTotalOtorgados() {
        return totalOtorgados;
    }

    public String getColor() {
        return color;
    }
}
