/*
 * Checks the level table for all three modes over levels 1 to 8. Each mode has a fixed time, and
 * its target comes from a five-entry list, rising by one per level past level 5, and is stored
 * doubled.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class GridSizeTest {

    @Test
    public void eachStageSetsTimeAndTargetPerLevelAndGrowsPastLevelFive() {
        int[] time = {60, 60, 50};
        int[][] targets = {{15, 20, 24, 27, 30}, {20, 25, 30, 32, 35}, {20, 25, 29, 32, 35}};
        GridSize size = new GridSize();
        for (int mode = 0; mode < 3; mode++) {
            for (int level = 1; level <= 8; level++) {
                size.setLevel(mode, level);
                // For example, mode 1 at level 7 gives 35 + 2 = 37, stored as 74.
                int target = level <= 5 ? targets[mode][level - 1] : targets[mode][4] + level - 5;
                assertEquals("time, mode " + mode + " level " + level, time[mode], GridSize.timeLimit);
                assertEquals("target, mode " + mode + " level " + level, target * 2, GridSize.target);
            }
        }
    }
}
