/*
 * Callback that receives the data of a clicked menu item.
 */
package cn.com.drabevia.slidemenu.api;

/**
 * @desc menu点击事件回调接口
 */
public interface OnItemClickListener <T>{
     void onItemClick(T data);
}
