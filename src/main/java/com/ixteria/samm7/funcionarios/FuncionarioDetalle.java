/*
 * Plain mutable holder from which the form fills its inputs and face panel; it has no logic of its
 * own.
 */
package com.ixteria.samm7.funcionarios;

import java.util.LinkedHashMap;
import java.util.Map;

public class FuncionarioDetalle {

    /**
     * Insertion-ordered; keys matching form field keys are copied into those inputs, and any other
     * keys are ignored.
     */
    public final Map<String, String> valores = new LinkedHashMap<>();

    public byte[] imagenRostro;
    public String rostroBase64;
    public int cantidadMuestras;
    public boolean reconocimientoFacialActivo;
    public String calidadRegistro;
    public String fechaRegistroRostro;
    public String fechaActualizacionRostro;
    public boolean requiereReenrolamiento;
    public boolean tieneEmbedding;
}
