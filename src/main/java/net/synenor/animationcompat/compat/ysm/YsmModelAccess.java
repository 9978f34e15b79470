/*
 * Reaches into the YSM mod by reflection to find which YSM model, if any, draws an entity, and
 * pushes a pose number into that model as a Molang variable. The constructor resolves every class,
 * method and config field once and pre-parses one assignment per pose, so a single failed lookup
 * makes construction throw. Afterwards, activeModel picks the model from YSM's availability check
 * and config switches, and publish evaluates the matching assignment on it. builtinRenderer is a
 * separate static factory that hands fixed YSM class and member names to YsmBuiltinRender.
 */
package net.synenor.animationcompat.compat.ysm;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.ModConfigSpec;

final class YsmModelAccess {
    private static final String YSM = "com.elfmcys.yesstevemodel.";

    private final Method available;
    private final ModConfigSpec.BooleanValue renderDisabled;
    private final ModConfigSpec.BooleanValue localPlayerDisabled;
    private final ModConfigSpec.BooleanValue otherPlayersDisabled;
    private final Method getModel;
    private final Method getPlayerModel;
    private final Method playerHasModel;
    private final Method modelEnabled;
    private final Method modelReady;
    private final Method eval;
    private final Object[] poseAssignments;

    /**
     * Class.forName throws ClassNotFoundException, a ReflectiveOperationException, if either named
     * class is absent, so callers must be ready for this factory to fail.
     */
    static YsmBuiltinRender builtinRenderer(boolean customArmsEnabled) throws ReflectiveOperationException {
        return new YsmBuiltinRender(
                Class.forName("com.elfmcys.yesstevemodel.o0o0OO0O00000oOo00o0oOOO"),
                "ooo00OoO00OOOO0oOooOo0Oo", "O000OOo000oOOo0OO0oo0o0O",
                "O00OOOo00Oo0OO0000oOo0oo", "OOo0o0000Ooo0o00OO0oOOoO",
                "oOo0OO0O0o000OO0O000oo0o", "oOo0OO0O0o000OO0O000oo0o",
                "oOo0OO0O0o000OO0O000oo0o",
                Class.forName("com.elfmcys.yesstevemodel.O0o0OoO0O0ooo0o0ooo0OOOo"),
                "oOoo00O0o0oO0o0oO00OO0O0",
                new String[]{"O0o0OoOOooOo0O0OOoo0Oo00", "OoooO0OO0000O00oo0Oo00OO",
                        "oOOO00ooO0oOOoOOo0OoOOOo", "ooOooOO0oO00o00o0o0oOOoO",
                        "OOo0O00Ooo00O0Ooo0OoOo0o", "OO0Oo0O00OOOo0oOo0oooooO"},
                "oOoo00O0o0oO0o0oO00OO0O0", "OOo0o0000Ooo0o00OO0oOOoO",
                "O0OO0O0o00o0o00oOoO0o0oO", customArmsEnabled);
    }

    /**
     * getMethod and getField find only public members, and any lookup that fails aborts
     * construction. The eval signature is resolved from parse's return type, so it follows
     * whatever type parse produces.
     */
    YsmModelAccess(int poseCount) throws ReflectiveOperationException {
        available = Class.forName(YSM + "YesSteveModel").getMethod("isAvailable");
        var config = Class.forName(YSM + "oOOoO0O0ooOo00O0o0OOOo0O");
        renderDisabled = (ModConfigSpec.BooleanValue) config.getField("OoooO0OO0000O00oo0Oo00OO").get(null);
        localPlayerDisabled = (ModConfigSpec.BooleanValue) config.getField("OO000o0ooOooooOOOOO0Ooo0").get(null);
        otherPlayersDisabled = (ModConfigSpec.BooleanValue) config.getField("OOo0o0000Ooo0o00OO0oOOoO").get(null);

        var playerModel = Class.forName(YSM + "OoooO0OO0000O00oo0Oo00OO");
        getPlayerModel = playerModel.getMethod("oOoo00O0o0oO0o0oO00OO0O0", Player.class);
        playerHasModel = playerModel.getMethod("oOooO00OOooOO0ooo000o0o0");

        var model = Class.forName(YSM + "OoOO0o0O00o00OoOO0OO0OOo");
        getModel = model.getMethod("oOoo00O0o0oO0o0oO00OO0O0", Entity.class);
        modelEnabled = model.getMethod("OoO0ooo0Ooo0Oo0oooo00ooo");
        modelReady = model.getMethod("OOO0oooOOo00OOooo0OooOOo");
        var parse = Class.forName(YSM + "OoOOo0O0o0Oo0oOOOO0oO0oO")
                .getMethod("oOo0OO0O0o000OO0O000oo0o", String.class);
        eval = model.getMethod("oOo0OO0O0o000OO0O000oo0o", parse.getReturnType(),
                boolean.class, boolean.class, Consumer.class);
        // Pre-parsed Molang assignments, one per pose index.
        poseAssignments = new Object[poseCount];
        // Parsing up front means publish does no string work per call; only pose indices 0 to
        // poseCount-1 get an entry.
        for (int pose = 0; pose < poseCount; pose++) {
            poseAssignments[pose] = parse.invoke(null, "v.synenor_cast_pose = " + pose + ";");
        }
    }

    /**
     * Returns null whenever YSM reports itself unavailable or a config switch turns models off.
     * Players need the player-model lookup plus the has-model check. Other entities need the
     * general lookup to pass both the enabled check and the ready check. The lookups return
     * Optional, and an empty result becomes null.
     */
    Object activeModel(Entity entity) throws ReflectiveOperationException {
        if (!(Boolean) available.invoke(null)) return null;
        if (entity instanceof Player player) {
            // Reference comparison: only the client's own player instance uses the local-player
            // switch; every other player uses the other-players switch.
            var disabled = player == Minecraft.getInstance().player ? localPlayerDisabled : otherPlayersDisabled;
            if (player.isSpectator() || disabled.get()) return null;
            var model = ((Optional<?>) getPlayerModel.invoke(null, player)).orElse(null);
            return model != null && (Boolean) playerHasModel.invoke(model) ? model : null;
        }
        if (renderDisabled.get()) return null;
        var model = ((Optional<?>) getModel.invoke(null, entity)).orElse(null);
        return model != null && (Boolean) modelEnabled.invoke(model) && (Boolean) modelReady.invoke(model)
                ? model : null;
    }

    /**
     * pose must lie in 0 to poseCount-1, otherwise the array access throws
     * ArrayIndexOutOfBoundsException. The no-op consumer discards any string handed to it during
     * evaluation.
     */
    void publish(Object model, int pose) throws ReflectiveOperationException {
        eval.invoke(model, poseAssignments[pose], true, false, (Consumer<String>) ignored -> {});
    }
}
