/* Stand-in for PlayerAnimator 2.0's IPlayable: anything the registry can hand out. */
package dev.kosmx.playerAnim.api;

public interface IPlayable {
}
