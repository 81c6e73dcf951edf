/*
 * Opens the image screen from a handler nested one level deeper, reaching the activity through
 * dialogListener.itemListener. The current codigoSeleccionado is copied into
 * ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO, and then AbrirImagenT7001 is started with an
 * Intent carrying no extras.
 */
package com.ixteria.samm7;

import android.content.DialogInterface;
import android.content.Intent;

class T700NEWONLINEMyTaskBusquedaClosure8x6x1 implements DialogInterface.OnClickListener {
    final T700_NEW_ONLINE$MyTaskBusqueda$8$6 dialogListener;

    T700NEWONLINEMyTaskBusquedaClosure8x6x1(final T700_NEW_ONLINE$MyTaskBusqueda$8$6 dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        ConectionHelper.G_ARTICULO_CODIGO_SELECCIONADO = this.dialogListener.itemListener.task.activity.codigoSeleccionado;//codigoSeleccionado codigo del material seleccionado
        final Intent proceso = new Intent(this.dialogListener.itemListener.task.activity, AbrirImagenT7001.class);
        this.dialogListener.itemListener.task.activity.startActivity(proceso);

    }

}
