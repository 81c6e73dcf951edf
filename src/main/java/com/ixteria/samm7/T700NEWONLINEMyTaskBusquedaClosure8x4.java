/*
 * Opens the image screen for the selected article. The activity's codigoSeleccionado is first
 * stored in the static ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO, and then AbrirImagenT7001
 * is started with an Intent that carries no extras.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.content.Intent;

class T700NEWONLINEMyTaskBusquedaClosure8x4 implements DialogInterface.OnClickListener {
    final T700_NEW_ONLINE$MyTaskBusqueda$8 itemListener;

    T700NEWONLINEMyTaskBusquedaClosure8x4(final T700_NEW_ONLINE$MyTaskBusqueda$8 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = this.itemListener.task.activity.codigoSeleccionado;//codigoSeleccionado codigo del material seleccionado
        final Intent proceso = new Intent(this.itemListener.task.activity, AbrirImagenT7001.class);
        this.itemListener.task.activity.startActivity(proceso);

    }

}
