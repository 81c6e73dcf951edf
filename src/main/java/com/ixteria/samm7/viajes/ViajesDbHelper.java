package com.ixteria.samm7.viajes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local queue of trip locations waiting to be uploaded. A row is deleted once the server has it.
 */
public class ViajesDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NOMBRE = "samm_viajes.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLA = "ubicaciones_pendientes";

    public ViajesDbHelper(Context context) {
        // The application context keeps the helper from holding an Activity.
        super(context.getApplicationContext(), DATABASE_NOMBRE, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id_evento is UNIQUE, so with CONFLICT_IGNORE on insert the same event recorded twice
        // keeps one row. The autoincrement id gives the upload order.
        db.execSQL("CREATE TABLE " + TABLA + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id_viaje INTEGER NOT NULL, "
                + "id_evento TEXT NOT NULL UNIQUE, "
                + "fecha_dispositivo TEXT, "
                + "latitud REAL, "
                + "longitud REAL, "
                + "precision_metros REAL, "
                + "velocidad_mps REAL, "
                + "rumbo REAL, "
                + "bateria INTEGER, "
                + "proveedor TEXT, "
                + "ubicacion_simulada INTEGER)");
        // Serves the per-trip queries ordered by id.
        db.execSQL("CREATE INDEX idx_ubicaciones_viaje ON " + TABLA + " (id_viaje, id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every location still queued for upload.
        db.execSQL("DROP TABLE IF EXISTS " + TABLA);
        onCreate(db);
    }

    /**
     * A duplicate id_evento, or a null one that breaks NOT NULL, is skipped silently instead of
     * throwing.
     */
    public synchronized void insertar(UbicacionViaje u) {
        ContentValues cv = new ContentValues();
        cv.put("id_viaje", u.idViaje);
        cv.put("id_evento", u.idEvento);
        cv.put("fecha_dispositivo", u.fechaDispositivo);
        cv.put("latitud", u.latitud);
        cv.put("longitud", u.longitud);
        cv.put("precision_metros", u.precisionMetros);
        cv.put("velocidad_mps", u.velocidadMps);
        cv.put("rumbo", u.rumbo);
        cv.put("bateria", u.bateria);
        cv.put("proveedor", u.proveedor);
        cv.put("ubicacion_simulada", u.ubicacionSimulada ? 1 : 0);
        getWritableDatabase().insertWithOnConflict(TABLA, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized int contarPendientes(long idViaje) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLA,
                "id_viaje = ?", new String[]{String.valueOf(idViaje)});
    }

    /**
     * Returns the oldest rows first, at most limite of them.
     */
    public synchronized List<UbicacionViaje> obtenerPendientes(long idViaje, int limite) {
        return consultar(idViaje, String.valueOf(limite));
    }

    public synchronized List<UbicacionViaje> obtenerTodasPendientes(long idViaje) {
        return consultar(idViaje, null);
    }

    /**
     * Rows are deleted by id_evento in one transaction, so either all deletions commit or none do.
     * Null entries and null ids are skipped.
     */
    public synchronized void eliminarEnviadas(List<UbicacionViaje> enviadas) {
        if (enviadas == null || enviadas.isEmpty()) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (UbicacionViaje u : enviadas) {
                if (u == null || u.idEvento == null) continue;
                db.delete(TABLA, "id_evento = ?", new String[]{u.idEvento});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<UbicacionViaje> consultar(long idViaje, String limite) {
        List<UbicacionViaje> lista = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLA, null, "id_viaje = ?",
                new String[]{String.valueOf(idViaje)}, null, null, "id ASC", limite)) {
            while (c.moveToNext()) {
                UbicacionViaje u = new UbicacionViaje();
                u.idViaje = c.getLong(c.getColumnIndexOrThrow("id_viaje"));
                u.idEvento = c.getString(c.getColumnIndexOrThrow("id_evento"));
                u.fechaDispositivo = c.getString(c.getColumnIndexOrThrow("fecha_dispositivo"));
                u.latitud = c.getDouble(c.getColumnIndexOrThrow("latitud"));
                u.longitud = c.getDouble(c.getColumnIndexOrThrow("longitud"));
                u.precisionMetros = c.getFloat(c.getColumnIndexOrThrow("precision_metros"));
                u.velocidadMps = c.getFloat(c.getColumnIndexOrThrow("velocidad_mps"));
                u.rumbo = c.getFloat(c.getColumnIndexOrThrow("rumbo"));
                u.bateria = c.getInt(c.getColumnIndexOrThrow("bateria"));
                u.proveedor = c.getString(c.getColumnIndexOrThrow("proveedor"));
                // Stored as 1 or 0.
                u.ubicacionSimulada = c.getInt(c.getColumnIndexOrThrow("ubicacion_simulada")) != 0;
                lista.add(u);
            }
        }
        return lista;
    }
}
