package unnamed;

/**
 * 原始数据、文本提取接口
 *
 */
public interface TextSource {
	/**
	 * 文本的来源
	 * @return 文本的来源
	 */
	public PlayerController getSource();

	/**
	 * 提取文本
	 * @return 文本字符串
	 */
	public CharSequence getText();
}
