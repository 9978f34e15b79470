/* Stand-in for the wand mod's API (net.synenor.api), written from this mod's calls: the wand's skills. */
package net.synenor.api;

public enum SyneNorSkill {
    PURPLE, BLOCK_DOMINION, ATOMIC
}
