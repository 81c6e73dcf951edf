/*
 * Dialog button action that copies the activity's current str2 into
 * ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO and then starts AbrirImagenT7001; the code passed
 * is whatever str2 holds at click time.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.content.Intent;

class FacturacionArticulosActivityMyTaskBusquedaClosure8x2 implements DialogInterface.OnClickListener {
    final FacturacionArticulosActivity activity;

    FacturacionArticulosActivityMyTaskBusquedaClosure8x2(final FacturacionArticulosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = this.activity.str2;
        this.activity.startActivity(new Intent(this.activity, AbrirImagenT7001.class));
    }
}
