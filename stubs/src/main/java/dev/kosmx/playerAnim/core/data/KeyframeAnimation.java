/* Stand-in for PlayerAnimator 2.0's KeyframeAnimation: a clip read from its file, by name. */
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.api.IPlayable;

public record KeyframeAnimation(String name) implements IPlayable {
}
