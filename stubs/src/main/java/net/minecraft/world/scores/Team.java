// Stand-in for the game's net.minecraft.world.scores.Team.
package net.minecraft.world.scores;

public abstract class Team {
    public enum CollisionRule { ALWAYS, NEVER }
}
