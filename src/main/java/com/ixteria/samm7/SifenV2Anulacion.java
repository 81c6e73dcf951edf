package com.ixteria.samm7;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;

// Evento de cancelacion SIFEN de una factura V2 aprobada y lectura de los datos V2 de una venta.
final class SifenV2Anulacion {

    private SifenV2Anulacion() {
    }

    /**
     * Trimmed value of a column of the current row; "" when the column is absent or NULL.
     */
    static String campo(ResultSet rs, String nombre) throws SQLException {
        // Columns are matched by label, ignoring case, and the first match wins. A query alias
        // therefore counts, and a column the query did not return reads as "" instead of throwing.
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            if (md.getColumnLabel(i).equalsIgnoreCase(nombre)) {
                String valor = rs.getString(i);
                return valor == null ? "" : valor.trim();
            }
        }
        return "";
    }

    /** The sale of the current row was issued with a V2 format. */
    static boolean esV2(ResultSet rs) throws SQLException {
        // Either the stored original format or the current format column can mark the sale as V2.
        // A column missing from the row reads as "".
        return SifenV2Android.esV2(campo(rs, "sifen_formato_original")) || SifenV2Android.esV2(campo(rs, "formato"));
    }

    /**
     * True for a cancellation event response that SIFEN approved; false for anything else,
     * including empty or unreadable text.
     */
    static boolean aprobado(String respuesta) {
        if (respuesta == null || respuesta.trim().isEmpty()) return false;
        try {
            Document doc = SifenV2Firma.parse(respuesta);
            // A reply without gResProcEVe is not an event result, so a dEstRes found elsewhere in
            // it is never taken as approval.
            if (doc.getElementsByTagNameNS(SifenV2Firma.NS, "gResProcEVe").getLength() == 0) return false;
            return "Aprobado".equalsIgnoreCase(SifenV2Firma.text(doc, "dEstRes"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the signed cancellation event of the sale's CDC and stores SIFEN's answer in
     * sifen_respuesta. Returns the approval message; throws when SIFEN does not approve it.
     */
    static String cancelar(String concepto, BigDecimal identificador, String cdc, String motivo) throws Exception {
        String razon = motivo == null ? "" : motivo.trim();
        // The length is measured after trimming, so "  abc  " counts 3 and is rejected. Both
        // checks run before any connection is opened.
        if (razon.length() < 5 || razon.length() > 500) {
            throw new IllegalArgumentException("El motivo de cancelación debe tener entre 5 y 500 caracteres.");
        }
        // The CDC must be exactly 44 ASCII digits after trimming. The trimmed value is what is
        // compared with the sale and what is sent.
        if (cdc == null || !cdc.trim().matches("[0-9]{44}")) throw new IllegalArgumentException("CDC inválido.");
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) throw new IOException("No se pudo conectar con SQL Server.");
            try (PreparedStatement st = con.prepareStatement("SELECT * FROM ventas_encabezado WHERE concepto = ? AND identificador = ?")) {
                st.setString(1, concepto);
                st.setBigDecimal(2, identificador);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                // The sale must exist, be V2 and carry the same CDC before anything is signed or
                // sent.
                try (ResultSet rs = st.executeQuery()) {
                    if (!rs.next()) throw new IOException("La venta no existe.");
                    if (!esV2(rs)) throw new IOException("La venta no fue emitida con factura electrónica V2.");
                    if (!cdc.trim().equals(campo(rs, "cdc"))) throw new IOException("El CDC no corresponde a la venta.");
                }
            }
            Map<String, String> cfg = SifenV2Android.configuracion(con);
            boolean produccion = SifenV2Android.produccion(cfg);
            SifenV2Firma firma = SifenV2Android.firma(con, cfg);

            // Device local time to the second, with no zone offset.
            String fecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
            String evento = "<gGroupGesEve xmlns=\"" + SifenV2Firma.NS + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                    + "xsi:schemaLocation=\"http://ekuatia.set.gov.py/sifen/xsd siRecepEvento_v150.xsd\"><rGesEve>"
                    + "<rEve Id=\"1\"><dFecFirma>" + fecha + "</dFecFirma><dVerFor>150</dVerFor><gGroupTiEvt><rGeVeCan>"
                    + "<Id>" + cdc.trim() + "</Id><mOtEve>" + razon.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    + "</mOtEve></rGeVeCan></gGroupTiEvt></rEve></rGesEve></gGroupGesEve>";
            String firmado = firma.firmarEvento(evento);
            String cuerpo = SifenV2Android.post(firma, produccion, "/de/ws/eventos/evento.wsdl",
                    SifenV2Lote.soap("<rEnviEventoDe xmlns=\"" + SifenV2Firma.NS + "\"><dId>" + identificador.toBigInteger()
                            + "</dId><dEvReg>" + firmado + "</dEvReg></rEnviEventoDe>"));

            // The answer is stored before the approval check, so a rejection is recorded too. A
            // body that then fails to parse is also already stored.
            try (PreparedStatement st = con.prepareStatement(
                    "UPDATE ventas_encabezado SET sifen_respuesta = ? WHERE concepto = ? AND identificador = ?")) {
                st.setString(1, cuerpo);
                st.setString(2, concepto);
                st.setBigDecimal(3, identificador);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.executeUpdate();
            }
            // Throws for an unreadable body; the code and message are read even when the event was
            // rejected.
            Document doc = SifenV2Firma.parse(cuerpo);
            String detalle = SifenV2Firma.text(doc, "dCodRes") + " - " + SifenV2Firma.text(doc, "dMsgRes");
            if (!aprobado(cuerpo)) throw new IOException("SIFEN no aprobó la cancelación: " + detalle);
            return "Cancelación aprobada por SIFEN. " + detalle + " Protocolo " + SifenV2Firma.text(doc, "dProtAut");
        }
    }
}
