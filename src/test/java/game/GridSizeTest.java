package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class GridSizeTest {

    @Test
    public void eachStageSetsTimeAndTargetPerLevelAndGrowsPastLevelFive() {
        int[] time = {60, 60, 50};
        int[][] targets = {{15, 20, 24, 27, 30}, {20, 25, 30, 32, 35}, {20, 25, 29, 32, 35}};
        GridSize size = new GridSize();
        for (int stage = 0; stage < 3; stage++) {
            for (int level = 1; level <= 8; level++) {
                size.setGridSize(stage, level);
                int target = level <= 5 ? targets[stage][level - 1] : targets[stage][4] + level - 5;
                assertEquals("time, stage " + stage + " level " + level, time[stage], GridSize.cellWidth);
                assertEquals("target, stage " + stage + " level " + level, target * 2, GridSize.cellHeight);
            }
        }
    }
}
