package canvas;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 存档接口
 */
public interface Saveable {
	/**
	 * 写入存档内容
	 * @param out
	 * @throws Exception
	 */
	void writeState(DataOutputStream out) throws Exception;

	/**
	 * 读取存档内容
	 * @param in
	 * @throws Exception
	 */
	void readState(DataInputStream in) throws Exception;

	/**
	 * 用户保存/读取游戏选择是/否
	 * @param yes 是否
	 * @param mode 读档/存档模式
	 */
	void onChoice(boolean yes, int mode);

	/**
	 * 当前是否可以保存游戏
	 * @return true/false
	 */
	boolean isSaveAllowed();
}
