/*
 * Static, synchronized holder for a process-wide list of map marks. setMarcaciones stores a
 * read-only snapshot, with null becoming empty, and getMarcaciones returns a fresh modifiable copy
 * on each call.
 */
package com.ixteria.samm7;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MarcacionesMapaSession {

    private static List<MarcacionMapa> marcaciones = Collections.emptyList();

    private MarcacionesMapaSession() {
    }

    public static synchronized void setMarcaciones(List<MarcacionMapa> nuevasMarcaciones) {
        marcaciones = nuevasMarcaciones == null
                ? Collections.emptyList()
                : Collections.unmodifiableList(new ArrayList<>(nuevasMarcaciones));
    }

    public static synchronized List<MarcacionMapa> getMarcaciones() {
        return new ArrayList<>(marcaciones);
    }
}
