// Stand-in for the game's net.minecraft.world.scores.PlayerTeam.
package net.minecraft.world.scores;

public class PlayerTeam extends Team {
    private final String name;
    private CollisionRule collisionRule = CollisionRule.ALWAYS;
    private boolean friendlyFire = true;
    private boolean seeFriendlyInvisibles = true;

    public PlayerTeam(String name) {
        this.name = name;
    }

    /**
     * Only stores it; the game's setters also notify the scoreboard of the change.
     */
    public void m_83344_(CollisionRule rule) {
        collisionRule = rule;
    }

    public void m_83355_(boolean allow) {
        friendlyFire = allow;
    }

    public void m_83362_(boolean see) {
        seeFriendlyInvisibles = see;
    }

    public String m_5758_() {
        return name;
    }

    @Override
    public String toString() {
        return name + "[collision=" + collisionRule + ", friendlyFire=" + friendlyFire
                + ", seeFriendlyInvisibles=" + seeFriendlyInvisibles + "]";
    }
}
