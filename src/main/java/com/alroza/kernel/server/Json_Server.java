package com.alroza.kernel.server;

import android.content.Context;

import com.alroza.kernel.entity.CMS_Entity;

/**
 * JSON字符串转换方法
 * 
 */
public interface Json_Server {

	/**
	 * CMS栏目信息转换
	 * 
	 * @param json_str
	 *            JSON字符串
	 * @return 单 CMS 栏目信息
	 * @throws Exception 抛出异常
	 */
	CMS_Entity json_cms_info(String json_str) throws Exception;
	
	/**
	 * 数据库缓存数据
	 * 
	 * @param context
	 * @param name
	 * @param content
	 * @throws Exception
	 */
	void cache_json(Context context, String name, String content) throws Exception;
	
	/**
	 * 数据库缓存数据
	 * 
	 * @param context
	 * @param name
	 * @param content
	 * @throws Exception
	 */
	void cache_json(Context context, String name, String content,String lv,boolean jb) throws Exception;
	
	/**
	 * 获取数据库缓存数据
	 * 
	 * @param context
	 * @param name
	 * @return
	 * @throws Exception
	 */
	String cache_json_get_one(Context context, String name) throws Exception;
	
	/**
	 * 获取数据库缓存数据lv
	 * 
	 * @param context
	 * @param name
	 * @return
	 * @throws Exception
	 */
	String cache_json_get_one_lv(Context context, String name) throws Exception;
	
	/**
	 * 设置党建管理权限
	 * 
	 * @param context
	 * @throws Exception
	 */
	void setQuanXian_DangJianGuanLi(Context context, String Group) throws Exception;
	
	/**
	 * 获取党建管理权限
	 * 
	 * @param context
	 * @throws Exception
	 */
	String getQuanXian_DangJianGuanLi(Context context) throws Exception;
	
	/**
	 * Turns a 1-based page p with page size s into {offset, limit}. Page 3 of size 10 gives {20,
	 * 10}, page 1 gives offset 0, and p of 0 gives a negative offset.
	 */
	int[] getPageMessage(int p ,int s) throws Exception;
	
}
