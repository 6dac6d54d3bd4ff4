package com.welnodor.wheel.views;

/**
 * Callers must handle null from getItem and -1 from getMaximumLength.
 */
public interface WheelAdapter {
	/**
	 * 获取项目数
	 * @return 项目的数量
	 */
	public int getItemsCount();
	/**
	 * 获取指定索引处项目的值
	 * 如果索引无效，此方法返回 {@code null}
	 * @param index 项目 index
	 * @return 指定索引处项目的值
	 */
	public String getItem(int index);

	/**
	 * 为项目的值返回最大长度
	 * @return 项目值的大长度，如果没有限制，则为 -1
	 */
	public int getMaximumLength();

}
