/*
 * Stand-in for Yes Steve Model's built-in render context: the entity it draws, the model id, and the
 * frame state, whose mesh lists the bones with the left-hand, right-hand and head anchor paths (bone
 * ids from the root down) and whose transform buffer holds 12 floats per bone: rotation x, y, z,
 * then position x, y, z, then scale and the rest.
 */
package com.elfmcys.yesstevemodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface o0o0OO0O00000oOo00o0oOOO {
    /** The entity drawn. */
    Object ooo00OoO00OOOO0oOooOo0Oo();

    /** The model id. */
    String O000OOo000oOOo0OO0oo0o0O();

    /** This frame's state. */
    Frame O00OOOo00Oo0OO0000oOo0oo();

    /** A frame's mesh and its bone transform buffer. */
    record Frame(Mesh OOo0o0000Ooo0o00OO0oOOoO, float[] oOo0OO0O0o000OO0O000oo0o) {
    }

    final class Mesh {
        private final List<O0o0OoO0O0ooo0o0ooo0OOOo> bones;
        public final List<Integer> oOoo00O0o0oO0o0oO00OO0O0;
        public final List<Integer> OOo0o0000Ooo0o00OO0oOOoO;
        public final List<Integer> O0OO0O0o00o0o00oOoO0o0oO;

        public Mesh(List<O0o0OoO0O0ooo0o0ooo0OOOo> bones, List<Integer> leftHand, List<Integer> rightHand,
                    List<Integer> head) {
            this.bones = List.copyOf(bones);
            this.oOoo00O0o0oO0o0oO00OO0O0 = leftHand;
            this.OOo0o0000Ooo0o00OO0oOOoO = rightHand;
            this.O0OO0O0o00o0o00oOoO0o0oO = head;
        }

        /**
         * For the driver: a mesh whose bone ids are their places in the map, each with its six bind
         * values, and anchor paths given by bone name.
         */
        public static Mesh of(Map<String, float[]> bones, List<String> leftHand, List<String> rightHand,
                              List<String> head) {
            List<String> names = new ArrayList<>(bones.keySet());
            List<O0o0OoO0O0ooo0o0ooo0OOOo> list = new ArrayList<>();
            bones.forEach((name, v) -> list.add(new O0o0OoO0O0ooo0o0ooo0OOOo(name, names.indexOf(name),
                    v[0], v[1], v[2], v[3], v[4], v[5])));
            return new Mesh(list, leftHand.stream().map(names::indexOf).toList(),
                    rightHand.stream().map(names::indexOf).toList(), head.stream().map(names::indexOf).toList());
        }

        /** The bones, in buffer order. */
        public List<O0o0OoO0O0ooo0o0ooo0OOOo> oOo0OO0O0o000OO0O000oo0o() {
            return bones;
        }
    }
}
