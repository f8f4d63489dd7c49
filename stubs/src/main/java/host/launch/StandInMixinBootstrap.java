// Stand-in host: replaces Fabric Loader's Mixin service bootstrap.
package host.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class StandInMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "Stand-in host";
    }

    @Override
    public String getServiceClassName() {
        return StandInMixinService.class.getName();
    }

    /**
     * Empty, so bootstrapping prepares nothing before Mixin uses the service.
     */
    @Override
    public void bootstrap() {
    }
}
