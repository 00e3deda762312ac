// Stand-in for the game's net.minecraft.world.scores.Scoreboard: teams by name, a player in at most one.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOfPlayer = new HashMap<>();

    public PlayerTeam m_83489_(String name) {
        return teams.get(name);
    }

    /**
     * Overwrites a same-named team; the game throws.
     */
    public PlayerTeam m_83492_(String name) {
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public PlayerTeam m_83500_(String player) {
        return teamOfPlayer.get(player);
    }

    public boolean m_6546_(String player, PlayerTeam team) {
        teamOfPlayer.put(player, team);
        return true;
    }

    /**
     * Mismatch does nothing here; the game throws.
     */
    public void m_6519_(String player, PlayerTeam team) {
        teamOfPlayer.remove(player, team);
    }
}
