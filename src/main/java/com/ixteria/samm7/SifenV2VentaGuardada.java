/*
 * Loads one saved sale by concept and identifier on a background thread and checks that it is
 * active, unique and under a concept marked for electronic documents. It then works out which V2
 * invoice formats may be used. A sale that already holds signed XML is locked to its stored
 * format; otherwise the formats come from the configuration for the current user and branch. The
 * result goes back to the UI thread, which shows either an error or a format picker, then a
 * confirmation that prepares the V2 state and opens T700ImagenComprobante.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

final class SifenV2VentaGuardada {
    /**
     * Any failure in the background work, including an identifier that does not parse as a
     * BigDecimal, is caught below and shown in the error dialog instead of the picker.
     */
    static void abrir(Activity activity, String concepto, String identificador) {
        // The dialog is indeterminate and not cancelable, so it blocks the screen until the
        // background thread dismisses it.
        final ProgressDialog progress = ProgressDialog.show(activity,
                "Factura electronica V2", "Cargando formatos del comprobante\u2026", true, false);
        new Thread(() -> {
            List<String> formatos = new ArrayList<>();
            String error = null;
            try (Connection con = new ConectionHelper().connectionclass()) {
                if (con == null) {
                    throw new Exception("No se pudo conectar con la base de datos.");
                }
                BigDecimal id = new BigDecimal(identificador);
                String original;
                String actual;
                boolean firmado;
                // The EXISTS clause only accepts concepts whose documento_electronico is 'S' after
                // trimming and upper-casing. The COLLATE clauses let the two code columns be
                // compared even if their collations differ.
                try (PreparedStatement st = con.prepareStatement("SELECT v.* FROM ventas_encabezado v "
                        + "WHERE v.concepto=? AND v.identificador=? AND EXISTS (SELECT 1 FROM conceptos c "
                        + "WHERE c.codigo COLLATE DATABASE_DEFAULT=v.concepto COLLATE DATABASE_DEFAULT "
                        + "AND UPPER(LTRIM(RTRIM(ISNULL(c.documento_electronico,''))))='S')")) {
                    st.setString(1, concepto);
                    st.setBigDecimal(2, id);
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    try (ResultSet rs = st.executeQuery()) {
                        if (!rs.next()) {
                            throw new Exception("No se encontro una venta con concepto electronico habilitado.");
                        }
                        // The state must be ACTIVO, ignoring case; anything else is treated as
                        // cancelled.
                        if (!"ACTIVO".equalsIgnoreCase(SifenV2Anulacion.campo(rs, "estado"))) {
                            throw new Exception("El comprobante esta anulado.");
                        }
                        original = SifenV2Anulacion.campo(rs, "sifen_formato_original");
                        actual = SifenV2Anulacion.campo(rs, "formato");
                        byte[] xml = rs.getBytes("xmlfe");
                        // A null or zero-length xmlfe counts as not signed, so the sale takes the
                        // configured-formats branch.
                        firmado = xml != null && xml.length > 0;
                        // A CDC with neither stored format recognised as V2 means the sale was
                        // issued by another engine, so it is rejected.
                        if (!SifenV2Anulacion.campo(rs, "CDC").isEmpty()
                                && !SifenV2Android.esV2(original) && !SifenV2Android.esV2(actual)) {
                            throw new Exception("El comprobante ya fue emitido con otro motor. Use su reimpresion original.");
                        }
                        // This runs after the first row's fields are read; a second row means the
                        // key does not identify exactly one sale.
                        if (rs.next()) {
                            throw new Exception("La clave de venta no es unica.");
                        }
                    }
                }
                if (firmado) {
                    // The original format wins when present. For example, an empty original and a
                    // V2 current format gives the current format.
                    String formato = original.isEmpty() ? actual : original;
                    if (!SifenV2Android.esV2(formato)) {
                        throw new Exception("El XML existente no tiene un formato V2 identificado.");
                    }
                    formatos.add(formato);
                } else {
                    // In LIKE, [_] matches a literal underscore, because a bare _ would match any
                    // character. DISTINCT with ORDER BY gives a sorted list without duplicates.
                    try (PreparedStatement st2 = con.prepareStatement(
                            "SELECT DISTINCT formato FROM format_comp_venta WHERE usuario=? AND sucursal=? "
                            + "AND tipo_documento='FTR' AND UPPER(LTRIM(RTRIM(formato))) LIKE "
                            + "'FACTURA_ELECTRONICA_PARAGUAY_V2[_]%' ORDER BY formato")) {
                        st2.setString(1, ConectionHelper.lusuario);
                        st2.setString(2, ConectionHelper.lsucursal);
                        st2.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                        try (ResultSet rs2 = st2.executeQuery()) {
                            while (rs2.next()) {
                                String f = rs2.getString(1).trim();
                                // Offline formats are only listed when they are recognised as such
                                if (!f.endsWith("_OFFLINE") || SifenV2Offline.esFormato(f)) {
                                    formatos.add(f);
                                }
                            }
                        }
                    }
                }
                // Only the unsigned branch can reach this, because the signed branch either adds a
                // format or throws.
                if (formatos.isEmpty()) {
                    throw new Exception("No hay formatos V2 configurados para su usuario y sucursal.");
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            // This effectively final copy lets the UI lambda read the error.
            final String message = error;
            activity.runOnUiThread(() -> {
                // If the activity is going away, no dialog is shown and the progress dialog is
                // left as is.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                progress.dismiss();
                if (message != null) {
                    SifenV2Android.mostrarErrorGrande(activity, message);
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("Formato de factura V2")
                        .setItems(formatos.toArray(new String[0]), (dialog, index) -> {
                            String formatoElegido = formatos.get(index);
                            new AlertDialog.Builder(activity)
                                    .setTitle("Procesar comprobante V2")
                                    .setMessage("Venta " + concepto + " / " + identificador + "\n\n"
                                            + formatoElegido + "\n\n"
                                            + (SifenV2Offline.esFormato(formatoElegido)
                                                    ? "Se guardara pendiente, sin enviar a SIFEN."
                                                    : "Se procesara con SIFEN. Si ya esta aprobado, se abrira el comprobante guardado."))
                                    .setPositiveButton("Continuar", (clickedDialog, which) -> {
                                        try {
                                            // The next calls take a double, so the value is
                                            // converted back and compared. For example,
                                            // 9007199254740993 becomes 9007199254740992, the
                                            // comparison is not zero, and the identifier is
                                            // rejected.
                                            double idNumero = new BigDecimal(identificador).doubleValue();
                                            if (BigDecimal.valueOf(idNumero).compareTo(new BigDecimal(identificador)) != 0) {
                                                throw new Exception("Identificador fuera de rango.");
                                            }
                                            // preparar runs and the static origin and type fields
                                            // are set before the activity starts, so
                                            // T700ImagenComprobante sees them when it opens.
                                            SifenV2Android.preparar(formatoElegido, idNumero, concepto);
                                            T700ImagenComprobante.G_ORIGEN = "FACTURACION";
                                            T700ImagenComprobante.G_TIPO_DE_COMPROBANTE = "Electronico";
                                            Intent intent = new Intent(activity, T700ImagenComprobante.class);
                                            SifenV2Android.adjuntar(intent, formatoElegido, idNumero, concepto);
                                            activity.startActivity(intent);
                                        } catch (Exception ex) {
                                            SifenV2Android.mostrarErrorGrande(activity, ex.getMessage());
                                        }
                                    })
                                    .setNegativeButton("Cancelar", null)
                                    .show();
                        })
                        .setNegativeButton("Cancelar", null)
                        .show();
            });
        }).start();
    }
}
