/*
 * Describes a failed request as a status code, a data string and a description. The fields are set
 * one by one and read back only through toString, which quotes both text fields.
 */
package com.xiaomi.cs.network.gohttp;

public class GoFailure {

    private int status;

    private String data;

    private String describe;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @Override
    public String toString() {
        return "GoFailure{" +
                "status=" + status +
                ", data='" + data + '\'' +
                ", describe='" + describe + '\'' +
                '}';
    }
}
