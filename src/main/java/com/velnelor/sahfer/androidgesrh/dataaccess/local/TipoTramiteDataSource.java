/*
 * Caches procedure types in the tipotramite table, each with its type key, title and requirements
 * text. saveFromList takes a list of maps and inserts each one through insertTipoTramite, and
 * getTiposTramite reads all of them back as TipoTramite objects. Each call opens and closes the
 * helper by itself, so no connection is shared between calls.
 */
package com.velnelor.sahfer.androidgesrh.dataaccess.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnelor.sahfer.androidgesrh.domain.TipoTramite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TipoTramiteDataSource {

    public static final String TABLE_TIPOTRAMITE = "tipotramite";
    public static final String COLUMN_TIPOTRAMITE = "tipoTramite";
    public static final String COLUMN_TITULO = "tituloTramite";
    public static final String COLUMN_REQUISITO = "requisitosTramite";

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private Context ctx;

    public TipoTramiteDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
        ctx = context;
    }

    private void open(boolean mode) {
        if(mode) {
            database = dbHelper.getWritableDatabase();
        } else {
            database = dbHelper.getReadableDatabase();
        }
    }

    private void close() {
        dbHelper.close();
    }

    /**
     * Returns false when SQLite rejects the row; for example, a second insert with the same
     * item_tipotramite violates the primary key, so insert returns -1 and this returns false.
     */
    public boolean insertTipoTramite(String item_tipotramite, String item_titulotramite, String item_requisito) {
        this.open(true);

        ContentValues valores = new ContentValues();
        valores.put(COLUMN_TIPOTRAMITE, item_tipotramite);
        valores.put(COLUMN_TITULO, item_titulotramite);
        valores.put(COLUMN_REQUISITO, item_requisito);

        long result = database.insert(TABLE_TIPOTRAMITE, null, valores);
        close();
        return (result != -1L);
    }

    /**
     * Returns every row in the order SQLite gives them. Any exception ends the loop quietly and
     * returns the items read so far, so a missing table gives an empty list.
     */
    public List<TipoTramite> getTiposTramite(){
        List<TipoTramite> listtiposTramite = new ArrayList<>();
        try{
            open(false);

            //1) arreglo con nombre de columnas
            String[] cols = new String[] { COLUMN_TIPOTRAMITE, COLUMN_TITULO, COLUMN_REQUISITO };
            //2)Generando sentencia
            Cursor c = database.query(TABLE_TIPOTRAMITE, cols, null, null, null, null, null);
            //3)Ciclo para recorrer el cursor
            if(c.moveToFirst()){
                do{
                    TipoTramite itemTipoTramite = new TipoTramite();
                    String requisitostramite = c.getString(c.getColumnIndex(COLUMN_REQUISITO));
                    String tipotramite = c.getString(c.getColumnIndex(COLUMN_TIPOTRAMITE));
                    String titulotramite = c.getString(c.getColumnIndex(COLUMN_TITULO));
                    itemTipoTramite.setTipoTramite(tipotramite);
                    itemTipoTramite.setRequisitosTramite(requisitostramite);
                    itemTipoTramite.setTituloTramite(titulotramite);
                    listtiposTramite.add(itemTipoTramite);
                }while (c.moveToNext());

            }
            //Llamamos al metodo close despues de terminar las operaciones con la base de datos
            c.close();
            close();
        }catch (Exception ex) {
        }
        return listtiposTramite;
    }
    /**
     * Each map's "tipoTramite", "tituloTramite" and "requisitosTramite" entries become one row,
     * inserted through a new instance for contexto, so every item opens and closes the database
     * once. Rejected rows, such as duplicate types or ones with a missing title, are skipped
     * without notice because the boolean result is ignored.
     */
    public void saveFromList(Context contexto, List<Map<String, String>> list) {
        TipoTramiteDataSource mydb = new TipoTramiteDataSource(contexto);
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> obj = list.get(i);
            String id = obj.get("tipoTramite");
            String requisito = obj.get("requisitosTramite");
            mydb.insertTipoTramite(id, obj.get("tituloTramite"), requisito);
        }
    }
}
