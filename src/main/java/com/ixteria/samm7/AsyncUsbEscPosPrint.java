/*
 * Subclass of AsyncEscPosPrint that only forwards a context and optional finish callback to the
 * parent constructors.
 */
package com.ixteria.samm7;

import android.content.Context;

/** Async de impresión sobre USB. */
public class AsyncUsbEscPosPrint extends AsyncEscPosPrint {
    public AsyncUsbEscPosPrint(Context c) { super(c); }
    public AsyncUsbEscPosPrint(Context c, OnPrintFinished cb) { super(c, cb); }
}
