/*
 * Dialog button action that sets ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO to the activity's
 * current str2 and then starts AbrirImagenT7001; the code is taken when the button is clicked.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.content.Intent;

class FacturacionArticulosActivityMyTaskBusquedaClosure8x6x1 implements DialogInterface.OnClickListener {
    final FacturacionArticulosActivity activity;

    FacturacionArticulosActivityMyTaskBusquedaClosure8x6x1(final FacturacionArticulosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = this.activity.str2;
        this.activity.startActivity(new Intent(this.activity, AbrirImagenT7001.class));
    }
}
