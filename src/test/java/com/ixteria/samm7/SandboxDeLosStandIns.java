package com.ixteria.samm7;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Test support: the server stand-ins (stubs/servers) are loaded once for the whole test JVM, outside
 * Robolectric's sandboxes, so tests in another graphics mode (another sandbox) reach the same servers
 * and databases instead of starting a second copy on the same port. Registered in
 * META-INF/services/org.robolectric.config.AndroidConfigurer.
 */
public class SandboxDeLosStandIns extends AndroidConfigurer {
    public SandboxDeLosStandIns(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        // The default Android configuration is applied first; the exclusions below only add to it.
        super.configure(builder, interceptors);
        // These packages stay outside Robolectric's sandboxes, so every sandbox shares one copy of
        // their static state and reaches the same running servers and databases. Without an entry
        // here, each graphics mode would start a second server on the same port.
        for (String paquete : new String[] {"stubs.sqlserver", "stubs.openai", "stubs.sifen", "stubs.web", "org.h2"}) {
            builder.doNotAcquirePackage(paquete);
        }
    }
}
