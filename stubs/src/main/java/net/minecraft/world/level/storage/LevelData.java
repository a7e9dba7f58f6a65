/* Stand-in for the game class of this name: only what Walk & Reveal and the console host call. */
package net.minecraft.world.level.storage;

public class LevelData {
    private long gameTime;

    public LevelData(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }
}
