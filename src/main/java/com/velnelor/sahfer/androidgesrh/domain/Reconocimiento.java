/*
 * Holds one recognition given by one collaborator to another: names and ids of both sides, the
 * attitude and value ids it refers to, a description, the value's text and photo, the recognized
 * person's photo, a color and a date. It is a mutable bean with no logic. Ids and their matching
 * names or texts are stored independently, so setting an id never refreshes the name or value text
 * that goes with it.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class Reconocimiento {

    private String nombreReconocedor;
    private String nombreReconocido;
    /**
     * Ids are strings with no format check, and nothing ties them to the names set above.
     */
    private String idReconocedor;
    private String idReconocido;
    private String idActitud;
    private String idValor;
    private String descripcion;
    /**
     * Display text kept apart from idValor, so the two must be set together to stay consistent.
     */
    private String valor;
    private String fotoValor;
    private String fotoReconocido;
    /**
     * Stored as given. No color format is parsed or checked.
     */
    private String color;
    /**
     * Date kept as text, with no parsing or ordering applied here.
     */
    private String fecha;

    public String getNombreReconocido() {
        return nombreReconocido;
    }

    public void setNombreReconocido(String nombreReconocido) {
        this.nombreReconocido = nombreReconocido;
    }

    public String getIdValor() {
        return idValor;
    }

    public void setIdValor(String idValor) {
        this.idValor = idValor;
    }

    public String getIdActitud() {
        return idActitud;
    }

    public void setIdActitud(String idActitud) {
        this.idActitud = idActitud;
    }

    public String getIdReconocedor() {
        return idReconocedor;
    }

    public void setIdReconocedor(String idReconocedor) {
        this.idReconocedor = idReconocedor;
    }

    public String getIdReconocido() {
        return idReconocido;
    }

    public void setIdReconocido(String idReconocido) {
        this.idReconocido = idReconocido;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getFotoValor() {
        return fotoValor;
    }

    public void setFotoValor(String fotoValor) {
        this.fotoValor = fotoValor;
    }

    public String getNombreReconocedor() {
        return nombreReconocedor;
    }

    public void setNombreReconocedor(String nombreReconocedor) {
        this.nombreReconocedor = nombreReconocedor;
    }

    public String getFotoReconocido() {
        return fotoReconocido;
    }

    public void setFotoReconocido(String fotoReconocido) {
        this.fotoReconocido = fotoReconocido;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
