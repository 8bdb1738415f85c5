/*
 * JSON envelope for the case library: a retCode string plus a data object holding the CaseDBData
 * list. Data is an inner class, so each instance is bound to an enclosing CaseDBDatas.
 */
package com.brivivex.academy.model;

import java.util.ArrayList;

/**
 * 表示整个的json数据，接收病例库
 */
public class CaseDBDatas {
    public String retCode;
    public Data data;

    public class Data{
        public ArrayList<CaseDBData> CaseDBDatas;

        @Override
        public String toString() {
            return "Data{" +
                    "CaseDBDatas=" + CaseDBDatas +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CaseDBDatas{" +
                "retCode='" + retCode + '\'' +
                ", data=" + data +
                '}';
    }
}
