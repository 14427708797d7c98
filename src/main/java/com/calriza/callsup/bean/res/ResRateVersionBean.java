/*
 * Holds the name of a rate file and its md5, and gives the bean value equality on those two fields
 * so a stored version can be compared with a newly fetched one.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

import java.util.Objects;

/**
 * The current rate file and its md5; equal when both match.
 */
public class ResRateVersionBean extends BaseBean {
    private String file;
    private String md5;

    public ResRateVersionBean() {
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(obj instanceof ResRateVersionBean)) {
            return false;
        }
        ResRateVersionBean other = (ResRateVersionBean) obj;
        // Objects.equals treats two nulls as equal, so two beans with nothing set compare as
        // equal.
        return Objects.equals(file, other.file) && Objects.equals(md5, other.md5);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal beans always get equal hash
        // codes.
        return Objects.hash(file, md5);
    }
}
