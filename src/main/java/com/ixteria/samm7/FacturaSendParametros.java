/*
 * Holds SQL that selects one active feparametros row whose version is not among the listed V2 or
 * native labels and whose apiurl, apykey and tenantId are all non-blank.
 */
package com.ixteria.samm7;

final class FacturaSendParametros {

    static final String CONSULTA_V1 =
            "SELECT TOP 1 * FROM feparametros " +
            "WHERE UPPER(LTRIM(RTRIM(ISNULL(estado,'')))) = 'ACTIVO' " +
            "AND UPPER(LTRIM(RTRIM(ISNULL([version],'')))) " +
            "NOT IN ('V2','V2.0','VERSION 2','VERSION 2.0','SIFEN NATIVO','NATIVO') " +
            "AND NULLIF(LTRIM(RTRIM(ISNULL(apiurl,''))),'') IS NOT NULL " +
            "AND NULLIF(LTRIM(RTRIM(ISNULL(apykey,''))),'') IS NOT NULL " +
            "AND NULLIF(LTRIM(RTRIM(ISNULL(tenantId,''))),'') IS NOT NULL";

    private FacturaSendParametros() {
    }
}
