package com.ixteria.samm7;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Test support: Robolectric's Bluetooth socket writes into a pipe that only the socket's holder can read
 * (and that blocks once full); here what a printer connection sends is kept whole for the test.
 */
@Implements(BluetoothSocket.class)
public class SombraSocketBluetooth extends ShadowBluetoothSocket {
    static final ByteArrayOutputStream ENVIADO = new ByteArrayOutputStream();

    @Implementation
    @Override
    protected OutputStream getOutputStream() {
        return ENVIADO;
    }
}
