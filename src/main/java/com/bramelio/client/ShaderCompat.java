package com.bramelio.client;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraftforge.fml.ModList;

/**
 * Detecta si hay un shader pack activo para evitar superponernos a él.
 */
final class ShaderCompat {

    private ShaderCompat() {}

    static boolean isShaderPackActive() {
        // Oculus is checked first so IrisApi is only reached when that mod is loaded.
        if (!ModList.get().isLoaded("oculus")) {
            return false;
        }

        return IrisApi.getInstance().isShaderPackInUse();
    }
}
