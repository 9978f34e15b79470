/*
 * Registers a first-person activation handler that answers true only while this integration is
 * enabled and God Wand reports that the first-person body should be hidden; it is read on each
 * query.
 */
package net.synenor.animationcompat.compat.firstperson;

import dev.tr7zw.firstperson.api.ActivationHandler;
import dev.tr7zw.firstperson.api.FirstPersonAPI;

import net.synenor.animationcompat.ClientCompat;
import net.synenor.animationcompat.Integration;
import net.synenor.api.client.SyneNorClientApi;

/** Suppresses first-person's body renderer while God Wand asks for the body to be hidden. */
public final class FirstPersonCompat {
    private FirstPersonCompat() {
    }

    public static void install() {
        FirstPersonAPI.registerPlayerHandler((ActivationHandler) () -> ClientCompat.enabled(Integration.FIRST_PERSON)
            && SyneNorClientApi.shouldHideFirstPersonBody());
    }
}
