/*
 * Adds no fields to BaseResponse; it only gives this reply its own type.
 */
package com.xiaomi.cs.gson.pojo;

public class ScoreResponse extends BaseResponse {
}
