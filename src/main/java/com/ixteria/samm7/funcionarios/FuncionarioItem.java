/*
 * Holds one employee row for the listing screen, with every text field held as a non-null trimmed
 * string, so the display helpers can join and compare text without null checks. The face image
 * bytes, face flags and sample count are stored exactly as received.
 */
package com.ixteria.samm7.funcionarios;

public class FuncionarioItem {

    public final String documento;
    public final String legajo;
    public final String nombres;
    public final String apellidos;
    public final String empresa;
    public final String sucursal;
    public final String departamento;
    public final String estado;
    public final byte[] imagenRostro;
    public final boolean tieneRostro;
    public final boolean reconocimientoFacialActivo;
    public final int cantidadMuestrasRostro;
    public final boolean requiereReenrolamiento;

    public FuncionarioItem(
            String documento,
            String legajo,
            String nombres,
            String apellidos,
            String empresa,
            String sucursal,
            String departamento,
            String estado,
            byte[] imagenRostro,
            boolean tieneRostro,
            boolean reconocimientoFacialActivo,
            int cantidadMuestrasRostro,
            boolean requiereReenrolamiento
    ) {
        // seguro turns null into "" and trims anything else, so a null legajo becomes "", which
        // the adapter then tests with isEmpty.
        this.documento = seguro(documento);
        this.legajo = seguro(legajo);
        this.nombres = seguro(nombres);
        this.apellidos = seguro(apellidos);
        this.empresa = seguro(empresa);
        this.sucursal = seguro(sucursal);
        this.departamento = seguro(departamento);
        this.estado = seguro(estado);
        // The array reference is kept as passed; an empty or null array means there is no photo to
        // decode.
        this.imagenRostro = imagenRostro;
        this.tieneRostro = tieneRostro;
        this.reconocimientoFacialActivo = reconocimientoFacialActivo;
        this.cantidadMuestrasRostro = cantidadMuestrasRostro;
        this.requiereReenrolamiento = requiereReenrolamiento;
    }

    public String nombreCompleto() {
        // The trim removes the joining space when either part is empty; with both empty the result
        // is "", so the documento is shown instead.
        String nombre = (nombres + " " + apellidos).trim();

        return nombre.isEmpty() ? documento : nombre;
    }

    public boolean estaActivo() {
        // Any estado other than INACTIVO, in any letter case and including "", counts as active.
        return !"INACTIVO".equalsIgnoreCase(estado);
    }

    private static String seguro(String valor) {
        return valor == null ? "" : valor.trim();
    }
}
