package com.melnelor.silt.db;

import java.util.LinkedList;
import java.util.List;

/**
 * One pages row; its groups and items are filled in by GroupManager.
 */
public final class Page
{
    public int color; // 背景颜色
    public int pageId; // 页面的Id
    public List items; // 列表
    public LinkedList groups; // 主要是页面的Group
    public String pageName; // 页面的名称
    public int sortOrder; // 排序的ID
    public int status; // 状态
}
