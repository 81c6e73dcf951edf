/*
 * Predicates that decide whether a document uses an offline format and whether it is ready for
 * further handling.
 */
package com.ixteria.samm7;

import java.util.Locale;

final class SifenV2Offline {
    static final String MENSAJE="Documento emitido OFFLINE. Pendiente de envio y aprobacion de SIFEN.";

    static boolean esFormato(String formato){
        // Case and surrounding spaces are ignored, and null never matches.
        String valor=formato==null?"":formato.trim().toUpperCase(java.util.Locale.ROOT);
        return valor.equals("FACTURA_ELECTRONICA_PARAGUAY_V2_A4_OFFLINE")||
                valor.equals("FACTURA_ELECTRONICA_PARAGUAY_V2_A42_OFFLINE")||
                valor.equals("FACTURA_ELECTRONICA_PARAGUAY_V2_TICKET_80MM_OFFLINE");
    }

    static boolean pendienteDisponible(String formato,String estado,
            String respuesta,boolean xmlGuardado){
        // Pending means an offline format, estado 1, stored XML and no response yet, where a blank
        // response counts as none.
        return esFormato(formato)&&"1".equals(estado)&&xmlGuardado
                &&(respuesta==null||respuesta.trim().isEmpty());
    }

    static boolean disponible(boolean terminado,boolean guardado,
            boolean aprobado,boolean offlinePreparado){
        return terminado&&guardado&&(aprobado||offlinePreparado);
    }
}
