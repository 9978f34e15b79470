/*
 * Reports that a cast state needs the cast model while casting or during a local-player cutscene.
 */
package net.synenor.animationcompat.compat.emf;

import net.synenor.api.client.SyneNorClientApi;

final class EmfCastPose {
    private EmfCastPose() {
    }

    static boolean requiresCastModel(SyneNorClientApi.EntityCastState cast) {
        return cast.casting() || cast.cutsceneForLocalPlayer();
    }
}
