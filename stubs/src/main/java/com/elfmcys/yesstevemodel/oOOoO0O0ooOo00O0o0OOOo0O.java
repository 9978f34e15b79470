/* Stand-in for Yes Steve Model's client config: switches that turn its models off. */
package com.elfmcys.yesstevemodel;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class oOOoO0O0ooOo00O0o0OOOo0O {
    /** Models off for every entity that is not a player. */
    public static final ModConfigSpec.BooleanValue OoooO0OO0000O00oo0Oo00OO = new ModConfigSpec.BooleanValue("disableRender", false);
    /** Models off for the local player. */
    public static final ModConfigSpec.BooleanValue OO000o0ooOooooOOOOO0Ooo0 = new ModConfigSpec.BooleanValue("disableSelf", false);
    /** Models off for other players. */
    public static final ModConfigSpec.BooleanValue OOo0o0000Ooo0o00OO0oOOoO = new ModConfigSpec.BooleanValue("disableOthers", false);

    private oOOoO0O0ooOo00O0o0OOOo0O() {
    }
}
