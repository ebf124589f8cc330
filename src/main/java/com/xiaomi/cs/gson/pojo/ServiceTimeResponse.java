/*
 * Holds a service time window as two ints, start and end, and does not extend BaseResponse;
 * toString nests the parts, e.g. ServiceTimeResponse{serviceTime=ServiceTime{start=9, end=21}}, or
 * serviceTime=null when absent.
 */
package com.xiaomi.cs.gson.pojo;

public class ServiceTimeResponse {
    private ServiceTime serviceTime;

    public ServiceTime getServiceTime() {
        return serviceTime;
    }

    public static class ServiceTime {
        private int start;
        private int end;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        @Override
        public String toString() {
            return "ServiceTime{start=" + start + ", end=" + end + "}";
        }
    }

    @Override
    public String toString() {
        return "ServiceTimeResponse{serviceTime=" + serviceTime + "}";
    }
}
