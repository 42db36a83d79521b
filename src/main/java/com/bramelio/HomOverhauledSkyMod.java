package com.bramelio;

import net.minecraftforge.fml.common.Mod;

/**
 * Implementación de cielo espacial.
 *
 * Se desactiva automáticamente si hay un shader pack activo.
 */
@Mod(HomOverhauledSkyMod.MOD_ID)
public class HomOverhauledSkyMod {
    public static final String MOD_ID = "bramelio";
}
