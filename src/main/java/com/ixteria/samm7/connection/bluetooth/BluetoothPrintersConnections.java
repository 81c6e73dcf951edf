package com.ixteria.samm7.connection.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The paired Bluetooth devices that are printers (imaging major class).
 */
public class BluetoothPrintersConnections {

    /**
     * @return a connection per paired printer, or null when Bluetooth is missing or off
     */
    public BluetoothConnection[] getList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // This returns null, not an empty array, when Bluetooth is absent or off. Callers must
        // check for null separately.
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        List<BluetoothConnection> impresoras = new ArrayList<>();
        for (BluetoothDevice dispositivo : adapter.getBondedDevices()) {
            BluetoothClass clase = dispositivo.getBluetoothClass();
            // Devices that report no class are skipped. The IMAGING major class is not limited to
            // printers.
            if (clase != null && clase.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                impresoras.add(new BluetoothConnection(dispositivo));
            }
        }
        // This is an empty array when Bluetooth is on but no paired device matches.
        return impresoras.toArray(new BluetoothConnection[0]);
    }
}
