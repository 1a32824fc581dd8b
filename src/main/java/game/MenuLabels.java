package game;

/**
 * <p>Title: MenuLabels</p>
 *
 * <p>Description: 菜单标签及其对应的ID</p>
 */
public class MenuLabels {
    /**
     * 主菜单项
     */
    public static final String[] mainMenuLabels = {
            "new",
            "set",
            "help",
            "score",
            "about",
            "more",
            "exit"
    };

    /**
     * 主菜单ID
     */
    public static final int[] mainMenuIds = {
            0, 1, 2, 3, 4, 5, 6
    };

    /**
     * 暂停菜单项
     */
    public static final String[] pauseMenuLabels = {
            "continue",
            "set",
            "help",
            "main",
            "exit"
    };

    /**
     * 暂停菜单ID
     */
    public static final int[] pauseMenuIds = {
            0, 1, 2, 3, 4
    };
}
