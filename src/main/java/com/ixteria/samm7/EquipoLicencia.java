/*
 * Holds one device entry of a license list: client code, device code, display name, an active flag
 * and a support-technician flag, all public and set by the constructor.
 */
package com.ixteria.samm7;

public class EquipoLicencia {

    public String codigoCliente;
    public String codigoEquipo;
    public String nombreEquipo;
    public boolean activo;

    public boolean esSoporteTecnico;

    public EquipoLicencia(String codigoCliente,
                          String codigoEquipo,
                          String nombreEquipo,
                          boolean activo,
                          boolean esSoporteTecnico) {
        this.codigoCliente = codigoCliente;
        this.codigoEquipo = codigoEquipo;
        this.nombreEquipo = nombreEquipo;
        this.activo = activo;
        this.esSoporteTecnico = esSoporteTecnico;
    }
}
