/*
 * Subclass of AsyncEscPosPrint that only forwards a context and optional finish callback to the
 * parent constructors.
 */
package com.ixteria.samm7;

import android.content.Context;

/** Async de impresión sobre TCP. */
public class AsyncTcpEscPosPrint extends AsyncEscPosPrint {
    public AsyncTcpEscPosPrint(Context c) { super(c); }
    public AsyncTcpEscPosPrint(Context c, OnPrintFinished cb) { super(c, cb); }
}
