package com.velnelor.sahfer.androidgesrh.domain;

import java.io.Serializable;

/**
 * The signed-in or registering collaborator. It travels between screens as the Serializable extra
 * "user_coll". Gson fills idColaborador, idCompania, nombre, primerApellido and segundoApellido from
 * the collaborator search lists, so those field names are the JSON keys.
 */
public class UserCollaborator implements Serializable {

    private String correo;
    private String pin;
    private String idColaborador;
    private String nombre;
    /**
     * Photo URL; "" means no photo. Never null, since callers call isEmpty() on it.
     */
    private String imagen = "";
    private String primerApellido;
    private String segundoApellido;
    private String idEntityColaborador;
    /**
     * Phone number, used in the check-phone path and sent as "phone".
     */
    private String numero;
    private String sistema;
    private String token;
    private String idCompania;

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getIdColaborador() {
        return idColaborador;
    }

    public void setIdColaborador(String idColaborador) {
        this.idColaborador = idColaborador;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getPrimerApellido() {
        return primerApellido;
    }

    public void setPrimerApellido(String primerApellido) {
        this.primerApellido = primerApellido;
    }

    public String getSegundoApellido() {
        return segundoApellido;
    }

    public void setSegundoApellido(String segundoApellido) {
        this.segundoApellido = segundoApellido;
    }

    public String getIdEntityColaborador() {
        return idEntityColaborador;
    }

    public void setIdEntityColaborador(String idEntityColaborador) {
        this.idEntityColaborador = idEntityColaborador;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdCompania() {
        return idCompania;
    }
}
