/*
 * Builds and updates an 8x8 board of seven gem kinds, stored row by row in a 64-int array where
 * index = row * 8 + column. generateBoard fills a board with no three equal gems in a row or a
 * column. findMatches lists every cell in such a run, and summarizeRuns reduces that list to a
 * count and a lowest cell per column. fillGaps then uses those figures to drop gems down and top
 * up each column from a fresh random board.
 */
package game;

import java.util.Random;

public class GemBoard {
	
	private Random gRand = new Random();
	
	//生成合法的棋盘，如果下个随机数与前两个或上两个重复，就重新取
	public int[] generateBoard() {
		int gems[] = new int[64];
		
		for(int i=0; i<64; i++) {
			gems[i] = nextGem()%7;
			if(i<16 && i%8!=0 && i%8!=1) {
				// Decrementing i makes the loop redraw the same cell until it no longer completes
				// a run. Columns 0 and 1 have no two left neighbours and rows 0 and 1 have no two
				// above, so those checks get -1.
				if(isMatch(gems[i], gems[i-1], gems[i-2], -1, -1)) i--;
			} else if(i>15 && (i%8==0 || i%8==1)) {
				if(isMatch(gems[i], -1, -1, gems[i-8], gems[i-16])) i--;
			} else if(i>15 && i%8!=0 && i%8!=1) {
				if(isMatch(gems[i], gems[i-1], gems[i-2], gems[i-8], gems[i-16])) i--;
			}
		}
		
		return gems;
	}
	
	public int nextGem(){
		return Math.abs(gRand.nextInt());
	}
	
	//与左边两个或上边两个相同即为匹配
	public boolean isMatch(int gem, int left1, int left2, int up1, int up2){
		return (gem==left1 && gem==left2)
				|| (gem==up1 && gem==up2);
	}
	
	public int[] findMatches(int gems[]) {
		// The first pass records each cell that is the right end or the bottom end of a run of
		// three.
		int p[] = new int[64];
		int pNum = 0;
		
		for(int i=0; i<64; i++) {
			if(i<16 && i%8!=0 && i%8!=1) {
				if(isMatch(gems[i], gems[i-1], gems[i-2], -1, -1)) {
					p[pNum] = i;
					pNum++;
				}	
			} else if(i>15 && (i%8==0||i%8==1)) {
				if(isMatch(gems[i], -1, -1, gems[i-8], gems[i-16])) {
					p[pNum] = i;
					pNum++;
				}
			} else if(i>15 && i%8!=0 && i%8!=1) {
				if(isMatch(gems[i], gems[i-1], gems[i-2], gems[i-8], gems[i-16])) {
					p[pNum] = i;
					pNum++;
				}
			}
		}
		
		// p.length is 64, so there are 384 slots. -1 marks unused slots and stays as padding
		// through deduplication and sorting.
		int newP[] = new int[p.length * 6];//每个匹配位置最多记下6格
		int newPNum = 0;
		for(int i=0; i<newP.length; i++) {//初始化newP数组，以便识别没被填充导致的无用位置
			newP[i] = -1;
		}
		
		for(int i=0; i<pNum; i++) {
			//每一项组成newP数组
			if(p[i]<16 && p[i]%8!=0 && p[i]%8!=1) {
				newP[newPNum] = p[i];
				newPNum++;
				newP[newPNum] = p[i]-1;
				newPNum++;
				newP[newPNum] = p[i]-2;
				newPNum++;
			} else if(p[i]>15 && (p[i]%8==0||p[i]%8==1)) {
				newP[newPNum] = p[i];
				newPNum++;
				newP[newPNum] = p[i]-8;
				newPNum++;
				newP[newPNum] = p[i]-16;
				newPNum++;
			} else if(p[i]>15 && p[i]%8!=0 && p[i]%8!=1) {
				if(gems[p[i]]==gems[p[i]-1] && gems[p[i]]==gems[p[i]-2]) {
					newP[newPNum] = p[i];
					newPNum++;
					newP[newPNum] = p[i]-1;
					newPNum++;
					newP[newPNum] = p[i]-2;
					newPNum++;
				}
				if(gems[p[i]]==gems[p[i]-8] && gems[p[i]]==gems[p[i]-16]) {
					newP[newPNum] = p[i];
					newPNum++;
					newP[newPNum] = p[i]-8;
					newPNum++;
					newP[newPNum] = p[i]-16;
					newPNum++;
				}
			}
		}
		// Example: a row run at cells 10..13 is found at 12 and 13, giving 12,11,10,13,12,11. The
		// later 12 and 11 become -1, and the sort then gives 13,12,11,10 followed by -1s.
		for(int i=0; i<newPNum; i++) {//遍历识别newP重复的项，重复的项保留一个即可
			for(int j=0; j<i; j++) {
				if(newP[j]!=-1 && newP[i]!=-1 && newP[j]==newP[i]) {
					newP[i] = -1;
				}
			}
		}
		
		// Swapping whenever newP[j] is smaller than newP[i] leaves the array in descending order,
		// so the -1 padding ends up after every real index.
		for(int i=0; i<newP.length; i++) {//从大到小排序
			for(int j=0; j<newP.length; j++) {
				if(newP[j]<newP[i]) {
					int tmp = newP[j];
					newP[j] = newP[i];
					newP[i] = tmp;
				}
			}
		}
		return newP;
	}
	
	public int [][] summarizeRuns(int newP[]) {
		int runs[][] = new int[8][2];
		
		for(int i=0; i<8; i++) {
			runs[i][0] = 0;
			runs[i][1] = 0;
		}
		
		for(int i=0; i<newP.length; i++) {
			if(newP[i] != -1) {
				runs[newP[i] % 8][0]++;//统计每一列消了几个
			}
			for(int j=0; j<8; j++) {
				if(runs[j][0] != 0) {
					// The scan runs from the end down, so the last assignment comes from the
					// smallest k. In the descending list that is the column's largest index, its
					// lowest cleared cell. In Java -1 % 8 is -1, so padding never matches a
					// column.
					for(int k=newP.length-1; k>=0; k--) {
						if(newP[k] % 8 == j) {
							runs[j][1] = newP[k];//统计每一列最下面一个消掉的
						}
					}
				}
			}
		}
		return runs;
	}
	//输入的gems是没填之前的gems,剩余空格的值不定
	public int[] fillGaps(int gems[], int runs[][]) {
		int news[] = generateBoard();//新生成一个随机棋盘作为新值来源

		for(int i=0; i<8; i++) {
			if(runs[i][0] != 0) {
				// For a column with count c and lowest cleared cell b, rows from b/8 up to the top
				// are rewritten bottom-up, so each source row is read before it is overwritten.
				// Example: b = 51 (row 6, column 3) and c = 3, so rows 6..3 take rows 3..0, and
				// rows 2..0 take the fresh board's cells 19, 11 and 3. The cleared cells are
				// treated as one block ending at b.
				for(int j=0; j<=runs[i][1]/8; j++) {
					if(j<=runs[i][1]/8-runs[i][0]) {
						gems[runs[i][1]-j*8] = gems[runs[i][1]-j*8-runs[i][0]*8];//从上面抽下来填
					} else if(j>runs[i][1]/8-runs[i][0]) {
						gems[runs[i][1]-j*8] = news[runs[i][1]-j*8];
					}
				}
			}
		}
		return gems;
	}
}
