/*
 * The mods this one works with, each with the mod id it is loaded under. ClientCompat turns each on
 * only while its mod is loaded, and off for good once its install or a hook fails.
 */
package net.synenor.animationcompat;

public enum Integration {
    BETTER_COMBAT("bettercombat"),
    SHOULDER_SURFING("shouldersurfing"),
    PLAYER_ANIMATION_LIBRARY("player_animation_library"),
    PLAYER_ANIMATOR("playeranimator"),
    FIRST_PERSON("firstperson"),
    EMF("entity_model_features"),
    YSM("yes_steve_model");

    final String modId;

    Integration(String modId) {
        this.modId = modId;
    }
}
