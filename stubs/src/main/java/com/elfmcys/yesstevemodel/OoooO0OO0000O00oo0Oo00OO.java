/*
 * Stand-in for Yes Steve Model's player model, which is also the render context that draws the
 * player. Its buffer starts at each bone's bind rotation; the driver gives a player a model.
 */
package com.elfmcys.yesstevemodel;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public class OoooO0OO0000O00oo0Oo00OO extends OoOO0o0O00o00OoOO0OO0OOo implements o0o0OO0O00000oOo00o0oOOO {
    private final Player owner;
    private final String modelId;
    private final Frame frame;

    private OoooO0OO0000O00oo0Oo00OO(Player owner, String modelId, Mesh mesh) {
        this.owner = owner;
        this.modelId = modelId;
        List<O0o0OoO0O0ooo0o0ooo0OOOo> bones = mesh.oOo0OO0O0o000OO0O000oo0o();
        float[] buffer = new float[bones.size() * 12];
        for (int i = 0; i < bones.size(); i++) {
            buffer[i * 12] = bones.get(i).ooOooOO0oO00o00o0o0oOOoO();
            buffer[i * 12 + 1] = bones.get(i).OOo0O00Ooo00O0Ooo0OoOo0o();
            buffer[i * 12 + 2] = bones.get(i).OO0Oo0O00OOOo0oOo0oooooO();
            buffer[i * 12 + 6] = buffer[i * 12 + 7] = buffer[i * 12 + 8] = 1.0F;
        }
        this.frame = new Frame(mesh, buffer);
    }

    /** Gives the player a model with this id and mesh, in place of any it had. */
    public static OoooO0OO0000O00oo0Oo00OO give(Player player, String modelId, Mesh mesh) {
        OoooO0OO0000O00oo0Oo00OO model = new OoooO0OO0000O00oo0Oo00OO(player, modelId, mesh);
        MODELS.put(player, model);
        return model;
    }

    /** The player's model, if any. */
    public static Optional<OoooO0OO0000O00oo0Oo00OO> oOoo00O0o0oO0o0oO00OO0O0(Player player) {
        return oOoo00O0o0oO0o0oO00OO0O0((net.minecraft.world.entity.Entity) player)
                .map(OoooO0OO0000O00oo0Oo00OO.class::cast);
    }

    /** Whether a model is loaded for the player. */
    public boolean oOooO00OOooOO0ooo000o0o0() {
        checkLive();
        return !frame.OOo0o0000Ooo0o00OO0oOOoO().oOo0OO0O0o000OO0O000oo0o().isEmpty();
    }

    @Override
    public Object ooo00OoO00OOOO0oOooOo0Oo() {
        return owner;
    }

    @Override
    public String O000OOo000oOOo0OO0oo0o0O() {
        return modelId;
    }

    @Override
    public Frame O00OOOo00Oo0OO0000oOo0oo() {
        return frame;
    }
}
