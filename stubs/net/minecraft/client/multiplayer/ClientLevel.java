// Stand-in for Minecraft 1.20.1's ClientLevel: answers with the values the host made it with.
package net.minecraft.client.multiplayer;

/**
 * A loaded level's sky values, the same at every partial tick.
 */
public class ClientLevel {

    private final float timeOfDay;
    private final float rainLevel;
    private final float starBrightness;

    public ClientLevel(float timeOfDay, float rainLevel, float starBrightness) {
        this.timeOfDay = timeOfDay;
        this.rainLevel = rainLevel;
        this.starBrightness = starBrightness;
    }

    public float m_104811_(float partialTick) { return starBrightness; }

    public float m_46722_(float partialTick) { return rainLevel; }

    public float m_46942_(float partialTick) { return timeOfDay; }
}
