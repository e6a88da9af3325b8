/*
 * Holds a profile for usuario as sixteen plain strings, covering address parts, two phone slots,
 * estadoCivil, email, schooling, hijos, experienciaLaboral and idSQL. Nothing is parsed, combined
 * or validated. Each getter returns exactly what the constructor or its setter last stored, and
 * unset fields stay null. An instance is either filled in one call by the full constructor, or
 * built empty and filled field by field.
 */
package com.velnelor.sahfer.androidgesrh.domain;

public class ColaboradorMobile {
    private String usuario;
    /**
     * The address is split over dirCalle, the two number fields, dirColonia, dirCodigoPostal and
     * dirLocalidad. Each part is stored on its own and never joined here.
     */
    private String dirCalle;
    private String dirNumeroInterior;
    private String dirNumeroExterior;
    private String dirColonia;
    private String dirCodigoPostal;
    private String telefono1;
    private String telefono2;
    private String dirLocalidad;
    private String estadoCivil;
    private String email;
    private String escolarNivel;
    private String escolarEstatus;
    /**
     * Kept as text, so a number and any other wording are stored alike, and readers must parse it
     * themselves.
     */
    private String hijos;
    private String experienciaLaboral;
    /**
     * Shares its name with UserDataSource.getIdSQL, which reads the idcolab column. Nothing in
     * this class links the two.
     */
    private String idSQL;

    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public ColaboradorMobile() {
    }

    /**
     * The sixteen arguments are positional and all strings. Swapping two of them, such as
     * telefono1 and telefono2 or the interior and exterior numbers, still compiles and stores the
     * values in the wrong fields.
     */
    public ColaboradorMobile( String usuario, String dirCalle, String dirNumeroInterior, String dirNumeroExterior,
                              String dirColonia, String dirCodigoPostal, String telefono1, String telefono2, String dirLocalidad,
                              String estadoCivil, String email, String escolarNivel, String escolarEstatus,
                              String hijos, String experienciaLaboral, String idSQL) {

        this.usuario = usuario;
        this.dirCalle = dirCalle;
        this.dirNumeroInterior = dirNumeroInterior;
        this.dirNumeroExterior = dirNumeroExterior;
        this.dirColonia = dirColonia;
        this.dirCodigoPostal = dirCodigoPostal;
        this.telefono1 = telefono1;
        this.telefono2 = telefono2;
        this.dirLocalidad = dirLocalidad;
        this.estadoCivil = estadoCivil;
        this.email = email;
        this.escolarNivel = escolarNivel;
        this.escolarEstatus = escolarEstatus;
        this.hijos = hijos;
        this.experienciaLaboral = experienciaLaboral;
        this.idSQL = idSQL;

    }

    public String getUsuario() {
        return usuario;
    }

    /**
     * Setters store the value as given, null included, with no trimming or checks.
     */
    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getDirCalle() {
        return dirCalle;
    }

    public void setDirCalle(String dirCalle) {
        this.dirCalle = dirCalle;
    }

    public String getDirNumeroInterior() {
        return dirNumeroInterior;
    }

    public void setDirNumeroInterior(String dirNumeroInterior) {
        this.dirNumeroInterior = dirNumeroInterior;
    }

    public String getDirNumeroExterior() {
        return dirNumeroExterior;
    }

    public void setDirNumeroExterior(String dirNumeroExterior) {
        this.dirNumeroExterior = dirNumeroExterior;
    }

    public String getDirColonia() {
        return dirColonia;
    }

    public void setDirColonia(String dirColonia) {
        this.dirColonia = dirColonia;
    }

    public String getDirCodigoPostal() {
        return dirCodigoPostal;
    }

    public void setDirCodigoPostal(String dirCodigoPostal) {
        this.dirCodigoPostal = dirCodigoPostal;
    }

    /**
     * The two phone slots are independent, and nothing requires telefono1 to be set before
     * telefono2.
     */
    public String getTelefono1() {
        return telefono1;
    }

    public void setTelefono1(String telefono1) {
        this.telefono1 = telefono1;
    }

    public String getTelefono2() {
        return telefono2;
    }

    public void setTelefono2(String telefono2) {
        this.telefono2 = telefono2;
    }

    public String getDirLocalidad() {
        return dirLocalidad;
    }

    public void setDirLocalidad(String dirLocalidad) {
        this.dirLocalidad = dirLocalidad;
    }

    public String getEstadoCivil() {
        return estadoCivil;
    }

    public void setEstadoCivil(String estadoCivil) {
        this.estadoCivil = estadoCivil;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEscolarNivel() {
        return escolarNivel;
    }

    public void setEscolarNivel(String escolarNivel) {
        this.escolarNivel = escolarNivel;
    }

    public String getEscolarEstatus() {
        return escolarEstatus;
    }

    public void setEscolarEstatus(String escolarEstatus) {
        this.escolarEstatus = escolarEstatus;
    }

    public String getHijos() {
        return hijos;
    }

    public void setHijos(String hijos) {
        this.hijos = hijos;
    }

    public String getExperienciaLaboral() {
        return experienciaLaboral;
    }

    public void setExperienciaLaboral(String experienciaLaboral) {
        this.experienciaLaboral = experienciaLaboral;
    }

    public String getIdSQL() {
        return idSQL;
    }

    public void setIdSQL(String idSQL) {
        this.idSQL = idSQL;
    }

}
