/*
 * Dialog button action that writes the activity's current str2 to
 * ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO and then starts AbrirImagenT7001; the value
 * written is read at click time.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.content.Intent;

class FacturacionArticulosActivityMyTaskBusquedaClosure8x4 implements DialogInterface.OnClickListener {
    final FacturacionArticulosActivity activity;

    FacturacionArticulosActivityMyTaskBusquedaClosure8x4(final FacturacionArticulosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = this.activity.str2;
        this.activity.startActivity(new Intent(this.activity, AbrirImagenT7001.class));
    }
}
