package com.velnelor.sahfer.androidgesrh.domain;

/**
 * A benefit (coupon, promotion or discount) in the benefits list, filled by hand from the JSON.
 */
public class Incentivo {

    private String idIncentivo;
    /**
     * Drawable id of the chain logo the benefit applies to.
     */
    private int aplica;
    /**
     * Expiry date as sent by the server, read by UtilsDate.parseToSimpleDate.
     */
    private String vigencia;
    private String valor;
    private String codigo;
    /**
     * 2 electronic voucher, 3 promotion, 4 discount.
     */
    private int tipo;

    public String getIdIncentivo() {
        return idIncentivo;
    }

    public void setIdIncentivo(String idIncentivo) {
        this.idIncentivo = idIncentivo;
    }

    public int getAplica() {
        return aplica;
    }

    public void setAplica(int aplica) {
        this.aplica = aplica;
    }

    public String getVigencia() {
        return vigencia;
    }

    public void setVigencia(String vigencia) {
        this.vigencia = vigencia;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
