package com.ixteria.samm7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.textparser.PrinterTextParserImg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.w3c.dom.Document;

/**
 * Native V2 issuing of Paraguayan electronic invoices (SIFEN, DE version 150) for a saved sale:
 * it builds the DE from ventas_encabezado and ventas_detalles, signs it with the company
 * certificate (firmas_digitales), sends it to SIFEN by batch or synchronously as feparametros
 * says, and stores the CDC, signed XML, response and KuDE PDF on the sale. OFFLINE formats are
 * signed and stored without sending. It also prints the saved document on ticket printers.
 */
final class SifenV2Android {

    static final String PREFIJO = "FACTURA_ELECTRONICA_PARAGUAY_V2_";
    static final String EXTRA_FORMATO = "sifen_v2.formato";
    static final String EXTRA_IDENTIFICADOR = "sifen_v2.identificador";
    static final String EXTRA_CONCEPTO = "sifen_v2.concepto";

    private SifenV2Android() {
    }

    /** Outcome of processing one sale. */
    static final class Resultado {
        String formato = "";
        String cdc = "";
        String xml = "";
        String estado = "";
        String mensaje = "";
        boolean aprobado;
        boolean offline;
        byte[] pdf;
        byte[] logo;
        String email = "";
    }

    interface Progreso {
        void mostrar(String texto);
    }

    static boolean esV2(String formato) {
        // The prefix match ignores case and surrounding spaces.
        return formato != null && formato.trim().toUpperCase(Locale.ROOT).startsWith(PREFIJO);
    }

    /** The ticket printer configured is the 80 mm USB one. */
    static boolean usb() {
        return ConectionHelper.limpresora_ticket != null && "80 USB".equalsIgnoreCase(ConectionHelper.limpresora_ticket.trim());
    }

    /**
     * Checks the job before the voucher screen opens: a V2 format, a positive identifier and a
     * concept.
     */
    static void preparar(String formato, double identificador, String concepto) {
        if (!esV2(formato)) throw new IllegalArgumentException("El formato " + formato + " no es un formato V2.");
        if (identificador <= 0) throw new IllegalArgumentException("Identificador de venta inválido.");
        if (concepto == null || concepto.trim().isEmpty()) throw new IllegalArgumentException("Falta el concepto de la venta.");
    }

    static void adjuntar(Intent intent, String formato, double identificador, String concepto) {
        intent.putExtra(EXTRA_FORMATO, formato.trim());
        // Strips the ".0" a double carries, so 123.0 travels as "123" and 1200.0 as "1200", never
        // in exponent form.
        intent.putExtra(EXTRA_IDENTIFICADOR, BigDecimal.valueOf(identificador).stripTrailingZeros().toPlainString());
        intent.putExtra(EXTRA_CONCEPTO, concepto.trim());
    }

    static void mostrarErrorGrande(Activity actividad, String mensaje) {
        TextView texto = new TextView(actividad);
        // A null or blank message shows a generic text, so the dialog is never empty.
        texto.setText(mensaje == null || mensaje.trim().isEmpty() ? "Error desconocido." : mensaje);
        texto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        texto.setTextIsSelectable(true);
        // 20 dp converted to pixels for the screen density.
        int pad = (int) (20 * actividad.getResources().getDisplayMetrics().density);
        texto.setPadding(pad, pad, pad, pad);
        ScrollView scroll = new ScrollView(actividad);
        scroll.addView(texto);
        new AlertDialog.Builder(actividad)
                .setTitle("Factura electrónica V2")
                .setView(scroll)
                .setPositiveButton("ACEPTAR", null)
                .show();
    }

    /**
     * Ticket of a stored V2 document for a 58 mm printer (32 columns): the extended layout for
     * the TICKET format, the compact ones for TICKET2 and TICKET3.
     */
    static AsyncEscPosPrinter ticketGuardado58(String xml, byte[] logo, String formato, String elegido,
                                               BluetoothConnection impresora) throws Exception {
        // A non-empty chosen style overrides the stored format.
        return ticket(xml, logo, elegido == null || elegido.isEmpty() ? formato : elegido, impresora, 32);
    }

    static AsyncEscPosPrinter ticket(String xml, byte[] logo, String estilo, DeviceConnection conexion, int columnas) throws Exception {
        Document doc = SifenV2Firma.parse(xml);
        // Only the 48-column layout gets the 70f width. Every other column count gets 48f.
        AsyncEscPosPrinter impresora = new AsyncEscPosPrinter(conexion, 203, columnas == 48 ? 70f : 48f, columnas);
        StringBuilder texto = new StringBuilder();
        if ("SI".equals(ConectionHelper.lactivar_logo) && logo != null && logo.length > 0) {
            Bitmap imagen = BitmapFactory.decodeByteArray(logo, 0, logo.length);
            if (imagen != null) {
                // The logo is scaled to half the printer width, capped at 200 px.
                int ancho = Math.min(impresora.getPrinterWidthPx() / 2, 200);
                // The height keeps the aspect ratio. Math.max(1, ...) stops a very wide logo from
                // scaling to a zero height, which createScaledBitmap rejects.
                Bitmap escalada = Bitmap.createScaledBitmap(imagen, ancho, Math.max(1, imagen.getHeight() * ancho / imagen.getWidth()), true);
                texto.append("[C]<img>").append(PrinterTextParserImg.bitmapToHexadecimalString(impresora, escalada)).append("</img>\n");
            }
        }
        String letras = letras(SifenV2Firma.text(doc, "dTotGralOpe"));
        if (SifenV2TicketCompacto.esFormato(estilo)) {
            texto.append(SifenV2TicketCompacto.render(doc, impresora, columnas, letras, SifenV2TicketCompacto.esTicket3(estilo)));
        } else {
            texto.append(SifenV2Ticket.render(doc, columnas, letras));
        }
        return impresora.addTextToPrint(texto.toString());
    }

    static String letras(String total) {
        try {
            // The total is rounded to whole guaranies before being spelled out, e.g. "150000.5"
            // becomes 150001. An unparsable or null total gives an empty text instead of failing
            // the print.
            return lista_aperturas.cantidadConLetra(new BigDecimal(total).setScale(0, RoundingMode.HALF_UP).toPlainString());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Issues the sale, or returns what is already stored when it is approved or a saved OFFLINE
     * document. A signed but unapproved document is sent again with its stored XML, so its CDC
     * never changes.
     */
    static Resultado procesar(String formato, BigDecimal identificador, String concepto, Progreso progreso) throws Exception {
        Resultado r = new Resultado();
        r.formato = formato;
        progreso.mostrar("Leyendo la venta…");
        try (Connection con = new ConectionHelper().connectionclass()) {
            if (con == null) throw new IOException("No se pudo conectar con SQL Server.");
            Map<String, String> cfg = configuracion(con);
            boolean produccion = produccion(cfg);
            r.logo = logo(con);

            Map<String, String> venta;
            byte[] xmlGuardado;
            byte[] pdfGuardado;
            Timestamp hora;
            Set<String> columnas = new HashSet<>();
            // Every write below uses the same concepto/identificador pair, so this read must find
            // exactly one sale.
            try (PreparedStatement st = con.prepareStatement("SELECT * FROM ventas_encabezado WHERE concepto = ? AND identificador = ?")) {
                st.setString(1, concepto);
                st.setBigDecimal(2, identificador);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = st.executeQuery()) {
                    if (!rs.next()) throw new IOException("La venta no existe.");
                    venta = fila(rs);
                    columnas.addAll(venta.keySet());
                    xmlGuardado = rs.getBytes("xmlfe");
                    pdfGuardado = rs.getBytes("documentofe");
                    hora = rs.getTimestamp("hora");
                    // A second row means the key is ambiguous. The process stops before any UPDATE
                    // could touch several sales.
                    if (rs.next()) throw new IOException("La clave de venta no es única.");
                }
            }
            // Only ACTIVO sales are issued, compared without case.
            if (!"ACTIVO".equalsIgnoreCase(venta.get("estado"))) throw new IOException("El comprobante está anulado.");
            r.email = valor(venta.get("email"));

            SifenV2Firma firma = null;
            // A stored XML is never signed again. Reusing it keeps the CDC and security code that
            // may already be known to SIFEN.
            if (xmlGuardado != null && xmlGuardado.length > 0) {
                r.xml = new String(xmlGuardado, StandardCharsets.UTF_8);
                // The format the XML was signed with wins over the one passed in, so offline and
                // ticket rules follow the stored document.
                String original = valor(venta.get("sifen_formato_original"));
                if (!original.isEmpty()) r.formato = original;
                String respuesta = valor(venta.get("sifen_respuesta"));
                String estado = SifenV2Respuesta.recuperarAprobacion(respuesta, valor(venta.get("estado_emision")));
                r.cdc = valor(venta.get("cdc"));
                // States "2" and "3" are treated as approved. Nothing is sent; only a missing PDF
                // is regenerated.
                if ("2".equals(estado) || "3".equals(estado)) {
                    r.estado = estado;
                    r.aprobado = true;
                    r.mensaje = "Comprobante aprobado por SIFEN.";
                    r.pdf = pdfGuardado;
                    if (r.pdf == null || r.pdf.length == 0) guardarPdf(con, r, concepto, identificador, null, columnas);
                    return r;
                }
                if (SifenV2Offline.pendienteDisponible(r.formato, estado, respuesta, true)) {
                    r.estado = estado;
                    r.offline = true;
                    r.mensaje = SifenV2Offline.MENSAJE;
                    r.pdf = pdfGuardado;
                    if (r.pdf == null || r.pdf.length == 0) guardarPdf(con, r, concepto, identificador, SifenV2Offline.MENSAJE, columnas);
                    return r;
                }
            } else {
                progreso.mostrar("Generando y firmando el documento…");
                String idCsc = primero(cfg, "sifen_nativo_id_csc", "sifen_id_csc", "id_csc");
                String csc = primero(cfg, "sifen_nativo_csc", "sifen_csc", "csc");
                firma = firma(con, cfg);
                // The emission date is the sale's hora, or now when it is null. It feeds both the
                // CDC and dFeEmiDE.
                Date emision = hora == null ? new Date() : new Date(hora.getTime());
                String de = construir(con, cfg, venta, concepto, identificador, formato, emision);
                r.xml = firma.firmar(de, idCsc, csc, produccion);
                Document doc = SifenV2Firma.parse(r.xml);
                // The CDC is read back from the Id of the signed DE, which the signing step may
                // have rewritten.
                r.cdc = ((org.w3c.dom.Element) doc.getElementsByTagNameNS(SifenV2Firma.NS, "DE").item(0)).getAttribute("Id");
                // The signed XML is stored with estado_emision '1' before any send. A retry after
                // a failed or lost send then takes the stored-XML path instead of making a new
                // CDC.
                try (PreparedStatement st = con.prepareStatement("UPDATE ventas_encabezado SET cdc = ?, xmlfe = ?, qrsifen = ?, formato = ?, " +
                        "sifen_formato_original = ?, estado_emision = '1', fe_numero = ?, fe_fecha_emision = ?, fe_fecha_firma = ? " +
                        "WHERE concepto = ? AND identificador = ?")) {
                    st.setString(1, r.cdc);
                    st.setBytes(2, r.xml.getBytes(StandardCharsets.UTF_8));
                    st.setString(3, SifenV2Firma.text(doc, "dCarQR"));
                    st.setString(4, formato);
                    st.setString(5, formato);
                    st.setString(6, SifenV2Firma.text(doc, "dEst") + "-" + SifenV2Firma.text(doc, "dPunExp") + "-" + SifenV2Firma.text(doc, "dNumDoc"));
                    st.setString(7, SifenV2Firma.text(doc, "dFeEmiDE"));
                    st.setString(8, SifenV2Firma.text(doc, "dFecFirma"));
                    st.setString(9, concepto);
                    st.setBigDecimal(10, identificador);
                    st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                    // Exactly one row must change. Otherwise the signed XML is not on the sale and
                    // nothing is sent.
                    if (st.executeUpdate() != 1) throw new IOException("No se pudo guardar el XML firmado.");
                }
            }

            // OFFLINE formats are never sent. This is also reached for a stored OFFLINE document
            // that pendienteDisponible did not accept, and its PDF is rebuilt with the offline
            // legend.
            if (SifenV2Offline.esFormato(r.formato)) {
                r.estado = "1";
                r.offline = true;
                r.mensaje = SifenV2Offline.MENSAJE;
                guardarPdf(con, r, concepto, identificador, SifenV2Offline.MENSAJE, columnas);
                return r;
            }

            // On the resend path the certificate has not been loaded yet.
            if (firma == null) firma = firma(con, cfg);
            // The lambdas below need an effectively final reference.
            final SifenV2Firma certificado = firma;
            String cuerpo;
            SifenV2Respuesta respuesta;
            // The DE is embedded inside another element, where an XML declaration is not allowed.
            String xmlSinDeclaracion = r.xml.trim().replaceFirst("^<\\?xml[^?]*\\?>", "").trim();
            if (SifenV2Lote.asincrono(cfg)) {
                progreso.mostrar("Enviando lote a SIFEN…");
                String envio = post(certificado, produccion, "/de/ws/async/recibe-lote.wsdl", SifenV2Lote.envio(xmlSinDeclaracion));
                String protocolo = SifenV2Lote.protocolo(envio);
                // Without a protocol number there is nothing to poll. The reception reply itself
                // is stored and parsed as the answer.
                if (protocolo.isEmpty()) {
                    cuerpo = envio;
                    respuesta = new SifenV2Respuesta(envio);
                } else {
                    cuerpo = SifenV2Lote.seguir(protocolo,
                            p -> post(certificado, produccion, "/de/ws/consultas/consulta-lote.wsdl", SifenV2Lote.consulta(p)),
                            Thread::sleep,
                            (intento, total) -> progreso.mostrar("Consultando el lote " + protocolo + " (" + intento + "/" + total + ")…"));
                    // The CDC picks this document's result out of the batch reply.
                    respuesta = new SifenV2Respuesta(cuerpo, r.cdc);
                }
            } else {
                progreso.mostrar("Enviando a SIFEN…");
                cuerpo = post(certificado, produccion, "/de/ws/sync/recibe.wsdl",
                        SifenV2Lote.soap("<rEnviDe xmlns=\"" + SifenV2Firma.NS + "\"><dId>" + identificador.toBigInteger()
                                + "</dId><xDE>" + xmlSinDeclaracion + "</xDE></rEnviDe>"));
                respuesta = new SifenV2Respuesta(cuerpo);
            }
            r.estado = respuesta.estado;
            r.aprobado = respuesta.aprobado;
            // The trim keeps the message clean when the code or text is empty.
            r.mensaje = (respuesta.codigo + " - " + respuesta.mensaje).trim();
            // The raw reply and its state are stored whether or not the document was approved. The
            // update count is not checked.
            try (PreparedStatement st = con.prepareStatement(
                    "UPDATE ventas_encabezado SET sifen_respuesta = ?, estado_emision = ? WHERE concepto = ? AND identificador = ?")) {
                st.setString(1, cuerpo);
                st.setString(2, respuesta.estado);
                st.setString(3, concepto);
                st.setBigDecimal(4, identificador);
                st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                st.executeUpdate();
            }
            // The KuDE is generated only for an approved document.
            if (r.aprobado) {
                progreso.mostrar("Generando el KuDE…");
                guardarPdf(con, r, concepto, identificador, null, columnas);
            }
            return r;
        }
    }

    /**
     * Renders the KuDE and the ticket text of the signed XML and stores them on the sale; the
     * original ticket text is only kept where the table has that column.
     */
    private static void guardarPdf(Connection con, Resultado r, String concepto, BigDecimal identificador,
                                   String leyenda, Set<String> columnas) throws Exception {
        Document doc = SifenV2Firma.parse(r.xml);
        // A null legend is used for approved documents; the offline message marks OFFLINE ones.
        r.pdf = SifenV2Pdf.generar(doc, r.logo, letras(SifenV2Firma.text(doc, "dTotGralOpe")), leyenda);
        int ancho = SifenV2Ticket.columnas(ConectionHelper.limpresora_ticket);
        // A format naming 80MM forces 48 columns, whatever the configured printer.
        if (r.formato.toUpperCase(Locale.ROOT).contains("80MM")) ancho = 48;
        boolean ticket = r.formato.toUpperCase(Locale.ROOT).contains("TICKET");
        // The original ticket text is written only when the sale row, read with SELECT *, has that
        // column. Otherwise the UPDATE would name an unknown column.
        boolean conTexto = ticket && columnas.contains("sifen_ticket_original");
        try (PreparedStatement st = con.prepareStatement("UPDATE ventas_encabezado SET documentofe = ?, " +
                "sifen_ticket_columnas = ?" + (conTexto ? ", sifen_ticket_original = ?" : "") + " WHERE concepto = ? AND identificador = ?")) {
            int p = 1;
            st.setBytes(p++, r.pdf);
            // A non-ticket format stores 0 columns.
            st.setInt(p++, ticket ? ancho : 0);
            if (conTexto) st.setString(p++, SifenV2Ticket.render(doc, ancho, letras(SifenV2Firma.text(doc, "dTotGralOpe"))));
            st.setString(p++, concepto);
            st.setBigDecimal(p, identificador);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            st.executeUpdate();
        }
    }

    /**
     * The unsigned DE (rDE) of the sale: issuer from the company and the V2 settings, stamp from
     * the user's format, receiver from the sale and the client's billing city, one item per
     * detail line.
     */
    private static String construir(Connection con, Map<String, String> cfg, Map<String, String> venta, String concepto,
                                    BigDecimal identificador, String formato, Date emision) throws Exception {
        Map<String, String> empresa = new HashMap<>();
        // The company row is the one of the current database. With no row the map stays empty, and
        // the RUC check below rejects it.
        try (PreparedStatement st = con.prepareStatement("SELECT TOP 1 * FROM empresas WHERE data_base = DB_NAME()")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) empresa = fila(rs);
            }
        }
        String rucEmisor = valor(empresa.get("ruc"));
        String[] ruc = rucEmisor.replace(" ", "").split("-");
        // For example, "80012345-6" splits into a base of 1 to 8 digits and a single check digit.
        // Spaces are removed first.
        if (ruc.length != 2 || !ruc[0].matches("[0-9]{1,8}") || !ruc[1].matches("[0-9]")) {
            throw new IOException("El RUC del emisor debe tener el formato 80012345-6.");
        }
        String razonSocial = valor(empresa.get("razon_social"));
        if (razonSocial.isEmpty()) razonSocial = valor(empresa.get("nombre"));
        String actividad = primero(cfg, "sifen_nativo_actividad", "sifen_actividad_economica", "actividad_economica");
        String actividadDescripcion = primero(cfg, "sifen_nativo_actividad_descripcion", "sifen_actividad_descripcion", "actividad_descripcion");
        if (actividad.isEmpty() || actividadDescripcion.isEmpty()) {
            throw new IOException("Configure la actividad económica del emisor en la configuración V2.");
        }
        // The phone must have at least 6 digits once everything but digits is removed, and the
        // mail must contain "@".
        if (valor(empresa.get("direccion")).isEmpty() || valor(empresa.get("telefono1")).replaceAll("[^0-9]", "").length() < 6
                || !valor(empresa.get("e_mail")).contains("@")) {
            throw new IOException("Complete la dirección, el teléfono y el correo de la empresa para emitir la factura electrónica.");
        }
        String tipoContribuyente = primero(cfg, "sifen_nativo_tipo_contribuyente", "tipo_contribuyente");
        // Any value but "1" is issued as "2".
        if (!"1".equals(tipoContribuyente)) tipoContribuyente = "2";

        String timbrado = "";
        Date inicioTimbrado = null;
        try (PreparedStatement st = con.prepareStatement("SELECT TOP 1 autorizacion, valido_desde FROM format_comp_venta " +
                "WHERE usuario = ? AND sucursal = ? AND tipo_documento = 'FTR' AND UPPER(LTRIM(RTRIM(formato))) = ?")) {
            st.setString(1, ConectionHelper.lusuario);
            st.setString(2, ConectionHelper.lsucursal);
            st.setString(3, formato.trim().toUpperCase(Locale.ROOT));
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery()) {
                if (rs.next()) {
                    // Only the digits of the authorization are kept. At most 8 are accepted, and
                    // they are left-padded with zeros in dNumTim.
                    timbrado = valor(rs.getString(1)).replaceAll("\\D", "");
                    Timestamp desde = rs.getTimestamp(2);
                    if (desde != null) inicioTimbrado = new Date(desde.getTime());
                }
            }
        }
        if (timbrado.isEmpty() || timbrado.length() > 8 || inicioTimbrado == null) {
            throw new IOException("El formato " + formato + " no tiene timbrado y fecha de inicio de vigencia.");
        }

        // Each number is zero-padded: "1" becomes "001" and "45" becomes "0000045". Decimals are
        // truncated. A value longer than its width is rejected.
        String establecimiento = digitos(venta.get("documento1"), 3);
        String punto = digitos(venta.get("documento2"), 3);
        String numero = digitos(venta.get("documento"), 7);
        String ddmm = new SimpleDateFormat("yyyyMMdd", Locale.US).format(emision);
        // nextInt gives 0 to 999999997, so the code is 1 to 999999998, padded to 9 digits. It is
        // never zero.
        String codigoSeguridad = String.format(Locale.US, "%09d", 1 + new SecureRandom().nextInt(999999998));
        // The layout is 2 + 8 (RUC, zero-padded) + 1 + 3 + 3 + 7 + 1 + 8 (yyyyMMdd) + 1 + 9 = 43
        // digits. The check digit makes it 44, which is why dDVId is substring(43).
        String base = "01" + String.format(Locale.US, "%8s", ruc[0]).replace(' ', '0') + ruc[1] + establecimiento + punto
                + numero + tipoContribuyente + ddmm + "1" + codigoSeguridad;
        String cdc = base + digitoVerificador(base);
        SimpleDateFormat isoFecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        StringBuilder x = new StringBuilder();
        x.append("<rDE xmlns=\"").append(SifenV2Firma.NS).append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
                .append("xsi:schemaLocation=\"http://ekuatia.set.gov.py/sifen/xsd siRecepDE_v150.xsd\">");
        x.append("<dVerFor>150</dVerFor><DE Id=\"").append(cdc).append("\">");
        e(x, "dDVId", cdc.substring(43));
        // The signing date is now, while dFeEmiDE keeps the sale's emission date.
        e(x, "dFecFirma", isoFecha.format(new Date()));
        e(x, "dSisFact", "1");
        x.append("<gOpeDE>");
        e(x, "iTipEmi", "1");
        e(x, "dDesTipEmi", "Normal");
        e(x, "dCodSeg", codigoSeguridad);
        x.append("</gOpeDE><gTimb>");
        e(x, "iTiDE", "1");
        e(x, "dDesTiDE", "Factura electrónica");
        e(x, "dNumTim", String.format(Locale.US, "%8s", timbrado).replace(' ', '0'));
        e(x, "dEst", establecimiento);
        e(x, "dPunExp", punto);
        e(x, "dNumDoc", numero);
        e(x, "dFeIniT", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(inicioTimbrado));
        x.append("</gTimb><gDatGralOpe>");
        e(x, "dFeEmiDE", isoFecha.format(emision));
        x.append("<gOpeCom>");
        e(x, "iTipTra", "1");
        e(x, "dDesTipTra", "Venta de mercadería");
        e(x, "iTImp", "1");
        e(x, "dDesTImp", "IVA");
        e(x, "cMoneOpe", "PYG");
        e(x, "dDesMoneOpe", "Guarani");
        x.append("</gOpeCom><gEmis>");
        e(x, "dRucEm", ruc[0]);
        e(x, "dDVEmi", ruc[1]);
        e(x, "iTipCont", tipoContribuyente);
        e(x, "dNomEmi", razonSocial);
        e(x, "dDirEmi", valor(empresa.get("direccion")));
        e(x, "dNumCas", opcional(primero(cfg, "sifen_nativo_numero_casa"), "0"));
        e(x, "cDepEmi", opcional(primero(cfg, "sifen_nativo_departamento"), "1"));
        e(x, "dDesDepEmi", opcional(primero(cfg, "sifen_nativo_departamento_descripcion"), "CAPITAL"));
        e(x, "cCiuEmi", opcional(primero(cfg, "sifen_nativo_ciudad"), "1"));
        e(x, "dDesCiuEmi", opcional(primero(cfg, "sifen_nativo_ciudad_descripcion"), "ASUNCION (DISTRITO)"));
        e(x, "dTelEmi", valor(empresa.get("telefono1")).replaceAll("[^0-9]", ""));
        e(x, "dEmailE", valor(empresa.get("e_mail")));
        x.append("<gActEco>");
        e(x, "cActEco", actividad);
        e(x, "dDesActEco", actividadDescripcion);
        x.append("</gActEco></gEmis>");
        receptor(con, x, venta);
        x.append("</gDatGralOpe><gDtipDE><gCamFE>");
        e(x, "iIndPres", "1");
        e(x, "dDesIndPres", "Operación presencial");
        x.append("</gCamFE>");

        StringBuilder items = new StringBuilder();
        BigDecimal subExe = BigDecimal.ZERO, sub5 = BigDecimal.ZERO, sub10 = BigDecimal.ZERO;
        BigDecimal iva5 = BigDecimal.ZERO, iva10 = BigDecimal.ZERO, base5 = BigDecimal.ZERO, base10 = BigDecimal.ZERO;
        int cantidadItems = 0;
        try (PreparedStatement st = con.prepareStatement("SELECT articulo, COALESCE(nombre_articulo_para_impresion,'') AS nombre, " +
                "COALESCE(unidad_medida,'UNI') AS unidad, COALESCE(cantidad,0) AS cantidad, COALESCE(precio_unitario,0) AS precio_unitario, " +
                "COALESCE(impuesto,'0') AS impuesto, baseiva FROM ventas_detalles WHERE identificador = ? " +
                "AND (concepto = ? OR concepto IS NULL) ORDER BY numero")) {
            st.setBigDecimal(1, identificador);
            st.setString(2, concepto);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    // Quantity is limited to 4 decimals and price to 8. Trailing zeros are dropped
                    // for the XML.
                    BigDecimal cantidad = rs.getBigDecimal("cantidad").setScale(4, RoundingMode.HALF_UP).stripTrailingZeros();
                    BigDecimal precio = rs.getBigDecimal("precio_unitario").setScale(8, RoundingMode.HALF_UP).stripTrailingZeros();
                    // A zero quantity is rejected too. A zero price is allowed.
                    if (cantidad.signum() <= 0 || precio.signum() < 0) {
                        throw new IOException("El artículo " + valor(rs.getString("articulo")) + " tiene cantidad o precio negativo; no se admite en la factura electrónica.");
                    }
                    BigDecimal total = precio.multiply(cantidad).setScale(8, RoundingMode.HALF_UP);
                    int tasa = tasa(rs.getString("impuesto"));
                    // Exempt lines count as 0% taxed. A null baseiva on a taxed line means fully
                    // taxed (CIEN).
                    BigDecimal gravadaPct = tasa == 0 ? BigDecimal.ZERO
                            : (rs.getBigDecimal("baseiva") == null ? SifenV2Iva.CIEN : rs.getBigDecimal("baseiva"));
                    SifenV2Iva iva = SifenV2Iva.calcular(total, tasa, gravadaPct);
                    // This yields "3" for exempt, "4" for partly taxed (below CIEN), and "1"
                    // otherwise, including any percentage above CIEN.
                    String afectacion = tasa == 0 || gravadaPct.signum() == 0 ? "3"
                            : gravadaPct.compareTo(SifenV2Iva.CIEN) < 0 ? "4" : "1";
                    String unidad = valor(rs.getString("unidad")).toUpperCase(Locale.ROOT);
                    items.append("<gCamItem>");
                    e(items, "dCodInt", valor(rs.getString("articulo")));
                    e(items, "dDesProSer", valor(rs.getString("nombre")).isEmpty() ? valor(rs.getString("articulo")) : valor(rs.getString("nombre")));
                    // The unit code is chosen by prefix of the stored unit: KG, then LT or LIT.
                    // Everything else falls to the last code.
                    e(items, "cUniMed", unidad.startsWith("KG") ? "83" : unidad.startsWith("LT") || unidad.startsWith("LIT") ? "89" : "77");
                    e(items, "dDesUniMed", unidad.startsWith("KG") ? "kg" : unidad.startsWith("LT") || unidad.startsWith("LIT") ? "LT" : "UNI");
                    e(items, "dCantProSer", n(cantidad));
                    items.append("<gValorItem>");
                    e(items, "dPUniProSer", n(precio));
                    e(items, "dTotBruOpeItem", n(total));
                    items.append("<gValorRestaItem>");
                    e(items, "dDescItem", "0");
                    e(items, "dDescGloItem", "0");
                    e(items, "dAntPreUniIt", "0");
                    e(items, "dAntGloPreUniIt", "0");
                    e(items, "dTotOpeItem", n(total));
                    items.append("</gValorRestaItem></gValorItem><gCamIVA>");
                    e(items, "iAfecIVA", afectacion);
                    e(items, "dDesAfecIVA", "3".equals(afectacion) ? "Exento" : "4".equals(afectacion) ? "Gravado parcial (Grav-Exento)" : "Gravado IVA");
                    e(items, "dPropIVA", n("3".equals(afectacion) ? BigDecimal.ZERO : gravadaPct));
                    e(items, "dTasaIVA", "3".equals(afectacion) ? "0" : String.valueOf(tasa));
                    e(items, "dBasGravIVA", n(iva.base));
                    e(items, "dLiqIVAItem", n(iva.iva));
                    e(items, "dBasExe", n("4".equals(afectacion) ? iva.exenta : BigDecimal.ZERO));
                    items.append("</gCamIVA></gCamItem>");
                    cantidadItems++;
                    // Exempt lines add their whole total to the exempt subtotal. Taxed lines add
                    // only their exempt part there. Here tasa is 5 or 10, because a 0 rate always
                    // gives "3".
                    if ("3".equals(afectacion)) {
                        subExe = subExe.add(total);
                    } else {
                        subExe = subExe.add(iva.exenta);
                        if (tasa == 5) {
                            sub5 = sub5.add(iva.gravada);
                            iva5 = iva5.add(iva.iva);
                            base5 = base5.add(iva.base);
                        } else {
                            sub10 = sub10.add(iva.gravada);
                            iva10 = iva10.add(iva.iva);
                            base10 = base10.add(iva.base);
                        }
                    }
                }
            }
        }
        if (cantidadItems == 0) throw new IOException("La venta no tiene detalles para emitir.");
        // Guaranies take no decimals in the totals; the exempt subtotal absorbs the rounding so the
        // subtotals still add up to the operation total.
        BigDecimal totalOperacion = subExe.add(sub5).add(sub10).setScale(0, RoundingMode.HALF_UP);
        sub5 = sub5.setScale(0, RoundingMode.HALF_UP);
        sub10 = sub10.setScale(0, RoundingMode.HALF_UP);
        // For example, subExe 100.4, sub5 200.4 and sub10 300.4 give total 801, sub5 200, sub10
        // 300 and subExe 301.
        subExe = totalOperacion.subtract(sub5).subtract(sub10);
        iva5 = iva5.setScale(0, RoundingMode.HALF_UP);
        iva10 = iva10.setScale(0, RoundingMode.HALF_UP);
        base5 = base5.setScale(0, RoundingMode.HALF_UP);
        base10 = base10.setScale(0, RoundingMode.HALF_UP);

        x.append("<gCamCond>");
        boolean credito = "CREDITO".equalsIgnoreCase(valor(venta.get("condicion_venta")));
        if (credito) {
            // A missing, zero or unparsable count or term becomes 1.
            int cuotas = Math.max(1, entero(venta.get("cantidad_cuotas")));
            int plazo = Math.max(1, entero(venta.get("plazo_dias")));
            e(x, "iCondOpe", "2");
            e(x, "dDCondOpe", "Crédito");
            x.append("<gPagCred>");
            if (cuotas > 1) {
                e(x, "iCondCred", "2");
                e(x, "dDCondCred", "Cuota");
                e(x, "dCuotas", String.valueOf(cuotas));
                // For example, 100000 in 3 installments gives 33333, 33333 and 34334 minus 1000,
                // i.e. 33334, because the last one takes the remainder.
                BigDecimal monto = totalOperacion.divide(BigDecimal.valueOf(cuotas), 0, RoundingMode.HALF_UP);
                BigDecimal acumulado = BigDecimal.ZERO;
                for (int i = 1; i <= cuotas; i++) {
                    BigDecimal cuota = i < cuotas ? monto : totalOperacion.subtract(acumulado);
                    acumulado = acumulado.add(cuota);
                    Calendar vencimiento = Calendar.getInstance();
                    vencimiento.setTime(emision);
                    // Installment i falls due plazo × i days after emission, e.g. 30, 60 and 90
                    // days.
                    vencimiento.add(Calendar.DAY_OF_MONTH, plazo * i);
                    x.append("<gCuotas>");
                    e(x, "cMoneCuo", "PYG");
                    e(x, "dDMoneCuo", "Guarani");
                    e(x, "dMonCuota", n(cuota));
                    e(x, "dVencCuo", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(vencimiento.getTime()));
                    x.append("</gCuotas>");
                }
            } else {
                e(x, "iCondCred", "1");
                e(x, "dDCondCred", "Plazo");
                e(x, "dPlazoCre", plazo + " días");
            }
            x.append("</gPagCred>");
        } else {
            e(x, "iCondOpe", "1");
            e(x, "dDCondOpe", "Contado");
            x.append("<gPaConEIni>");
            e(x, "iTiPago", "1");
            e(x, "dDesTiPag", "Efectivo");
            e(x, "dMonTiPag", n(totalOperacion));
            e(x, "cMoneTiPag", "PYG");
            e(x, "dDMoneTiPag", "Guarani");
            x.append("</gPaConEIni>");
        }
        // The items are built first, because the totals need them, but they are appended after the
        // payment condition.
        x.append("</gCamCond>").append(items).append("</gDtipDE><gTotSub>");
        e(x, "dSubExe", n(subExe));
        e(x, "dSubExo", "0");
        e(x, "dSub5", n(sub5));
        e(x, "dSub10", n(sub10));
        e(x, "dTotOpe", n(totalOperacion));
        e(x, "dTotDesc", "0");
        e(x, "dTotDescGlotem", "0");
        e(x, "dTotAntItem", "0");
        e(x, "dTotAnt", "0");
        e(x, "dPorcDescTotal", "0");
        e(x, "dDescTotal", "0");
        e(x, "dAnticipo", "0");
        e(x, "dRedon", "0");
        e(x, "dTotGralOpe", n(totalOperacion));
        e(x, "dIVA5", n(iva5));
        e(x, "dIVA10", n(iva10));
        e(x, "dLiqTotIVA5", "0");
        e(x, "dLiqTotIVA10", "0");
        e(x, "dTotIVA", n(iva5.add(iva10)));
        e(x, "dBaseGrav5", n(base5));
        e(x, "dBaseGrav10", n(base10));
        e(x, "dTBasGraIVA", n(base5.add(base10)));
        x.append("</gTotSub></DE></rDE>");
        return x.toString();
    }

    /**
     * Receiver: a RUC with check digit is a taxpayer, other digits a national ID card, anything
     * else (or the generic RUC 44444401-7) the unnamed receiver.
     */
    private static void receptor(Connection con, StringBuilder x, Map<String, String> venta) throws Exception {
        String ruc = valor(venta.get("ruc")).replace(" ", "").replace(".", "");
        String nombre = valor(venta.get("nombre_cliente"));
        x.append("<gDatRec>");
        String[] partes = ruc.split("-");
        // The generic RUC 44444401-7 never counts as a taxpayer, even though it has the right
        // shape.
        boolean contribuyente = partes.length == 2 && partes[0].matches("[0-9]{1,8}") && partes[1].matches("[0-9]")
                && !"44444401-7".equals(ruc);
        if (contribuyente) {
            e(x, "iNatRec", "1");
            e(x, "iTiOpe", "1");
            e(x, "cPaisRec", "PRY");
            e(x, "dDesPaisRe", "Paraguay");
            // A base starting with "80" gets contributor type "2"; every other base gets "1".
            e(x, "iTiContRec", partes[0].startsWith("80") ? "2" : "1");
            e(x, "dRucRec", partes[0]);
            e(x, "dDVRec", partes[1]);
            e(x, "dNomRec", nombre.isEmpty() ? "SIN NOMBRE" : nombre);
        } else {
            String documento = ruc.replaceAll("\\D", "");
            // The receiver is unnamed when there are no digits, only zeros, or the generic RUC
            // prefix.
            boolean innominado = documento.isEmpty() || documento.matches("0+") || ruc.startsWith("44444401");
            e(x, "iNatRec", "2");
            e(x, "iTiOpe", "2");
            e(x, "cPaisRec", "PRY");
            e(x, "dDesPaisRe", "Paraguay");
            e(x, "iTipIDRec", innominado ? "5" : "1");
            e(x, "dDTipIDRec", innominado ? "Innominado" : "Cédula paraguaya");
            e(x, "dNumIDRec", innominado ? "0" : documento);
            e(x, "dNomRec", innominado || nombre.isEmpty() ? "Sin Nombre" : nombre);
        }
        String direccion = valor(venta.get("direccion"));
        if (!direccion.isEmpty()) {
            // The address is emitted only together with a full department and city. Without a
            // known billing city the whole block is left out.
            String[] ubicacion = ubicacionCliente(con, valor(venta.get("cliente")));
            if (ubicacion != null) {
                e(x, "dDirRec", direccion);
                e(x, "dNumCasRec", "0");
                e(x, "cDepRec", ubicacion[0]);
                e(x, "dDesDepRec", ubicacion[1]);
                e(x, "cCiuRec", ubicacion[2]);
                e(x, "dDesCiuRec", ubicacion[3]);
            }
        }
        String telefono = valor(venta.get("telefono")).replaceAll("[^0-9]", "");
        if (telefono.length() >= 6) e(x, "dTelRec", telefono);
        String email = valor(venta.get("email"));
        if (email.contains("@")) e(x, "dEmailRec", email);
        e(x, "dCodCliente", opcional(valor(venta.get("cliente")), "0"));
        x.append("</gDatRec>");
    }

    /**
     * Department and city codes and names of the client's billing city, or null when the client
     * has none that is known.
     */
    private static String[] ubicacionCliente(Connection con, String cliente) throws Exception {
        try (PreparedStatement st = con.prepareStatement("SELECT TOP 1 COALESCE(f.departamento_facturacion,''), " +
                "COALESCE(f.nombre_departamento_facturacion,''), COALESCE(f.ciudad_facturacion,''), COALESCE(f.nombre_ciudad_facturacion,'') " +
                "FROM clientes c INNER JOIN ciudad_facturacion f ON f.ciudad_facturacion = c.ciudad_facturacion WHERE c.codigo = ?")) {
            st.setString(1, cliente);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery()) {
                if (!rs.next()) return null;
                String[] u = {valor(rs.getString(1)), valor(rs.getString(2)), valor(rs.getString(3)), valor(rs.getString(4))};
                // A match with any empty code or name counts as no location.
                for (String parte : u) if (parte.isEmpty()) return null;
                return u;
            }
        }
    }

    /** The active V2 row of feparametros, labels in lower case and values trimmed. */
    static Map<String, String> configuracion(Connection con) throws Exception {
        try (PreparedStatement stmt = con.prepareStatement(
                "SELECT TOP 1 * FROM feparametros WHERE UPPER(LTRIM(RTRIM(ISNULL(estado,''))))='ACTIVO' AND UPPER(LTRIM(RTRIM(ISNULL([version],'')))) IN ('V2','V2.0','VERSION 2','VERSION 2.0','SIFEN NATIVO','NATIVO')")) {
            stmt.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = stmt.executeQuery()) {
                if (!rs.next()) throw new IOException("No hay configuración SIFEN V2 activa.");
                return fila(rs);
            }
        }
    }

    static boolean produccion(Map<String, String> cfg) throws IOException {
        String ambiente = primero(cfg, "sifen_nativo_ambiente", "sifen_ambiente", "ambiente_sifen", "ambiente").toUpperCase(Locale.ROOT);
        // There is no default. An empty or unknown environment stops the send instead of guessing
        // one.
        if (ambiente.equals("PRODUCCION")) return true;
        if (ambiente.equals("TEST")) return false;
        throw new IOException("Ambiente SIFEN V2 no válido para el envío: " + ambiente);
    }

    /** The valid company certificate, the configured one when a thumbprint is set. */
    static SifenV2Firma firma(Connection con, Map<String, String> cfg) throws Exception {
        String thumbprint = primero(cfg, "sifen_nativo_firma_thumbprint", "sifen_firma_thumbprint", "firma_thumbprint", "thumbprint");
        byte[] pfx;
        char[] clave;
        String huella;
        try (PreparedStatement st = con.prepareStatement(
                "SELECT TOP 1 archivo,clave,thumbprint FROM firmas_digitales WHERE tiene_clave_privada=1 AND GETDATE() BETWEEN valido_desde AND valido_hasta AND (?='' OR thumbprint=?) ORDER BY valido_hasta DESC,id_firma DESC")) {
            st.setString(1, thumbprint);
            st.setString(2, thumbprint);
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery()) {
                if (!rs.next()) throw new IOException("No hay una firma digital vigente para SIFEN V2.");
                pfx = rs.getBytes("archivo");
                String texto = rs.getString("clave");
                clave = (texto == null ? "" : texto).toCharArray();
                huella = rs.getString("thumbprint");
            }
        }
        try {
            return new SifenV2Firma(pfx, clave, huella);
        } finally {
            Arrays.fill(clave, '\0');
            if (pfx != null) Arrays.fill(pfx, (byte) 0);
        }
    }

    /** SOAP 1.2 over mutual TLS to the SIFEN host of the environment. */
    static String post(SifenV2Firma firma, boolean produccion, String ruta, String cuerpo) throws Exception {
        String endpoint = (produccion ? "https://sifen.set.gov.py" : "https://sifen-test.set.gov.py") + ruta;
        HttpsURLConnection http = (HttpsURLConnection) new URL(endpoint).openConnection();
        try {
            http.setSSLSocketFactory(firma.tls.getSocketFactory());
            // A redirect comes back as a non-2xx status and is rejected below, so the body is
            // never re-sent to another host.
            http.setInstanceFollowRedirects(false);
            http.setConnectTimeout(30000);
            http.setReadTimeout(120000);
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
            byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
            http.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = http.getOutputStream()) {
                out.write(bytes);
            }
            int status = http.getResponseCode();
            // For error statuses the error body is read.
            InputStream in = status >= 400 ? http.getErrorStream() : http.getInputStream();
            if (in == null) throw new IOException("SIFEN respondió HTTP " + status + " sin contenido.");
            try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int leido;
                while ((leido = input.read(buffer)) != -1) {
                    // The reply is capped at 8,000,000 bytes.
                    if (out.size() + leido > 8_000_000) throw new IOException("La respuesta de SIFEN es demasiado grande.");
                    out.write(buffer, 0, leido);
                }
                String respuesta = new String(out.toByteArray(), StandardCharsets.UTF_8);
                // The status is checked only after the body has been read to the end.
                if (status < 200 || status >= 300) throw new IOException("SIFEN respondió HTTP " + status + ".");
                return respuesta;
            }
        } finally {
            http.disconnect();
        }
    }

    static byte[] logo(Connection con) {
        try (PreparedStatement st = con.prepareStatement("SELECT TOP 1 imagen FROM binmagerecibos WHERE tipo='LOGO'")) {
            st.setQueryTimeout(ConectionHelper.G_TIMEOUT);
            try (ResultSet rs = st.executeQuery()) {
                // With no logo row, or any failure, the result is null, and issuing continues
                // without a logo.
                return rs.next() ? rs.getBytes(1) : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, String> fila(ResultSet rs) throws Exception {
        Map<String, String> map = new HashMap<>();
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            String etiqueta = md.getColumnLabel(i).toLowerCase(Locale.ROOT);
            int tipo = md.getColumnType(i);
            // Binary columns become "" so the map holds only text. xmlfe and documentofe are read
            // separately with getBytes.
            String value = tipo == java.sql.Types.BINARY || tipo == java.sql.Types.VARBINARY
                    || tipo == java.sql.Types.LONGVARBINARY || tipo == java.sql.Types.BLOB ? "" : rs.getString(i);
            // Keys are lower case, values are trimmed, and SQL NULL becomes "".
            map.put(etiqueta, value == null ? "" : value.trim());
        }
        return map;
    }

    static String primero(Map<String, String> map, String... claves) {
        for (String clave : claves) {
            // Lookups are lower-cased to match the keys made by fila.
            String value = map.get(clave.toLowerCase(Locale.ROOT));
            if (value != null && !value.trim().isEmpty()) return value.trim();
        }
        return "";
    }

    /** Modulo 11 check digit of the SET, weights 2 to 11 from the right. */
    static int digitoVerificador(String numero) {
        // The input must be digits only. For example, "123" gives 3×2 + 2×3 + 1×4 = 16, remainder
        // 5, digit 6.
        int total = 0;
        int peso = 2;
        for (int i = numero.length() - 1; i >= 0; i--) {
            total += (numero.charAt(i) - '0') * peso;
            // The weights run 2, 3, ..., 11 and then start again at 2.
            peso = peso == 11 ? 2 : peso + 1;
        }
        int resto = total % 11;
        // A remainder of 0 or 1 gives 0.
        return resto > 1 ? 11 - resto : 0;
    }

    private static int tasa(String impuesto) {
        try {
            // "10.0" gives 10, "5,5" gives 5 and "0" gives 0. Any other rate, or an unparsable
            // one, is treated as 10.
            int t = (int) Math.floor(Double.parseDouble(valor(impuesto).replace(",", ".")));
            return t == 0 || t == 5 ? t : 10;
        } catch (Exception e) {
            return 10;
        }
    }

    private static int entero(String valor) {
        try {
            // Decimals are truncated, and an unparsable value gives 0.
            return new BigDecimal(valor(valor)).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String digitos(String valor, int largo) throws IOException {
        String limpio = valor(valor);
        try {
            // A decimal comma is accepted.
            limpio = new BigDecimal(limpio.replace(",", ".")).toBigInteger().toString();
        } catch (Exception e) {
            throw new IOException("Número de documento inválido: " + valor);
        }
        if (limpio.length() > largo) throw new IOException("Número de documento demasiado largo: " + valor);
        return String.format(Locale.US, "%" + largo + "s", limpio).replace(' ', '0');
    }

    private static String n(BigDecimal valor) {
        // At most 8 decimals, with trailing zeros removed, e.g. 1.50000000 becomes "1.5". Zero is
        // always written as "0".
        BigDecimal v = valor.setScale(8, RoundingMode.HALF_UP).stripTrailingZeros();
        return v.signum() == 0 ? "0" : v.toPlainString();
    }

    private static void e(StringBuilder x, String nombre, String valor) {
        x.append('<').append(nombre).append('>').append(escapar(valor)).append("</").append(nombre).append('>');
    }

    private static String escapar(String valor) {
        // The ampersand is replaced first, so the entities added afterwards are not escaped a
        // second time.
        return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String opcional(String valor, String defecto) {
        return valor == null || valor.trim().isEmpty() ? defecto : valor.trim();
    }

    private static String valor(String s) {
        return s == null ? "" : s.trim();
    }
}
