/*
 * Describes one course with identifiers, title, instructor, dates, status and invitation codes
 * with their descriptions, place, schedule, seats, topics, duration, modality and extra info, plus
 * an expanded flag. It implements Serializable, so a whole instance, expanded flag included, can
 * be written out and read back as one object. Only the no-argument constructor exists, so every
 * value comes from a setter. Until a field is set, numbers are 0, flags are false and text is
 * null.
 */
package com.velnelor.sahfer.androidgesrh.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime derives one from the class shape.
 * Adding or removing a field changes that id, and data written before the change will not read
 * back.
 */
public class Curso implements Serializable {
    /**
     * id and idCurso are two separate longs, and no code here ties one to the other.
     */
    private long id;
    private long idCurso;
    private String curso;
    private String instructor;
    /**
     * Dates stay as text and are never parsed, so their format is whatever the setter received.
     */
    private String fechaInicio;
    private String fechaTermino;
    private String descripcion;
    /**
     * Each coded value has a text partner: estatusID and estatusDesc, estatusInvitacion and
     * estatusInvitacionDesc, modalidadID and modalidadDesc. Setting one side never updates the
     * other.
     */
    private String estatusDesc;
    private int estatusID;
    private int estatusInvitacion;
    /**
     * Not derived from any other field. Only setExpanded changes it.
     */
    private boolean expanded;
    private String lugar;
    private String horario;
    /**
     * A long with no range check, so any value, negative included, is kept as given.
     */
    private long cuposDisponibles;
    private String temas;
    private long duracion;
    /**
     * Independent of estatusInvitacion, and each is set on its own.
     */
    private boolean invitado;
    private String estatusInvitacionDesc;
    private int modalidadID;
    private String modalidadDesc;
    private String infoAdicional;

    public Curso() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getIdCurso() {
        return idCurso;
    }

    public void setIdCurso(long idCurso) {
        this.idCurso = idCurso;
    }

    public String getCurso() {
        return curso;
    }

    public void setCurso(String curso) {
        this.curso = curso;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }

    public int getEstatusID() {
        return estatusID;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaTermino() {
        return fechaTermino;
    }

    public void setFechaTermino(String fechaTermino) {
        this.fechaTermino = fechaTermino;
    }

    public String getEstatusDesc() {
        return estatusDesc;
    }

    public void setEstatusDesc(String estatusDesc) {
        this.estatusDesc = estatusDesc;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setEstatusID(int estatusID) {
        this.estatusID = estatusID;
    }

    public int getEstatusInvitacion() {
        return estatusInvitacion;
    }

    public void setEstatusInvitacion(int estatusInvitacion) {
        this.estatusInvitacion = estatusInvitacion;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getLugar() {
        return lugar;
    }

    public void setLugar(String lugar) {
        this.lugar = lugar;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public long getCuposDisponibles() {
        return cuposDisponibles;
    }

    public void setCuposDisponibles(long cuposDisponibles) {
        this.cuposDisponibles = cuposDisponibles;
    }

    public String getTemas() {
        return temas;
    }

    public void setTemas(String temas) {
        this.temas = temas;
    }

    public long getDuracion() {
        return duracion;
    }

    public void setDuracion(long duracion) {
        this.duracion = duracion;
    }

    public boolean isInvitado() {
        return invitado;
    }

    public void setInvitado(boolean invitado) {
        this.invitado = invitado;
    }

    public String getEstatusInvitacionDesc() {
        return estatusInvitacionDesc;
    }

    public void setEstatusInvitacionDesc(String estatusInvitacionDesc) {
        this.estatusInvitacionDesc = estatusInvitacionDesc;
    }

    public int getModalidadID() {
        return modalidadID;
    }

    public void setModalidadID(int modalidadID) {
        this.modalidadID = modalidadID;
    }

    public String getModalidadDesc() {
        return modalidadDesc;
    }

    public void setModalidadDesc(String modalidadDesc) {
        this.modalidadDesc = modalidadDesc;
    }

    public String getInfoAdicional() {
        return infoAdicional;
    }

    public void setInfoAdicional(String infoAdicional) {
        this.infoAdicional = infoAdicional;
    }
}
