/*
 * Serializable cache row for the case library. It holds a local id, dataId, the upload date, a
 * dataType code from the listed kinds, its item list and attachedType, and toString prints every
 * field.
 */
package com.brivivex.academy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 病例库，数据库缓存用
 */
public class CaseDBData implements Serializable{

    public int id;
    public int dataId;
    public String uploadDate;//上传时间
    public int dataType;//0- 个人病例，1- 药品服用调查，2- 入组登记表，3- 中止随访信息，用途，CaseList中展示
    public List<caseDBItem> caseDBItem;//数据项
    public String attachedType;

    @Override
    public String toString() {
        return "CaseDBData{" +
                "id=" + id +
                ", dataId=" + dataId +
                ", uploadDate='" + uploadDate + '\'' +
                ", dataType=" + dataType +
                ", caseDBItem=" + caseDBItem +
                ", attachedType='" + attachedType + '\'' +
                '}';
    }
}
