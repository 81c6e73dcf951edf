/*
 * Loads a stored sale from SQL Server on a background thread and, when its format is V2, offers a
 * menu to view, share or print the saved PDF, resend the saved ticket text, or build a 58 mm
 * ticket from the saved XML. intentar is the entry point: it blocks overlapping loads per
 * activity, runs cargar off the UI thread, and then on the UI thread routes to an error dialog,
 * the ticket screen, the caller's fallback or opciones. cargar fills an instance with the format,
 * ticket text, column count, PDF, logo, XML and cancelled flag, and every printing path
 * (Bluetooth, USB, Android print framework) reads only those fields. imprimirTicket58 is a
 * separate static path that prints a given string as 32-column text.
 */
package com.ixteria.samm7;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.ixteria.samm7.connection.DeviceConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothConnection;
import com.ixteria.samm7.connection.bluetooth.BluetoothPrintersConnections;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

/** Reimpresion exclusiva de comprobantes V2 ya generados. */
final class SifenV2Reimpresion {

    /**
     * Activities that have a load in flight. The weak keys keep this set from holding an activity
     * in memory.
     */
    private static final Set<Activity> CARGANDO =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * formato is the stored format name; texto is the exact text that ticket() sends to the
     * printer.
     */
    private final String formato, texto;
    /**
     * Only 32 or 48 enable reprinting the original ticket in opciones; ticket() maps 48 to a 70 mm
     * print width and any other value to 48 mm.
     */
    private final int columnas;
    /**
     * A null or empty array makes abrirPdf and imprimirPdf throw instead of opening anything.
     */
    private final byte[] pdf;
    /**
     * Set by cargar after construction; null when no logo row exists.
     */
    private byte[] logo;
    /**
     * Decoded as UTF-8 by cargar; when it stays empty, the 58 mm style option is not offered.
     */
    private String xml = "";
    /**
     * True when the sale's estado is INACTIVO, ignoring case; it hides both ticket options but
     * leaves the PDF options.
     */
    private boolean anulado;

    /**
     * cargar passes the stored values here, while imprimirTicket58 passes "TICKET", a raw string,
     * 32 columns and no PDF.
     */
    SifenV2Reimpresion(String formato, String texto, int columnas, byte[] pdf) {
        this.formato = formato;
        this.texto = texto;
        this.columnas = columnas;
        this.pdf = pdf;
    }

    /**
     * noV2 runs on the UI thread only when the sale exists, is not a ticket, and cargar returns
     * null because its format is not V2.
     */
    static void intentar(Activity actividad, BigDecimal identificador,
                         String concepto, Runnable noV2) {
        // Set.add returns false when the activity is already loading, so a second tap returns at
        // once instead of opening a second dialog.
        if (!CARGANDO.add(actividad)) return;
        // Not cancelable, so the user cannot dismiss it while the query runs; it is closed only by
        // the UI callback below.
        ProgressDialog espera = new ProgressDialog(actividad);
        espera.setMessage("Cargando comprobante original...");
        espera.setCancelable(false);
        espera.show();
        new Thread(() -> {
            SifenV2Reimpresion encontrada = null;
            Exception error = null;
            boolean esTicket = false;
            try {
                // The ticket check comes first; when it is true, cargar is never called.
                esTicket = TicketVentaActivity.esTicket(identificador, concepto);
                if (!esTicket) {
                    encontrada = cargar(identificador, concepto);
                }
            } catch (Exception e) {
                // Any failure from either call, including the IllegalStateException messages
                // thrown by cargar, is kept and shown with its message.
                error = e;
            }
            // Copied into final locals because the UI lambda can only capture effectively final
            // variables.
            final boolean aTicket = esTicket;
            final SifenV2Reimpresion resultado = encontrada;
            final Exception errorFinal = error;
            actividad.runOnUiThread(() -> {
                // Removed before the lifecycle checks, so a later call can start even if this
                // activity is finishing.
                CARGANDO.remove(actividad);
                // The dialog's window belongs to the activity, so it is dismissed only while the
                // activity is not destroyed.
                if (!actividad.isDestroyed()) espera.dismiss();
                if (actividad.isFinishing() || actividad.isDestroyed()) return;
                // Priority is error first, then ticket screen, then the non-V2 fallback for a null
                // result, then the options menu.
                if (errorFinal != null) {
                    SifenV2Android.mostrarErrorGrande(actividad, errorFinal.getMessage());
                } else if (aTicket) {
                    TicketVentaActivity.abrir(actividad, identificador, concepto);
                } else if (resultado == null) {
                    noV2.run();
                } else {
                    resultado.opciones(actividad);
                }
            });
        }, "SifenV2-Reimpresion").start();
    }

    /**
     * The string is printed verbatim as ticket text at 32 columns, with no parsing; the 32 columns
     * give a 48 mm width in ticket().
     */
    static void imprimirTicket58(Activity actividad, String xml) {
        try {
            // Listing paired devices can throw SecurityException when the Bluetooth permission is
            // missing; that case is caught below.
            BluetoothConnection[] impresoras =
                new BluetoothPrintersConnections().getList();
            // A null list and an empty list both mean no paired printer.
            if (impresoras == null || impresoras.length == 0) {
                throw new IllegalStateException(
                    "Active Bluetooth y empareje una impresora de 58 mm.");
            }
            String[] nombres = new String[impresoras.length];
            for (int i = 0; i < impresoras.length; i++) {
                nombres[i] = impresoras[i].getDevice().getName()
                    + " - " + impresoras[i].getDevice().getAddress();
            }
            SifenV2Reimpresion ticket = new SifenV2Reimpresion(
                "TICKET", xml, 32, null);
            // The chosen index selects from impresoras, which has the same order as nombres.
            new AlertDialog.Builder(actividad)
                .setTitle("Ticket sin valor fiscal · 58 mm")
                .setItems(nombres, (d, indice) ->
                    new AsyncBluetoothEscPosPrint(
                        actividad, ticket.listener(actividad))
                        .execute(ticket.ticket(impresoras[indice])))
                .setNegativeButton("Cancelar", null).show();
        } catch (SecurityException permiso) {
            // A runtime request is only made on Android 12 and later, where these Bluetooth
            // permissions must be granted at runtime; nothing retries after a grant, so the user
            // must tap again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                actividad.requestPermissions(new String[]{
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN
                }, 1001);
            }
            Toast.makeText(actividad,
                "Conceda el permiso Bluetooth y vuelva a pulsar Reimprimir.",
                Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Every other failure, including the empty-printer case above, is shown in the large
            // error dialog.
            SifenV2Android.mostrarErrorGrande(actividad, e.getMessage());
        }
    }

    /**
     * Returns null only when there is no stored original format and the formato column is not V2.
     * Throws when there is no connection, no matching sale, a duplicate key, a non-V2 original
     * format, or a state that is not accepted.
     */
    private static SifenV2Reimpresion cargar(BigDecimal id, String concepto) throws Exception {
        // A new connection is opened on each call and closed in the finally block.
        Connection conexion = new ConectionHelper().connectionclass();
        if (conexion == null) throw new IllegalStateException("No se pudo conectar con SQL Server.");
        try {
            // The logo is optional: with no LOGO row it stays null and the sale still loads.
            byte[] logo = null;
            try (PreparedStatement consulta = conexion.prepareStatement(
                    "SELECT TOP 1 imagen FROM binmagerecibos WHERE tipo='LOGO'")) {
                consulta.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet logoRs = consulta.executeQuery()) {
                    if (logoRs.next()) logo = logoRs.getBytes(1);
                }
            }
            try (PreparedStatement consulta = conexion.prepareStatement(
                    "SELECT * FROM ventas_encabezado WHERE identificador=? AND concepto=?")) {
                consulta.setBigDecimal(1, id);
                consulta.setString(2, concepto);
                consulta.setQueryTimeout(ConectionHelper.G_TIMEOUT);
                try (ResultSet rs = consulta.executeQuery()) {
                    if (!rs.next()) throw new IllegalStateException("La venta no existe.");
                    // Gathers the lowercased column labels so that valor can read optional columns
                    // that may be absent from the table without an SQLException.
                    Set<String> columnas = new HashSet<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        columnas.add(rs.getMetaData().getColumnLabel(i).toLowerCase(Locale.ROOT));
                    }
                    // The stored original format takes precedence; the trimmed formato column is
                    // used only when the original is empty.
                    String formato = valor(rs, columnas, "sifen_formato_original");
                    if (formato.isEmpty()) {
                        formato = valor(rs, columnas, "formato").trim();
                        // Formato no V2: no hay comprobante V2 que reimprimir.
                        if (!SifenV2Android.esV2(formato)) {
                            // Even on the non-V2 path, a second matching row is reported as an
                            // error before null is returned.
                            if (rs.next()) throw new IllegalStateException("La clave de venta no es unica.");
                            return null;
                        }
                    }
                    // This check matters for a format read from sifen_formato_original, which
                    // skipped the test above.
                    if (!SifenV2Android.esV2(formato)) {
                        throw new IllegalStateException("El formato original guardado no es V2.");
                    }
                    // The state used below comes from the stored response and the emission state.
                    String estado = SifenV2Respuesta.recuperarAprobacion(
                        valor(rs, columnas, "sifen_respuesta"), valor(rs, columnas, "estado_emision"));
                    // xmlfe and documentofe are read by name without checking columnas, so the
                    // table must contain them or getBytes throws SQLException.
                    byte[] xml = rs.getBytes("xmlfe");
                    boolean tieneXml = xml != null && xml.length > 0;
                    boolean offline = SifenV2Offline.pendienteDisponible(formato, estado,
                        valor(rs, columnas, "sifen_respuesta"), tieneXml);
                    // Accepted when the state is "2" or "3", or when the offline check passes; for
                    // example, state "1" with offline false throws.
                    if (!"2".equals(estado) && !"3".equals(estado) && !offline) {
                        throw new IllegalStateException("La factura no esta aprobada "
                            + "ni es un comprobante OFFLINE pendiente guardado.");
                    }
                    String texto = valor(rs, columnas, "sifen_ticket_original");
                    // A missing column gives 0, which keeps the original-ticket reprint out of
                    // opciones.
                    int columnasTicket = columnas.contains("sifen_ticket_columnas")
                        ? rs.getInt("sifen_ticket_columnas") : 0;
                    SifenV2Reimpresion resultado = new SifenV2Reimpresion(formato, texto,
                        columnasTicket, rs.getBytes("documentofe"));
                    resultado.logo = logo;
                    resultado.xml = xml == null ? "" : new String(xml, StandardCharsets.UTF_8);
                    resultado.anulado = "INACTIVO".equalsIgnoreCase(valor(rs, columnas, "estado").trim());
                    // Checked after every field is read, because rs.next moves the cursor off the
                    // current row.
                    if (rs.next()) throw new IllegalStateException("La clave de venta no es unica.");
                    return resultado;
                }
            }
        } finally {
            conexion.close();
        }
    }

    /**
     * Returns "" for an absent column or an SQL NULL and never null, so callers can call isEmpty
     * and trim directly.
     */
    private static String valor(ResultSet rs, Set<String> columnas, String nombre) throws SQLException {
        if (!columnas.contains(nombre)) return "";
        String dato = rs.getString(nombre);
        return dato == null ? "" : dato;
    }

    private void opciones(Activity actividad) {
        // The first three entries are always present, so indexes 0 to 2 are fixed.
        List<String> opciones = new ArrayList<>();
        opciones.add("Ver PDF original");
        opciones.add("Compartir PDF");
        opciones.add("Imprimir PDF original");
        // The original ticket needs non-empty text and a supported width; for example, a stored
        // text with 40 columns is not offered.
        boolean ticketOriginal = !texto.isEmpty()
            && (columnas == 32 || columnas == 48);
        if (!anulado && ticketOriginal) {
            opciones.add("Reimprimir ticket original");
        }
        if (!anulado && !xml.isEmpty()) {
            opciones.add("Ticket Bluetooth 58 mm: elegir estilo");
        }
        // Index 3 means reprint only when that option was added. With it, 58 mm is index 4;
        // without it, 58 mm is index 3. The else branch covers both cases. Example: text empty and
        // XML present gives four items, and i=3 with puedeReimprimir false goes to estilos58. When
        // anulado is true, only three items exist, so i never reaches 3.
        final boolean puedeReimprimir = ticketOriginal;
        new AlertDialog.Builder(actividad)
            .setTitle("Comprobante V2")
            .setItems(opciones.toArray(new String[0]), (d, i) -> {
                try {
                    if (i == 0) {
                        abrirPdf(actividad, false);
                    } else if (i == 1) {
                        abrirPdf(actividad, true);
                    } else if (i == 2) {
                        imprimirPdf(actividad);
                    } else if (puedeReimprimir && i == 3) {
                        imprimir(actividad);
                    } else {
                        estilos58(actividad);
                    }
                } catch (Exception e) {
                    // Exceptions from abrirPdf and imprimirPdf, such as a missing PDF, appear as a
                    // toast.
                    Toast.makeText(actividad, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            })
            .setNegativeButton("Cerrar", null).show();
    }

    /**
     * Writes the bytes to a new cache file on each call and hands a FileProvider URI to a chooser,
     * for viewing or for sending.
     */
    private void abrirPdf(Activity actividad, boolean compartir) throws Exception {
        if (pdf == null || pdf.length == 0) {
            throw new IllegalStateException("No se encontro el PDF guardado.");
        }
        File carpeta = new File(actividad.getCacheDir(), "reportes/sifen_v2");
        // Fails only when the folder neither exists nor can be created.
        if (!carpeta.isDirectory() && !carpeta.mkdirs()) {
            throw new IOException("No se pudo preparar el PDF.");
        }
        // A random name means each call writes a new file and earlier ones are not overwritten.
        File archivo = new File(carpeta, "comprobante-" + java.util.UUID.randomUUID() + ".pdf");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            salida.write(pdf);
        }
        // Requires a FileProvider registered under this authority that covers the cache folder;
        // otherwise getUriForFile throws and the caller's toast shows the message.
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(actividad,
            actividad.getPackageName() + ".fileprovider", archivo);
        Intent intento = new Intent(compartir
            ? Intent.ACTION_SEND : Intent.ACTION_VIEW);
        if (compartir) {
            intento.setType("application/pdf");
            intento.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intento.setDataAndType(uri, "application/pdf");
        }
        // The ClipData together with the read flag grants the receiving app read access to the
        // URI, for both the send and the view intent.
        intento.setClipData(android.content.ClipData.newRawUri("PDF", uri));
        intento.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        actividad.startActivity(Intent.createChooser(
            intento, compartir ? "Compartir PDF" : "Ver PDF"));
    }

    /**
     * The three labels map by position to the three format names; for example, "Comprimido" at
     * index 2 selects the third name.
     */
    private void estilos58(Activity actividad) {
        final String[] formatos = {
            "FACTURA_ELECTRONICA_PARAGUAY_V2_TICKET_80MM",
            "FACTURA_ELECTRONICA_PARAGUAY_V2_TICKET3_80MM",
            "FACTURA_ELECTRONICA_PARAGUAY_V2_TICKET2_80MM"
        };
        new AlertDialog.Builder(actividad)
            .setTitle("Ticket Bluetooth de 58 mm")
            .setItems(new String[]{"Extendido", "Semi comprimido", "Comprimido"},
                (dialogo, indice) -> seleccionar58(actividad, formatos[indice]))
            .setNegativeButton("Cancelar", null)
            .show();
    }

    private void seleccionar58(Activity actividad, String elegido) {
        try {
            // On Android 12 and later, if either Bluetooth permission is missing, both are
            // requested and the method returns; the user must choose the style again after
            // granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && (actividad.checkSelfPermission(
                            android.Manifest.permission.BLUETOOTH_CONNECT)
                            != PackageManager.PERMISSION_GRANTED
                        || actividad.checkSelfPermission(
                            android.Manifest.permission.BLUETOOTH_SCAN)
                            != PackageManager.PERMISSION_GRANTED)) {
                actividad.requestPermissions(new String[]{
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_SCAN
                }, 1058);
                Toast.makeText(actividad,
                    "Conceda el permiso y vuelva a elegir el ticket.",
                    Toast.LENGTH_LONG).show();
                return;
            }
            BluetoothConnection[] impresoras =
                new BluetoothPrintersConnections().getList();
            if (impresoras == null || impresoras.length == 0) {
                throw new IllegalStateException(
                    "Active Bluetooth y empareje una impresora de 58 mm.");
            }
            String[] nombres = new String[impresoras.length];
            for (int i = 0; i < impresoras.length; i++) {
                nombres[i] = impresoras[i].getDevice().getName() + " - "
                    + impresoras[i].getDevice().getAddress();
            }
            new AlertDialog.Builder(actividad)
                .setTitle("Impresora Bluetooth de 58 mm")
                .setItems(nombres, (dialogo, indice) -> {
                    // Indeterminate and not cancelable; it stays up until the worker thread
                    // reports back.
                    ProgressDialog espera = ProgressDialog.show(
                        actividad, "", "Preparando ticket...", true, false);
                    // The signature check and ticket building run off the UI thread.
                    new Thread(() -> {
                        try {
                            // If verification throws, its message is shown as a toast and nothing
                            // is printed.
                            SifenV2Firma.verificarFirmado(xml);
                            AsyncEscPosPrinter ticket = SifenV2Android.ticketGuardado58(
                                xml, logo, formato, elegido, impresoras[indice]);
                            // Printing is started on the UI thread, and only if the activity is
                            // still alive.
                            actividad.runOnUiThread(() -> {
                                if (!actividad.isDestroyed()) espera.dismiss();
                                if (actividad.isFinishing() || actividad.isDestroyed()) return;
                                new AsyncBluetoothEscPosPrint(
                                    actividad, listener(actividad)).execute(ticket);
                            });
                        } catch (Exception e) {
                            // Worker failures are reported on the UI thread; the toast is skipped
                            // when the activity is finishing.
                            actividad.runOnUiThread(() -> {
                                if (!actividad.isDestroyed()) espera.dismiss();
                                if (!actividad.isFinishing()) {
                                    Toast.makeText(actividad, e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }, "SifenV2-Ticket58").start();
                })
                .setNegativeButton("Cancelar", null).show();
        } catch (Exception e) {
            // Covers failures while listing printers, including a SecurityException.
            Toast.makeText(actividad, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats whose name lacks TICKET, in any case, are sent to the PDF print path instead of a
     * ticket printer.
     */
    private void imprimir(Activity actividad) {
        try {
            if (!formato.toUpperCase(Locale.ROOT).contains("TICKET")) {
                imprimirPdf(actividad);
                return;
            }
            // The configured ticket-printer edition comes from shared static state; null is
            // treated as "".
            String edicion = ConectionHelper.limpresora_ticket == null
                ? "" : ConectionHelper.limpresora_ticket.trim();
            // For USB 80 mm formats, the edition is passed to columnasUsb80 first; any exception
            // it throws ends in the generic catch below.
            if (SifenV2Ticket.esUsb80(formato)) SifenV2Ticket.columnasUsb80(edicion);
            // A 48-column original requires an edition that maps to 48 columns; for example, one
            // that maps to 32 stops with this error.
            if (columnas == 48 && SifenV2Ticket.columnas(edicion) != 48) {
                throw new IllegalStateException("La factura original es de 80 mm. "
                    + "Seleccione una impresora de 80 mm para conservar el formato.");
            }
            // When USB is active, it takes precedence over every Bluetooth path below.
            if (SifenV2Android.usb()) {
                imprimirUsb(actividad);
                return;
            }
            // Only this exact edition name, ignoring case, is rejected.
            if ("SUNMI V2".equalsIgnoreCase(edicion)) {
                throw new IllegalStateException("Para este ticket V2 seleccione "
                    + "una impresora Bluetooth o USB compatible.");
            }
            BluetoothConnection[] impresoras = new BluetoothPrintersConnections().getList();
            if (impresoras == null || impresoras.length == 0) {
                throw new IllegalStateException("Active Bluetooth y empareje la "
                    + "impresora para reimprimir.");
            }
            String[] nombres = new String[impresoras.length];
            for (int i = 0; i < impresoras.length; i++) {
                BluetoothDevice dispositivo = impresoras[i].getDevice();
                nombres[i] = dispositivo.getName() + " - " + dispositivo.getAddress();
            }
            // The chosen index selects the printer from impresoras, in the same order as nombres.
            new AlertDialog.Builder(actividad)
                .setTitle("Reimprimir comprobante original")
                .setItems(nombres, (d, i) -> new AsyncBluetoothEscPosPrint(
                    actividad, listener(actividad)).execute(ticket(impresoras[i])))
                .setNegativeButton("Cancelar", null).show();
        } catch (SecurityException permiso) {
            // Only BLUETOOTH_CONNECT is requested here, whereas imprimirTicket58 also requests
            // BLUETOOTH_SCAN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                actividad.requestPermissions(new String[]{
                    android.Manifest.permission.BLUETOOTH_CONNECT
                }, 1001);
            }
            Toast.makeText(actividad,
                "Conceda el permiso Bluetooth y vuelva a pulsar Reimprimir.",
                Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            SifenV2Android.mostrarErrorGrande(actividad, e.getMessage());
        }
    }

    /**
     * Uses 203 dpi and a width from columnas; for example, 48 gives 70 mm and 32 gives 48 mm. The
     * stored text is added unchanged.
     */
    AsyncEscPosPrinter ticket(DeviceConnection conexion) {
        float ancho = columnas == 48 ? 70f : 48f;
        return new AsyncEscPosPrinter(conexion, 203, ancho, columnas)
            .addTextToPrint(texto);
    }

    /**
     * The error dialog appears only while the activity is alive, and it includes the printer error
     * code; the success toast has no such check.
     */
    private AsyncEscPosPrint.OnPrintFinished listener(Activity actividad) {
        return new AsyncEscPosPrint.OnPrintFinished() {
            @Override public void onError(AsyncEscPosPrinter impresora, int codigo) {
                if (!actividad.isFinishing() && !actividad.isDestroyed()) {
                    SifenV2Android.mostrarErrorGrande(actividad,
                        "No se pudo reimprimir. Verifique la impresora. Codigo: " + codigo);
                }
            }
            @Override public void onSuccess(AsyncEscPosPrinter impresora) {
                Toast.makeText(actividad,
                    "Comprobante original enviado a la impresora.",
                    Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Uses the first connected USB printer. It prints at once if permission is already held;
     * otherwise it requests permission and prints from the broadcast reply.
     */
    private void imprimirUsb(Activity actividad) throws Exception {
        com.ixteria.samm7.connection.usb.UsbConnection conexion =
            com.ixteria.samm7.connection.usb.UsbPrintersConnections
                .selectFirstConnected(actividad);
        android.hardware.usb.UsbManager manager =
            (android.hardware.usb.UsbManager) actividad.getSystemService(
                android.content.Context.USB_SERVICE);
        if (conexion == null || manager == null) {
            throw new IllegalStateException("No se encontro una impresora USB conectada.");
        }
        android.hardware.usb.UsbDevice impresora = conexion.getDevice();
        if (manager.hasPermission(impresora)) {
            new AsyncUsbEscPosPrint(actividad, listener(actividad))
                .execute(ticket(conexion));
            return;
        }
        android.content.Context app = actividad.getApplicationContext();
        // A unique action per request means a reply to an earlier request cannot trigger this
        // receiver.
        String accion = app.getPackageName() + ".V2_REIMPRESION_USB."
            + java.util.UUID.randomUUID();
        // Main-looper handler for the 120-second timeout below.
        android.os.Handler tiempo = new android.os.Handler(
            android.os.Looper.getMainLooper());
        // Registered on the application context, so it can receive the reply after the dialog
        // flow; cerrar is the only place it is unregistered.
        android.content.BroadcastReceiver receptor = new android.content.BroadcastReceiver() {
            private boolean cerrado;
            // If no reply arrives within 120 seconds, cerrar unregisters the receiver, and a later
            // reply is lost.
            private final Runnable limite = () -> cerrar();
            { tiempo.postDelayed(limite, 120000L); }
            private void cerrar() {
                // Both the timeout and onReceive call cerrar, so this flag makes the second call
                // do nothing.
                if (cerrado) return;
                cerrado = true;
                tiempo.removeCallbacks(limite);
                // An IllegalArgumentException from an already unregistered receiver is ignored.
                try { app.unregisterReceiver(this); }
                catch (IllegalArgumentException ignorado) { }
            }
            @Override public void onReceive(android.content.Context c, Intent i) {
                if (!accion.equals(i.getAction())) return;
                cerrar();
                if (actividad.isFinishing() || actividad.isDestroyed()) return;
                // Permission is checked again because the broadcast also arrives when the user
                // denies the request.
                if (manager.hasPermission(impresora)) {
                    new AsyncUsbEscPosPrint(actividad,
                        listener(actividad)).execute(ticket(conexion));
                } else {
                    Toast.makeText(actividad, "Permiso USB no concedido.",
                        Toast.LENGTH_LONG).show();
                }
            }
        };
        // Android 13 and later require an export flag; NOT_EXPORTED limits the receiver to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receptor,
                new android.content.IntentFilter(accion),
                android.content.Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receptor, new android.content.IntentFilter(accion));
        }
        // The intent is bound to this package. It is mutable on Android 12 and later because the
        // USB system adds its result extras to it.
        android.app.PendingIntent pendiente = android.app.PendingIntent.getBroadcast(app, 0,
            new Intent(accion).setPackage(app.getPackageName()),
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? android.app.PendingIntent.FLAG_MUTABLE
                : 0);
        manager.requestPermission(impresora, pendiente);
    }

    /**
     * Sends the stored PDF bytes unchanged to the Android print framework, with A4 as the initial
     * media size.
     */
    private void imprimirPdf(Activity actividad) throws Exception {
        if (pdf == null || pdf.length == 0) {
            throw new IllegalStateException("No se encontro el PDF original.");
        }
        android.print.PrintManager administrador =
            (android.print.PrintManager) actividad.getSystemService(android.content.Context.PRINT_SERVICE);
        administrador.print("Factura original", new android.print.PrintDocumentAdapter() {
            @Override public void onLayout(android.print.PrintAttributes antiguo,
                    android.print.PrintAttributes nuevo,
                    android.os.CancellationSignal cancelacion,
                    android.print.PrintDocumentAdapter.LayoutResultCallback callback,
                    Bundle extras) {
                if (cancelacion.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // Each layout reports changed content and no page count, and the framework works
                // the page count out from the PDF.
                callback.onLayoutFinished(new android.print.PrintDocumentInfo.Builder("factura-original.pdf")
                    .setContentType(android.print.PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build(), true);
            }
            @Override public void onWrite(android.print.PageRange[] paginas,
                    android.os.ParcelFileDescriptor destino,
                    android.os.CancellationSignal cancelacion,
                    android.print.PrintDocumentAdapter.WriteResultCallback callback) {
                if (cancelacion.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                // The whole PDF is written whatever page ranges were asked for, and ALL_PAGES is
                // reported.
                try (FileOutputStream salida =
                        new FileOutputStream(destino.getFileDescriptor())) {
                    salida.write(pdf);
                    callback.onWriteFinished(new android.print.PageRange[]{
                        android.print.PageRange.ALL_PAGES});
                } catch (Exception e) {
                    // A write failure is passed to the framework with its message instead of being
                    // thrown.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, new android.print.PrintAttributes.Builder()
            .setMediaSize(android.print.PrintAttributes.MediaSize.ISO_A4).build());
    }
}
