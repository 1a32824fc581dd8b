/*
 * Exercises the board rules directly, without the emulator. Generated boards must hold no line of
 * three. Line detection must list matched cells largest index first, in a 384-slot result padded
 * with -1. Run summaries must give each column its count of cleared tiles and its lowest cleared
 * cell. Filling gaps must drop the tiles above a cleared run and refill the top.
 */
package game;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class GemBoardTest {

    private final GemBoard rules = new GemBoard();

    /** A board with no line: neighbours differ by 1 across a row and by 2 down a column. */
    private static int[] boardWithNoLine() {
        int[] tiles = new int[64];
        for (int i = 0; i < 64; i++) {
            // For example, cells 9, 10 and 17 hold 3, 4 and 5. The mod 7 wrap keeps neighbours
            // apart at the edge too: in row 0, column 6 holds 6 and column 7 holds 0.
            tiles[i] = (i % 8 + 2 * (i / 8)) % 7;
        }
        return tiles;
    }

    private static int[] matches(int... cells) {
        // The expected result is 64 * 6 long because assertArrayEquals also compares lengths; the
        // listed cells fill the front and -1 marks every slot after them.
        int[] expected = new int[64 * 6];
        Arrays.fill(expected, -1);
        System.arraycopy(cells, 0, expected, 0, cells.length);
        return expected;
    }

    private int[] findAfterSetting(int value, int... cells) {
        int[] tiles = boardWithNoLine();
        for (int i = 0; i < cells.length; i++) {
            tiles[cells[i]] = value;
        }
        return rules.findMatches(tiles);
    }

    @Test
    public void generatedBoardsHoldNoLine() {
        // Generation is repeated 500 times so that a board that slips a line through has many
        // chances to show up.
        for (int n = 0; n < 500; n++) {
            int[] tiles = rules.generateBoard();
            assertArrayEquals(matches(), rules.findMatches(tiles));
            for (int i = 0; i < 64; i++) {
                assertTrue(tiles[i] >= 0 && tiles[i] < 7);
            }
        }
    }

    @Test
    public void findMatchesFindsHorizontalAndVerticalLinesLargestCellFirst() {
        assertArrayEquals(matches(), rules.findMatches(boardWithNoLine()));
        assertArrayEquals("a line along the top row", matches(4, 3, 2), findAfterSetting(0, 2, 3, 4));
        assertArrayEquals("a line down the first column", matches(16, 8, 0), findAfterSetting(5, 0, 8, 16));
        assertArrayEquals("two lines sharing a cell count it once",
                matches(36, 35, 34, 28, 20), findAfterSetting(1, 34, 35, 36, 20, 28));
        // Row 4 (cells 32 to 39) and column 3 (cells 3 to 59 in steps of 8) cross at cell 35, so 8
        // + 8 - 1 = 15 distinct cells are expected.
        int[] crossing = findAfterSetting(2, 32, 33, 34, 35, 36, 37, 38, 39, 3, 11, 19, 27, 43, 51, 59);
        assertArrayEquals("a full row and a full column: eleven line ends, fifteen cells",
                matches(59, 51, 43, 39, 38, 37, 36, 35, 34, 33, 32, 27, 19, 11, 3), crossing);
        // Each entry of runs is {count, lowest cell} for one column: column 3 loses all eight
        // tiles with 59 lowest, while column 0 loses only cell 32.
        int[][] runs = rules.summarizeRuns(crossing);
        assertArrayEquals("the whole column clears", new int[] {8, 59}, runs[3]);
        assertArrayEquals("one tile of each other column", new int[] {1, 32}, runs[0]);
    }

    @Test
    public void aLineDropsTheTilesAboveItAndNewTilesFillTheTop() {
        int[][] runs = rules.summarizeRuns(matches(35, 34, 33));
        for (int col = 0; col < 8; col++) {
            // {0, 0} is the entry for a column with nothing cleared.
            assertArrayEquals("a row line clears one tile in each of its columns",
                    col >= 1 && col <= 3 ? new int[] {1, 32 + col} : new int[] {0, 0}, runs[col]);
        }

        int[] before = boardWithNoLine();
        // Cells 26, 34 and 42 are rows 3 to 5 of column 2.
        runs = rules.summarizeRuns(matches(42, 34, 26));
        assertArrayEquals("three tiles of column 2, the lowest at 42", new int[] {3, 42}, runs[2]);
        // A clone is passed so that before keeps the original board for comparison.
        int[] after = rules.fillGaps((int[]) before.clone(), runs);
        for (int i = 0; i < 64; i++) {
            // Cells outside column 2, or below row 5, keep their tiles. In column 2, rows 3 to 5
            // take the tile from three rows higher (i - 24, so 42 gets 18), and rows 0 to 2 get
            // fresh values in 0..6.
            if (i % 8 != 2 || i > 42) {
                assertEquals(before[i], after[i]);
            } else if (i >= 24) {
                assertEquals("the tiles above fall three rows", before[i - 24], after[i]);
            } else {
                assertTrue("new tiles drop in at the top", after[i] >= 0 && after[i] < 7);
            }
        }
    }
}
