/*
 * Serializable model of one control in an attachment of a case diagnosis report. It holds ids for
 * subject, module, title and the next dropdown, plus the control type, its content and option
 * lists. Every String field except content starts as "" and both lists start as empty ArrayLists.
 */
package com.brivivex.academy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人病例附属的诊断报告的附属数据
 */
public class AttachedData implements Serializable {
    public String nextId = "";//下一个下拉选项的ID
    public String subjectId = "";//病因病史、心脏疾病危险因素的主题ID，以及备注字段主题ID
    public String modelId = "";//模块ID
    public String titleId = "";//模块标题ID
    public String fileid = "";
    public String type = "";//控件类型
    public String content;//控件内容
    public List<list> list = new ArrayList<list>();//用于下拉列表，用于单选
    /*多选*/
    public List<list> namelist = new ArrayList<list>();
    public String name = "";//冠心病状况下拉列表

    /**
     * Non-static inner class, so each option instance is bound to an enclosing AttachedData; list
     * keeps single choices and namelist keeps multiple ones.
     */
    public class list implements Serializable{//条目
        public list() {
        }

        public String id = "";//每个条目的选中ID
        public String value = "";//ID对应的内容

        @Override
        public String toString() {
            return "list{" +
                    "id='" + id + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AttachedData{" +
                "nextId='" + nextId + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", titleId='" + titleId + '\'' +
                ", fileid='" + fileid + '\'' +
                ", type='" + type + '\'' +
                ", list=" + list +
                ", name='" + name + '\'' +
                '}';
    }
}
