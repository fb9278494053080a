/*
 * Plugin entry point whose only job is registering a ShareModule with the registry the host passes
 * in.
 */
package registration;

import modules.PluginModule;
import extensions.ShareModule;
import plugin.PluginHost;

public class ModuleRegistrar implements PluginHost.Plugin {
    private ModuleRegistrar() {
    }

    public static PluginModule create() {
        return new ModuleRegistrar();
    }

    @Override
    public void register(PluginHost.PluginRegistry registry) {
        // Each register call adds a new ShareModule.
        registry.add(new ShareModule());
    }
}
