// Stand-in for the game with Forge: loads the mod as Forge would and fires one frame's render events at it.
package net.minecraftforge.fml;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * The example host: {@code [TIME RAIN BRIGHTNESS] [--mod ID]... [--shader-pack]}.
 */
public final class ExampleHost {

    private static final String USAGE = "usage: ExampleHost [TIME RAIN BRIGHTNESS] [--mod ID]... [--shader-pack]";
    private static final ClassLoader LOADER = ExampleHost.class.getClassLoader();
    private static final List<Method> handlers = new ArrayList<>();

    private ExampleHost() {}

    /**
     * Reads the mod id from mods.toml, constructs the @Mod class with that id and registers the
     * client FORGE-bus subscribers for it; returns the constructed mod.
     */
    public static Object load() throws Exception {
        URL toml = LOADER.getResource("META-INF/mods.toml");
        String text;
        try (var in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!id.find()) {
            throw new IllegalStateException("mods.toml names no modId");
        }
        String modId = id.group(1);

        // The mod's classes are the ones beside its mods.toml.
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, LOADER));
            }
        }

        Object mod = null;
        for (Class<?> type : classes) {
            Mod annotation = type.getAnnotation(Mod.class);
            if (annotation != null && annotation.value().equals(modId)) {
                mod = type.getDeclaredConstructor().newInstance();
            }
        }
        if (mod == null) {
            throw new IllegalStateException("no @Mod class for " + modId);
        }
        ModList.get().loaded.add(modId);

        handlers.clear();
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Only FORGE-bus subscribers that list CLIENT are registered here, whereas Forge also
            // registers MOD-bus subscribers, on the mod's own event bus.
            if (subscriber == null || !subscriber.modid().equals(modId) || subscriber.bus() != Mod.EventBusSubscriber.Bus.FORGE
                    || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                continue;
            }
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                    handlers.add(method);
                }
            }
        }
        return mod;
    }

    /** Hands the event to each registered handler that takes its type. */
    public static void post(Object event) throws Exception {
        for (Method handler : handlers) {
            if (handler.getParameterTypes()[0].isInstance(event)) {
                handler.invoke(null, event);
            }
        }
    }

    /** Fires every render stage of one frame and returns what was drawn. */
    public static List<VertexBuffer.Draw> frame() throws Exception {
        VertexBuffer.DRAWS.clear();
        // Only the two stages of the stub enum are fired, each with a new pose, an identity
        // projection and partial tick 0, whereas Forge fires many more stages with the camera's
        // real matrices.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            post(new RenderLevelStageEvent(stage, new PoseStack(), new Matrix4f(), 0f));
        }
        return List.copyOf(VertexBuffer.DRAWS);
    }

    /** The mean position of a draw's vertices. */
    public static float[] centre(VertexBuffer.Draw draw) {
        float[] centre = new float[3];
        for (float[] vertex : draw.vertices()) {
            for (int axis = 0; axis < 3; axis++) {
                centre[axis] += vertex[axis] / draw.vertices().size();
            }
        }
        return centre;
    }

    public static void main(String[] args) throws Exception {
        List<Float> values = new ArrayList<>();
        List<String> mods = new ArrayList<>();
        boolean shaderPack = false;
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--shader-pack" -> shaderPack = true;
                    case "--mod" -> mods.add(args[++i]);
                    default -> values.add(Float.parseFloat(args[i]));
                }
            }
            if (values.size() != 0 && values.size() != 3) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            System.out.println(USAGE);
            return;
        }

        load();
        ModList.get().loaded.addAll(mods);
        IrisApi.getInstance().shaderPackInUse = shaderPack;
        if (!values.isEmpty()) {
            Minecraft.m_91087_().f_91073_ = new ClientLevel(values.get(0), values.get(1), values.get(2));
        }

        List<VertexBuffer.Draw> draws = frame();
        if (draws.isEmpty()) {
            System.out.println("nothing drawn");
        }
        for (VertexBuffer.Draw draw : draws) {
            ResourceLocation texture = draw.texture();
            boolean found = texture != null
                    && LOADER.getResource("assets/" + texture.namespace() + "/" + texture.path()) != null;
            float[] centre = centre(draw);
            System.out.printf("shader %s, texture %s (%s), %s, %d vertices, alpha %.2f, centre (%.1f, %.1f, %.1f)%n",
                    draw.shader().name(), texture, found ? "found" : "missing", draw.mode(), draw.vertices().size(),
                    draw.colour()[3], centre[0], centre[1], centre[2]);
        }
    }
}
