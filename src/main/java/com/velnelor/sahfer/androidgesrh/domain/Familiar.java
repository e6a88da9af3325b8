/*
 * Holds one family member record tied to idColaborador, and turns two numeric choices into the
 * text it stores. It is Serializable and has only the default constructor, so fields start as null
 * or 0. The text and numeric forms of parentesco and nivel live in separate fields that no method
 * keeps in step.
 */
package com.velnelor.sahfer.androidgesrh.domain;

import java.io.Serializable;

public class Familiar implements Serializable {

    private String idColaborador;
    private String id;
    private String nombre;
    private String parentesco;
    private int idParentesco;
    private String gastosMedicos;
    /**
     * An int with no range check, set independently of gastosMedicos.
     */
    private int porcentajeGastos;
    private String nivel;
    private int idNivel;
    private String gradoEscolar;
    private String ocupacion;
    /**
     * estatusValidado and motivoRechazo are set separately. Changing the status here never touches
     * motivoRechazo.
     */
    private int estatusValidado;
    /**
     * edad and fechaNacimiento are stored side by side, and no age is computed from the date here.
     */
    private int edad;
    private String fechaNacimiento;
    private String usuarioMovil;
    private String motivoRechazo;

    public String getId() {
        return id;
    }

    public int getIdParentesco() {
        return idParentesco;
    }

    public void setIdParentesco(int idParentesco) {
        this.idParentesco = idParentesco;
    }

    public String getParentesco() {
        return parentesco;
    }

    public void setParentesco(String parentesco) {
        this.parentesco = parentesco;
    }

    /**
     * Maps a number to a label: 0 gives Padre, 4 gives Hijo and 8 gives Otro, while any other
     * number, such as 9 or -1, gives an empty string. It sets only parentesco, never idParentesco,
     * so callers that need both must also call setIdParentesco.
     */
    public void setParentesco(int parentescoId) {
        switch (parentescoId){
            case 0: this.parentesco = "Padre"; break;
            case 1: this.parentesco = "Madre"; break;
            case 2: this.parentesco = "Esposo"; break;
            case 3: this.parentesco = "Esposa"; break;
            case 4: this.parentesco = "Hijo"; break;
            case 5: this.parentesco = "Hija"; break;
            case 6: this.parentesco = "Hermano"; break;
            case 7: this.parentesco = "Hermana"; break;
            case 8: this.parentesco = "Otro"; break;
            default: this.parentesco = "";
        }
    }

    public String getGastosMedicos() {
        return gastosMedicos;
    }

    public void setGastosMedicos(String gastosMedicos) {
        this.gastosMedicos = gastosMedicos;
    }

    /**
     * 1 stores S and 0 stores N. Any other number matches no case and there is no default, so the
     * previous value stays. For example, calling this with 2 after calling it with 1 still leaves
     * S, and on a new object the field stays null.
     */
    public void setGastosMedicos(int gastosMedicosOpcion) {
        switch (gastosMedicosOpcion){
            case 1: this.gastosMedicos = "S"; break;
            case 0: this.gastosMedicos = "N"; break;
        }
    }

    public int getPorcentajeGastos() {
        return porcentajeGastos;
    }

    public void setPorcentajeGastos(int porcentajeGastos) {
        this.porcentajeGastos = porcentajeGastos;
    }

    public int getIdNivel() {
        return idNivel;
    }

    public void setIdNivel(int idNivel) {
        this.idNivel = idNivel;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getGradoEscolar() {
        return gradoEscolar;
    }

    public void setGradoEscolar(String gradoEscolar) {
        this.gradoEscolar = gradoEscolar;
    }

    public String getUsuarioMovil() {
        return usuarioMovil;
    }

    public void setUsuarioMovil(String usuarioMovil) {
        this.usuarioMovil = usuarioMovil;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getOcupacion() {
        return ocupacion;
    }

    public void setOcupacion(String ocupacion) {
        this.ocupacion = ocupacion;
    }

    public String getIdColaborador() {
        return idColaborador;
    }

    public void setIdColaborador(String idColaborador) {
        this.idColaborador = idColaborador;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public int getEstatusValidado() {
        return estatusValidado;
    }

    public void setEstatusValidado(int estatusValidado) {
        this.estatusValidado = estatusValidado;
    }

    public int getEdad() {
        return edad;
    }

    public void setEdad(int edad) {
        this.edad = edad;
    }

    public String getMotivoRechazo() {
        return motivoRechazo;
    }

    public void setMotivoRechazo(String motivoRechazo) {
        this.motivoRechazo = motivoRechazo;
    }

}
