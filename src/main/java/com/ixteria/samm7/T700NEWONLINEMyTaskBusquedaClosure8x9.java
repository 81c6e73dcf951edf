/*
 * Runnable that, when run, sets the activity's isClickable flag back to true through the parent
 * task.
 */
package com.ixteria.samm7;

class T700NEWONLINEMyTaskBusquedaClosure8x9 implements Runnable {
    final T700_NEW_ONLINE$MyTaskBusqueda$8 parent;

    T700NEWONLINEMyTaskBusquedaClosure8x9(
            final T700_NEW_ONLINE$MyTaskBusqueda$8 parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        parent.task.activity.isClickable = true;
    }
}
