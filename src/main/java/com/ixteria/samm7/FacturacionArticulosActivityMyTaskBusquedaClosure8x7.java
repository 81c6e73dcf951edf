/*
 * Runnable that, when run, sets the activity's isClickable flag back to true, allowing list clicks
 * to be handled again.
 */
package com.ixteria.samm7;

class FacturacionArticulosActivityMyTaskBusquedaClosure8x7 implements Runnable {
    final FacturacionArticulosActivity$MyTaskBusqueda$8 parent;

    FacturacionArticulosActivityMyTaskBusquedaClosure8x7(FacturacionArticulosActivity$MyTaskBusqueda$8 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.task.activity.isClickable = true;
    }
}
