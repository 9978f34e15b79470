/* Stand-in for Yes Steve Model's bone: its name, id and bind pivot and rotation. */
package com.elfmcys.yesstevemodel;

public record O0o0OoO0O0ooo0o0ooo0OOOo(String oOo0OO0O0o000OO0O000oo0o, int oOoo00O0o0oO0o0oO00OO0O0,
                                       float O0o0OoOOooOo0O0OOoo0Oo00, float OoooO0OO0000O00oo0Oo00OO,
                                       float oOOO00ooO0oOOoOOo0OoOOOo, float ooOooOO0oO00o00o0o0oOOoO,
                                       float OOo0O00Ooo00O0Ooo0OoOo0o, float OO0Oo0O00OOOo0oOo0oooooO) {
}
