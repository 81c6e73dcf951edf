/*
 * Stand-in for the Sunmi built-in printer service (stubs/, not the app's code). On a Sunmi POS
 * the thermal printer is a system service that apps bind to; no package serves it and it exists
 * only on that hardware. Binding here always answers with this one plain printer, which is ready
 * and keeps every ESC/POS byte it is asked to print.
 */
package stubs.sunmi;

import android.content.Context;

import java.io.ByteArrayOutputStream;

public final class SunmiPrinterService {

    public static final int STATE_READY = 1;

    public interface Callback {
        void onConnected(SunmiPrinterService service);
    }

    private static final SunmiPrinterService PRINTER = new SunmiPrinterService();

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private SunmiPrinterService() {
    }

    /** Binds to the device's printer service; returns false when the device has none. */
    public static boolean bind(Context context, Callback callback) {
        // Connects before bind returns and never gives false, even without printer hardware.
        callback.onConnected(PRINTER);
        return true;
    }

    public synchronized void sendRawData(byte[] data) {
        printed.write(data, 0, data.length);
    }

    public int getPrinterState() {
        return STATE_READY;
    }

    /** Everything sent to the printer so far. */
    public synchronized byte[] printed() {
        return printed.toByteArray();
    }
}
