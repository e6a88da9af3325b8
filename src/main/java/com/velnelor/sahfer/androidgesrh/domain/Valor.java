package com.velnelor.sahfer.androidgesrh.domain;

/**
 * A company value, filled by Gson from {"id", "valor", "imagen", "color"}. expanded is list state
 * only.
 */
public class Valor {

    private long id;
    private String valor;
    /**
     * Icon URL; "" means none.
     */
    private String imagen = "";
    /**
     * #RRGGBB
     */
    private String color;
    private boolean expanded;

    public long getId() {
        return id;
    }

    public String getValor() {
        return valor;
    }

    public String getImagen() {
        return imagen;
    }

    public String getColor() {
        return color;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
