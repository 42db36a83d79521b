// Stand-in for Forge's Mod annotations (Minecraft 1.20.1).
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Marks the class the loader constructs for the mod id given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {

    String value();

    /** Marks a class whose static @SubscribeEvent methods the loader registers. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {

        String modid();

        Bus bus();

        Dist[] value();

        /** The bus to register on. */
        enum Bus { FORGE }
    }
}
