package com.ixteria.samm7.connection;

import com.ixteria.samm7.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base for printer links: bytes collect in data until send, and a non-null outputStream is the
 * only sign of a live connection.
 */
public abstract class DeviceConnection {

    protected OutputStream outputStream = null;
    protected byte [] data = new byte[0];

    /**
     * Determine whether the device is currently connected to the target device
     * @return true if conected, false otherwise
     */
    public boolean isConnected(){
        return outputStream != null;
    }

    /**
     * Append data to be sent to printer
     * @param newData byte array containing binary data to be appended
     */
    public void write(byte[] newData){

        // Each call copies the whole buffer, so appending n chunks costs time quadratic in the
        // total size; a null newData throws NullPointerException.
        byte[] tmp = new byte[newData.length + data.length];
        System.arraycopy(data, 0, tmp, 0, data.length);
        System.arraycopy(newData, 0, tmp, data.length, newData.length);
        data = tmp;
    }

    /**
     * Send the data and waits some milliseconds to empty the buffer. will fail with EscPosConnectionException if not connected to the target device
     *
     * @throws EscPosConnectionException if there is no connection to a target device
     */
    public void send() throws EscPosConnectionException{
        send(0);
    }

    /**
     * Send the data and waits some milliseconds to empty the buffer. will fail with EscPosConnectionException if not connected to the target device
     *
     * @param extraMillis extra time in milliseconds for waiting after the data (used to empty the buffer)
     * @throws EscPosConnectionException is there is no connection to a target device
     */
    public void send(int extraMillis) throws EscPosConnectionException{
        if(!this.isConnected()){
            throw new EscPosConnectionException("Unable to send data to device.");
        }

        try {
            outputStream.write(data);
            outputStream.flush();

            // Wait grows with payload: 1600 bytes and extraMillis 50 give 1600/16 + 50 = 150 ms.
            int waitingTime = (data.length / 16) + extraMillis;
            // The buffer is cleared only after a successful write and flush; on IOException the
            // bytes stay queued and are sent again next time.
            data = new byte[0];

            // Zero or a negative total, such as a negative extraMillis, skips the sleep.
            if(waitingTime > 0){
                Thread.sleep(waitingTime);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            throw new EscPosConnectionException(e.getMessage());
        }
    }

    /**
     * Creates a connection to the target device
     *
     * @return Device connection object with the active connection
     * @throws EscPosConnectionException if connection to target device failed
     */
    public abstract DeviceConnection connect() throws EscPosConnectionException;

    /**
     * Remove the connection to the target device.
     * @return Device connection object
     */
    public abstract DeviceConnection disconnect();
}
