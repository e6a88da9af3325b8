/*
 * Holds one publication for display: name, date, description, a list of image strings, and a
 * status given as two Drawables and a text. Every value arrives through the constructor and can be
 * replaced through a setter, and nothing is derived or checked.
 */
package com.velnelor.sahfer.androidgesrh.domain;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class MiPublicacion {
    private String Nombre;
    private String Descripcion;
    private String Fecha;
    private ArrayList<String> imagenes;
    private Drawable ColorStatus;
    private Drawable imagenStatus;
    private String TextStatus;

    /**
     * The parameter order is nombre, fecha, descripcion, which differs from the field order. The
     * list and Drawables are kept as the same objects, so later changes to the caller's list show
     * up here.
     */
    public MiPublicacion(String nombre, String fecha, String descripcion, ArrayList<String> imagenes, Drawable ColorStatus, Drawable imagenStatus,String textStatus) {
        // The lowercase parameters differ from the capitalised fields, so bare names here assign
        // the fields. The setters, whose parameters share the field names, need this instead.
        Nombre = nombre;
        Fecha = fecha;
        Descripcion = descripcion;
        this.imagenes = imagenes;
        this.ColorStatus = ColorStatus;
        this.imagenStatus = imagenStatus;
        TextStatus = textStatus;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String Nombre) {
        this.Nombre = Nombre;
    }

    public String getFecha() {
        return Fecha;
    }

    public void setFecha(String Fecha) {
        this.Fecha = Fecha;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String Descripcion) {
        this.Descripcion = Descripcion;
    }

    public ArrayList<String> getImagenes() {
        return imagenes;
    }

    public void setImagenes(ArrayList<String> imagenes) {
        this.imagenes = imagenes;
    }

    public Drawable getColorStatus() {
        return ColorStatus;
    }

    public void setColorStatus(Drawable ColorStatus) {
        this.ColorStatus = ColorStatus;
    }

    public Drawable getImagenStatus() {
        return imagenStatus;
    }

    public void setImagenStatus(Drawable imagenStatus) {
        this.imagenStatus = imagenStatus;
    }

    public String getTextStatus() {
        return TextStatus;
    }

    public void setTextStatus(String textStatus) {
        TextStatus = textStatus;
    }
}
