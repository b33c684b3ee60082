package com.ixdavan.fenshou.view.carousel;

/**
 * 
 * 当dot的个数变化时回调, 使 ViewPagerIndicator 能够根据个数变化而变化,
 *  
 *  实现时可以直接调用 {@link ViewPagerIndicator#setItemCount} 传入参数即可
 *
 */
public interface ItemCountListener {
	
	/**
	 * count is the adapter's getCount() at the time of notification.
	 */
	void onItemCountChanged(int count);

}
