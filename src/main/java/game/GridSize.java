package game;

/**
 * <p>Title: GridSize</p>
 *
 * <p>Description: 格子大小</p>
 */
public class GridSize {
	public static int cellWidth, cellHeight;

	public GridSize() {
	}

	/**
	 * 按关卡类型和级别设定格子大小
	 * @param stage int
	 * @param level int
	 */
	public void setGridSize(int stage, int level) {
		int[] size = new int[2];

		//按等级改变格子大小
		if (stage == 0) {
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
		} else if (stage == 1) {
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
		} else if (stage == 2) {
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

		cellWidth = size[0];
		cellHeight = size[1] * 2;
	}
}
