/*
 * Handles the VER IMG button of the quantity dialog built by
 * T700NEWONLINEMyTaskBusquedaClosure8x1. The row code stored in the activity is copied into
 * ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO, and then AbrirImagenT7001 is started with an
 * Intent carrying no extras.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.content.Intent;

class T700_NEW_ONLINE$MyTaskBusqueda$8$1$1 implements DialogInterface.OnClickListener {
    final T700NEWONLINEMyTaskBusquedaClosure8x1 dialogListener;

    T700_NEW_ONLINE$MyTaskBusqueda$8$1$1(final T700NEWONLINEMyTaskBusquedaClosure8x1 dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = this.dialogListener.itemListener.task.activity.codigoSeleccionado;//codigoSeleccionado codigo del material seleccionado
        final Intent proceso = new Intent(this.dialogListener.itemListener.task.activity, AbrirImagenT7001.class);
        this.dialogListener.itemListener.task.activity.startActivity(proceso);

    }

}
