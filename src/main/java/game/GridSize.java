/*
 * Sets the time limit and target for a mode and level. The results go into static fields, so each
 * call overwrites the values every reader sees.
 */
package game;

/**
 * <p>Title: GridSize</p>
 *
 * <p>Description: 时间和目标</p>
 */
public class GridSize {
	public static int timeLimit, target;

	public GridSize() {
	}

	/**
	 * 按模式和关卡设定时间和目标
	 * @param mode int
	 * @param level int
	 */
	public void setLevel(int mode, int level) {
		// Stays {0, 0} for modes other than 0 to 2 and for levels below 1, giving a time limit and
		// target of zero.
		int[] size = new int[2];

		//按等级改变时间和目标
		if (mode == 0) {
			switch (level) {
				case 1:
					size[0] = 60;
					size[1] = 15;
					break;

				case 2:
					size[0] = 60;
					size[1] = 20;
					break;

				case 3:
					size[0] = 60;
					size[1] = 24;
					break;

				case 4:
					size[0] = 60;
					size[1] = 27;
					break;

				case 5:
					size[0] = 60;
					size[1] = 30;
					break;

				default:
					break;
			}
			//动态升级关卡规划
			if (level > 5) {
				size[0] = 60;
				size[1] = 30;

				size[1] += (level - 5);
			}
		} else if (mode == 1) {
			switch (level) {
				case 1:
					size[0] = 60;
					size[1] = 20;
					break;

				case 2:
					size[0] = 60;
					size[1] = 25;
					break;

				case 3:
					size[0] = 60;
					size[1] = 30;
					break;

				case 4:
					size[0] = 60;
					size[1] = 32;
					break;

				case 5:
					size[0] = 60;
					size[1] = 35;
					break;

				default:
					break;
			}

			//动态升级关卡规划
			if (level > 5) {
				size[0] = 60;
				size[1] = 35;
				size[1] += (level - 5);
			}
		} else if (mode == 2) {
			switch (level) {
				case 1:
					size[0] = 50;
					size[1] = 20;
					break;

				case 2:
					size[0] = 50;
					size[1] = 25;
					break;

				case 3:
					size[0] = 50;
					size[1] = 29;
					break;

				case 4:
					size[0] = 50;
					size[1] = 32;
					break;

				case 5:
					size[0] = 50;
					size[1] = 35;
					break;

				default:
					break;
			}

			//动态升级关卡规划
			if (level > 5) {
				size[0] = 50;
				size[1] = 35;

				size[1] += (level - 5);
			}
		}

		timeLimit = size[0];
		// Stored doubled, so mode 0, level 8 gives a target of 66, and mode 2, level 1 gives time
		// 50 and target 40.
		target = size[1] * 2;
	}
}
