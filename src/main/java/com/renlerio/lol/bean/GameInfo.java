package com.renlerio.lol.bean;

/**
 * Plain field holder; the three scores are floats, the counts are ints.
 */
public class GameInfo {
    public String gamename; // 游戏名称
    public int downloadnum;// 下载量
    public float fen;
    public String ico;
    public int id;
    public String name;// 游戏名称
    public String cat;
    public int usenum;// 在线游戏人数
    public String pic;
    public String fullname;// 游戏全名
    public float difen;// 低分评分数
    public String des;// 评价
    public int pingfennum;// 评分人数
    public float gaofen;// 高分评分数
}
