/*
 * Reads the collaborator's email from the local SQLite file that MySQLiteHelper opens, through a
 * table named by TABLE_COLAB, and holds the table and column names for that table. The one public
 * method opens a readable database, reads one column and closes the helper again, so no connection
 * stays open between calls. Any failure while opening or querying ends in an empty string rather
 * than an exception.
 */
package com.velnelor.sahfer.androidgesrh.dataaccess.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ColaboradorDataSource {
    private Context ctx;
    private MySQLiteHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Table and column names are used as SQL identifiers; in this class only TABLE_COLAB and
     * COLUMN_EMAIL take part in a query.
     */
    public static final String TABLE_COLAB = "colaboradores";

    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_FEC_ALTA = "fec_alta";
    public static final String COLUMN_FEC_BAJA = "fec_baja";
    public static final String COLUMN_CADENA = "cadena";
    public static final String COLUMN_TELEFONO_1 = "telefono1";
    public static final String COLUMN_TELEFONO_2 = "telefono2";
    public static final String COLUMN_CURP = "curp";
    public static final String COLUMN_DIRECCION = "direccion";
    public static final String COLUMN_STREET = "calle";
    public static final String COLUMN_COLONIA= "colonia";
    public static final String COLUMN_CP = "cp";
    public static final String COLUMN_MUNICIPIO = "municipio";
    public static final String COLUMN_CLAVE_ESTADO = "clave_estado";
    public static final String COLUMN_ESTADO = "estado";
    public static final String COLUMN_HIJOS = "hijos";
    public static final String COLUMN_IMSS = "imss";
    public static final String COLUMN_ESTATUS = "estatus";//Indica si el colaborador esta activo o inactivo
    public static final String COLUMN_CLAVE_DIRECCION = "clave_direccion";
    public static final String COLUMN_CLAVE_CADENA = "clave_cadena";
    public static final String COLUMN_CLAVE_GERENCIA = "clave_gerencia";
    public static final String COLUMN_GERENCIA = "gerencia";
    public static final String COLUMN_CLAVE_PUESTO = "clave_puesto";
    public static final String COLUMN_PUESTO = "puesto";
    public static final String COLUMN_CLAVE_OFICINA = "clave_oficina";
    public static final String COLUMN_OFICINA = "oficina";
    public static final String COLUMN_CLASIFICACION = "clasificacion";
    public static final String COLUMN_PRIMER_APELLIDO = "first_surname";
    public static final String COLUMN_SEGUNDO_APELLIDO = "second_surname";
    public static final String COLUMN_SEXO = "sexo";
    public static final String COLUMN_NUM_INTERNO = "numero_interno";
    public static final String COLUMN_NUM_EXTERNO = "numero_externo";
    public static final String COLUMN_ESCOLARIDAD_NIVEL = "escolaridad_nivel";
    public static final String COLUMN_ESCOLARIDAD_STATUS = "escolaridad_status";
    public static final String COLUMN_ESTADO_CIVIL = "estado_civil";
    public static final String COLUMN_RFC = "rfc";
    public static final String COLUMN_CAUSA_BAJA = "causa_baja";
    public static final String COLUMN_ADIC_CAUSA_BAJA = "adicionales_causa_baja";
    public static final String COLUMN_NUM_TRAB = "idSQL";
    public static final String COLUMN_EXP_LAB  = "exp_lab";


    public ColaboradorDataSource(Context context){
        dbHelper = new MySQLiteHelper(context);
        this.ctx = context;
    }
    /**
     * true asks the helper for a writable database and false for a readable one; the result is
     * stored in the shared database field that getEmail reads.
     */
    private void open(boolean mode) {
        if (mode) {
            database = dbHelper.getWritableDatabase();
        } else {
            database = dbHelper.getReadableDatabase();
        }
    }

    /**
     * Closing the helper closes the database it handed out, so the database field points at a
     * closed database until open runs again.
     */
    private void close() {
        dbHelper.close();
    }

    /**
     * Returns the email of the first row the query yields, or "" when the table has no rows. With
     * no WHERE or ORDER BY clause and two rows, the result is whichever row SQLite returns first.
     */
    public String getEmail() {
        try {
            this.open(false);

            String [] cols = new String[] { COLUMN_EMAIL };
            Cursor c = database.query(TABLE_COLAB, cols, null, null, null, null, null);
            String email = "";
            if(c.moveToFirst()) {
                email = c.getString(c.getColumnIndex(COLUMN_EMAIL));
            }
            c.close();
            this.close();
            return email;
        } catch (Exception e) {
            return "";
        }

    }
}
