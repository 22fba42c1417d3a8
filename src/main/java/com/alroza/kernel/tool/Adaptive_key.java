package com.alroza.kernel.tool;

/**
 * 适配键
 */
public class Adaptive_key {
    //为个人页面适配
    public static double wo_touxiang = 0.25;//个人页面头像宽度百分比
    public static double wo_san = 0.1;//个人页面三角园宽度百分比
    public static double wo_top_san = 0.46;//个人页面上三角园宽度百分比
    public static double wo_yiji_h = 0.2;//个人页面一级菜单高度百分比
    //为一级列表适配，一级列表是啥？头像，消息，点赞的列表啊！
    public static double top_lht = 0.45;//为一级菜单项目的的图高度适配
    /**
     * Unlike the neighbouring values this one is above 1, so it is not a percentage.
     */
    public static double sy_item_w = 4.5;//为首页item上的头像宽适配
    public static double er_liebiao_tubiao = 0.04;//二级列表图标的高度
    public static double er_liebiao_tubiao_pd = 0.03;//二级列表图标的宽度
}
