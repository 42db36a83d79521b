// Stand-in for the Iris API that Oculus carries: the shader-pack state is a flag the host sets.
package net.irisshaders.iris.api.v0;

/**
 * Tells whether a shader pack is in use.
 */
public final class IrisApi {

    private static final IrisApi INSTANCE = new IrisApi();

    /** Stands in for Oculus's shader-pack state. */
    public boolean shaderPackInUse;

    public static IrisApi getInstance() { return INSTANCE; }

    public boolean isShaderPackInUse() { return shaderPackInUse; }
}
