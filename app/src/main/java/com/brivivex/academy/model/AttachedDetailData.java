/*
 * Wraps a list of AttachedData entries; entity is null until assigned.
 */
package com.brivivex.academy.model;

import java.io.Serializable;
import java.util.List;

public class AttachedDetailData implements Serializable{
    public List<AttachedData> entity;

    @Override
    public String toString() {
        return "AttachedDetailData{" +
                "entity=" + entity +
                '}';
    }
}
